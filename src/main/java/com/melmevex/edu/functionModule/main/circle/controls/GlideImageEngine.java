/*
 * Supplies the picker with image loading through Glide: fixed-size square, center-cropped bitmap
 * thumbnails for the grid, and fitted, high-priority full images for preview.
 */
package com.melmevex.edu.functionModule.main.circle.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.zhihu.matisse.engine.ImageEngine;

/**
 * 图片选择器用Glide加载缩略图和大图
 */
public class GlideImageEngine implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // asBitmap decodes only a still frame, and override with resize for both sides plus
        // centerCrop fills a square cell.
        Glide.with(context)
                .load(uri)
                .asBitmap()
                .placeholder(placeholder)
                .override(resize, resize)
                .centerCrop()
                .into(imageView);
    }

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // HIGH priority puts the preview ahead of queued thumbnails, and fitCenter keeps the whole
        // image visible within resizeX by resizeY.
        Glide.with(context)
                .load(uri)
                .override(resizeX, resizeY)
                .priority(Priority.HIGH)
                .fitCenter()
                .into(imageView);
    }
}
