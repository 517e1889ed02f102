/*
 * Stand-in for the P2P SDK's TLV_V_VideoEncodeResponse (not served by any registry):
 * the video encoder settings; 20 bytes, little-endian.
 */
package com.sydefen.sdk;

import java.io.IOException;
import java.nio.ByteBuffer;

public class TLV_V_VideoEncodeResponse {

	public static final int SIZE = 20;

	public int deviceId;
	public byte channel;
	public byte codec;
	public int bitrate;
	public short width;
	public short height;
	public byte framerate;
	public byte colorDepth;
	public short frameInterval;
	public short videoreserve;

	public static TLV_V_VideoEncodeResponse deserialize(byte[] buf, int offset) throws IOException {
		ByteBuffer bb = MyUtil.reader(buf, offset, SIZE);
		TLV_V_VideoEncodeResponse v = new TLV_V_VideoEncodeResponse();
		v.deviceId = bb.getInt();
		v.channel = bb.get();
		v.codec = bb.get();
		v.bitrate = bb.getInt();
		v.width = bb.getShort();
		v.height = bb.getShort();
		v.framerate = bb.get();
		v.colorDepth = bb.get();
		v.frameInterval = bb.getShort();
		v.videoreserve = bb.getShort();
		return v;
	}
}
