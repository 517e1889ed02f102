/*
 * Builds binary request frames for the controller and wraps one of them, chosen by command code,
 * in a protocol object for the send queue. The constructor maps the code to a static builder and,
 * for most codes, records the answer code the queue must wait for. The builders share one layout:
 * head, sequence byte, device ID, function byte, two reserved bytes, type code and parameters.
 * Byte 2 is then patched with the length minus one, and a CRC16 over byte 2 onward is appended.
 */
package android.sanyi.phone.control.protocol.cmd;

import android.sanyi.phone.control.entity.Device;
import android.sanyi.phone.control.entity.Scene;
import android.sanyi.phone.control.protocol.AbProtocol;

import com.hl.protocol.util.ClassToArray;
import com.hl.util.CRC16;

import java.util.List;
import java.util.Map;

/**
 * 协议实现类
 */ 
public class ProtocolImpl extends AbProtocol{
	
	/**
	 * Frame built once by the constructor and returned unchanged by getProtocolData on every
	 * resend.
	 */
	private byte[] data;
	
	/**
	 * The shape of obj depends on cmd: a Device for state, on and off, a Scene for scene
	 * operation, and a Device plus a list for scene setting. A wrong type fails with
	 * ClassCastException. Codes outside the switch leave data null.
	 */
	public ProtocolImpl(int cmd, Object ... obj){
		this.cmdType = cmd;
		switch(cmd){
		case TYPE_GET_DEV_STATE:
			aswCmd = TYPE_GET_DEV_STATE_ASW;
			data = getDevState((Device)obj[0]);
			break;
		case TYPE_GET_DEV_CNT:
			data = getDevCount();
			aswCmd = TYPE_GET_DEV_CNT_ASW;
			break;
		case TYPE_GET_DEV_LST:
			data = getAllDev();
			aswCmd = TYPE_GET_DEV_LST_ASW;
			break;
		case TYPE_OFF://关闭设备
			aswCmd = TYPE_OFF_ASW;
			data = turnOffDev((Device)obj[0]);
			break;
		case TYPE_ON://打开设备
			aswCmd = TYPE_ON_ASW;
			data = turnOnDev((Device)obj[0]);
			break;
		case TYPE_SCENE_OPT://控制场景
			// No aswCmd is set here, so the value inherited from AbProtocol decides how CmdQueue
			// waits. Two sends 600 apart replace the wait for a single answer.
			sendTimes = 2;
			sendInterval = 600;
			data = ProtocolImpl.ctlScene((Scene)obj[0]);
			break;
		case TYPE_SCENE_SET:
			aswCmd = TYPE_SCENE_SET_ASW;
			// setScene removes the entries it uses from this list, so the caller's list is changed
			// by building the frame.
			data = ProtocolImpl.setScene((Device)obj[0], (List<Map<String, Integer>>)obj[1]);
			break;
		}
		
	}
	
	/**
	 * 获取设备状态
	 */
	public static byte[] getDevState(Device dev){
		return getCommCmd(dev, (byte)TYPE_GET_DEV_STATE, 1, 0, 0);
	}
	
	/**
	 * 关闭设备
	 */
	public static byte[] turnOffDev(Device dev) {
		return getCommCmd(dev, (byte)TYPE_OFF, 1, 0, 0);
	}
	
	/**
	 * 打开设备
	 */
	public static byte[] turnOnDev(Device dev) {
		return getCommCmd(dev, (byte)TYPE_ON, 1, 0, 0);
	}
	
	public static byte[] ctlScene(Scene scene){
		// The scene number goes into the first parameter byte, and only its low 8 bits are kept.
		return getCommCmd(null, (byte)TYPE_SCENE_OPT, 0, scene.getSceneNO(), 0);
	}
	
	public static byte[] getAllDev(){
		// Both parameter bytes become 0xFF and the device ID is 0, because dev is null.
		return getCommCmd(null, (byte)TYPE_GET_DEV_LST, 0, 0xff, 0xff);
	}
	
	public static byte[] getDevCount(){
		return getCommCmd(null, (byte)TYPE_GET_DEV_CNT, 1, 0, 0);
	}
	
	/**
	 * 设置情景模式
	 */
	public static byte[] setScene(Device dev, List<Map<String, Integer>> devScenes) {
		// The payload is 14 state bytes, one for each scene number from 2 to 15, and 0xFF marks a
		// scene with no state.
		ClassToArray cta = new ClassToArray();
		//2B 帧头（0xA5，0xA5）
		cta.appendShort(FLAG_SERIAL_HEAD);
		//1B 帧序号
		cta.appendByte((byte)0);
		//帧类型
		cta.appendLongHeight(dev.getDevID());
		// 功能码
		cta.appendByte((byte)0x01);
		//1B 保留
		cta.appendByte((byte)0x00);
		//1B 保留
		cta.appendByte((byte)0x00);
		//1B 信息类型码
		cta.appendByte((byte)TYPE_SCENE_SET);
		//1B 信息项个数
		cta.appendByte((byte)0x10);
		//1B 设备来源
		cta.appendByte((byte)0xFF);
		//内容长度
		cta.appendByte((byte)0x00);
		//数据起始位置
		cta.appendByte((byte)0x01);
		
		// 情景序号从2开始
		int k = 2;
		// With no entries, all 14 slots are 0xFF.
		if(devScenes == null || devScenes.isEmpty()){
			for(; k < 16; ++k){
				cta.appendByte((byte)0xFF);
			}
		} else{
			Map<String, Integer> devScene = null;
			// Entries must be ordered by ascending sceneNo within 2–15. Taking an entry decrements
			// k, so the same slot is tested again. Example: [{sceneNo 3, devState 1}, {sceneNo 5,
			// devState 0}] gives FF 01 FF 00, then ten FF. An entry whose sceneNo is below the
			// current k, or above 15, never matches, so every later slot is 0xFF and later entries
			// stay in the list. A missing key fails with NullPointerException on unboxing.
			for(; k < 16; ++k){
				if(devScene == null){
					if(!devScenes.isEmpty()){
						devScene = devScenes.remove(0);
						--k;
					} else{
						cta.appendByte((byte)0xFF);
					}
				} else{
					int sceneNo = devScene.get("sceneNo");
					if(sceneNo == k){
						int devState = devScene.get("devState");
						cta.appendByte((byte)devState);
						devScene = null;
					} else{
						cta.appendByte((byte)0xFF);
					}
				}
			}
		}
		//帧头至CRC数据前面的数据字节数=cta.length() 
		int cLen = cta.length();
		// 设置帧长度值
		cta.setByte((byte)(cLen - 1), 2);
		// 2Byte
		short crc = CRC16.usMBCRC16(cta.getBuffer(), 2, cLen - 2);
		// 2Byte
		cta.appendShort(crc);
		return cta.toArray();
	}
	
	/**
	 * A null dev sends device ID 0. size fills the function-code byte. remark1 and remark2 are cut
	 * to single parameter bytes. The length is written before the CRC is computed, so the CRC
	 * covers it. If the frame is N bytes before the CRC, byte 2 holds N−1 and the CRC spans bytes
	 * 2 to N−1.
	 */
	public static byte[] getCommCmd(Device dev, byte cmdType, int size, int remark1, int remark2){
		// 目标设备ID
		long devid = 0;
		if(dev != null){
			devid = dev.getDevID();
		}
		ClassToArray cta = new ClassToArray();
		//2B 帧头（0xA5，0xA5）
		cta.appendShort(FLAG_SERIAL_HEAD);
		//1B 帧序号
		cta.appendByte((byte)0);
		cta.appendLongHeight(devid);
		// 功能码
		cta.appendByte((byte)size);
		//1B 保留
		cta.appendByte((byte)0);
		//1B 保留
		cta.appendByte((byte)0);
		//1B 信息类型码
		cta.appendByte(cmdType);
		cta.appendByte((byte)remark1);
		cta.appendByte((byte)remark2);
		
		//帧头至CRC数据前面的数据字节数=cta.length() 
		int cLen = cta.length();
		// 设置帧长度值
		cta.setByte((byte)(cLen - 1), 2);
		// 2Byte
		short crc = CRC16.usMBCRC16(cta.getBuffer(), 2, cLen - 2);
		// 2Byte
		cta.appendShort(crc);
		return cta.toArray();
	}

	@Override
	public int getCmdType() {
		return cmdType;
	}

	@Override
	public byte[] getProtocolData() {
		return data;
	}

}
