/*
 * Stand-in for Matisse's CaptureStrategy (Matisse is not served by any registry): whether a captured photo is
 * public, and the FileProvider authority that serves it; the stand-in gallery takes no photos, so it keeps neither.
 */
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public CaptureStrategy(boolean isPublic, String authority) {
    }
}
