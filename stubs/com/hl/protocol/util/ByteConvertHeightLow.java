/*
 * Stand-in for the com.hl protocol library's ByteConvertHeightLow (not served by any registry):
 * reads big-endian numbers, high byte first.
 */
package com.hl.protocol.util;

public class ByteConvertHeightLow {

	public static long getLong(byte[] buf, int offset) {
		long value = 0;
		for (int i = 0; i < 8; i++) {
			value = (value << 8) | (buf[offset + i] & 0xFF);
		}
		return value;
	}
}
