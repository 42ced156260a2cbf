/*
 * Stand-in for Matisse's Filter (Matisse is not served by any registry): a rule the gallery applies to each file of
 * the types it names; filter returns why a file is refused, or null when it may be picked.
 */
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;

import java.util.Set;

public abstract class Filter {

    public static final int K = 1024;

    /** The types this filter looks at. */
    protected abstract Set<MimeType> constraintTypes();

    /** Why the file is refused, or null. */
    public abstract String filter(Context context, String path);

    protected boolean needFiltering(String path) {
        MimeType type = MimeType.of(path);
        return type != null && constraintTypes().contains(type);
    }
}
