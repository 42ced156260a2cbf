/*
 * Rejects GIF files in the Matisse image picker when their pixel size is below a minimum or their
 * file size exceeds a byte limit. constraintTypes limits the check to GIFs, and filter returns a
 * message for a rejected file or null for an accepted one.
 */
package com.melmevex.edu.functionModule.main.circle.controls;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;

import java.io.File;
import java.util.EnumSet;
import java.util.Set;

/**
 * 图片选择器的GIF过滤: 宽高小于最小值或文件大于最大字节数的GIF不能选
 */
public class GifSizeFilter extends Filter {

    private final int minWidth;
    private final int minHeight;
    private final int maxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxSize = maxSizeInBytes;
    }

    @Override
    protected Set<MimeType> constraintTypes() {
        return EnumSet.of(MimeType.GIF);
    }

    @Override
    public String filter(Context context, String path) {
        // needFiltering compares the file against constraintTypes, so files that are not GIFs pass
        // with null.
        if (!needFiltering(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only the width and height are read into options and no
        // bitmap is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Any one limit is enough to reject: with a minimum of 320x320, a 300x400 GIF fails on
        // width even if its file is small.
        if (options.outWidth < minWidth || options.outHeight < minHeight || new File(path).length() > maxSize) {
            // The byte limit is divided by K twice with integer division, so the megabyte figure
            // shown is truncated.
            return "GIF图片宽高不能小于" + minWidth + "x" + minHeight + "，大小不能超过" + (maxSize / K / K) + "M";
        }
        return null;
    }
}
