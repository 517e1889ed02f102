/*
 * Runs one connection to a device looked up by uid: it connects on a background thread, sends
 * login, talk and audio packets that carry a rising sequence number, and parses the device's reply
 * stream into callbacks. Once onConnectCallback reports success, the caller is expected to call
 * login. login writes the login packet, builds the shared receive buffer and parser, and starts
 * two threads: a reader that appends socket bytes to mRawBuffer, and a parser that cuts out whole
 * packets and sends each TLV entry to EyeProtocolParserCallBack. Write, read, login and
 * verification failures all go through onError, which calls stopConnect for any code other than
 * success. The instance registers with SydeFenSDK when built and unregisters on failure or stop.
 */
package com.sydefen.sdk;

import android.util.Log;
import android.util.Xml;

import com.sydefen.comm.EyeSocket;
import com.sydefen.comm.SydeFenPack;
import com.sydefen.comm.TalkResponse;
import com.video.h264.Base64;
import com.video.h264.GlobalUtil;
import com.video.h264.RC4Test;

import ezeye.device.EyeDeviceInfo;
import ezeye.util.EyeBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Array;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SydeFenConnect implements SydeFenSDK.SydeFenSDKCallBack {

	/**
	 * Sequence number written into each outgoing packet. Callers build the packet with the current
	 * value and increment afterwards, so every packet carries the value from before the increment.
	 */
	private int m_sequence;
	private EyeSocket mEyeSocket;
	private final EyeDeviceInfo mDevice;

	private SydeFenCallBack mListener;

	private EyeProtocolParserCallBack mCallBack;
	private int mChannel;
	/**
	 * Volatile because the request thread and stopConnect write it while the parse thread reads it
	 * as its loop condition.
	 */
	private volatile boolean isConnect;

	public static interface SydeFenCallBack {
		public void onConnectCallback(int id, boolean succ);

		public void onError(int id, int ErrCode);
	}

	/**
	 * Result codes compared against device responses and passed to onError. Only
	 * _RESPONSECODE_SUCC (1) leaves the connection open there. The codes 48 to 51 are raised
	 * locally for a failed verification, a read error, a write error and an SDK clean callback.
	 */
	public class SydeFenErrorCode {
		final static int _RESPONSECODE_SUCC = 1;
		final static int _RESPONSECODE_USER_PWD_ERROR = 2;
		final static int _RESPONSECODE_PDA_VERSION_ERROR = 4;
		final static int _RESPONSECODE_MAX_USER_ERROR = 5;
		final static int _RESPONSECODE_DEVICE_OFFLINE = 6;
		final static int _RESPONSECODE_DEVICE_HAS_EXIST = 7;
		final static int _RESPONSECODE_DEVICE_OVERLOAD = 8;
		final static int _RESPONSECODE_INVALID_CHANNLE = 9;
		final static int _RESPONSECODE_PROTOCOL_ERROR = 10;
		final static int _RESPONSECODE_NOT_START_ENCODE = 11;
		final static int _RESPONSECODE_TASK_DISPOSE_ERROR = 12;
		final static int _RESPONSECODE_CONFIG_ERROR = 13;
		final static int _RESPONSECODE_NOT_SUPPORT_TALK = 14;
		final static int _RESPONSECODE_TIME_ERROR = 15;
		final static int _RESPONSECODE_OVER_INDEX_ERROR = 16;
		final static int _RESPONSECODE_MEMORY_ERROR = 17;
		final static int _RESPONSECODE_QUERY_ERROR = 18;
		final static int _RESPONSECODE_NO_USER_ERROR = 19;
		final static int _RESPONSECODE_NOW_EXITING = 20;
		final static int _RESPONSECODE_GET_DATA_FAIL = 21;
		final static int _RESPONSECODE_RIGHT_ERROR = 22;
		final static int _RESPONSECODE_NO_VIDEO = 24;
		final static int _RESPONSECODE_DATA_READ_ERROR = 49;
		final static int _RESPONSECODE_DATA_WRITE_ERROR = 50;
		final static int _RESPONSECODE_SDK_NOTINIT = 51;
		final static int _RESPONSECODE_VERIFYFAIL = 48;
	};

	private int connectId;
	/**
	 * Shared by all instances and pre-incremented in the constructor, so the first connection gets
	 * id 1 and each later one gets the next number.
	 */
	private static int sConnectCount;

	/**
	 * A null or empty uid leaves mDevice null, and startConnect then reports failure at once.
	 * Registering with SydeFenSDK here is what lets onCleanCallback reach this instance.
	 */
	public SydeFenConnect(String uid, SydeFenCallBack listener,
			EyeProtocolParserCallBack callback) {
		if (uid != null && uid.length() > 0) {
			mDevice = SydeFenSDK.getDevice(uid);
		} else
			mDevice = null;
		mListener = listener;
		mCallBack = callback;
		connectId = ++sConnectCount;
		SydeFenSDK.addListener(this);
	}

	public int getConnectId() {
		return connectId;
	}

	/**
	 * Returns at once. The outcome arrives later through onConnectCallback, called on the request
	 * thread, or is reported synchronously when there is no device.
	 */
	public void startConnect() {
		if (mDevice == null) {
			mListener.onConnectCallback(connectId, false);
			SydeFenSDK.removeListener(this);
			return;
		}
		mEyeSocket = new EyeSocket(mDevice);
		// The socket receive buffer matches the 32 KB chunk that socketReadImpl asks for on each
		// read.
		mEyeSocket.setReceiveBufferSize(SocketRevBufferSize);

		Thread requestThread = new Thread() {
			public void run() {
				boolean requestRes = socketRequest();
				// set before the callback, which goes on to login and starts the parse thread
				isConnect = requestRes;
				mListener.onConnectCallback(connectId, requestRes);
				// On failure the listener is removed here. On success it stays registered until
				// stopConnect.
				if (!isConnect) {
					SydeFenSDK.removeListener(SydeFenConnect.this);
				}
			}
		};

		requestThread.start();
	}

	/**
	 * isConnect is cleared first so the parse loop ends at its next check. cleanParse then nulls
	 * mRawBuffer and stops the parser, so a parse that is in progress returns ParserStateErr and
	 * the outer loop breaks on the null buffer.
	 */
	public void stopConnect() {
		isConnect = false;
		if (mEyeSocket != null)
			mEyeSocket.close(true);
		cleanParse();
		SydeFenSDK.removeListener(this);
	}

	/**
	 * Every code reaches the listener, but only a code other than 1 tears down the connection. For
	 * example, a login result of 1 calls onError(1) and the session keeps running, while a result
	 * of 2 reports the error and then calls stopConnect.
	 */
	private void onError(int errorCode) {
		mListener.onError(connectId, errorCode);
		if (errorCode != SydeFenErrorCode._RESPONSECODE_SUCC) {
			stopConnect();
		}
	}

	/**
	 * channel is zero-based and the device numbers channels from 1, so channel 0 becomes
	 * channelGroup {1}. The request asks for the sub stream with mixed data. Returns false only
	 * when there is no socket, meaning startConnect did not get past the missing-device check. The
	 * parse thread loops only while isConnect is true, so login must come after a successful
	 * connect.
	 */
	public boolean login(String userName, String password, byte channel) {
		boolean result = false;
		mChannel = channel;
		byte channelGroup[] = new byte[1];
		channelGroup[0] = (byte) (channel + 1);
		byte[] packData = EyeProtocolPacker.createUserPassPacket(null,
				userName, password, channelGroup,
				OWSP_StreamType.OWSP_STREAM_SUB,
				OWSP_StreamDataType.OWSP_MIXED_DATA, m_sequence);
		if (mEyeSocket != null) {
			m_sequence++;

			write(packData, 0, packData.length, true);

			// Must run before the two threads start, because both use mRawBuffer, wrap, param and
			// parser, which only this call creates.
			initparse();

			onReadSocket();

			onParseData();
			result = true;
		}
		return result;
	}

	/**
	 * Uses the same one-based channel numbering as login, packed with the channel chosen at login.
	 * Does nothing when there is no socket.
	 */
	public void sendAudioData(byte[] audioData) {
		byte[] packData = null;
		if (mEyeSocket != null) {
			packData = EyeProtocolPacker.AudioInfoRequestPack(audioData,
					(byte) (mChannel + 1), m_sequence);
			write(packData, 0, packData.length, true);
			m_sequence++;
		}
	}

	/**
	 * Needs streamFormat, which is set only when the device sends a stream format TLV, so before
	 * that the method returns false. The second argument is 1 to open and 2 to close, and the
	 * audio fields echo what the device reported. Returns true once the write is attempted; a
	 * failed write shows up through onError instead.
	 */
	public boolean openTalk(boolean open) {
		if (streamFormat == null)
			return false;
		if (open) {
			byte[] packData = EyeProtocolPacker.TalkRequestReqPack(0, (byte) 1,
					new byte[3], streamFormat.samplesPerSecond,
					streamFormat.audiobitrate, streamFormat.waveFormat,
					streamFormat.channelNumber, streamFormat.blockAlign,
					streamFormat.bitsPerSample, streamFormat.frameInterval,
					streamFormat.audioreserve, m_sequence);
			m_sequence++;
			write(packData, 0, packData.length, true);
		} else {
			byte[] packData = EyeProtocolPacker.TalkRequestReqPack(0, (byte) 2,
					new byte[3], streamFormat.samplesPerSecond,
					streamFormat.audiobitrate, streamFormat.waveFormat,
					streamFormat.channelNumber, streamFormat.blockAlign,
					streamFormat.bitsPerSample, streamFormat.frameInterval,
					streamFormat.audioreserve, m_sequence);
			m_sequence++;
			write(packData, 0, packData.length, true);
		}
		return true;
	}

	/**
	 * A failed write reports _RESPONSECODE_DATA_WRITE_ERROR, which makes onError stop the whole
	 * connection.
	 */
	private void write(byte[] bytes, int offset, int length, boolean flush) {
		boolean result = mEyeSocket.write(bytes, offset, length, flush);
		if (!result)
			onError(SydeFenErrorCode._RESPONSECODE_DATA_WRITE_ERROR);
	}

	/**
	 * Connects with the net mode stored on the device. On success the mode actually used is
	 * stored, except that FORWARDING_MODE does not replace a mode the device already holds. On
	 * failure the stored mode is cleared, so the next attempt starts from null. Any exception
	 * counts as a failed connect.
	 */
	private boolean socketRequest() {
		try {
			boolean suc = mEyeSocket.connect(mDevice.getNetMode());
			if (suc) {
				SydeFenPack.NetMode netMode = mEyeSocket.getNetMode();
				if (netMode != SydeFenPack.NetMode.FORWARDING_MODE
						|| mDevice.getNetMode() == null)
					mDevice.setNetMode(netMode);
				return true;
			} else {
				mDevice.setNetMode(null);
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	private void initparse() {
		// Eight 32 KB reads' worth, 256 KB, so several reads can pile up before the parse thread
		// drains them.
		mRawBuffer = new EyeBuffer(SocketRevBufferSize * 8);
		param = new EyeParseParam();
		parser = new EyeProtocolParser(mCallBack);
		wrap = new EyeSocketWrap(mRawBuffer, mEyeSocket);
		mEyeSocket.setRunning(true);
	}

	/**
	 * Nulling mRawBuffer is the signal that ends the parse thread's loop. parser.stop makes any
	 * later parse call return ParserStateErr.
	 */
	private void cleanParse() {
		if (null != mRawBuffer) {
			mRawBuffer.clear();
		}
		mRawBuffer = null;
		param = null;
		if (parser != null)
			parser.stop();
	}

	/**
	 * Loops until socketReadImpl returns false. Priority 3 is below Thread.NORM_PRIORITY (5).
	 */
	private void onReadSocket() {
		Thread readThread = new Thread() {
			public void run() {
				while (socketReadImpl())
					;
				Log.e("", "read Thread stop");
			}
		};
		readThread.setPriority(3);
		readThread.start();
	}

	/**
	 * Returns true only after a read of positive length has been appended to the raw buffer
	 * through wrap. When shouldReadMore is false it returns false quietly, which ends the reader.
	 * A read of zero or fewer bytes also returns false, after reporting
	 * _RESPONSECODE_DATA_READ_ERROR, which stops the connection.
	 */
	private boolean socketReadImpl() {
		boolean canRead = mEyeSocket.shouldReadMore();
		if (canRead) {
			byte[] rawData = wrap.getSocketBuffer(SocketRevBufferSize);
			int rawDataLen = mEyeSocket.read(rawData, 0, rawData.length);
			if (rawDataLen > 0) {
				wrap.writeRawData(rawData, 0, rawDataLen);
				return true;
			} else if (rawDataLen <= 0) {
				Log.e("", "socket read error length:" + rawDataLen);
				onError(SydeFenErrorCode._RESPONSECODE_DATA_READ_ERROR);
			}
		}
		return false;
	}

	/**
	 * The outer loop polls without sleeping. Each pass first compacts the buffer under its lock if
	 * it needs it, then parses packet after packet until the parser returns something other than
	 * ParserStateSuc.
	 */
	private void onParseData() {
		Thread parseThread = new Thread() {
			@Override
			public void run() {
				while (isConnect) {
					try {
						if (mRawBuffer == null) {
							Log.v("EyeSourceTransNet",
									"onSocketReaded - parser not init");
							break;
						}
						boolean needCompact = mRawBuffer.needCompact();
						if (needCompact) {
							mRawBuffer.lock();
							mRawBuffer.compact();
							mRawBuffer.unlock();
						}

						ParserState state = ParserState.ParserStateSuc;
						// Taken once per pass, so bytes the reader appends during the pass are
						// parsed on the next pass.
						int posWrite = mRawBuffer.posWrite();
						while (state == ParserState.ParserStateSuc) {
							int posRead = mRawBuffer.posRead();
							param.setBuffer(mRawBuffer.array(), posRead,
									posWrite);
							state = parser.parse(param);
							int newPosRead = param.getNewPosRead();
							// Written back on every result. parse first sets newPosRead to
							// posRead, so an incomplete packet leaves the position alone, while
							// ParserStateErrDate moves it to posWrite and throws away everything
							// buffered.
							mRawBuffer.setPosRead(newPosRead);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		parseThread.setPriority(3);
		parseThread.start();

	}

	/**
	 * Inner class, so its handlers reach the outer connectId, onError, mDevice and streamFormat
	 * directly. It is created per login and runs only on the parse thread, apart from verify's own
	 * thread.
	 */
	class EyeProtocolParser {
		private EyeProtocolParserCallBack mCallBack = null;

		public EyeProtocolParser(EyeProtocolParserCallBack listener) {
			mCallBack = listener;
		}

		/**
		 * Set by stop through cleanParse and checked before and after each packet is dispatched.
		 */
		private boolean mStoped = false;

		public void reset() {
			mStoped = false;
		}

		public void stop() {
			mStoped = true;
		}

		private boolean isStop() {
			return mStoped;
		}

		public void setAudio(boolean enable) {

		}

		int lastFrameIndex;

		/**
		 * Each packet is an 8-byte header followed by TLV entries. packet_length counts everything
		 * after the first 4 bytes, so a whole packet is packet_length + 4 bytes and the TLVs fill
		 * packet_length - 4 bytes from posRead + 8. For example, packet_length 36 gives a 40-byte
		 * packet whose TLVs span 32 bytes.
		 */
		public ParserState parse(EyeParseParam param) {
			if (param == null) {
				return ParserState.ParserStateNone;
			}
			byte[] buffer = param.getBuffer();
			int posRead = param.getPosRead();
			int posWrite = param.getPosWrite();
			// The default result of "consume nothing", which every early return below relies on.
			param.setNewPosRead(posRead);

			if (mCallBack == null)
				return ParserState.ParserStateNone;
			if (isStop())
				return ParserState.ParserStateErr;

			if (posRead >= posWrite)
				return ParserState.ParserStateNone;
			// Fewer than 8 bytes cannot hold the packet header yet.
			if (posWrite - posRead < 8) {
				return ParserState.ParserStateNone;
			}
			try {
				OwspPacketHeader packet_header = OwspPacketHeader.deserialize(
						buffer, posRead);
				int packet_length = packet_header.packet_length;
				// A length outside 0 to 200000 is treated as corrupt data, and the whole unread
				// buffer is skipped instead of trying to resynchronise.
				if (packet_length < 0 || packet_length > 200000) {
					Log.e("", "ERROR DATA");
					param.setNewPosRead(posWrite);
					return ParserState.ParserStateErrDate;
				}

				// Waits for more data until the whole packet, header included, is buffered.
				if (posWrite - posRead < packet_length + 4) {
					return ParserState.ParserStateNone;
				}
				// The packet is consumed before its entries are dispatched, so a later
				// ParserStateErr still moves past it.
				param.setNewPosRead(posRead + packet_length + 4);

				// TLV entries follow the 8-byte packet header
				int index = posRead + 8;

				int left = packet_length - 4;

				TLV_HEADER tlv_head;

				// Each entry has a 4-byte type and length header, and the loop runs only while
				// more than a header's worth is left. For example, left = 32 with two entries of
				// tlv_len 12 goes 32, then 16, then 0.
				while (left > 4) {

					try {

						tlv_head = TLV_HEADER.deserialize(buffer, index);
					} catch (IOException e) {
						e.printStackTrace();
						return ParserState.ParserStateErr;
					}

					switch (tlv_head.tlv_type) {
					case Command.TLV_T_SWITCH_CHANNEL_RSP:
						OnChannelDataResponse(buffer, index + 4);
						break;
					case Command.TLV_T_SUSPEND_CHANNEL_RSP:
						StopStreamDataRespons(buffer, index + 4);
						break;
					case Command.TLV_T_VERSION_INFO_RSP:
					case Command.TLV_T_VERSION_INFO:
						Log.e("VERSION_INFO", tlv_head.tlv_type + "");
						OnVersionInfoResponse(buffer, index + 4);
						break;
					case Command.TLV_T_LOGIN_RSP:
						OnLoginResponse(buffer, index + 4);
						break;
					case Command.TLV_T_DEVICE_INFO:
					case Command.TLV_T_DEVICE_INFO_RSP:
						OnDVSInforRequest(buffer, index + 4);
						break;
					case Command.TLV_T_KEEP_ALIVE_RSP: // 心跳
						Log.e("", "alive response");
						break;

					case Command.TLV_T_STREAM_FORMAT_INFO2:
					case Command.TLV_T_STREAM_FORMAT_INFO3:

					case Command.TLV_T_STREAM_FORMAT_INFO:
						OnStreamFormatInfo(buffer, index + 4);
						break;
					case Command.TLV_T_AUDIO_DATA: // 音频包
						OnAudioData(buffer, index + 4, tlv_head.tlv_len);
						break;
					case Command.TLV_T_AUDIO_INFO:
						break;
					case Command.TLV_T_VIDEO_IFRAME_DATA: // I帧
						// When the packet is more than 24 bytes longer than the declared frame,
						// the frame length is taken as packet_length - 24. For example,
						// packet_length 1000 with tlv_len 900 gives frameTemp 100, so tlv_len
						// becomes 976. The adjusted length also drives the index and left advance
						// below.
						int frameTemp = packet_length - tlv_head.tlv_len;
						if (frameTemp > 24) {
							Log.e("", "IFrame:" + tlv_head.tlv_len
									+ "-packet_length:" + packet_length);
							tlv_head.tlv_len = packet_length - 24;
						}

						OnVideoIFrameData(buffer, index + 4, tlv_head.tlv_len);
						break;
					case Command.TLV_T_VIDEO_PFRAME_DATA: // P帧
					// TLV_T_VIDEO_FRAME_INFO_EX entries are delivered as P-frame data with the
					// same length adjustment.
					case Command.TLV_T_VIDEO_FRAME_INFO_EX:

						frameTemp = packet_length - tlv_head.tlv_len;
						if (frameTemp > 24) {
							tlv_head.tlv_len = packet_length - 24;
							Log.e("", "PFrame Incomplete");
						}
						OnVideoPFrameData(buffer, index + 4, tlv_head.tlv_len);
						break;

					case Command.TLV_T_VIDEO_FRAME_INFO:
						break;

					case Command.TLV_T_STREAM_DATA_RSP:
						StreamDataRespons(buffer, index + 4);
						break;
					case Command.TLV_T_CONFIG_SET_RSP: // 设备端返回配置
						ConfiResponse(buffer, index + 4);
						break;
					// 对讲返回
					case Command.TLV_T_TALK_RSP:
						TalkResponse(buffer, index + 4);
						break;
					// 搜索查询录像文件列表返回
					case Command.TLV_T_SEARCH_FILE_RSP:
						SearchRecordResponse(buffer, index + 4);
						break;
					// 查询录像返回
					case Command.TLV_T_FILE_INFO:
						GetRecordFileInfo(buffer, index + 4);
						break;
					// 播放录像返回
					case Command.TLV_T_PLAY_RECORD_RSP:
						PlayRecordResponse(buffer, index + 4);
						break;
					// 切换组返回
					case Command.TLV_T_SWITCH_CHANNEL_GROUP_RSP:
						SwitchGroupChannelResponse(buffer, index + 4);
						break;
					// 通道追加
					case Command.TLV_T_CHANNEL_VIDEO_RSP:
						ChannelVideoResponse(buffer, index + 4);
						break;
					// 设置返回获取色彩
					case Command.TLV_T_CAMERA_COLOR_CONFIG_GET_RSP:
						// No break here, so a color config response also falls through into
						// configGetRsponse, which switches on the type again.
						System.out.println("色彩返回");
					case Command.TLV_T_MOTION_DETECT_CONFIG_GET_RSP:
					case Command.TLV_T_HIDE_DETECT_CONFIG_GET_RSP:
					case Command.TLV_T_LOSS_DETECT_CONFIG_GET_RSP:
					case Command.TLV_T_SENSOR_ALARM_CONFIG_GET_RSP:
					case Command.TLV_T_RECORD_CONFIG_GET_RSP:
					// 获取编码
					case Command.TLV_T_VIDEO_ENCODE_CONFIG_GET_RSP:
					// 获取音频编码
					case Command.TLV_T_AUDIO_ENCODE_CONFIG_GET_RSP:
					// 获取网络
					case Command.TLV_T_NETWORK_CONFIG_GET_RSP:
					// 获取系统
					case Command.TLV_T_EMAIL_CONFIG_GET_RSP:
					case Command.TLV_T_SYSTEM_CONFIG_GET_RSP:
					case Command.TLV_T_ALARM_PUSH_CONFIG_GET_RSP:
						configGetRsponse(buffer, index + 4, tlv_head.tlv_type);
						break;
					case Command.TLV_T_CONTROL_RSP: // 云台控制应答
						onPTZResponse(buffer, index + 4);
						break;
					default:
						Log.e("Eye**Parser", "other cmd:type:"
								+ tlv_head.tlv_type + "-len:"
								+ tlv_head.tlv_len);
						break;
					}

					// Moves past this entry's 4-byte header and its value.
					index += tlv_head.tlv_len + 4;
					left -= tlv_head.tlv_len + 4;
				}

				// A handler may have stopped the connection, for example a failed login through
				// onError and stopConnect. Returning ParserStateErr then ends the parse thread's
				// inner loop.
				if (isStop()) {
					return ParserState.ParserStateErr;
				}

			} catch (IOException e) {
				e.printStackTrace();
				return ParserState.ParserStateErr;
			}
			return ParserState.ParserStateSuc;
		}

		private void OnVersionInfoResponse(byte[] rawBuffer, int rawReadIndex) {
			if (mCallBack == null) {
				;
			}
		}

		/**
		 * The result goes to the callback first, then to onError: 1 keeps the session and any
		 * other value closes it.
		 */
		private void OnLoginResponse(byte[] data_Buf, int iReadBeforeIndex) {

			TLV_V_LoginResponse loginRespond = null;
			try {
				loginRespond = TLV_V_LoginResponse.deserialize(data_Buf,
						iReadBeforeIndex);
			} catch (IOException e) {
				e.printStackTrace();
			}
			Log.e("", "login result:" + loginRespond.result);
			mCallBack.OnLoginResponse(connectId, loginRespond.result);
			onError(loginRespond.result);
		}

		/**
		 * Reports the device's channel count. When GlobalUtil.needVerify is set, the device
		 * identity fields are also checked against the authorisation service.
		 */
		private void OnDVSInforRequest(byte[] data_Buf, int iReadBeforeIndex) {
			TLV_V_DeviceInfo dvsinfo = null;
			try {
				dvsinfo = TLV_V_DeviceInfo.deserialize(data_Buf,
						iReadBeforeIndex);
			} catch (IOException e) {
				e.printStackTrace();

			}
			mCallBack.OnDVSInforRequest(connectId, dvsinfo.channleNumber);
			if (GlobalUtil.needVerify) {
				verify(dvsinfo.companyIdentity, dvsinfo.equipmentIdentity,
						dvsinfo.equipmentName);
			}

		}

		/**
		 * The byte arrays are decoded with the platform default charset and cut at the first NUL
		 * character. The check runs on its own thread so the HTTP round trip does not hold up
		 * packet parsing. A failure reports _RESPONSECODE_VERIFYFAIL, which stops the connection.
		 */
		private void verify(byte[] companyIdentity, byte[] equipmentIdentity,
				byte[] equipmentName) {
			String identity = new String(companyIdentity);
			String id = new String(equipmentIdentity);
			String name = new String(equipmentName);

			System.out.println(identity + "-----------" + id);
			int index = identity.indexOf(0);
			if (index != -1) {
				identity = identity.substring(0, index);
			}
			index = id.indexOf(0);
			if (index != -1) {
				id = id.substring(0, index);
			}
			index = name.indexOf(0);
			if (index != -1) {
				name = name.substring(0, index);
			}
			Log.e("veri", "begin");
			final String midentity = identity;
			new Thread() {
				public void run() {
					if (!CheckLt(equipmentIdentity, companyIdentity, midentity)) {
						onError(SydeFenErrorCode._RESPONSECODE_VERIFYFAIL);
						Log.e("veri", "to fail");
					} else
						Log.e("veri", "to succ");
				};
			}.start();

		}

		/**
		 * Each field is RC4-encrypted with the request key, Base64-encoded and placed in the query
		 * string. With no response body, the check passes only if the device's company identity
		 * contains GlobalUtil.companyIdentity. Otherwise the body is Base64-decoded and
		 * RC4-decrypted with the response key, then read as XML, and the check passes only when
		 * the value attribute of Result is 1.
		 */
		private boolean CheckLt(byte[] equipmentIdentity,
				byte[] companyIdentity, String midentity) {
			String KEY = "YOUR_REQUEST_KEY";
			String mac = new String(Base64.encode(RC4Test.RC4(
					equipmentIdentity, KEY)));// Mac
			String num = "123456";
			String imei = new String(Base64.encode(RC4Test.RC4(num.getBytes(),
					KEY)));// imei
			String host = mDevice.getHost2();
			String ip = new String(Base64.encode(RC4Test.RC4(host.getBytes(),
					KEY)));// IP
			int port = mDevice.getPort();
			String mport = new String(Base64.encode(RC4Test.RC4((port + "")
					.getBytes(), KEY)));// Port

			String name = new String(Base64.encode(RC4Test.RC4(
					GlobalUtil.companyName.getBytes(), KEY)));// name

			String shibiema = new String(Base64.encode(RC4Test.RC4(
					companyIdentity, KEY)));

			String phoneType = "2";
			String phoneSystem = new String(Base64.encode(RC4Test.RC4(
					phoneType.getBytes(), KEY)));

			String date = new String(Base64.encode(RC4Test.RC4(
					GlobalUtil.Date.getBytes(), KEY)));

			String url = String.format(
					"http://auth-server.example/p2p_auth.php?M=%s&I=%s&P=%s&D=%s&N=%s&L=%s&O=%s&V=%s",
					mac, imei, ip, mport, name, shibiema, phoneSystem, date);

			Log.e("", "url:" + url);

			byte[] data = getString(url);
			if (data == null) {
				int ret = midentity.indexOf(GlobalUtil.companyIdentity);
				if (ret != -1) {
					return true;
				} else
					return false;
			} else {
				KEY = "YOUR_RESPONSE_KEY";
				String response = new String(RC4Test.RC4(Base64.decode(data),
						KEY));
				Log.e("", "response:" + response);
				int value = 0;
				XmlPullParser xmlPulParser = Xml.newPullParser();
				try {
					xmlPulParser.setInput(new StringReader(response));
					int event = xmlPulParser.getEventType();
					// Walks every parser event, so the last Result tag wins. With no Result tag,
					// or a parse error before one, value stays 0 and the check fails.
					while (event != XmlPullParser.END_DOCUMENT) {
						String name2 = xmlPulParser.getName();
						switch (event) {
						case XmlPullParser.START_TAG:
							if (name2.equals("Result"))
								value = Integer.parseInt(xmlPulParser
										.getAttributeValue(null, "value"));
							break;
						}
						xmlPulParser.next();
						event = xmlPulParser.getEventType();
					}
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Log.e("", "value:" + value);

				return value == 1;
			}
		}

		/**
		 * Returns the body only for HTTP 200, using an array sized by the Content-Length header.
		 * Any other status, or an exception, gives null, which CheckLt treats as no response.
		 */
		private byte[] getString(String aUrl) {
			try {
				URL url = new URL(aUrl);
				HttpURLConnection http_get = (HttpURLConnection) url
						.openConnection();
				if (http_get.getResponseCode() == HttpURLConnection.HTTP_OK) {
					int sLen = http_get.getContentLength();
					byte content[] = new byte[sLen];
					InputStream sIs = http_get.getInputStream();
					sIs.read(content);
					return content;
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		private void OnChannelDataResponse(byte[] data_Buf,
				int iReadBeforeIndex) {
			TLV_V_ChannelResponse channel_res = null;
			try {
				channel_res = TLV_V_ChannelResponse.deserialize(data_Buf,
						iReadBeforeIndex);
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (channel_res.result == SydeFenErrorCode._RESPONSECODE_SUCC) {

			}
			byte currentChannel = channel_res.currentChannel;
		}

		/**
		 * Stores the frame index from a frame-info value in lastFrameIndex.
		 */
		private void OnVideoFrameInfo(byte[] data_Buf, int iReadBeforeIndex)
				throws IOException {
			TLV_V_VideoFrameInfo stream_format = null;
			try {
				stream_format = TLV_V_VideoFrameInfo.deserialize(data_Buf,
						iReadBeforeIndex);
			} catch (IOException e) {
				e.printStackTrace();
			}
			Log.e("", "frameTemp:" + stream_format.frameIndex);
			lastFrameIndex = stream_format.frameIndex;

		}

		private void OnVideoFrameInfoEx(byte[] data_Buf, int iReadBeforeIndex)
				throws IOException {
			TLV_V_VideoFrameInfoEx stream_format = null;
			try {
				stream_format = TLV_V_VideoFrameInfoEx.deserialize(data_Buf,
						iReadBeforeIndex);
			} catch (IOException e) {
				e.printStackTrace();
			}

			Log.e("Eye**parser:", "dataSize:" + stream_format.dataSize);

		}

		/**
		 * Copying gives the callback an array of its own. The contents of mRawBuffer move on
		 * compact and are overwritten by later reads.
		 */
		private void OnVideoPFrameData(byte[] data_Buf, int iReadBeforeIndex,
				int iFrameLen) {
			byte[] frameData = new byte[iFrameLen];
			System.arraycopy(data_Buf, iReadBeforeIndex, frameData, 0,
					iFrameLen);
			mCallBack.OnVideoPFrameData(connectId, frameData);

		}

		private void OnVideoIFrameData(byte[] data_Buf, int iReadBeforeIndex,
				int iFrameLen) {
			byte[] frameData = new byte[iFrameLen];
			System.arraycopy(data_Buf, iReadBeforeIndex, frameData, 0,
					iFrameLen);
			mCallBack.OnVideoIFrameData(connectId, frameData);

		}

		/**
		 * Stored for openTalk, which sends these audio parameters back. It is written on the parse
		 * thread and read by whichever thread calls openTalk.
		 */
		private void OnStreamFormatInfo(byte[] data_Buf, int iReadBeforeIndex) {
			TLV_V_StreamDataFormat stream_format = null;
			try {
				stream_format = TLV_V_StreamDataFormat.deserialize(data_Buf,
						iReadBeforeIndex);
			} catch (IOException e) {
				e.printStackTrace();
			}
			streamFormat = new StreamDataFormat(stream_format);
			mCallBack.OnStreamFormatInfo(connectId, streamFormat);

		}

		public void OnAudioData(byte[] data_Buf, int iReadBeforeIndex,
				int iFrameLen) {
			byte[] frameData = new byte[iFrameLen];
			System.arraycopy(data_Buf, iReadBeforeIndex, frameData, 0,
					iFrameLen);
			mCallBack.OnAudioData(connectId, frameData);

		}

		public void ConfiResponse(byte[] data_Buf, int iReadBeforeIndex) {
			TLV_V_ConfigResponse channel_res = null;
			try {
				channel_res = TLV_V_ConfigResponse.deserialize(data_Buf,
						iReadBeforeIndex);
			} catch (IOException e) {
				e.printStackTrace();
			}
			short result = channel_res.result;
			short reserve = channel_res.reserve;
			if (result == SydeFenErrorCode._RESPONSECODE_SUCC) {
				Log.e("ConfigResponse", "success");
			} else {
				Log.e("ConfigResponse", "Fail");
			}
		}

		/**
		 * Copies the device's talk reply field by field into the comm TalkResponse type handed to
		 * the callback.
		 */
		public void TalkResponse(byte[] data_Buf, int iReadBeforeIndex) {
			TLV_V_TalkResponse channel_res = null;
			try {
				channel_res = TLV_V_TalkResponse.deserialize(data_Buf,
						iReadBeforeIndex);
			} catch (IOException e) {
				e.printStackTrace();
			}
			TalkResponse talkResponse = new TalkResponse();
			talkResponse.result = channel_res.result;
			talkResponse.samplesPerSecond = channel_res.samplesPerSecond;
			talkResponse.audiobitrate = channel_res.audiobitrate;
			talkResponse.waveFormat = channel_res.waveFormat;
			talkResponse.channelNumber = channel_res.channelNumber;
			talkResponse.blockAlign = channel_res.blockAlign;
			talkResponse.bitsPerSample = channel_res.bitsPerSample;
			talkResponse.frameInterval = channel_res.frameInterval;
			talkResponse.audioreserve = channel_res.audioreserve;

			mCallBack.TalkResponse(connectId, talkResponse);
		}

		public void SearchRecordResponse(byte[] data_Buf, int iReadBeforeIndex) {

			TLV_V_SearchFileResponse channel_res = null;
			try {
				channel_res = TLV_V_SearchFileResponse.deserialize(data_Buf,
						iReadBeforeIndex);
			} catch (IOException e) {
				e.printStackTrace();
			}
			byte result = channel_res.result;
			byte count = channel_res.count;
			byte reserve = channel_res.reserve;
		}

		public void GetRecordFileInfo(byte[] data_Buf, int iReadBeforeIndex) {

			TLV_V_FileInfo channel_res = null;
			try {
				channel_res = TLV_V_FileInfo.deserialize(data_Buf,
						iReadBeforeIndex);
			} catch (IOException e) {
				e.printStackTrace();
			}
			byte fileName[] = channel_res.fileName;
			int deviceId = channel_res.deviceId;
			int length = channel_res.length;
			int frames = channel_res.frames;
			OWSP_DateTime start_date_time = null;
			OWSP_DateTime end_date_time = null;
			if (start_date_time != null) {
				start_date_time.m_year = channel_res.Sm_year;
				start_date_time.m_month = channel_res.Sm_month;
				start_date_time.m_day = channel_res.Sm_day;
				start_date_time.m_hour = channel_res.Sm_hour;
				start_date_time.m_minute = channel_res.Sm_minute;
				start_date_time.m_second = channel_res.Sm_second;
				start_date_time.m_microsecond = channel_res.Sm_microsecond;
			}
			if (end_date_time != null) {
				end_date_time.m_year = channel_res.Em_year;
				end_date_time.m_month = channel_res.Em_month;
				end_date_time.m_day = channel_res.Em_day;
				end_date_time.m_hour = channel_res.Em_hour;
				end_date_time.m_minute = channel_res.Em_minute;
				end_date_time.m_second = channel_res.Em_second;
				end_date_time.m_microsecond = channel_res.Em_microsecond;
			}
			byte channel = channel_res.channel;
			byte reserve[] = channel_res.reserve;
		}

		public void PlayRecordResponse(byte[] data_Buf, int iReadBeforeIndex) {

			TLV_V_PlayRecordResponse channel_res = null;
			try {
				channel_res = TLV_V_PlayRecordResponse.deserialize(data_Buf,
						iReadBeforeIndex);
			} catch (IOException e) {
				e.printStackTrace();
			}
			byte result = channel_res.result;
			byte reserve = channel_res.reserve;
			boolean ok = false;
			if (result == SydeFenErrorCode._RESPONSECODE_SUCC) {
				ok = true;
			}
			Log.e("playRecodeResponse", ok + "");
		}

		/**
		 * A result of 1 counts as success, and the new channel mask is then logged as a list of
		 * channel numbers.
		 */
		public void SwitchGroupChannelResponse(byte[] data_Buf,
				int iReadBeforeIndex) {
			boolean suc = true;

			TLV_V_SwitchChannelGroupResponse channel_res = null;
			try {
				channel_res = TLV_V_SwitchChannelGroupResponse.deserialize(
						data_Buf, iReadBeforeIndex);
			} catch (IOException e) {
				e.printStackTrace();
			}
			short result = channel_res.result;
			int currentChannelMask = channel_res.currentChannelMask;
			int reserve = channel_res.reserve;
			if (result != 1) {
				suc = false;
			}
			if (suc) {
				Log.e("通道组切换", "成功");
				int[] channelGroup = convertBinary1(currentChannelMask);
				for (int i = 0; i < channelGroup.length; i++) {
					Log.e("Channel[]" + i, channelGroup[i] + "");
				}
			} else {
				Log.e("通道组切换", "失败");
			}
		}

		/**
		 * Same handling as SwitchGroupChannelResponse, for the reply to adding a channel; the mask
		 * is logged either way.
		 */
		public void ChannelVideoResponse(byte[] data_Buf, int iReadBeforeIndex) {
			boolean suc = true;

			TLV_V_ChannelVideoResponse channel_res = null;
			try {
				channel_res = TLV_V_ChannelVideoResponse.deserialize(data_Buf,
						iReadBeforeIndex);
			} catch (IOException e) {
				e.printStackTrace();
			}
			short result = channel_res.result;
			int currentChannelMask = channel_res.currentChannelMask;
			int reserve = channel_res.reserve;
			if (result != 1) {
				suc = false;
			}
			if (suc) {
				Log.e("通道追加", "成功");
				int[] channelGroup = convertBinary1(currentChannelMask);
				for (int i = 0; i < channelGroup.length; i++) {
					Log.e("Channel[]" + i, channelGroup[i] + "");
				}
			} else {
				Log.e("通道追加", "失败");
			}

			Log.e("currentChannelMask", currentChannelMask + "");
		}

		public void StreamDataRespons(byte[] data_Buf, int iReadBeforeIndex) {

			TLV_V_StreamDataResponse channel_res = null;
			try {
				channel_res = TLV_V_StreamDataResponse.deserialize(data_Buf,
						iReadBeforeIndex);
			} catch (IOException e) {
				e.printStackTrace();
			}
			short result = channel_res.result;
			short reserve = channel_res.reserve;

		}

		public void StopStreamDataRespons(byte[] data_Buf, int iReadBeforeIndex) {
			TLV_V_StopStreamDataResponse channel_res = null;
			try {
				channel_res = TLV_V_StopStreamDataResponse.deserialize(
						data_Buf, iReadBeforeIndex);
			} catch (IOException e) {
				e.printStackTrace();
			}
			short result = channel_res.result;
			short reserve = channel_res.reserve;
			if (result == SydeFenErrorCode._RESPONSECODE_SUCC) {
				Log.e("stopStream", "success");
			} else {
				Log.e("stopStream", "Fail");
			}
		}

		public void onPTZResponse(byte[] data_Buf, int iReadBeforeIndex) {
			TLV_V_PTZControlResponse channel_res = null;
			try {
				channel_res = TLV_V_PTZControlResponse.deserialize(data_Buf,
						iReadBeforeIndex);
			} catch (IOException e) {
				e.printStackTrace();
			}
			short result = channel_res.result;
			short reserve = channel_res.reserve;

			if (result == SydeFenErrorCode._RESPONSECODE_SUCC) {
				Log.e("", "PTZ success");
			} else {
				Log.e("", "PTZ Fail");
			}
		}

		// 各种配置获取的返回
		public void configGetRsponse(byte[] data_Buf, int iReadBeforeIndex,
				int type) {
			TLV_V_CameraColorResponse channel_res = null;
			TLV_V_RecordResponse channel_res2 = null;
			TLV_V_VideoEncodeResponse channel_res3 = null;
			TLV_V_AudioEncodeResponse channel_res4 = null;
			TLV_V_NetworkResponse channel_res5 = null;
			TLV_V_SystemResponse channel_res6 = null;

			switch (type) {
			case Command.TLV_T_CAMERA_COLOR_CONFIG_GET_RSP:
				try {
					channel_res = TLV_V_CameraColorResponse.deserialize(
							data_Buf, iReadBeforeIndex);
					System.out.println("deviceId" + channel_res.deviceId
							+ "channel" + channel_res.channel + "contrast"
							+ channel_res.contrast + "brightness"
							+ channel_res.brightness + "hue" + channel_res.hue
							+ "saturation" + channel_res.saturation
							+ "sharpness" + channel_res.sharpness + "reserve"
							+ channel_res.reserve);
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;

			case Command.TLV_T_MOTION_DETECT_CONFIG_GET_RSP:
			case Command.TLV_T_HIDE_DETECT_CONFIG_GET_RSP:
			case Command.TLV_T_LOSS_DETECT_CONFIG_GET_RSP:
			case Command.TLV_T_SENSOR_ALARM_CONFIG_GET_RSP:
			case Command.TLV_T_RECORD_CONFIG_GET_RSP:
				try {
					int array[] = { 7, 24 };
					byte[][] burden = (byte[][]) Array.newInstance(byte.class,
							array);
					channel_res2 = TLV_V_RecordResponse.deserialize(data_Buf,
							iReadBeforeIndex);
					System.out.println("deviceId2" + channel_res2.deviceId
							+ "fps" + channel_res2.fps + "quality"
							+ channel_res2.quality + "audio"
							+ channel_res2.audio + "schedule"
							+ channel_res2.schedule + "mode" + channel_res2.mode
							+ "resolution" + channel_res2.resolution
							+ "bitrate" + channel_res2.bitrate);
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;

			case Command.TLV_T_VIDEO_ENCODE_CONFIG_GET_RSP:
				try {
					channel_res3 = TLV_V_VideoEncodeResponse.deserialize(
							data_Buf, iReadBeforeIndex);
					System.out.println("deviceId3" + channel_res3.deviceId
							+ "channel3" + channel_res3.channel + "codec"
							+ channel_res3.codec + "bitrate3"
							+ channel_res3.bitrate + "width"
							+ channel_res3.width + "height"
							+ channel_res3.height + "framerate"
							+ channel_res3.framerate + "colorDepth"
							+ channel_res3.colorDepth + "frameInterval"
							+ channel_res3.frameInterval + "videoreserve"
							+ channel_res3.videoreserve);
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;

			case Command.TLV_T_AUDIO_ENCODE_CONFIG_GET_RSP:
				try {

					channel_res4 = TLV_V_AudioEncodeResponse.deserialize(
							data_Buf, iReadBeforeIndex);
					System.out.println("deviceId4" + channel_res4.deviceId
							+ "channel4" + channel_res4.channel
							+ "samplesPerSecond"
							+ channel_res4.samplesPerSecond + "audiobitrate"
							+ channel_res4.audiobitrate + "waveFormat"
							+ channel_res4.waveFormat + "channelNumber"
							+ channel_res4.channelNumber + "blockAlign"
							+ channel_res4.blockAlign + "bitsPerSample"
							+ channel_res4.bitsPerSample + "frameInterval4"
							+ channel_res4.frameInterval + "audioreserve"
							+ channel_res4.audioreserve);
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;

			case Command.TLV_T_NETWORK_CONFIG_GET_RSP:
				try {
					channel_res5 = TLV_V_NetworkResponse.deserialize(data_Buf,
							iReadBeforeIndex);
					System.out.println("deviceId5" + channel_res5.deviceId
							+ "hostIP" + new String(channel_res5.hostIP)
							+ "hostName" + new String(channel_res5.hostName)
							+ "gateway" + new String(channel_res5.gateway)
							+ "dnsServer" + new String(channel_res5.dnsServer)
							+ "dnsServer2" + new String(channel_res5.dnsServer2)
							+ "subnetMask"
							+ new String(channel_res5.subnetMask) + "tcpPort"
							+ channel_res5.tcpPort + "udpPort"
							+ channel_res5.udpPort + "httpPort"
							+ channel_res5.httpPort + "mobilePort"
							+ channel_res5.mobilePort + "mac"
							+ new String(channel_res5.mac) + "bitrate5"
							+ channel_res5.bitrate + "IPMode"
							+ channel_res5.IPMode);
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;

			case Command.TLV_T_EMAIL_CONFIG_GET_RSP:
			case Command.TLV_T_SYSTEM_CONFIG_GET_RSP:
				try {
					channel_res6 = TLV_V_SystemResponse.deserialize(data_Buf,
							iReadBeforeIndex);
					System.out.println("deviceId6" + channel_res6.deviceId
							+ "deviceName"
							+ new String(channel_res6.deviceName)
							+ "hdOverwrite" + channel_res6.hdOverwrite
							+ "hdOverwrite" + channel_res6.hdOverwrite
							+ "videoFormat" + channel_res6.videoFormat
							+ "language" + channel_res6.language
							+ "dateFormat" + channel_res6.dateFormat
							+ "timeFormat" + channel_res6.timeFormat);
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}
		}

		private void onAlarmControlResponse(byte[] data_Buf,
				int iReadBeforeIndex) {

			TLV_V_AlarmControlResponse channel_res = null;
			try {
				channel_res = TLV_V_AlarmControlResponse.deserialize(data_Buf,
						iReadBeforeIndex);
			} catch (IOException e) {
				e.printStackTrace();
			}
			short result = channel_res.result;
			short reserve = channel_res.reserve;
		}

		/**
		 * Returns the one-based positions of the set bits, lowest first, by repeated halving. The
		 * top bit is appended when sum reaches 1. For example, 5 (101) gives [1, 3], 6 (110) gives
		 * [2, 3], and 1 gives [1].
		 */
		private int[] convertBinary1(long sum) {
			int[] num = null;
			if (sum == 1) {
				num = new int[1];
				num[0] = 1;
				System.out.println("0:" + num[0]);
			} else {
				StringBuffer s = new StringBuffer();
				int index = 1;
				while (sum != 0 && sum != 1) {
					if (sum % 2 == 1)
						s.append(s.length() == 0 ? index : "," + index);
					index += 1;
					sum = sum / 2;
					if (sum == 0 || sum == 1)
						s.append(s.length() == 0 ? index : "," + index);
				}
				String str = s.toString();
				String strs[] = str.split(",");
				int len = strs.length;
				if (len >= 1) {
					num = new int[len];
					for (int i = 0; i < len; i++) {
						num[i] = Integer.parseInt(strs[i]);
						System.out.println(i + ":" + num[i]);
					}
				}
			}
			return num;
		}

	}

	/**
	 * Reached through the SydeFenSDK listener registration. It reports _RESPONSECODE_SDK_NOTINIT,
	 * and that code closes the connection.
	 */
	@Override
	public void onCleanCallback() {
		onError(SydeFenErrorCode._RESPONSECODE_SDK_NOTINIT);
	}

	/**
	 * Every method is invoked on the parse thread and receives the connection's id, so one
	 * implementation can serve several connections.
	 */
	public static interface EyeProtocolParserCallBack {
		public void OnLoginResponse(int connectId, short result);

		void OnDVSInforRequest(int connectId, int channelNumber);

		void OnStreamFormatInfo(int connectId, StreamDataFormat streamDataFormat);

		void OnVideoIFrameData(int connectId, byte[] iframeData);

		void OnVideoPFrameData(int connectId, byte[] pframeData);

		void OnAudioData(int connectId, byte[] aframeData);

		void TalkResponse(int connectId, TalkResponse response);
	}

	/**
	 * Only ParserStateSuc keeps the inner parse loop going. ParserStateNone means more bytes are
	 * needed, ParserStateErrDate means the buffer was discarded, and ParserStateErr means the
	 * parser was stopped or an entry failed to deserialize.
	 */
	public enum ParserState {
		ParserStateErr,
		ParserStateSuc,
		ParserStateNone,
		ParserStateMaxChunk,
		ParserStateErrDate
	}

	/**
	 * Size of each socket read chunk and of the socket receive buffer; the raw buffer is eight
	 * times this.
	 */
	private final int SocketRevBufferSize = 32 * 1024;
	private EyeSocketWrap wrap;
	private EyeBuffer mRawBuffer = null;
	private EyeParseParam param = null;
	private EyeProtocolParser parser = null;
	/**
	 * Null until the device sends a stream format TLV; openTalk refuses to run until then.
	 */
	private StreamDataFormat streamFormat = null;
}
