/*
 * Stand-in for the P2P SDK's TLV_V_PTZControlResponse (not served by any registry):
 * the pan-tilt-zoom control answer; 4 bytes, little-endian.
 */
package com.sydefen.sdk;

import java.io.IOException;
import java.nio.ByteBuffer;

public class TLV_V_PTZControlResponse {

	public static final int SIZE = 4;

	public short result;
	public short reserve;

	public static TLV_V_PTZControlResponse deserialize(byte[] buf, int offset) throws IOException {
		ByteBuffer bb = MyUtil.reader(buf, offset, SIZE);
		TLV_V_PTZControlResponse v = new TLV_V_PTZControlResponse();
		v.result = bb.getShort();
		v.reserve = bb.getShort();
		return v;
	}
}
