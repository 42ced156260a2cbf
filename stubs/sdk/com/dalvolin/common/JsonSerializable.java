// Stand-in for the dalvolin game-accelerator SDK (com.dalvolin.common.JsonSerializable): an object that writes
// itself as JSON.
package com.dalvolin.common;

import android.util.JsonWriter;

public interface JsonSerializable {
	void writeJson(JsonWriter writer);
}
