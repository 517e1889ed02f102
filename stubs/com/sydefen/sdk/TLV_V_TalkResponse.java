/*
 * Stand-in for the P2P SDK's TLV_V_TalkResponse (not served by any registry):
 * the talk answer (TLV 0x14C): a result, then the audio format; 24 bytes, little-endian.
 */
package com.sydefen.sdk;

import java.io.IOException;
import java.nio.ByteBuffer;

public class TLV_V_TalkResponse {

	public static final int SIZE = 24;

	public short result;
	public short reserve;
	public int samplesPerSecond;
	public int audiobitrate;
	public short waveFormat;
	public short channelNumber;
	public short blockAlign;
	public short bitsPerSample;
	public short frameInterval;
	public short audioreserve;

	public static TLV_V_TalkResponse deserialize(byte[] buf, int offset) throws IOException {
		ByteBuffer bb = MyUtil.reader(buf, offset, SIZE);
		TLV_V_TalkResponse v = new TLV_V_TalkResponse();
		v.result = bb.getShort();
		v.reserve = bb.getShort();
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
