/*
 * Path, naming and copy helpers for chat files. Storage directories live under an app folder on
 * external storage, or in internal storage when external storage is not mounted, and are created
 * on demand. The name helpers split on the last "/" and the last ".", so they work on plain paths
 * and URLs alike. getThumbnailImagePath is built on top of them.
 */
package com.melmevex.edu.functionModule.main.chat.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.melmevex.edu.util.AppConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

/**
 * 文件工具类
 */
public class FileUtils {

    /** SD卡上本应用的根目录 */
    private static final String ROOT_DIR = "GIeduIM";

    /**
     * 获取存放某类文件的目录（不存在时创建），以“/”结尾
     * @param context
     * @param dir 目录名，如 AppConstants.IMAGES_DIR
     * @return
     */
    public static String getSDPath(Context context, String dir) {
        File base;
        // Falls back to the app's internal files directory when external storage is not mounted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = new File(Environment.getExternalStorageDirectory(), ROOT_DIR);
        } else {
            base = context.getFilesDir();
        }
        File file = new File(base, dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + "/";
    }

    /**
     * 默认的下载目录（SD卡上本应用的图片目录），以“/”结尾
     * @return
     */
    public static String getDefaultSDPath() {
        // Unlike getSDPath, this always uses external storage, whether it is mounted or not.
        File file = new File(new File(Environment.getExternalStorageDirectory(), ROOT_DIR), AppConstants.IMAGES_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + "/";
    }

    /**
     * 按原文件的扩展名生成一个随机文件名
     * @param path 原文件路径或文件名
     * @return
     */
    public static String getRandomFileName(String path) {
        // The name is the current milliseconds followed by a random number below 10000, plus the
        // extension of path if it has one. For "a/b/c.jpg" it is the millis digits, then the
        // random digits, then ".jpg".
        String name = System.currentTimeMillis() + "" + new Random().nextInt(10000);
        String ext = getFileExtName(path);
        if (!"".equals(ext)) {
            name = name + "." + ext;
        }
        return name;
    }

    /**
     * 获取路径或网址中的文件名，如 "a/b/c.jpg" 得到 "c.jpg"
     * @param path
     * @return
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        // With no "/", lastIndexOf gives -1, so the whole string is returned.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * 获取路径或网址中文件所在的目录，含结尾的“/”，如 "a/b/c.jpg" 得到 "a/b/"
     * @param path
     * @return
     */
    public static String getFilePath(String path) {
        if (path == null) {
            return "";
        }
        // With no "/" this returns an empty string.
        return path.substring(0, path.lastIndexOf('/') + 1);
    }

    /**
     * 获取文件扩展名（不含“.”），没有时返回空串
     * @param path
     * @return
     */
    public static String getFileExtName(String path) {
        String name = getFileName(path);
        int index = name.lastIndexOf('.');
        // No dot, or a dot at the very end such as "c.", gives an empty extension; "a.tar.gz"
        // gives "gz".
        if (index < 0 || index == name.length() - 1) {
            return "";
        }
        return name.substring(index + 1);
    }

    /**
     * 原图对应的缩略图路径（同目录，文件名加缩略图前缀）
     * @param path 原图路径
     * @return
     */
    public static String getThumbnailImagePath(String path) {
        // Example: "a/b/c.jpg" becomes "a/b/" + IM_IMAGE_THUMB_PREFIX + "c.jpg".
        return getFilePath(path) + AppConstants.IM_IMAGE_THUMB_PREFIX + getFileName(path);
    }

    /**
     * 文件是否存在
     * @param path
     * @return
     */
    public static boolean isExist(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return new File(path).exists();
    }

    /**
     * 删除文件
     * @param path
     */
    public static void delFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        // Only regular files are deleted; directories and missing paths are ignored, and the
        // result of delete is not reported.
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * 复制文件
     * @param srcPath 源文件
     * @param dstPath 目标文件
     */
    public static void copyFile(String srcPath, String dstPath) {
        InputStream in = null;
        OutputStream out = null;
        // Copies the source in 8KB chunks and overwrites any existing target. IO errors are
        // printed and swallowed, so the caller is not told about a failure.
        try {
            in = new FileInputStream(srcPath);
            out = new FileOutputStream(dstPath);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 文件大小（字节），文件不存在时为0
     * @param file
     * @return
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        return file.length();
    }

    /**
     * 获取图片的宽高，不加载图片本身
     * @param path
     * @return {宽, 高}，无法解码时为 {0, 0}
     */
    public static int[] getImageWidthHeight(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the image header is read: decodeFile returns no bitmap but fills outWidth and
        // outHeight. These are negative when decoding fails and are clamped to 0.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }
}
