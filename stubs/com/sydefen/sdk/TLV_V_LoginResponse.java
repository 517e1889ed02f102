/*
 * Stand-in for the P2P SDK's TLV_V_LoginResponse (not served by any registry):
 * the login answer (TLV 0x2A); 4 bytes, little-endian.
 */
package com.sydefen.sdk;

import java.io.IOException;
import java.nio.ByteBuffer;

public class TLV_V_LoginResponse {

	public static final int SIZE = 4;

	public short result;
	public short reserve;

	public static TLV_V_LoginResponse deserialize(byte[] buf, int offset) throws IOException {
		ByteBuffer bb = MyUtil.reader(buf, offset, SIZE);
		TLV_V_LoginResponse v = new TLV_V_LoginResponse();
		v.result = bb.getShort();
		v.reserve = bb.getShort();
		return v;
	}
}
