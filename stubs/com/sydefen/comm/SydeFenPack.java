/*
 * Stand-in for the P2P SDK's SydeFenPack (not served by any registry): the link modes, and the
 * request that asks the P2P server to forward this socket to a device. The request travels in the
 * OWSP packet framing as a DDNS info request (TLV 0x4B, the device uid in 32 bytes); the server
 * answers with TLV 0x4C holding a result (1 = forwarding) and a reserved short.
 */
package com.sydefen.comm;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SydeFenPack {

	public enum NetMode {
		FORWARDING_MODE
	}

	static final int TLV_T_DDNS_INFO_REQ = 0x004B;
	static final int TLV_T_DDNS_INFO_RSP = 0x004C;
	static final int UID_LEN = 32;

	static byte[] forwardRequest(String uid) {
		byte[] uidBytes = uid.getBytes();
		ByteBuffer bb = ByteBuffer.allocate(8 + 4 + UID_LEN).order(ByteOrder.LITTLE_ENDIAN);
		bb.putInt(4 + 4 + UID_LEN).putInt(0);
		bb.putShort((short) TLV_T_DDNS_INFO_REQ).putShort((short) UID_LEN);
		bb.put(uidBytes, 0, Math.min(uidBytes.length, UID_LEN));
		return bb.array();
	}

	/** Reads the server's answer packet; returns its result, or -1 for any other packet. */
	static int readForwardResponse(DataInputStream in) throws IOException {
		byte[] head = new byte[8];
		in.readFully(head);
		int packetLength = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt();
		if (packetLength < 8 || packetLength > 1024) {
			return -1;
		}
		byte[] body = new byte[packetLength - 4];
		in.readFully(body);
		ByteBuffer bb = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
		int type = bb.getShort() & 0xFFFF;
		int len = bb.getShort() & 0xFFFF;
		if (type != TLV_T_DDNS_INFO_RSP || len < 2) {
			return -1;
		}
		return bb.getShort();
	}
}
