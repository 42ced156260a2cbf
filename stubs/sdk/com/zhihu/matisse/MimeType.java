/*
 * Stand-in for Matisse's MimeType (com.zhihu.matisse.MimeType in the published library; Matisse is not served by
 * any registry). of(path) tells a file's type by its extension.
 */
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

/**
 * Image types only here; Matisse's enum also lists video types, with ofVideo and ofAll.
 */
public enum MimeType {
    JPEG("jpg", "jpeg"), PNG("png"), GIF("gif"), BMP("bmp"), WEBP("webp");

    private final String[] extensions;

    MimeType(String... extensions) {
        this.extensions = extensions;
    }

    /** Every image type. */
    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }

    /** The type of a file, by its extension; null when it is none of these. */
    public static MimeType of(String path) {
        String lower = path == null ? "" : path.toLowerCase();
        for (MimeType type : values()) {
            for (String extension : type.extensions) {
                if (lower.endsWith("." + extension)) {
                    return type;
                }
            }
        }
        return null;
    }
}
