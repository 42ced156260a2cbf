/*
 * Stand-in for Matisse's OnSelectedListener (obfuscated name as the app imports it; Matisse is not served by any
 * registry): told the picked files' uris and paths.
 */
package com.zhihu.matisse.c;

import android.net.Uri;

import java.util.List;

public interface b_2 {
    void a(List<Uri> uriList, List<String> pathList);
}
