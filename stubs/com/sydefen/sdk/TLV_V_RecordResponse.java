/*
 * Stand-in for the P2P SDK's TLV_V_RecordResponse (not served by any registry):
 * the record settings; 14 bytes, little-endian.
 */
package com.sydefen.sdk;

import java.io.IOException;
import java.nio.ByteBuffer;

public class TLV_V_RecordResponse {

	public static final int SIZE = 14;

	public int deviceId;
	public byte fps;
	public byte quality;
	public byte audio;
	public byte schedule;
	public byte mode;
	public byte resolution;
	public int bitrate;

	public static TLV_V_RecordResponse deserialize(byte[] buf, int offset) throws IOException {
		ByteBuffer bb = MyUtil.reader(buf, offset, SIZE);
		TLV_V_RecordResponse v = new TLV_V_RecordResponse();
		v.deviceId = bb.getInt();
		v.fps = bb.get();
		v.quality = bb.get();
		v.audio = bb.get();
		v.schedule = bb.get();
		v.mode = bb.get();
		v.resolution = bb.get();
		v.bitrate = bb.getInt();
		return v;
	}
}
