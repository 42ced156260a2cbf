/*
 * Stand-in for Matisse's SelectionCreator, the builder that from(...).choose(...) returns (Matisse is not served by
 * any registry); its members carry the obfuscated names the app calls. g(int) (forResult) opens the stand-in
 * gallery screen, which answers under that request code. The options about the gallery's own look and camera
 * (countable, capture, grid, thumbnails, image engine, original size) change nothing here.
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

    /** countable */
    public SelectionCreator b(boolean countable) {
        return this;
    }

    /** capture */
    public SelectionCreator c(boolean capture) {
        return this;
    }

    /** captureStrategy */
    public SelectionCreator a(CaptureStrategy strategy) {
        return this;
    }

    /** maxSelectable */
    public SelectionCreator b(int maxSelectable) {
        spec.maxSelectable = maxSelectable;
        return this;
    }

    /** addFilter */
    public SelectionCreator a(Filter filter) {
        spec.filters.add(filter);
        return this;
    }

    /** gridExpectedSize */
    public SelectionCreator f(int size) {
        return this;
    }

    /** restrictOrientation */
    public SelectionCreator d(int orientation) {
        return this;
    }

    /** thumbnailScale */
    public SelectionCreator a(float scale) {
        return this;
    }

    /** imageEngine */
    public SelectionCreator a(ImageEngine engine) {
        return this;
    }

    /** setOnSelectedListener */
    public SelectionCreator a(OnSelectedListener listener) {
        spec.onSelectedListener = listener;
        return this;
    }

    /** originalEnable */
    public SelectionCreator d(boolean enable) {
        return this;
    }

    /** maxOriginalSize, in MB */
    public SelectionCreator c(int size) {
        return this;
    }

    /** setOnCheckedListener */
    public SelectionCreator a(OnCheckedListener listener) {
        return this;
    }

    /** forResult */
    public void g(int requestCode) {
        current = spec;
        activity.startActivityForResult(new Intent(activity, MatisseActivity.class), requestCode);
    }
}
