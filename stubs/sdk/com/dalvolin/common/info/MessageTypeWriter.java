// Stand-in for the dalvolin game-accelerator SDK (com.dalvolin.common.info.MessageTypeWriter): writes a report's
// type by name, skipping null.
package com.dalvolin.common.info;

import android.util.JsonWriter;

import com.dalvolin.common.data.MessageType;

import java.io.IOException;

final class MessageTypeWriter {

	private MessageTypeWriter() {
	}

	static void write(JsonWriter writer, String name, MessageType type) throws IOException {
		if (type != null) {
			writer.name(name).value(type.name());
		}
	}
}
