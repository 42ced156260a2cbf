/*
 * Static helpers for the circle feed screens, with no state shared between them. Text helpers mark
 * #topic# runs as clickable coloured spans that open the topic detail screen, and ellipsizeText
 * builds on highlightTopics to cut a post to a set number of lines and append a more-label. Image
 * helpers read size and EXIF rotation, load, scale, rotate and recompress JPEGs, and write them to
 * files or MediaStore. The rest shows toasts and dialogs, briefly blocks clicks, checks the
 * logged-in profile, and sends a broadcast or starts the notification screen.
 */
package com.melmevex.edu.functionModule.main.circle.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.util.FileUtils;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.activitys.CircleTopicDetailActivity;
import com.melmevex.edu.functionModule.main.circle.activitys.EditUserDetailActivity;
import com.melmevex.edu.util.AppConstants;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CircleUtils {
    /**
     * 高亮显示话题
     *
     * @param context
     * @param text
     * @return
     */
    public static SpannableStringBuilder highlightTopics(final Context context, final String text) {
        // The builder starts as a copy of the whole text, so text with no topic comes back with no
        // spans.
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        if (text.contains("#")) {
            // 用正则来匹配话题
            Pattern p = Pattern.compile("#([^\\#|.]+)#");
            // The character class excludes '#', '|' and '.', so a topic is a run of other
            // characters between two hashes. In "#Math# and #Art#" both runs are found, and each
            // span covers its hashes too.
            final Matcher matcher = p.matcher(spannable);
            while (matcher.find()) {
                // 设置话题文字可点击，并响应事件
                final int start = matcher.start();
                final int end = matcher.end();
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        try {
                            Thread.sleep(500);
                        }
                        catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(context, CircleTopicDetailActivity.class);
                        // start and end are final copies taken from this match, so each span opens
                        // its own topic. The keyword passed on includes both hashes, e.g.
                        // "#Math#".
                        intent.putExtra("keywords", text.substring(start, end));
                        context.startActivity(intent);
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // 设置话题颜色
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.circle_line_yellow)), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * 获取图片扩展名
     * @param path
     * @return
     */
    public static String getFileExtension(String path) {
        String extension = null;
        // Only the part after the last slash is checked, so a dot in a directory name is ignored:
        // "a.b/photo" gives null and "dir/photo.jpg" gives "jpg".
        String name = path.substring(path.lastIndexOf("/") + 1);
        if (name != null && name.length() > 0) {
            int i = name.lastIndexOf(".");
            // A trailing dot ("photo.") or no dot at all leaves the result null. A leading dot
            // ("/.png") yields "png".
            if (i > -1 && i < name.length() - 1) {
                extension = name.substring(i + 1);
            }
        }
        return extension;
    }

    /**
     * 压缩图片
     * @param oldPath
     * @param newPath
     */
    public static void compressImage(String oldPath, String newPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(oldPath, options);
        options.inJustDecodeBounds = false;
        float w = options.outWidth;
        float h = options.outHeight;
        float hh = 1024f;
        float ww = 1024f;
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        float be = 1f;
        // Only the longer side is compared with 1024. For example, 3000x2000 gives be 2.93. A
        // square image keeps be 1, because both comparisons are strict.
        if (w > h && w > ww) {
            be = w / ww;
        } else if (w < h && h > hh) {
            be = h / hh;
        }
        if (be <= 0) {
            be = 1f;
        }
        // inSampleSize takes the truncated factor, so 2.93 decodes at half size (1500x1000).
        // createScaledBitmap then divides the original size by the full factor and reaches
        // 1024x682.
        options.inSampleSize = (int) be;// 设置采样率
        Bitmap decoded = BitmapFactory.decodeFile(oldPath, options);
        Bitmap bitmap = decoded == null ? null : Bitmap.createScaledBitmap(decoded, (int) (w / be),
                (int) (h / be), true);

        // 利用BitmapFactory处理后再进行压缩
        try {
            // The output file is opened before the null check, so a source that cannot be decoded
            // still leaves an empty file at newPath.
            FileOutputStream fos = new FileOutputStream(newPath);
            if (bitmap != null) {
                // Quality 100 keeps JPEG loss minimal; the size reduction comes from the pixel
                // scaling above.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 压缩Bitmap并且保存到本地
     * @param context
     * @param imagePath
     * @return
     */
    public static String compressAndSave(Context context, String imagePath) {
        // An image that cannot be decoded gives an empty path.
        Bitmap bitmap = Utils.getBitmapFromPath(imagePath);
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The first encode uses quality 100. The loop then re-encodes the same bitmap at 90, 80
        // and so on until the result is at most 2048 KB. For example, a 3 MB first encode is
        // retried at 90 and kept if that gives 1.8 MB.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 90;
        // 大于2M时继续压缩
        while (baos.toByteArray().length / 1024 > 2048) {
            // reset discards the previous attempt, so each size check sees only the latest encode.
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            // 每次都减少10
            options -= 10;
        }

        String path = "";
        try {
            // If getSDPath or getRandomFileName throws, the method returns the empty string. If
            // only the write fails, the path has already been assigned and is still returned.
            path = FileUtils.getSDPath(context, AppConstants.IMAGES_DIR) + FileUtils.getRandomFileName(imagePath);
            File file = new File(path);
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return path;
    }

    /**
     * 保存Bitmap到本地文件
     * @param bitmap
     * @param filePath
     * @return
     */
    public static File saveBitmap(Bitmap bitmap, String filePath) {
        // The File is returned whether or not the write succeeded, so the result alone does not
        // show that it holds the JPEG.
        File file = new File(filePath);
        try {
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Toast出错信息
     *
     * @param context
     * @param e
     */
    public static void showErrorToast(Context context, String e) {
        // The error text is matched by substring: "Failed" shows the cannot-connect tip, otherwise
        // "after" shows the timeout tip, and anything else is shown raw. "Failed after 10s" takes
        // the first case because it is checked first. e must not be null.
        if (e.contains("Failed")) {
            // 无法连接服务器
            Toast.makeText(context, context.getString(R.string.can_not_connect_server_tips), Toast.LENGTH_SHORT).show();
        }
        else if (e.contains("after")) {
            // 连接服务器超时
            Toast.makeText(context, context.getString(R.string.can_connect_timeout_server_tips), Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(context, e, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 暂时禁止点击事件
     *
     * @param view
     */
    public static void disableClickTemporarily(final View view) {
        view.setClickable(false);
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the UI thread. A second call within the 5000 ms posts another runnable,
        // and the earlier one still re-enables the view first.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {

            public void run() {
                view.setClickable(true);
            }
        };
        handler.postDelayed(runnable, 5000);
    }

    /**
     * Writes the app logo as a JPEG named fileName and returns a Uri for it: a file Uri below API
     * 24, otherwise the content Uri that MediaStore assigns, or null if MediaStore does not insert
     * it.
     */
    public static Uri createDefaultImageUri(Context context, String fileName) {
        Uri uri = null;
        BitmapDrawable bitmapDrawable = null;
        try {
            // 创建路径
            File file;
            File filePath = context.getExternalFilesDir(null);
            // Falls back to the external storage root when the app-specific directory is
            // unavailable.
            if (filePath == null || filePath.getAbsolutePath().equals("")) {
                filePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
            }
            // 创建文件
            file = new File(filePath, fileName);
            // deleteOnExit only takes effect when the VM exits normally; the file is still written
            // and used below.
            file.deleteOnExit();
            // 创建位图
            if (Build.VERSION.SDK_INT < 22) {
                // The cast needs R.drawable.logo to resolve to a BitmapDrawable. A
                // ClassCastException is not covered by the catch below.
                bitmapDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.logo);// 要保存的图片
            }
            else {
                bitmapDrawable = (BitmapDrawable) context.getDrawable(R.drawable.logo);// 要保存的图片
            }
            Bitmap bt = bitmapDrawable.getBitmap();
            // 将位图输出到指定文件
            try {
                bt.compress(Bitmap.CompressFormat.JPEG, 75, new FileOutputStream(file));
            }
            catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // 根据系统版本生成uri
            if (Build.VERSION.SDK_INT < 24) {
                // Below API 24 the file Uri of the written JPEG is returned directly.
                uri = Uri.fromFile(file);
            }
            else {
                String path = file.getAbsolutePath();
                // insertImage copies the JPEG into MediaStore and returns its content Uri string,
                // or null. Its FileNotFoundException is the one the outer catch handles.
                String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), path, fileName, null);
                uri = url == null ? null : Uri.parse(url);
            }
            return uri;
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * 去除字符串首尾空格
     *
     * @param str
     * @return
     */
    public static String trimIdeographicSpaces(String str) {
        String result = str.trim();
        while (result.startsWith("　"))
            result = result.substring(1, result.length()).trim();
        while (result.endsWith("　"))
            result = result.substring(0, result.length() - 1).trim();
        return result;
    }

    /**
     * 获取图片Exif角度
     * @param filePath
     * @return
     */
    public static int getExifRotation(String filePath) {
        int rotation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Only the plain rotation tags map to degrees. Mirrored or transposed orientations, a
            // missing tag and an unreadable file all give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    rotation = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * 加载Bitmap
     *
     * @param context
     * @param imageFilePath
     * @return
     */
    public static Bitmap loadBitmap(Context context, String imageFilePath) {
        Bitmap bitmap = null;
        // A null or empty path returns null without touching the content resolver.
        if (TextUtils.isEmpty(imageFilePath) || "".equals(imageFilePath)) {
            return bitmap;
        }
        try {
            Uri uri = Uri.fromFile(new File(imageFilePath));
            // Decodes the whole image at full size through the content resolver. Any failure, such
            // as a missing file, is caught and gives null.
            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 旋转Bitmap
     *
     * @param bm
     * @param orientationDegree
     * @return
     */
    @SuppressWarnings("SuspiciousNameCombination")
    public static Bitmap rotateBitmap(Bitmap bm, int orientationDegree) {
        Matrix m = new Matrix();
        // createBitmap applies the matrix to a new bitmap sized to fit the rotated image, so 90 or
        // 270 degrees swaps width and height (400x300 becomes 300x400). Filtering smooths angles
        // that are not multiples of 90.
        m.postRotate(orientationDegree);
        bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
        return bm;
    }

    /**
     * 文字开启话题
     *
     * @param context
     * @param tvTrends
     * @param trends
     */
    public static void ellipsizeText(final Context context, final TextView tvTrends, String trends, int maxLine) {
        // Does nothing when either text is empty or trends is under 15 characters, leaving the
        // TextView's current text. The view must already be laid out, since its width drives the
        // cut.
        if (TextUtils.isEmpty(trends) || TextUtils.isEmpty(tvTrends.getText().toString()) || trends.length() < 15) {
            return;
        }

        int lineCount = maxLine;

        String info = context.getResources().getString(R.string.info_more);
        CharSequence content = tvTrends.getText();

        int width = tvTrends.getWidth();

        TextPaint paint = tvTrends.getPaint();
        // The line limit is approximated as width times maxLine pixels of single-line text; for
        // example, width 300 and maxLine 3 allow 900 px. An ellipsis is appended only if the text
        // is longer than that.
        String value = TextUtils.ellipsize(content, paint, (float) width * lineCount, TextUtils.TruncateAt.END).toString();


        String ellipsis = context.getResources().getString(R.string.info_ellipsis);
        // An ending in either the resource ellipsis or the single-character '…' means ellipsize
        // cut the text. Otherwise the full trends string is shown with topics highlighted.
        boolean isResEllipsis = value.endsWith(ellipsis);
        boolean isZhEllipsis = value.endsWith("…");
        if (isResEllipsis || isZhEllipsis) { // 点点结尾 显示 更多

            String[] vv = value.split("\n");

            // split drops trailing empty strings, so more than maxLine pieces means at least
            // maxLine newlines. The loop stops at the maxLine-th newline and the text is cut just
            // before it, keeping maxLine lines.
            if (vv.length > lineCount) {
                Pattern p = Pattern.compile("\n");
                Matcher m = p.matcher(value);
                int count = 0;
                while (m.find()) {
                    count++;
                    if (count == lineCount) {
                        break;
                    }
                }
                value = value.substring(0, m.start());

            }

            // Leaves room for the ellipsis, the more-label and two further characters, clamped at
            // 0 for short text.
            int cutNum = value.length() - ellipsis.length() - info.length() - 2;

            if (cutNum < 0) {
                cutNum = 0;
            }

            // If the tail about to be dropped contains a newline, the label is simply appended.
            // Otherwise the text is cut at cutNum and the ellipsis plus label replace the tail.
            String val = value.substring(cutNum, value.length() - 1);

            if (val.contains("\n")) {
                // 不用截断
                value = value + info;
            }
            else {
                value = value.substring(0, cutNum);
                value = value + ellipsis + info;
            }
            // LinkMovementMethod is what lets the ClickableSpans from highlightTopics receive
            // taps.
            tvTrends.setMovementMethod(LinkMovementMethod.getInstance());

            SpannableStringBuilder spanable = CircleUtils.highlightTopics(context, value);
            // Colours the last info.length() characters, which are the more-label appended above.
            spanable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.circle_article_content)), value.length() - info.length(),
                    value.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvTrends.setText(spanable);
        }
        else {

            SpannableStringBuilder spanable = CircleUtils.highlightTopics(context, trends);
            tvTrends.setText(spanable);
        }

    }

    /**
     * 校验用户信息
     *
     * @param activity
     */
    public static void checkUserInfo(Activity activity) {
        // Each get(...).toString() runs before the try block and throws if the key is absent, so
        // all three keys must exist in the login user map.
        String onlyName = Utils.getLoginUser(activity).get("EDU_SHARE_TRUE_UNAME").toString();
        String avatar = Utils.getLoginUser(activity).get("SHARE_LOGIN_AVATAR").toString();
        String uid = Utils.getLoginUser(activity).get("uid").toString();
        // The profile counts as incomplete when the name is empty, "null" or the placeholder name,
        // or when the avatar is empty or "null". In that case the verify dialog opens with the
        // user id.
        if (TextUtils.isEmpty(onlyName) || onlyName.equals("神秘人") || onlyName.equals(null) || onlyName.equals("null") || TextUtils.isEmpty(avatar) || avatar.equals(null)
                || avatar.equals("null")) {

            try {
                // A non-numeric uid makes parseInt throw. That failure, like any dialog failure,
                // is only logged and no dialog appears.
                CircleUtils.showVerifyDialog(activity, EditUserDetailActivity.class,Integer.parseInt(uid));
            } catch (Exception e) {
                Log.d("aaa", e.getMessage().toString());
            }

        }
    }

    /**
     * 显示验证用户Dialog
     *
     * @param activity
     * @param targetClass
     */
    public static void showVerifyDialog(final Activity activity, final Class<?> targetClass,final int userId) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View verifyView = LayoutInflater.from(activity).inflate(R.layout.prompt_dialog, null);

        TextView topTitle = (TextView) verifyView.findViewById(R.id.dialog_title);
        topTitle.setText(activity.getString(R.string.im_chat_allow_verify_tips));

        builder.setView(verifyView);

        Button confirmBtn = (Button) verifyView.findViewById(R.id.confirmBtn);

        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Confirm starts targetClass with the int extra "userId" but leaves the dialog
                // open. Because setCancelable(false) blocks back presses and outside taps, only
                // the close button dismisses it.
                Intent intent = new Intent(activity, targetClass);
                intent.putExtra("userId",userId);
                activity.startActivity(intent);
            }
        });
        builder.setCancelable(false);
        final AlertDialog dialog = builder.show();
        // getWindow is read after show(), once the window exists. The transparent background lets
        // the layout draw its own shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageButton dialog_close_btn = (ImageButton) verifyView.findViewById(R.id.dialog_close_btn);
        dialog_close_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 更新用户信息
     */
    public static void showUserUpdateDialog(Context context, String conent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View userUpdateView = LayoutInflater.from(context).inflate(R.layout.prompt_user_update_info_dialog, null);
        TextView dialog_tv = (TextView) userUpdateView.findViewById(R.id.dialog_tv);
        dialog_tv.setText(conent);
        builder.setTitle(context.getString(R.string.im_chat_allow_verify_tips));
        builder.setView(userUpdateView);
        // A null listener means a tap just dismisses the dialog; there is no positive action.
        builder.setNegativeButton(context.getString(R.string.cancel),null);
        builder.show();
    }

    /**
     * 发送刷新广播
     *
     * @param context
     */
    public static void sendUpdateBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("cn.itcss.msg.action.broadcast");
        intent.putExtra("message", "message");
        // The second argument is a receiver permission, so only receivers holding it get the
        // broadcast.
        context.sendBroadcast(intent, "cn.itcss.msg.permissions.broadcast");
    }

    /**
     * 消息中心
     *
     * @param context
     */
    public static void openCircleNotification(Context context) {
        String action = "android.intent.action.circleNotification";
        Intent intent = new Intent(action);
        // The implicit action must resolve to an activity, or startActivity throws
        // ActivityNotFoundException. With no NEW_TASK flag, the context should be an Activity.
        // CLEAR_TOP reuses an existing instance by finishing the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
