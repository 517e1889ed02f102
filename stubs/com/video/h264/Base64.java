/*
 * Stand-in for the P2P SDK's Base64 (not served by any registry): hands on to java.util.Base64.
 */
package com.video.h264;

public class Base64 {

	public static byte[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}

	public static byte[] decode(byte[] data) {
		return java.util.Base64.getMimeDecoder().decode(data);
	}
}
