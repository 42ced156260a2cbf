/*
 * Shares one Gson instance across the app; the synchronized getter only serializes reading the
 * reference.
 */
package com.melmevex.gwifi.util;

import com.google.gson.Gson;

public class GsonHolder {
    private static Gson gson = new Gson();
    public synchronized static Gson getGson() {
        return gson;
    }
}
