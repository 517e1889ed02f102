/*
 * Builds a device-list request frame as a static helper, while the protocol overrides report
 * command type 0 and no payload.
 */
package android.sanyi.phone.control.protocol.cmd;

import android.sanyi.phone.control.protocol.AbProtocol;

import com.hl.protocol.util.ClassToArray;

public class CtlDev extends AbProtocol{

	public static byte[] getAllDev(){
		// After all fields are appended, the frame's total length overwrites byte 2, the slot
		// first written as the sequence byte, and no CRC follows the last field.
		ClassToArray cta = new ClassToArray();
		//2B 帧头（0xA5，0xA5）
		cta.appendShort(FLAG_SERIAL_HEAD);
		//1B 帧序号
		cta.appendByte((byte)0x00);
		//帧类型
		cta.appendLong(0);
		cta.appendByte((byte)0);
		//1B 功能码
		cta.appendByte((byte)0x00);
		//1B 保留
		cta.appendByte((byte)0x00);
		//1B 信息类型码
		cta.appendByte((byte)TYPE_GET_DEV_LST);
		//1B 设备来源
		cta.appendByte((byte)0xFF);
		//1B 设备类型
		cta.appendByte((byte)0xFF);
		//1B 保留
		cta.appendByte((byte)0x00);
		// 1Byte 操作数据长度
		cta.appendByte((byte)0x00);
		// 设置帧长度值
		cta.setByte((byte)cta.length(), 2);
		
		return cta.toArray();
	}
	@Override
	public int getCmdType() {
		return 0;
	}

	@Override
	public byte[] getProtocolData() {
		return null;
	}

}
