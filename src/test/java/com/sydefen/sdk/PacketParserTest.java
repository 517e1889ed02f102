/*
 * Checks that a connection's parser consumes only complete packets and reports each TLV to the
 * callback. Packets are built little-endian as an 8-byte head, whose first int is the body size
 * plus 4 and whose second is 0, followed by TLVs. Each TLV is a 2-byte type, a 2-byte length and
 * the value. The same buffer is fed through three windows, and the read position after each shows
 * where the next parse must start.
 */
package com.sydefen.sdk;

import static org.junit.Assert.assertEquals;

import android.sanyi.phone.control.HostTest;

import com.sydefen.comm.TalkResponse;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/** The OWSP framing the link rests on: only whole packets are parsed, however the reads split them. */
public class PacketParserTest extends HostTest {

	private final List<String> events = new ArrayList<String>();

	private final SydeFenConnect.EyeProtocolParserCallBack callback = new SydeFenConnect.EyeProtocolParserCallBack() {
		public void OnLoginResponse(int connectId, short result) {
			events.add("login " + result);
		}

		public void OnDVSInforRequest(int connectId, int channelNumber) {
			events.add("device info");
		}

		public void OnStreamFormatInfo(int connectId, StreamDataFormat format) {
			events.add("format " + format.samplesPerSecond + " " + format.channelNumber);
		}

		public void OnVideoIFrameData(int connectId, byte[] data) {
		}

		public void OnVideoPFrameData(int connectId, byte[] data) {
		}

		public void OnAudioData(int connectId, byte[] data) {
			events.add("audio " + new String(data));
		}

		public void TalkResponse(int connectId, TalkResponse response) {
			events.add("talk " + response.result);
		}
	};

	private static byte[] tlv(int type, byte[] value) {
		return ByteBuffer.allocate(4 + value.length).order(ByteOrder.LITTLE_ENDIAN).putShort((short) type)
				.putShort((short) value.length).put(value).array();
	}

	private static byte[] packet(byte[]... tlvs) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (byte[] tlv : tlvs) {
			body.writeBytes(tlv);
		}
		return ByteBuffer.allocate(8 + body.size()).order(ByteOrder.LITTLE_ENDIAN).putInt(4 + body.size()).putInt(0)
				.put(body.toByteArray()).array();
	}

	@Test
	public void onlyWholePacketsAreParsed() {
		SydeFenSDK.initSDK(host.app);
		final List<Integer> errors = new ArrayList<Integer>();
		SydeFenConnect connect = new SydeFenConnect(null, new SydeFenConnect.SydeFenCallBack() {
			public void onConnectCallback(int id, boolean succ) {
			}

			public void onError(int id, int code) {
				errors.add(code);
			}
		}, callback);
		// The parser is built on this connection, and its errors reach that connection's onError.
		SydeFenConnect.EyeProtocolParser parser = connect.new EyeProtocolParser(callback);
		// The 20-byte format value holds 8000 and 16000 as ints, then 1 and 2 as shorts, then zero
		// padding. The callback is expected to see 8000 and 2.
		byte[] format = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN).putInt(8000).putInt(16000)
				.putShort((short) 1).putShort((short) 2).array();
		byte[] first = packet(tlv(0xCB, format), tlv(0x2A, new byte[] { 1, 0, 0, 0 }));
		byte[] second = packet(tlv(0x61, new byte[4]), tlv(0x62, "frame".getBytes()));
		byte[] both = ByteBuffer.allocate(first.length + second.length).put(first).put(second).array();
		// The first packet is 8 + 24 + 8 = 40 bytes and the second 8 + 8 + 9 = 25, so split is 40
		// + 12 = 52, midway into the second.
		int split = first.length + second.length / 2;
		EyeParseParam param = new EyeParseParam();

		// The third argument is an end index, not a length: a start of 40 plus a length of 65
		// would run past the array.
		param.setBuffer(both, 0, split);
		assertEquals(SydeFenConnect.ParserState.ParserStateSuc, parser.parse(param));
		assertEquals(first.length, param.getNewPosRead());
		param.setBuffer(both, first.length, split);
		// Only 12 of the second packet's 25 bytes are present, so nothing is parsed and the
		// position stays at 40.
		assertEquals(SydeFenConnect.ParserState.ParserStateNone, parser.parse(param));
		assertEquals(first.length, param.getNewPosRead());
		param.setBuffer(both, first.length, both.length);
		assertEquals(SydeFenConnect.ParserState.ParserStateSuc, parser.parse(param));
		assertEquals(both.length, param.getNewPosRead());

		// The 0x61 value yields no event, and a single error with code 1 is expected over the run.
		assertEquals(List.of("format 8000 2", "login 1", "audio frame"), events);
		assertEquals(List.of(1), errors);
	}
}
