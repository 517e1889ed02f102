/*
 * Stand-in for the P2P SDK's TLV_V_FileInfo (not served by any registry):
 * one record file; 102 bytes, little-endian.
 */
package com.sydefen.sdk;

import java.io.IOException;
import java.nio.ByteBuffer;

public class TLV_V_FileInfo {

	public static final int SIZE = 102;

	public byte[] fileName = new byte[64];
	public int deviceId;
	public int length;
	public int frames;
	public short Sm_year;
	public byte Sm_month;
	public byte Sm_day;
	public byte Sm_hour;
	public byte Sm_minute;
	public byte Sm_second;
	public int Sm_microsecond;
	public short Em_year;
	public byte Em_month;
	public byte Em_day;
	public byte Em_hour;
	public byte Em_minute;
	public byte Em_second;
	public int Em_microsecond;
	public byte channel;
	public byte[] reserve = new byte[3];

	public static TLV_V_FileInfo deserialize(byte[] buf, int offset) throws IOException {
		ByteBuffer bb = MyUtil.reader(buf, offset, SIZE);
		TLV_V_FileInfo v = new TLV_V_FileInfo();
		bb.get(v.fileName);
		v.deviceId = bb.getInt();
		v.length = bb.getInt();
		v.frames = bb.getInt();
		v.Sm_year = bb.getShort();
		v.Sm_month = bb.get();
		v.Sm_day = bb.get();
		v.Sm_hour = bb.get();
		v.Sm_minute = bb.get();
		v.Sm_second = bb.get();
		v.Sm_microsecond = bb.getInt();
		v.Em_year = bb.getShort();
		v.Em_month = bb.get();
		v.Em_day = bb.get();
		v.Em_hour = bb.get();
		v.Em_minute = bb.get();
		v.Em_second = bb.get();
		v.Em_microsecond = bb.getInt();
		v.channel = bb.get();
		bb.get(v.reserve);
		return v;
	}
}
