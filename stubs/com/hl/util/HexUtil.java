/*
 * Stand-in for the com.hl utility library's HexUtil (not served by any registry): each
 * whitespace-separated token is one byte in hex.
 */
package com.hl.util;

public class HexUtil {

	public static byte[] hexStringToBytes(String hexString) {
		String[] tokens = hexString.trim().split("\\s+");
		byte[] bytes = new byte[tokens.length];
		for (int i = 0; i < tokens.length; i++) {
			bytes[i] = (byte) Integer.parseInt(tokens[i], 16);
		}
		return bytes;
	}
}
