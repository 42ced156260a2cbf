/*
 * Stand-in for Matisse's OnSelectedListener (Matisse is not served by any registry): told the picked files' uris
 * and paths.
 */
package com.zhihu.matisse.listener;

import android.net.Uri;

import java.util.List;

public interface OnSelectedListener {
    void onSelected(List<Uri> uriList, List<String> pathList);
}
