/*
 * Stand-in for the P2P SDK's MyUtil (not served by any registry): byte order helpers for the
 * SDK's little-endian structs.
 */
package com.sydefen.sdk;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MyUtil {

	/** Big-endian bytes of value. */
	public byte[] int2bytes(int value) {
		return ByteBuffer.allocate(4).putInt(value).array();
	}

	/** Big-endian bytes of value. */
	public byte[] short2bytes(short value) {
		return ByteBuffer.allocate(2).putShort(value).array();
	}

	/** The first len bytes of data in reverse order. */
	public byte[] ChangeByteOrder(byte[] data, int len) {
		byte[] out = new byte[len];
		for (int i = 0; i < len; i++) {
			out[i] = data[len - 1 - i];
		}
		return out;
	}

	/** A little-endian reader over the size bytes at offset; IOException when fewer remain. */
	static ByteBuffer reader(byte[] buf, int offset, int size) throws IOException {
		if (offset < 0 || buf.length - offset < size) {
			throw new IOException("need " + size + " bytes at " + offset + ", have " + (buf.length - offset));
		}
		return ByteBuffer.wrap(buf, offset, size).order(ByteOrder.LITTLE_ENDIAN);
	}
}
