/*
 * Stand-in for the P2P SDK's TLV_V_ChannelResponse (not served by any registry):
 * the channel switch answer; 4 bytes, little-endian.
 */
package com.sydefen.sdk;

import java.io.IOException;
import java.nio.ByteBuffer;

public class TLV_V_ChannelResponse {

	public static final int SIZE = 4;

	public short result;
	public byte currentChannel;
	public byte reserve;

	public static TLV_V_ChannelResponse deserialize(byte[] buf, int offset) throws IOException {
		ByteBuffer bb = MyUtil.reader(buf, offset, SIZE);
		TLV_V_ChannelResponse v = new TLV_V_ChannelResponse();
		v.result = bb.getShort();
		v.currentChannel = bb.get();
		v.reserve = bb.get();
		return v;
	}
}
