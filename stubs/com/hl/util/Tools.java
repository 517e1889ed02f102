/*
 * Stand-in for the com.hl utility library's Tools (not served by any registry): byte sums and hex
 * dumps.
 */
package com.hl.util;

public class Tools {

	/** Sum of the unsigned bytes in [offset, offset + len). */
	public static int getCheckSum(byte[] buf, int offset, int len) {
		int sum = 0;
		for (int i = offset; i < offset + len; i++) {
			sum += buf[i] & 0xFF;
		}
		return sum;
	}

	public static String getHexStr(byte[] buf) {
		if (buf == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : buf) {
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}

	public static String getFormatHexStr(byte[] buf) {
		if (buf == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : buf) {
			sb.append(String.format("%02X ", b & 0xFF));
		}
		return sb.toString().trim();
	}
}
