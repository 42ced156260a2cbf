// Stand-in for the dalvolin game-accelerator SDK (com.dalvolin.common.data.MessageType): the kind of a report.
package com.dalvolin.common.data;

public enum MessageType {
	LOG, EVENT
}
