/*
 * Stand-in for the P2P SDK's TLV_V_CameraColorResponse (not served by any registry):
 * the camera colour settings; 12 bytes, little-endian.
 */
package com.sydefen.sdk;

import java.io.IOException;
import java.nio.ByteBuffer;

public class TLV_V_CameraColorResponse {

	public static final int SIZE = 12;

	public int deviceId;
	public byte channel;
	public byte contrast;
	public byte brightness;
	public byte hue;
	public byte saturation;
	public byte sharpness;
	public short reserve;

	public static TLV_V_CameraColorResponse deserialize(byte[] buf, int offset) throws IOException {
		ByteBuffer bb = MyUtil.reader(buf, offset, SIZE);
		TLV_V_CameraColorResponse v = new TLV_V_CameraColorResponse();
		v.deviceId = bb.getInt();
		v.channel = bb.get();
		v.contrast = bb.get();
		v.brightness = bb.get();
		v.hue = bb.get();
		v.saturation = bb.get();
		v.sharpness = bb.get();
		v.reserve = bb.getShort();
		return v;
	}
}
