/*
 * Stand-in for the P2P SDK's TLV_V_VideoFrameInfo (not served by any registry):
 * video frame information; 4 bytes, little-endian.
 */
package com.sydefen.sdk;

import java.io.IOException;
import java.nio.ByteBuffer;

public class TLV_V_VideoFrameInfo {

	public static final int SIZE = 4;

	public int frameIndex;

	public static TLV_V_VideoFrameInfo deserialize(byte[] buf, int offset) throws IOException {
		ByteBuffer bb = MyUtil.reader(buf, offset, SIZE);
		TLV_V_VideoFrameInfo v = new TLV_V_VideoFrameInfo();
		v.frameIndex = bb.getInt();
		return v;
	}
}
