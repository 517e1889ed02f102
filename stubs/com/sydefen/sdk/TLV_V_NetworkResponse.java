/*
 * Stand-in for the P2P SDK's TLV_V_NetworkResponse (not served by any registry):
 * the network settings; 147 bytes, little-endian.
 */
package com.sydefen.sdk;

import java.io.IOException;
import java.nio.ByteBuffer;

public class TLV_V_NetworkResponse {

	public static final int SIZE = 147;

	public int deviceId;
	public byte[] hostIP = new byte[16];
	public byte[] hostName = new byte[32];
	public byte[] gateway = new byte[16];
	public byte[] dnsServer = new byte[16];
	public byte[] dnsServer2 = new byte[16];
	public byte[] subnetMask = new byte[16];
	public short tcpPort;
	public short udpPort;
	public short httpPort;
	public short mobilePort;
	public byte[] mac = new byte[18];
	public int bitrate;
	public byte IPMode;

	public static TLV_V_NetworkResponse deserialize(byte[] buf, int offset) throws IOException {
		ByteBuffer bb = MyUtil.reader(buf, offset, SIZE);
		TLV_V_NetworkResponse v = new TLV_V_NetworkResponse();
		v.deviceId = bb.getInt();
		bb.get(v.hostIP);
		bb.get(v.hostName);
		bb.get(v.gateway);
		bb.get(v.dnsServer);
		bb.get(v.dnsServer2);
		bb.get(v.subnetMask);
		v.tcpPort = bb.getShort();
		v.udpPort = bb.getShort();
		v.httpPort = bb.getShort();
		v.mobilePort = bb.getShort();
		bb.get(v.mac);
		v.bitrate = bb.getInt();
		v.IPMode = bb.get();
		return v;
	}
}
