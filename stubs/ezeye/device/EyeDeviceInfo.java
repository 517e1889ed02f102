/*
 * Stand-in for the P2P SDK's EyeDeviceInfo (not served by any registry): a remote device, its link
 * mode and the address it was last reached at.
 */
package ezeye.device;

import com.sydefen.comm.SydeFenPack;

public class EyeDeviceInfo {

	private String uid;
	private SydeFenPack.NetMode netMode;
	private String host2;
	private int port;

	public EyeDeviceInfo(String uid) {
		this.uid = uid;
	}

	public String getUID() {
		return uid;
	}

	public void setUID(String uid) {
		this.uid = uid;
	}

	public SydeFenPack.NetMode getNetMode() {
		return netMode;
	}

	public void setNetMode(SydeFenPack.NetMode netMode) {
		this.netMode = netMode;
	}

	public String getHost2() {
		return host2;
	}

	public int getPort() {
		return port;
	}

	public void setAddress(String host, int port) {
		this.host2 = host;
		this.port = port;
	}
}
