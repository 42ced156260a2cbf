/*
 * Stand-in for Matisse's SelectionCreator, the builder that from(...).choose(...) returns (Matisse is not served by
 * any registry); its members carry the obfuscated names the app calls. g(int) (forResult) opens the stand-in
 * gallery screen, which answers under that request code.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.c.a_2;
import com.zhihu.matisse.c.b_2;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SelectionCreator {

    /** The options of the selection in progress; the gallery screen reads them. */
    public static final class Spec {
        public Set<c_2> mimeTypes;
        public boolean countable;
        public boolean capture;
        public com.zhihu.matisse.internal.entity.a_2 captureStrategy;
        public int maxSelectable = 1;
        public final List<Filter> filters = new ArrayList<>();
        public int gridExpectedSize;
        public int orientation;
        public float thumbnailScale = 0.5f;
        public ImageEngine imageEngine;
        public b_2 onSelectedListener;
        public boolean originalable;
        public int originalMaxSize;
        public a_2 onCheckedListener;
    }

    private static Spec current;

    private final Activity activity;
    private final Spec spec = new Spec();

    SelectionCreator(Activity activity, Set<c_2> mimeTypes) {
        this.activity = activity;
        spec.mimeTypes = mimeTypes;
    }

    public static Spec currentSpec() {
        return current;
    }

    /** countable */
    public SelectionCreator b(boolean countable) {
        spec.countable = countable;
        return this;
    }

    /** capture */
    public SelectionCreator c(boolean capture) {
        spec.capture = capture;
        return this;
    }

    /** captureStrategy */
    public SelectionCreator a(com.zhihu.matisse.internal.entity.a_2 strategy) {
        spec.captureStrategy = strategy;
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
        spec.gridExpectedSize = size;
        return this;
    }

    /** restrictOrientation */
    public SelectionCreator d(int orientation) {
        spec.orientation = orientation;
        return this;
    }

    /** thumbnailScale */
    public SelectionCreator a(float scale) {
        spec.thumbnailScale = scale;
        return this;
    }

    /** imageEngine */
    public SelectionCreator a(ImageEngine engine) {
        spec.imageEngine = engine;
        return this;
    }

    /** setOnSelectedListener */
    public SelectionCreator a(b_2 listener) {
        spec.onSelectedListener = listener;
        return this;
    }

    /** originalEnable */
    public SelectionCreator d(boolean enable) {
        spec.originalable = enable;
        return this;
    }

    /** maxOriginalSize, in MB */
    public SelectionCreator c(int size) {
        spec.originalMaxSize = size;
        return this;
    }

    /** setOnCheckedListener */
    public SelectionCreator a(a_2 listener) {
        spec.onCheckedListener = listener;
        return this;
    }

    /** forResult */
    public void g(int requestCode) {
        current = spec;
        activity.startActivityForResult(new Intent(activity, MatisseActivity.class), requestCode);
    }
}
