/*
 * Stand-in for the P2P SDK's TLV_V_ChannelVideoResponse (not served by any registry):
 * the channel video answer; 10 bytes, little-endian.
 */
package com.sydefen.sdk;

import java.io.IOException;
import java.nio.ByteBuffer;

public class TLV_V_ChannelVideoResponse {

	public static final int SIZE = 10;

	public short result;
	public int currentChannelMask;
	public int reserve;

	public static TLV_V_ChannelVideoResponse deserialize(byte[] buf, int offset) throws IOException {
		ByteBuffer bb = MyUtil.reader(buf, offset, SIZE);
		TLV_V_ChannelVideoResponse v = new TLV_V_ChannelVideoResponse();
		v.result = bb.getShort();
		v.currentChannelMask = bb.getInt();
		v.reserve = bb.getInt();
		return v;
	}
}
