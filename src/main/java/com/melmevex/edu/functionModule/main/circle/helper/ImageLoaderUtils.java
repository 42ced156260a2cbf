/*
 * Thin wrappers around the Universal Image Loader singleton. They provide one default option set
 * and two display calls that pass the URI, target view, options and optional listener straight
 * through. The Context parameters play no part in finding the loader, since the singleton is
 * global.
 */
package com.melmevex.edu.functionModule.main.circle.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.melmevex.edu.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * ImageLoader辅助类
 */
public class ImageLoaderUtils {

    /**
     * 获取ImageLoader
     *
     * @param context
     * @return ImageLoader
     */
    public static ImageLoader getImageLoader(Context context) {
        // context is ignored. The singleton must be initialised with a configuration before
        // displayImage, pause or resume are used.
        return ImageLoader.getInstance();
    }

    /**
     * 默认的显示参数
     * @return
     */
    public static DisplayImageOptions defaultDisplayOptions(){
        // Builds a new options object on each call. RGB_565 takes 2 bytes per pixel instead of 4
        // and drops alpha. The same placeholder shows while loading, for an empty URI and on
        // failure.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.circle_pic_default)
                .showImageOnFail(R.drawable.circle_pic_default)
                .showImageOnLoading(R.drawable.circle_pic_default)
                .extraForDownloader(1)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * 显示图片
     *
     * @param imageView
     * @param uri
     * @param option
     */
    public static void displayImage2(Context context, ImageView imageView,
                                     String uri, DisplayImageOptions option) {
        getImageLoader(context).displayImage(uri, imageView, option);
    }

    /**
     * 根据ImageLoader的Uri Listener
     *
     * @param imageView
     * @param uri
     * @param option
     * @param listener
     */
    public static void displayImageWithListener(Context context,ImageView imageView, String uri, DisplayImageOptions option, ImageLoadingListener listener) {
        getImageLoader(context).displayImage(uri, imageView, option, listener);
    }
}
