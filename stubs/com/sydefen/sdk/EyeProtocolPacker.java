/*
 * Stand-in for the P2P SDK's EyeProtocolPacker (not served by any registry): builds the OWSP
 * packets the phone sends. A packet is its 8-byte head (OwspPacketHeader) and TLVs, little-endian.
 */
package com.sydefen.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class EyeProtocolPacker {

	private static final int USER_NAME_LEN = 32;
	private static final int PASSWORD_LEN = 16;

	/**
	 * Login request (TLV 0x29): user name (32 bytes), password (16), device id, stream type, data
	 * type, then one byte per requested channel. A null device id is sent as 0.
	 */
	public static byte[] createUserPassPacket(Integer deviceId, String userName, String password,
			byte[] channelGroup, int streamType, int dataType, int sequence) {
		ByteBuffer bb = buffer(USER_NAME_LEN + PASSWORD_LEN + 6 + channelGroup.length);
		bb.put(fixed(userName, USER_NAME_LEN)).put(fixed(password, PASSWORD_LEN));
		bb.putInt(deviceId == null ? 0 : deviceId).put((byte) streamType).put((byte) dataType);
		bb.put(channelGroup);
		return pack(sequence, tlv(Command.TLV_T_LOGIN_REQ, bb.array()));
	}

	/** Audio information (TLV 0x61: the channel) followed by the audio data (TLV 0x62). */
	public static byte[] AudioInfoRequestPack(byte[] audioData, byte channel, int sequence) {
		byte[] info = buffer(4).put(channel).array();
		return pack(sequence, tlv(Command.TLV_T_AUDIO_INFO, info), tlv(Command.TLV_T_AUDIO_DATA, audioData));
	}

	/** Talk request (TLV 0x14B): device id, action (1 open, 2 close), 3 reserved bytes, audio format. */
	public static byte[] TalkRequestReqPack(int deviceId, byte action, byte[] reserve, int samplesPerSecond,
			int audiobitrate, short waveFormat, short channelNumber, short blockAlign, short bitsPerSample,
			short frameInterval, short audioreserve, int sequence) {
		OWSP_AudioDataFormat format = new OWSP_AudioDataFormat();
		format.samplesRate = samplesPerSecond;
		format.bitrate = audiobitrate;
		format.waveFormat = waveFormat;
		format.channelNumber = channelNumber;
		format.blockAlign = blockAlign;
		format.bitsPerSample = bitsPerSample;
		format.frameInterval = frameInterval;
		format.reserve = audioreserve;
		try {
			ByteBuffer bb = buffer(8 + OWSP_AudioDataFormat.GetStructSize());
			bb.putInt(deviceId).put(action).put(reserve, 0, 3).put(format.serialize());
			return pack(sequence, tlv(Command.TLV_T_TALK_REQ, bb.array()));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static ByteBuffer buffer(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static byte[] fixed(String text, int len) {
		byte[] out = new byte[len];
		byte[] bytes = text == null ? new byte[0] : text.getBytes();
		System.arraycopy(bytes, 0, out, 0, Math.min(bytes.length, len));
		return out;
	}

	private static byte[] tlv(int type, byte[] value) {
		return buffer(TLV_HEADER.SIZE + value.length).putShort((short) type).putShort((short) value.length)
				.put(value).array();
	}

	private static byte[] pack(int sequence, byte[]... tlvs) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (byte[] tlv : tlvs) {
			body.write(tlv, 0, tlv.length);
		}
		ByteBuffer bb = buffer(OwspPacketHeader.SIZE + body.size());
		bb.putInt(4 + body.size()).putInt(sequence).put(body.toByteArray());
		return bb.array();
	}
}
