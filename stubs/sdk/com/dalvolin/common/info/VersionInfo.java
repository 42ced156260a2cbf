// Stand-in for the dalvolin game-accelerator SDK (com.dalvolin.common.info.VersionInfo): the SDK version sent with
// each report.
package com.dalvolin.common.info;

import android.util.JsonWriter;

import com.dalvolin.common.JsonSerializable;

import java.io.IOException;

public class VersionInfo implements JsonSerializable {

	public final String sdkVersion;

	public VersionInfo(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	@Override
	public void writeJson(JsonWriter writer) {
		try {
			writer.beginObject();
			if (sdkVersion != null) {
				writer.name("sdk").value(sdkVersion);
			}
			writer.endObject();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
