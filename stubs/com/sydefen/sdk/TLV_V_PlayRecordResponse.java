/*
 * Stand-in for the P2P SDK's TLV_V_PlayRecordResponse (not served by any registry):
 * the record playback answer; 2 bytes, little-endian.
 */
package com.sydefen.sdk;

import java.io.IOException;
import java.nio.ByteBuffer;

public class TLV_V_PlayRecordResponse {

	public static final int SIZE = 2;

	public byte result;
	public byte reserve;

	public static TLV_V_PlayRecordResponse deserialize(byte[] buf, int offset) throws IOException {
		ByteBuffer bb = MyUtil.reader(buf, offset, SIZE);
		TLV_V_PlayRecordResponse v = new TLV_V_PlayRecordResponse();
		v.result = bb.get();
		v.reserve = bb.get();
		return v;
	}
}
