// Stand-in for the dalvolin game-accelerator SDK (com.dalvolin.common.utils.JsonUtils): writes a named value,
// skipping nulls.
package com.dalvolin.common.utils;

import android.util.JsonWriter;

import com.dalvolin.common.JsonSerializable;

import java.io.IOException;

public final class JsonUtils {

	private JsonUtils() {
	}

	public static void writeString(JsonWriter writer, String name, String value) throws IOException {
		if (value != null) {
			writer.name(name).value(value);
		}
	}

	public static void writeObject(JsonWriter writer, String name, JsonSerializable value) throws IOException {
		if (value != null) {
			writer.name(name);
			value.writeJson(writer);
		}
	}
}
