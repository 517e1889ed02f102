/*
 * Stand-in for the P2P SDK's TLV_V_SearchFileResponse (not served by any registry):
 * the record search answer; 3 bytes, little-endian.
 */
package com.sydefen.sdk;

import java.io.IOException;
import java.nio.ByteBuffer;

public class TLV_V_SearchFileResponse {

	public static final int SIZE = 3;

	public byte result;
	public byte count;
	public byte reserve;

	public static TLV_V_SearchFileResponse deserialize(byte[] buf, int offset) throws IOException {
		ByteBuffer bb = MyUtil.reader(buf, offset, SIZE);
		TLV_V_SearchFileResponse v = new TLV_V_SearchFileResponse();
		v.result = bb.get();
		v.count = bb.get();
		v.reserve = bb.get();
		return v;
	}
}
