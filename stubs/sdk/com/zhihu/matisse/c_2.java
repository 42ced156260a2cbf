/*
 * Stand-in for Matisse's MimeType (com.zhihu.matisse.MimeType in the published library, here under the obfuscated
 * name the app imports; Matisse is not served by any registry). b() is ofImage(); of(path) tells a file's type by
 * its extension.
 */
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum c_2 {
    JPEG("jpg", "jpeg"), PNG("png"), GIF("gif"), BMP("bmp"), WEBP("webp");

    private final String[] extensions;

    c_2(String... extensions) {
        this.extensions = extensions;
    }

    /** ofImage: every image type. */
    public static Set<c_2> b() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }

    /** The type of a file, by its extension; null when it is none of these. */
    public static c_2 of(String path) {
        String lower = path == null ? "" : path.toLowerCase();
        for (c_2 type : values()) {
            for (String extension : type.extensions) {
                if (lower.endsWith("." + extension)) {
                    return type;
                }
            }
        }
        return null;
    }
}
