/*
 * Serializable callback that receives result messages, with the codes carried in Message.what and
 * the result or device ID in obj.
 */
package android.sanyi.phone.control.service;

import android.os.Message;

import java.io.Serializable;

/**
 * 消息分发消息
 */
public interface Dispatcher extends Serializable{
	
    int NET_STATE_CHANGE = -100;
	
	int RES_FAILED = -2;
	
	int RES_NOT_NETWORK = -3;
	
	int RES_CANCEL = -1;
	
	/**
	 * CmdQueue resumes heartbeats only for a login result equal to this, and stops the connection
	 * for any other.
	 */
	int RES_OK = 1;
	
	String DISPATCHER_SER_NAME = "dispatcher";
	
	String DISPATCHER_SER_TAG = "tag";
	
	/**
	 * 尝试连接结果
	 * msg：
	 *   what：CONN_RESULT
	 *   obj：RES_OK、RES_FAILED
	 */
	int CONN_RESULT = 1;
	
	/**
	 * 连接状态改变
	 * msg：
	 *   what：CONN_STATE_CHAGE
	 *   obj：RES_OK、RES_FAILED、RES_NOT_NETWORK
	 */
	int CONN_STATE_CHAGE = 2;
	
	/**
	 * 登陆返回
	 */
	int LOGIN_RESULT = 10;
	
	/**
	 * CmdQueue sends this and the OFF code with obj set to the device ID from the answer frame,
	 * after updating the state cache.
	 */
	int CTL_DEVICE_RESULT_ON = 20;
	
	int CTL_DEVICE_RESULT_OFF = 21;
	
	int CTL_DEVICE_RESULT_FAILED = 22;
	
	/**
	 * 控制场景返回
	 */
	int CTL_SCENE_RESULT = 30;
	
	/**
	 * 获取设备列表结果
	 */
	int GET_DEVICES_RESULT = 31;
	
	/**
	 * 获取设备列表失败
	 */
	int GET_DEVICES_RESULT_FAILED = 32;
	/**
	 * 设备状态返回
	 */
	int GET_DEVICES_STATE = 33;
	
	/**
	 * 获取设备变量列表
	 */
	int GET_DEVICES_STATE_START = 34;
	
	/**
	 * 情景模式______设备同步失败
	 */
	int SCENE_DEVICE_SYNC_FAILED = 41;
	
	/**
	 * 情景模式______设备同步成功
	 */
	int SCENE_DEVICE_SYNC_SUCCESS = 40;
	
	int SCENE_DEVICE_SYNC_PROGRESS = 43;
	
	void onDispatch(Message msg);
}
