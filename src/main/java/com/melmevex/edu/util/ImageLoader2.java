/*
 * Base for image loaders over a path type T. Subclasses draw a T into an ImageView, and
 * generateImageView supplies a center-cropped view to draw into.
 */
package com.melmevex.edu.util;

import android.content.Context;
import android.widget.ImageView;

/**
 * ImageLoader接口
 */
public abstract class ImageLoader2<T> {

    /**
     * 产生ImageView
     *
     * @param context 上下文
     * @return 居中裁剪的ImageView
     */
    protected ImageView generateImageView(Context context) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return view;
    }

    /**
     * 显示图片
     */
    protected abstract void onDisplayImage(Context context, ImageView imageView, T path);



}
