/*
 * Gateway stand-in, not the real service: one small program that plays the P2P forwarding server
 * and the lighting gateway behind it, so that the app can log in, switch lights and run scenes
 * here. It serves one gateway id, one user and password and the light ids given at start; it keeps
 * each light's state and scene settings and answers from them.
 *
 * Link: OWSP packets (an 8-byte head: length of the rest, sequence; then TLVs: type, length,
 * value; little-endian). The forwarding request (TLV 0x4B) names the gateway id; after it the link
 * reaches the gateway: login 0x29/0x2A (the stream format 0xCB goes first), talk 0x14B/0x14C, and
 * audio data 0x62, which carries the serial frames both ways, each behind a 32-byte TCP head.
 *
 * Run alone: java -cp target/classes standin.GatewayStandIn PORT GATEWAY_ID USER PASSWORD LIGHT_ID...
 */
package standin;

import com.hl.util.CRC16;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class GatewayStandIn {

	private static final int TLV_DDNS_REQ = 0x4B;
	private static final int TLV_DDNS_RSP = 0x4C;
	private static final int TLV_LOGIN_REQ = 0x29;
	private static final int TLV_LOGIN_RSP = 0x2A;
	private static final int TLV_STREAM_FORMAT = 0xCB;
	private static final int TLV_AUDIO_DATA = 0x62;
	private static final int TLV_TALK_REQ = 0x14B;
	private static final int TLV_TALK_RSP = 0x14C;
	private static final int RESULT_OK = 1;
	private static final int RESULT_USER_PWD_ERROR = 2;
	private static final int RESULT_DEVICE_OFFLINE = 6;

	private static final int HEAD_FLAG = 0x5aa555aa;
	private static final int HEAD_LEN = 32;
	private static final int HEAD_TYPE_DATA = 0xf2;
	private static final int HEAD_TYPE_HEARTBEAT = 0xfd;
	/** Scenes 2..15 have a stored state per light; 0 and 1 turn every light off or on. */
	private static final int FIRST_STORED_SCENE = 2;
	private static final int SCENE_SLOTS = 14;
	private static final int NOT_IN_SCENE = 0xFF;

	private final String gatewayId;
	private final String user;
	private final String password;
	/** Light id to state, 0 off or 1 on, in the order given at start. */
	private final Map<Long, Integer> states = new LinkedHashMap<Long, Integer>();
	/** Light id to its state in scenes 2..15, NOT_IN_SCENE where it takes no part. */
	private final Map<Long, byte[]> scenes = new HashMap<Long, byte[]>();
	private final List<Socket> links = new CopyOnWriteArrayList<Socket>();
	private ServerSocket server;
	private int heartbeats;

	public GatewayStandIn(String gatewayId, String user, String password, long... lights) {
		this.gatewayId = gatewayId;
		this.user = user;
		this.password = password;
		for (long light : lights) {
			states.put(light, 0);
			byte[] slots = new byte[SCENE_SLOTS];
			Arrays.fill(slots, (byte) NOT_IN_SCENE);
			scenes.put(light, slots);
		}
	}

	/** Listens on 127.0.0.1; port 0 takes a free one. Returns the port. */
	public int start(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread("gateway-stand-in") {
			@Override
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket link = server.accept();
						links.add(link);
						new Thread("gateway-stand-in-link") {
							@Override
							public void run() {
								serve(link);
							}
						}.start();
					} catch (IOException e) {
						// closed by stop()
					}
				}
			}
		};
		acceptor.setDaemon(true);
		acceptor.start();
		return server.getLocalPort();
	}

	/** Closes the server and every link, as a gateway that goes away. */
	public void stop() {
		try {
			server.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (Socket link : links) {
			close(link);
		}
		links.clear();
	}

	/** The light's state, 0 or 1; -1 for a light this gateway does not have. */
	public synchronized int getState(long light) {
		Integer state = states.get(light);
		return state == null ? -1 : state;
	}

	/** Switches a light at the gateway itself, as a wall switch would; nothing is reported. */
	public synchronized void setState(long light, int state) {
		states.put(light, state);
	}

	/** The light's stored state in a scene, NOT_IN_SCENE (0xFF) where it takes no part. */
	public synchronized int getSceneState(long light, int sceneNo) {
		return scenes.get(light)[sceneNo - FIRST_STORED_SCENE] & 0xFF;
	}

	/** Heartbeats answered so far. */
	public synchronized int getHeartbeats() {
		return heartbeats;
	}

	private void serve(Socket link) {
		try {
			DataInputStream in = new DataInputStream(link.getInputStream());
			OutputStream out = link.getOutputStream();
			boolean forwarded = false;
			boolean loggedIn = false;
			while (true) {
				byte[] head = new byte[8];
				in.readFully(head);
				int length = le(head).getInt();
				if (length < 4 || length > 200000) {
					break;
				}
				byte[] body = new byte[length - 4];
				in.readFully(body);
				ByteBuffer tlvs = le(body);
				while (tlvs.remaining() >= 4) {
					int type = tlvs.getShort() & 0xFFFF;
					byte[] value = new byte[Math.min(tlvs.getShort() & 0xFFFF, tlvs.remaining())];
					tlvs.get(value);
					if (!forwarded) {
						// The P2P server's part: link this socket to the gateway it serves.
						boolean served = type == TLV_DDNS_REQ && gatewayId.equals(text(value, 0, value.length));
						send(out, tlv(TLV_DDNS_RSP, le(4).putShort((short) (served ? RESULT_OK : RESULT_DEVICE_OFFLINE))));
						if (!served) {
							return;
						}
						forwarded = true;
					} else if (type == TLV_LOGIN_REQ) {
						loggedIn = user.equals(text(value, 0, 32)) && password.equals(text(value, 32, 16));
						send(out, tlv(TLV_STREAM_FORMAT, audioFormat()));
						send(out, tlv(TLV_LOGIN_RSP, le(4).putShort((short) (loggedIn ? RESULT_OK : RESULT_USER_PWD_ERROR))));
					} else if (type == TLV_TALK_REQ && loggedIn) {
						ByteBuffer answer = le(4 + 20).putShort((short) RESULT_OK).putShort((short) 0);
						answer.put(value, 8, Math.min(20, value.length - 8));
						send(out, tlv(TLV_TALK_RSP, answer));
					} else if (type == TLV_AUDIO_DATA && loggedIn) {
						onAudio(out, value);
					}
				}
			}
		} catch (IOException e) {
			// the link closed
		} finally {
			close(link);
			links.remove(link);
		}
	}

	private void onAudio(OutputStream out, byte[] data) throws IOException {
		if (data.length >= HEAD_LEN && le(data).getInt() == HEAD_FLAG) {
			int type = data[20] & 0xFF;
			if (type == HEAD_TYPE_HEARTBEAT) {
				synchronized (this) {
					heartbeats++;
				}
				// the same head goes back, tag included
				send(out, tlv(TLV_AUDIO_DATA, ByteBuffer.wrap(Arrays.copyOf(data, HEAD_LEN))));
			} else if (type == HEAD_TYPE_DATA) {
				int length = le(data).getInt(8);
				onFrame(out, Arrays.copyOfRange(data, HEAD_LEN, HEAD_LEN + Math.min(length, data.length - HEAD_LEN)));
			}
		} else {
			// a bare frame, as the debug screen sends
			onFrame(out, data);
		}
	}

	private void onFrame(OutputStream out, byte[] frame) throws IOException {
		if (frame.length < 15 || (frame[0] & 0xFF) != 0xA5 || (frame[1] & 0xFF) != 0xA5) {
			return;
		}
		long light = ByteBuffer.wrap(frame, 3, 8).getLong();
		int command = frame[14] & 0xFF;
		synchronized (this) {
			boolean known = states.containsKey(light);
			switch (command) {
			case 0x22: // count
				reply(out, 0, 0xA2, (byte) states.size(), (byte) (states.size() >> 8));
				break;
			case 0x23: // list: one answer per light
				int index = 0;
				for (long id : states.keySet()) {
					byte[] payload = ByteBuffer.allocate(10).put((byte) index++).put((byte) 1).putLong(id).array();
					reply(out, 0, 0xA3, payload);
				}
				break;
			case 0x16: // state
				if (known) {
					reply(out, light, 0x96, (byte) 1, (byte) (int) states.get(light));
				}
				break;
			case 0x30: // off
			case 0x31: // on
				if (known) {
					switchLight(out, light, command - 0x30);
				}
				break;
			case 0x40: // scene settings of one light: scenes 2..15 at 19..32
				if (known && frame.length >= 19 + SCENE_SLOTS) {
					scenes.put(light, Arrays.copyOfRange(frame, 19, 19 + SCENE_SLOTS));
					reply(out, light, 0xC0, (byte) 0x10, (byte) 0);
				}
				break;
			case 0x41: // run a scene; no answer, each light set is reported
				int sceneNo = frame[15] & 0xFF;
				for (long id : states.keySet()) {
					int state = sceneNo < FIRST_STORED_SCENE ? sceneNo
							: sceneNo < FIRST_STORED_SCENE + SCENE_SLOTS ? scenes.get(id)[sceneNo - FIRST_STORED_SCENE] & 0xFF
									: NOT_IN_SCENE;
					if (state != NOT_IN_SCENE) {
						switchLight(out, id, state);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	private void switchLight(OutputStream out, long light, int state) throws IOException {
		states.put(light, state);
		reply(out, light, state == 1 ? 0xB1 : 0xB0, (byte) 0, (byte) 0);
	}

	/** A serial answer: A5 A5, length, light id, 01 00 00, command, payload, Modbus CRC; behind a TCP head. */
	private void reply(OutputStream out, long light, int command, byte... payload) throws IOException {
		ByteBuffer frame = ByteBuffer.allocate(15 + payload.length + 2);
		frame.put((byte) 0xA5).put((byte) 0xA5).put((byte) 0).putLong(light);
		frame.put((byte) 1).put((byte) 0).put((byte) 0).put((byte) command).put(payload);
		int length = frame.position();
		frame.put(2, (byte) (length - 1));
		int crc = CRC16.usMBCRC16(frame.array(), 2, length - 2);
		frame.put((byte) crc).put((byte) (crc >> 8));
		byte[] bytes = frame.array();
		int sum = 0;
		for (int i = 8; i < bytes.length; i++) {
			sum += bytes[i] & 0xFF;
		}
		ByteBuffer packet = le(HEAD_LEN + bytes.length).putInt(HEAD_FLAG).putInt(sum).putInt(bytes.length);
		packet.position(20);
		packet.put((byte) HEAD_TYPE_DATA);
		packet.position(HEAD_LEN);
		packet.put(bytes);
		send(out, tlv(TLV_AUDIO_DATA, packet));
	}

	/** 8 kHz, 16 kbit/s G.711 mono: samples, bit rate, wave format, channels, align, bits, interval, reserve. */
	private static ByteBuffer audioFormat() {
		return le(20).putInt(8000).putInt(16000).putShort((short) 31257).putShort((short) 1).putShort((short) 2)
				.putShort((short) 16).putShort((short) 40).putShort((short) 0);
	}

	private static byte[] tlv(int type, ByteBuffer value) {
		byte[] bytes = value.array();
		return le(4 + bytes.length).putShort((short) type).putShort((short) bytes.length).put(bytes).array();
	}

	private static void send(OutputStream out, byte[] tlv) throws IOException {
		ByteArrayOutputStream packet = new ByteArrayOutputStream();
		packet.write(le(8).putInt(4 + tlv.length).putInt(0).array());
		packet.write(tlv);
		synchronized (out) {
			out.write(packet.toByteArray());
			out.flush();
		}
	}

	private static String text(byte[] value, int offset, int len) {
		int end = offset;
		while (end < Math.min(offset + len, value.length) && value[end] != 0) {
			end++;
		}
		return new String(value, offset, end - offset);
	}

	private static ByteBuffer le(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static ByteBuffer le(byte[] bytes) {
		return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static void close(Socket link) {
		try {
			link.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 5) {
			System.err.println("usage: GatewayStandIn PORT GATEWAY_ID USER PASSWORD LIGHT_ID...");
			System.exit(2);
		}
		long[] lights = new long[args.length - 4];
		for (int i = 4; i < args.length; i++) {
			lights[i - 4] = Long.parseLong(args[i]);
		}
		GatewayStandIn standIn = new GatewayStandIn(args[1], args[2], args[3], lights);
		int port = standIn.start(Integer.parseInt(args[0]));
		System.out.println("gateway stand-in for " + args[1] + " on 127.0.0.1:" + port);
		Thread.currentThread().join();
	}
}
