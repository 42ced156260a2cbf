/*
 * Writes a JPEG thumbnail of an image file at a given width with the height kept in proportion,
 * and reads an image file into bytes through BitmapUtil. createImageThumbnail first reads only the
 * image bounds to pick a power-of-two sample size, so a large image is decoded at reduced size. It
 * then scales the sampled bitmap to the exact width, writes it and recycles the bitmaps.
 */
package com.melmevex.edu.functionModule.main.chat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melmevex.gwifi.util.BitmapUtil;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 聊天图片工具类
 */
public class ImageUtils {

    /**
     * 生成缩略图：按宽度等比缩放后以 JPEG 保存
     * @param context
     * @param srcPath 原图路径
     * @param dstPath 缩略图路径
     * @param width 缩略图宽度
     * @param quality JPEG 质量 0-100
     * @throws IOException
     */
    public static void createImageThumbnail(Context context, String srcPath, String dstPath, int width, int quality) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        // Doubles the sample while half the sampled width still reaches the target; e.g. outWidth
        // 4000 and width 300 gives 2, 4, 8 and stops at 16 (4000/16 = 250 < 300), so the decode is
        // 500 wide and is scaled down afterwards. If the bounds could not be read, outWidth is -1
        // and sample stays 1.
        while (options.outWidth / (sample * 2) >= width) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap src = BitmapFactory.decodeFile(srcPath, options);
        if (src == null) {
            throw new IOException("cannot decode " + srcPath);
        }
        // Keeps the aspect ratio with integer math, at least 1 pixel; e.g. a 500x375 decode at
        // width 300 gives height 375*300/500 = 225.
        int height = Math.max(1, src.getHeight() * width / src.getWidth());
        Bitmap thumb = Bitmap.createScaledBitmap(src, width, height, true);
        FileOutputStream out = new FileOutputStream(dstPath);
        try {
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } finally {
            out.close();
        }
        // createScaledBitmap can return the source itself when the size already matches, so that
        // bitmap is recycled only once.
        if (thumb != src) {
            thumb.recycle();
        }
        src.recycle();
    }

    /**
     * 读取图片（过大时缩小，见BitmapUtil.decodeFile），返回其图片数据；无法解码时返回空数组
     * @param path 图片路径
     * @return
     */
    public static byte[] decodeBitmap(String path) {
        // An undecodable file gives an empty array in place of null, so callers can check the
        // length without a null check.
        byte[] data = BitmapUtil.toBytes(BitmapUtil.decodeFile(path));
        return data != null ? data : new byte[0];
    }
}
