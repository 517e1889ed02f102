/*
 * Stand-in for the P2P SDK's EyeSocket (not served by any registry): a TCP link to a device
 * through the P2P forwarding server named by the app's ddns_url and ddns_port settings. Reads
 * block until data comes; a closed or broken link reads -1.
 */
package com.sydefen.comm;

import android.sanyi.phone.control.config.Setting;

import ezeye.device.EyeDeviceInfo;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class EyeSocket {

	private static final int CONNECT_TIMEOUT = 5000;

	private final EyeDeviceInfo mDevice;
	private Socket mSocket;
	private InputStream mIn;
	private OutputStream mOut;
	private SydeFenPack.NetMode mNetMode;
	private int mReceiveBufferSize;
	private volatile boolean mRunning;
	private volatile boolean mClosed;

	public EyeSocket(EyeDeviceInfo device) {
		mDevice = device;
	}

	public void setReceiveBufferSize(int size) {
		mReceiveBufferSize = size;
	}

	/**
	 * Connects to the P2P server and asks it to forward the link to the device. The server offers
	 * forwarding only, so the mode the device was last reached in changes nothing.
	 */
	public boolean connect(SydeFenPack.NetMode lastMode) {
		Setting setting = new Setting(ContextUtil.getInstance());
		String host = setting.getString("ddns_url");
		int port = setting.getInt("ddns_port");
		try {
			mSocket = new Socket();
			mSocket.setReceiveBufferSize(mReceiveBufferSize);
			mSocket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
			mSocket.setSoTimeout(CONNECT_TIMEOUT);
			mIn = mSocket.getInputStream();
			mOut = mSocket.getOutputStream();
			mOut.write(SydeFenPack.forwardRequest(mDevice.getUID()));
			mOut.flush();
			if (SydeFenPack.readForwardResponse(new DataInputStream(mIn)) != 1) {
				close(true);
				return false;
			}
			mSocket.setSoTimeout(0);
			mNetMode = SydeFenPack.NetMode.FORWARDING_MODE;
			mDevice.setAddress(host, port);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			close(true);
			return false;
		}
	}

	public SydeFenPack.NetMode getNetMode() {
		return mNetMode;
	}

	public void setRunning(boolean running) {
		mRunning = running;
	}

	public boolean shouldReadMore() {
		return mRunning && !mClosed;
	}

	public int read(byte[] buffer, int offset, int len) {
		try {
			return mIn.read(buffer, offset, len);
		} catch (IOException e) {
			return -1;
		}
	}

	public synchronized boolean write(byte[] buffer, int offset, int len, boolean flush) {
		if (mOut == null || mClosed) {
			return false;
		}
		try {
			mOut.write(buffer, offset, len);
			if (flush) {
				mOut.flush();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public void close(boolean force) {
		mClosed = true;
		mRunning = false;
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
