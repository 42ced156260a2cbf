/*
 * Stand-in for Matisse's SelectionCreator, the builder that from(...).choose(...) returns (Matisse is not served by
 * any registry). forResult opens the stand-in gallery screen, which answers under that request code. The options
 * about the gallery's own look and camera (countable, capture, grid, thumbnails, image engine, original size) change
 * nothing here.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SelectionCreator {

    /** The options of the selection in progress; the gallery screen reads them. */
    public static final class Spec {
        public Set<MimeType> mimeTypes;
        public int maxSelectable = 1;
        public final List<Filter> filters = new ArrayList<>();
        public OnSelectedListener onSelectedListener;
    }

    private static Spec current;

    private final Activity activity;
    private final Spec spec = new Spec();

    SelectionCreator(Activity activity, Set<MimeType> mimeTypes) {
        this.activity = activity;
        spec.mimeTypes = mimeTypes;
    }

    public static Spec currentSpec() {
        return current;
    }

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator capture(boolean capture) {
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy strategy) {
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        // No check here, whereas Matisse throws IllegalArgumentException for a value below 1; here
        // 0 makes the screen break out before its first file and answer RESULT_CANCELED.
        spec.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator addFilter(Filter filter) {
        spec.filters.add(filter);
        return this;
    }

    public SelectionCreator gridExpectedSize(int size) {
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine engine) {
        return this;
    }

    public SelectionCreator setOnSelectedListener(OnSelectedListener listener) {
        spec.onSelectedListener = listener;
        return this;
    }

    public SelectionCreator originalEnable(boolean enable) {
        return this;
    }

    /** In MB. */
    public SelectionCreator maxOriginalSize(int size) {
        return this;
    }

    public SelectionCreator setOnCheckedListener(OnCheckedListener listener) {
        return this;
    }

    public void forResult(int requestCode) {
        current = spec;
        activity.startActivityForResult(new Intent(activity, MatisseActivity.class), requestCode);
    }
}
