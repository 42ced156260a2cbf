/*
 * Wraps Glide to show a Uri in an ImageView as a circle, as a rounded rectangle or unchanged, and
 * builds the camera and gallery intents plus the lookup of the resulting file path. The camera
 * path travels in the request intent's EXTRA_OUTPUT, so resolveImagePath needs the same request
 * intent that createCameraIntent returned. The two private transformations do the drawing for
 * loadImage.
 */
package com.melmevex.edu.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.melmevex.edu.functionModule.main.chat.util.GetPathFrom4kitkat;
import com.melmevex.gwifi.util.BitmapUtil;

import java.io.File;

/**
 * 图片工具类：加载网络/本地图片，拍照与选图
 */
public class ImageUtils2 {

    /** 头像：圆形 */
    private static final int MODE_AVATAR = 0;
    /** 圈子图标、话题封面：圆角 */
    private static final int MODE_ROUND = 1;

    /**
     * 加载图片
     * @param context
     * @param uri 图片地址
     * @param imageView
     * @param mode 0 圆形头像，1 圆角图，2 原样显示
     * @param placeholderRes 加载中及失败时显示的图片
     */
    public static void loadImage(Context context, Uri uri, ImageView imageView, int mode, int placeholderRes) {
        // The placeholder doubles as the error image, so a failed load leaves the placeholder
        // shown; dontAnimate skips the fade-in.
        DrawableRequestBuilder<Uri> builder = Glide.with(context).load(uri)
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .dontAnimate();
        if (mode == MODE_AVATAR) {
            // CenterCrop runs first so the shape is cut from an image already cropped to the
            // target size. Any mode other than 0 or 1 applies no transformation.
            builder.bitmapTransform(new CenterCrop(context), new CircleTransformation(context));
        } else if (mode == MODE_ROUND) {
            builder.bitmapTransform(new CenterCrop(context), new RoundTransformation(context));
        }
        builder.into(imageView);
    }

    /**
     * 拍照图片的存放目录，以“/”结尾
     * @return
     */
    public static String getCameraImageDir() {
        // Built from the external storage root, not from an app-private folder.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";
    }

    /**
     * 拍照的 Intent，照片存到 getCameraImageDir() 下以时间命名的文件（MediaStore.EXTRA_OUTPUT）
     * @return
     */
    public static Intent createCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Named by the current time in milliseconds, so two calls in the same millisecond give the
        // same file.
        File file = new File(getCameraImageDir(), System.currentTimeMillis() + ".jpg");
        // A file Uri of that path; resolveImagePath later reads the path back from it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return intent;
    }

    /**
     * 从相册选图的 Intent
     * @return
     */
    public static Intent createPickImageIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Data and type are set together because Intent.setType alone would clear the data Uri.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    /**
     * 得到拍照或选图所得图片的路径
     * @param context
     * @param requestIntent 发出的 Intent（createCameraIntent 或 createPickImageIntent 所得）
     * @param resultIntent 返回的 Intent
     * @return 图片路径，得不到时为 null
     */
    public static String resolveImagePath(Context context, Intent requestIntent, Intent resultIntent) {
        // Camera requests are recognised by their action; the path comes from the request, so the
        // result intent is not consulted.
        if (requestIntent != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(requestIntent.getAction())) {
            Uri output = requestIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            return output != null ? output.getPath() : null;
        }
        if (resultIntent == null || resultIntent.getData() == null) {
            return null;
        }
        // Gallery results are resolved from the returned content Uri through GetPathFrom4kitkat.
        return GetPathFrom4kitkat.getPath(context, resultIntent.getData());
    }

    /**
     * 圆形裁剪（同 gwifi 的 BitmapUtil.toRoundBitmap）
     */
    private static class CircleTransformation extends BitmapTransformation {

        CircleTransformation(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Ignores the pool and the requested size and returns whatever
            // BitmapUtil.toRoundBitmap produces.
            return BitmapUtil.toRoundBitmap(toTransform);
        }

        @Override
        public String getId() {
            // Glide uses this as part of the cache key, so it must differ between transformations
            // and change if the output changes.
            return "com.melmevex.edu.util.ImageUtils2.CircleTransformation";
        }
    }

    /**
     * 圆角裁剪，圆角半径为短边的十分之一
     */
    private static class RoundTransformation extends BitmapTransformation {

        RoundTransformation(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();
            // Reuses a pooled bitmap of the source size when one exists, otherwise allocates one.
            Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The shader paints the source image into the rounded shape drawn below.
            paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            // Example: a 300 x 200 bitmap gets a 20 px radius.
            float radius = Math.min(width, height) / 10f;
            canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            return "com.melmevex.edu.util.ImageUtils2.RoundTransformation";
        }
    }
}
