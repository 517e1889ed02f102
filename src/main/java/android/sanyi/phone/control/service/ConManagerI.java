/*
 * Connection contract: connect, log in, send raw bytes and stop, plus listeners for received
 * bundles and connection state changes.
 */
package android.sanyi.phone.control.service;

import android.os.Bundle;

public interface ConManagerI {
	/**
	 * 开始连接
	 */
	boolean startConnect(MainServiceI.ConnectInfo serverInfo);
	
	/**
	 * 登陆
	 */
	boolean login(MainServiceI.LoginInfo loginInfo);
	
	/**
	 * 发送数据
	 * @param data 二进制数据
	 */
	boolean sendData(byte[] data);
	
	/**
	 * 停止连接
	 */
	void stopConnect();
	
	/**
	 * 接收到数据监听
	 */
	interface ConReceiveListener{
		/**
		 * 处理接受数据
		 */
		void onReceive(Bundle data);
	}
	
	interface ConnectionStateChange{
		void onChage(boolean isConnect);
	}
}
