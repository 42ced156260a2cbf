/*
 * Stand-in for Matisse (com.zhihu.matisse.Matisse in the published library, here under the obfuscated name the app
 * imports; Matisse is not served by any registry). a(Activity) is from(Activity), b(Intent) is obtainPathResult.
 * The gallery is the device: it answers with the image files given to Gallery.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class b_2 {

    private final Activity activity;

    private b_2(Activity activity) {
        this.activity = activity;
    }

    /** from(Activity) */
    public static b_2 a(Activity activity) {
        return new b_2(activity);
    }

    /** obtainPathResult(Intent): the paths of the picked files. */
    public static List<String> b(Intent data) {
        List<String> paths = data == null ? null : data.getStringArrayListExtra(MatisseActivity.EXTRA_RESULT_PATHS);
        return paths == null ? new ArrayList<String>() : paths;
    }

    /** choose(mimeTypes, mediaTypeExclusive) */
    public SelectionCreator a(Set<c_2> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(activity, mimeTypes);
    }
}
