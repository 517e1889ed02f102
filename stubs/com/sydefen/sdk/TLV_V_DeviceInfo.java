/*
 * Stand-in for the P2P SDK's TLV_V_DeviceInfo (not served by any registry):
 * the device information (TLV 0x46); 65 bytes, little-endian.
 */
package com.sydefen.sdk;

import java.io.IOException;
import java.nio.ByteBuffer;

public class TLV_V_DeviceInfo {

	public static final int SIZE = 65;

	public byte[] companyIdentity = new byte[16];
	public byte[] equipmentIdentity = new byte[16];
	public byte[] equipmentName = new byte[32];
	public byte channleNumber;

	public static TLV_V_DeviceInfo deserialize(byte[] buf, int offset) throws IOException {
		ByteBuffer bb = MyUtil.reader(buf, offset, SIZE);
		TLV_V_DeviceInfo v = new TLV_V_DeviceInfo();
		bb.get(v.companyIdentity);
		bb.get(v.equipmentIdentity);
		bb.get(v.equipmentName);
		v.channleNumber = bb.get();
		return v;
	}
}
