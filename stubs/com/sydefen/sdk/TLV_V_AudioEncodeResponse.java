/*
 * Stand-in for the P2P SDK's TLV_V_AudioEncodeResponse (not served by any registry):
 * the audio encoder settings; 25 bytes, little-endian.
 */
package com.sydefen.sdk;

import java.io.IOException;
import java.nio.ByteBuffer;

public class TLV_V_AudioEncodeResponse {

	public static final int SIZE = 25;

	public int deviceId;
	public byte channel;
	public int samplesPerSecond;
	public int audiobitrate;
	public short waveFormat;
	public short channelNumber;
	public short blockAlign;
	public short bitsPerSample;
	public short frameInterval;
	public short audioreserve;

	public static TLV_V_AudioEncodeResponse deserialize(byte[] buf, int offset) throws IOException {
		ByteBuffer bb = MyUtil.reader(buf, offset, SIZE);
		TLV_V_AudioEncodeResponse v = new TLV_V_AudioEncodeResponse();
		v.deviceId = bb.getInt();
		v.channel = bb.get();
		v.samplesPerSecond = bb.getInt();
		v.audiobitrate = bb.getInt();
		v.waveFormat = bb.getShort();
		v.channelNumber = bb.getShort();
		v.blockAlign = bb.getShort();
		v.bitsPerSample = bb.getShort();
		v.frameInterval = bb.getShort();
		v.audioreserve = bb.getShort();
		return v;
	}
}
