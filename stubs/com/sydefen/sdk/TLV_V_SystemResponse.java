/*
 * Stand-in for the P2P SDK's TLV_V_SystemResponse (not served by any registry):
 * the system settings; 41 bytes, little-endian.
 */
package com.sydefen.sdk;

import java.io.IOException;
import java.nio.ByteBuffer;

public class TLV_V_SystemResponse {

	public static final int SIZE = 41;

	public int deviceId;
	public byte[] deviceName = new byte[32];
	public byte hdOverwrite;
	public byte videoFormat;
	public byte language;
	public byte dateFormat;
	public byte timeFormat;

	public static TLV_V_SystemResponse deserialize(byte[] buf, int offset) throws IOException {
		ByteBuffer bb = MyUtil.reader(buf, offset, SIZE);
		TLV_V_SystemResponse v = new TLV_V_SystemResponse();
		v.deviceId = bb.getInt();
		bb.get(v.deviceName);
		v.hdOverwrite = bb.get();
		v.videoFormat = bb.get();
		v.language = bb.get();
		v.dateFormat = bb.get();
		v.timeFormat = bb.get();
		return v;
	}
}
