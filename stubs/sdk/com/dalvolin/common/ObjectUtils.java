// Stand-in for the dalvolin game-accelerator SDK (com.dalvolin.common.ObjectUtils): null-safe equality.
package com.dalvolin.common;

public final class ObjectUtils {

	private ObjectUtils() {
	}

	public static boolean isEqual(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
