/*
 * Stand-in for the com.hl utility library's CRC16 (not served by any registry): Modbus CRC-16
 * (polynomial 0xA001 reflected, initial 0xFFFF).
 */
package com.hl.util;

public class CRC16 {

	public static short usMBCRC16(byte[] buf, int offset, int len) {
		int crc = 0xFFFF;
		for (int i = offset; i < offset + len; i++) {
			crc ^= buf[i] & 0xFF;
			for (int bit = 0; bit < 8; bit++) {
				crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
			}
		}
		return (short) crc;
	}
}
