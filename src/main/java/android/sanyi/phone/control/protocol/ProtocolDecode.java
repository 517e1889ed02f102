/*
 * Gives readable names for command and answer codes, and scans a receive buffer for the next TCP
 * frame head.
 */
package android.sanyi.phone.control.protocol;

import com.hl.protocol.util.ByteConvert;

public class ProtocolDecode {
	private static final String UNKNOW_PROTOCOL_NAME = "UNKNOW_PROTOCOL";

	public static String getProtcolName(int protocolType) {
		String protocolName;

		// Only codes declared in Protocol get a name. Any other value, including the SEND_RESULT
		// constants, returns UNKNOW_PROTOCOL.
		switch (protocolType) {
		case Protocol.TYPE_GET_DEV_STATE:
			protocolName = "TYPE_GET_DEV_STATE";
			break;
		case Protocol.TYPE_ON:
			protocolName = "TYPE_ON";
			break;
		case Protocol.TYPE_OFF:
			protocolName = "TYPE_OFF";
			break;
		case Protocol.TYPE_GET_DEV_STATE_ASW:
			protocolName = "TYPE_GET_DEV_STATE_ASW";
			break;
		case Protocol.TYPE_OFF_ASW:
			protocolName = "TYPE_OFF_ASW";
			break;
		case Protocol.TYPE_ON_ASW:
			protocolName = "TYPE_ON_ASW";
			break;
		case Protocol.TYPE_GET_DEV_CNT:
			protocolName = "TYPE_GET_DEV_CNT";
			break;
		case Protocol.TYPE_GET_DEV_LST:
			protocolName = "TYPE_GET_DEV_LST";
			break;
		case Protocol.TYPE_GET_DEV_CNT_ASW:
			protocolName = "TYPE_GET_DEV_CNT_ASW";
			break;
		case Protocol.TYPE_GET_DEV_LST_ASW:
			protocolName = "TYPE_GET_DEV_LST_ASW";
			break;
		case Protocol.TYPE_SCENE_SET:
			protocolName = "TYPE_SCENE_SET";
			break;
		case Protocol.TYPE_SCENE_SET_ASW:
			protocolName = "TYPE_SCENE_SET_ASW";
			break;
		case Protocol.TYPE_SCENE_OPT:
			protocolName = "TYPE_SCENE_OPT";
			break;
		case Protocol.TYPE_SCENE_OPT_ASW:
			protocolName = "TYPE_SCENE_OPT_ASW";
			break;
		default:
			protocolName = UNKNOW_PROTOCOL_NAME;
			break;
		}

		return protocolName;
	}

	/**
	 * 查找帧头
	 * 
	 * @param buff
	 * @param offset
	 * @param len
	 * @return 返回帧头位置，找不到返回-1；
	 */
	public static int findHead(byte[] buff, int offset, int len) {
		int headLen = DataHead.HEAD_LEN;
		// Each offset from offset onward is read as an int via ByteConvert.getInt and compared
		// with FLAG_TCP_HEAD, and the first match wins. The bound treats len as an end index: with
		// offset 0 and len 40, offsets 0 to 9 are tried. A return of -1 means no head was found in
		// that range.
		for (int i = offset; i < len - headLen + 2; i++) {
			int tmp = ByteConvert.getInt(buff, i);
			if (Protocol.FLAG_TCP_HEAD == tmp) {
				return i;
			}
		}

		return -1;
	}

}
