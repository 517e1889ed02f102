/*
 * Stand-in for the P2P SDK's TLV_V_VideoFrameInfoEx (not served by any registry):
 * extended video frame information; 4 bytes, little-endian.
 */
package com.sydefen.sdk;

import java.io.IOException;
import java.nio.ByteBuffer;

public class TLV_V_VideoFrameInfoEx {

	public static final int SIZE = 4;

	public int dataSize;

	public static TLV_V_VideoFrameInfoEx deserialize(byte[] buf, int offset) throws IOException {
		ByteBuffer bb = MyUtil.reader(buf, offset, SIZE);
		TLV_V_VideoFrameInfoEx v = new TLV_V_VideoFrameInfoEx();
		v.dataSize = bb.getInt();
		return v;
	}
}
