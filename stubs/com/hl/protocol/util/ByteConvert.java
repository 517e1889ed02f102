/*
 * Stand-in for the com.hl protocol library's ByteConvert (not served by any registry): reads
 * little-endian numbers.
 */
package com.hl.protocol.util;

public class ByteConvert {

	public static short getShort(byte[] buf, int offset) {
		return (short) ((buf[offset] & 0xFF) | ((buf[offset + 1] & 0xFF) << 8));
	}

	public static int getInt(byte[] buf, int offset) {
		return (buf[offset] & 0xFF) | ((buf[offset + 1] & 0xFF) << 8)
				| ((buf[offset + 2] & 0xFF) << 16) | ((buf[offset + 3] & 0xFF) << 24);
	}
}
