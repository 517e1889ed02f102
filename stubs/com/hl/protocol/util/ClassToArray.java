/*
 * Stand-in for the com.hl protocol library's ClassToArray (not served by any registry): a growing
 * byte buffer; append* writes little-endian, appendLongHeight big-endian.
 */
package com.hl.protocol.util;

import java.util.Arrays;

public class ClassToArray {

	private byte[] buffer = new byte[64];
	private int length;

	private void ensure(int more) {
		if (length + more > buffer.length) {
			buffer = Arrays.copyOf(buffer, Math.max(buffer.length * 2, length + more));
		}
	}

	private void appendLE(long value, int size) {
		ensure(size);
		for (int i = 0; i < size; i++) {
			buffer[length++] = (byte) (value >> (8 * i));
		}
	}

	public void appendByte(byte value) {
		appendLE(value, 1);
	}

	public void appendShort(short value) {
		appendLE(value, 2);
	}

	public void appendInt(int value) {
		appendLE(value, 4);
	}

	public void appendLong(long value) {
		appendLE(value, 8);
	}

	public void appendLongHeight(long value) {
		ensure(8);
		for (int i = 7; i >= 0; i--) {
			buffer[length++] = (byte) (value >> (8 * i));
		}
	}

	public void appendBytes(byte[] bytes) {
		ensure(bytes.length);
		System.arraycopy(bytes, 0, buffer, length, bytes.length);
		length += bytes.length;
	}

	public void setByte(byte value, int index) {
		buffer[index] = value;
	}

	public int length() {
		return length;
	}

	/** The backing array; only the first length() bytes are written. */
	public byte[] getBuffer() {
		return buffer;
	}

	public byte[] toArray() {
		return Arrays.copyOf(buffer, length);
	}
}
