/*
 * Holds an audio format and serializes it to a fixed block: two 4-byte ints and six 2-byte shorts
 * make 8 + 12 = 20 bytes, matching GetStructSize.
 */
package com.sydefen.sdk;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class OWSP_AudioDataFormat{
	short /*uint16*/ waveFormat;
	short /*uint16*/ channelNumber;
	int /*uint32*/ samplesRate;
	int /*uint32*/ bitrate;
	
	short /*uint16*/ blockAlign;
	short /*uint16*/ bitsPerSample;
	short /*uint16*/ frameInterval;
	short /*uint16*/ reserve;

	//VC sizeof(OWSP_AudioDataFormat)
	public static int GetStructSize(){
		
		return 20;
	}
	
	public byte[] serialize() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		MyUtil m_util = new MyUtil();

		// The bytes are not written in declaration order. samplesRate and bitrate go first, then
		// waveFormat and channelNumber, then the other four shorts. Reordering these lines changes
		// the block layout.
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(samplesRate),4),0,4);
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(bitrate),4),0,4);
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(waveFormat),2),0,2);
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(channelNumber),2),0,2);

		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(blockAlign),2),0,2);
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(bitsPerSample),2),0,2);
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(frameInterval),2),0,2);
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(reserve),2),0,2);

		baos.close();
		dos.close();
		return baos.toByteArray();
	}
}
