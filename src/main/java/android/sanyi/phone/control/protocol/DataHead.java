/*
 * Wraps payloads in the 32-byte TCP frame header and builds header-only heartbeat frames. Both
 * kinds start with Protocol.FLAG_TCP_HEAD and differ in the type byte.
 */
package android.sanyi.phone.control.protocol;

import com.hl.protocol.util.ClassToArray;
import com.hl.util.Tools;

/**
 * 通讯数据头
 */
public class DataHead {
	public static final int HEAD_LEN = 32;

	/**
	 * 获取数据包
	 * 
	 * @param sendData
	 * @return byte[]
	 */
	public static byte[] getDataHead(byte[] sendData) {
		// The length field counts only the payload, so a 100-byte payload yields a 132-byte frame.
		int sendLen = sendData.length;
		int checkSum = Tools.getCheckSum(sendData, 8, (sendData.length - 8));
		ClassToArray cta = new ClassToArray();
		// Header layout is five ints (20 bytes), four bytes (24), two shorts (28) and one int
		// (32), which equals HEAD_LEN, so the two must change together.
		cta.appendInt(Protocol.FLAG_TCP_HEAD);
		cta.appendInt(checkSum);
		cta.appendInt(sendLen);
		cta.appendInt(0);
		cta.appendInt(0);
		cta.appendByte(Protocol.TYPE_TCP_TRANSMIT);
		cta.appendByte((byte) 0);
		cta.appendByte((byte) 0);
		cta.appendByte((byte) 0);
		cta.appendShort((short) 0);
		cta.appendShort((short) 0);
		cta.appendInt(0);
		cta.appendBytes(sendData);
		return cta.toArray();
	}

	/**
	 * 心跳数据
	 * 
	 * @param tag
	 * @return byte[]
	 */
	public static byte[] getHeartbeatData(int tag) {
		ClassToArray cta = new ClassToArray();
		cta.appendInt(Protocol.FLAG_TCP_HEAD);
		cta.appendInt(0);
		cta.appendInt(0);
		cta.appendInt(0);
		cta.appendInt(0);
		cta.appendByte(Protocol.TYPE_TCP_HEARTHBEAT);
		cta.appendByte((byte) 0);
		cta.appendByte((byte) 0);
		cta.appendByte((byte) 0);
		cta.appendShort((short) 0);
		cta.appendShort((short) 0);
		cta.appendInt(tag);
		return cta.toArray();
	}
}
