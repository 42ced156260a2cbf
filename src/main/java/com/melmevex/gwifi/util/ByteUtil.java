/*
 * Writes ints and shorts as big-endian byte arrays.
 */
package com.melmevex.gwifi.util;

/**
 * 整数转字节，高位在前
 */
public class ByteUtil {

	public static byte[] intToBytes(int value) {
		// Each cast keeps the low 8 bits of the shifted value, so 0x12345678 gives {0x12, 0x34,
		// 0x56, 0x78}.
		return new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
	}

	public static byte[] shortToBytes(short value) {
		// Negative values keep their two's-complement bits: -2 gives {0xFF, 0xFE}.
		return new byte[] { (byte) (value >> 8), (byte) value };
	}
}
