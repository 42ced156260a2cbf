/*
 * Stand-in for Matisse's picker screen (Matisse is not served by any registry). The gallery is the device: the screen
 * answers at once with the files given to Gallery that are of the chosen types and pass the filters, at most
 * maxSelectable of them, tells the OnSelectedListener, and returns their paths (read by Matisse.obtainPathResult).
 * A refused file is shown in a toast, as the picker shows a filter's reason.
 */
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.zhihu.matisse.Gallery;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MatisseActivity extends Activity {

    public static final String EXTRA_RESULT_PATHS = "matisse_result_paths";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SelectionCreator.Spec spec = SelectionCreator.currentSpec();
        ArrayList<String> paths = new ArrayList<>();
        List<Uri> uris = new ArrayList<>();
        if (spec != null) {
            for (String path : Gallery.images()) {
                if (paths.size() >= spec.maxSelectable) {
                    break;
                }
                MimeType type = MimeType.of(path);
                if (type == null || (spec.mimeTypes != null && !spec.mimeTypes.contains(type))) {
                    continue;
                }
                String refusal = null;
                for (Filter filter : spec.filters) {
                    refusal = filter.filter(this, path);
                    if (refusal != null) {
                        break;
                    }
                }
                if (refusal != null) {
                    Toast.makeText(this, refusal, Toast.LENGTH_SHORT).show();
                    continue;
                }
                paths.add(path);
                uris.add(Uri.fromFile(new File(path)));
            }
            // Called once, with the final picks even when empty; Matisse calls it each time the
            // selection changes.
            if (spec.onSelectedListener != null) {
                spec.onSelectedListener.onSelected(uris, paths);
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putStringArrayListExtra(EXTRA_RESULT_PATHS, paths);
            // Only paths come back here; Matisse's screen also returns the picked uris.
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
