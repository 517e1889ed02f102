/*
 * Stand-in for the P2P SDK's OwspPacketHeader (not served by any registry): the 8-byte head of an
 * OWSP packet, little-endian. packet_length counts the bytes after itself: the sequence number and
 * the TLVs.
 */
package com.sydefen.sdk;

import java.io.IOException;
import java.nio.ByteBuffer;

public class OwspPacketHeader {

	public static final int SIZE = 8;

	public int packet_length;
	public int packet_seq;

	public static OwspPacketHeader deserialize(byte[] buf, int offset) throws IOException {
		ByteBuffer bb = MyUtil.reader(buf, offset, SIZE);
		OwspPacketHeader header = new OwspPacketHeader();
		header.packet_length = bb.getInt();
		header.packet_seq = bb.getInt();
		return header;
	}
}
