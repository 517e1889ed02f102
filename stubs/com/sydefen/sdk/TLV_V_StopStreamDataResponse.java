/*
 * Stand-in for the P2P SDK's TLV_V_StopStreamDataResponse (not served by any registry):
 * the stream stop answer; 4 bytes, little-endian.
 */
package com.sydefen.sdk;

import java.io.IOException;
import java.nio.ByteBuffer;

public class TLV_V_StopStreamDataResponse {

	public static final int SIZE = 4;

	public short result;
	public short reserve;

	public static TLV_V_StopStreamDataResponse deserialize(byte[] buf, int offset) throws IOException {
		ByteBuffer bb = MyUtil.reader(buf, offset, SIZE);
		TLV_V_StopStreamDataResponse v = new TLV_V_StopStreamDataResponse();
		v.result = bb.getShort();
		v.reserve = bb.getShort();
		return v;
	}
}
