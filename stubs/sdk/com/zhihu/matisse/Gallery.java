/*
 * Part of the Matisse stand-in (Matisse is not served by any registry): the device's gallery. A test or the start
 * command gives it image files; the stand-in gallery screen answers with them.
 */
package com.zhihu.matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Gallery {

    private static final List<String> images = new ArrayList<>();

    private Gallery() {
    }

    public static synchronized void give(File... files) {
        images.clear();
        for (File file : files) {
            images.add(file.getAbsolutePath());
        }
    }

    public static synchronized List<String> images() {
        return Collections.unmodifiableList(new ArrayList<>(images));
    }
}
