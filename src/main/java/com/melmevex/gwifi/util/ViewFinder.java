/*
 * Caches findViewById results per parent view in a SparseArray kept as that view's tag, so
 * repeated lookups of the same id skip the tree search.
 */
package com.melmevex.gwifi.util;

import android.util.SparseArray;
import android.view.View;

/**
 * View查找器<br/>
 * 查找View时把结果缓存起来，下次查找提高效率
 */
public class ViewFinder {

    /**
     * 带缓存功能
     */
    public static <T extends View> T findViewCached(View targetViewGroup, int id) {
        // The parent's tag must be null or this cache; any other tag object makes the cast fail.
        SparseArray<View> views = (SparseArray<View>) targetViewGroup.getTag();
        if (views == null) {
            views = new SparseArray<>();
            targetViewGroup.setTag(views);
        }

        View result = views.get(id);
        if (result == null) {
            result = targetViewGroup.findViewById(id);
            // A missing view is stored as null, so later calls search again.
            views.put(id, result);
        }
        return (T) result;
    }

    /**
     * 不带缓存功能
     */
    public static <T extends View> T findView(View targetViewGroup, int id) {
        return (T) targetViewGroup.findViewById(id);
    }
}
