/*
 * Holds an application's label and package name as immutable values, compares them field by field
 * in equals, and writes them as a JSON object with the keys "AppLabel" and "PkgName".
 */
package com.dalvolin.common.info;

import android.util.JsonWriter;

import com.dalvolin.common.JsonSerializable;
import com.dalvolin.common.ObjectUtils;
import com.dalvolin.common.utils.JsonUtils;

import java.io.IOException;

/**
 * To describe an application info
 *
 */
public class AppInfo2 implements JsonSerializable {

    public final String appLabel;
    public final String pkgName;

    public AppInfo2(String appLabel, String pkgName) {
        this.appLabel = appLabel;
        this.pkgName = pkgName;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof AppInfo2))
            return false;
        AppInfo2 other = (AppInfo2) obj;
        // Two infos are equal when both label and package name match through ObjectUtils.isEqual.
        return ObjectUtils.isEqual((Object) appLabel, other.appLabel)
                && ObjectUtils.isEqual((Object) pkgName, other.pkgName);
    }

    @Override
    public void writeJson(JsonWriter jsonWriter) {
        try {
            jsonWriter.beginObject();
            JsonUtils.writeString(jsonWriter, "AppLabel", appLabel);
            JsonUtils.writeString(jsonWriter, "PkgName", pkgName);
            jsonWriter.endObject();
        } catch (IOException e) {
            // The IOException is rethrown as it is, without wrapping, even though writeJson
            // declares no checked exceptions.
            throw sneakyThrow(e);
        }
    }

    /**
     * Rethrows the given exception unchanged without declaring it.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Unchecked cast to T; after erasure no check happens, so any Throwable is thrown
        // unchanged.
        throw (T) thrown;
    }
}
