/*
 * Stand-in for the P2P SDK's TLV_HEADER (not served by any registry): a TLV's type and value
 * length, two unsigned little-endian shorts.
 */
package com.sydefen.sdk;

import java.io.IOException;
import java.nio.ByteBuffer;

public class TLV_HEADER {

	public static final int SIZE = 4;

	public int tlv_type;
	public int tlv_len;

	public static TLV_HEADER deserialize(byte[] buf, int offset) throws IOException {
		ByteBuffer bb = MyUtil.reader(buf, offset, SIZE);
		TLV_HEADER header = new TLV_HEADER();
		header.tlv_type = bb.getShort() & 0xFFFF;
		header.tlv_len = bb.getShort() & 0xFFFF;
		return header;
	}
}
