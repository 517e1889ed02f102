/*
 * Protocol subclass whose overrides report command type 0, answer type 0 and a null payload, and
 * whose constructor sets no state.
 */
package android.sanyi.phone.control.protocol.cmd;

import android.sanyi.phone.control.protocol.AbProtocol;

public class CtlScene extends AbProtocol{
	
	public CtlScene(){
		
	}
	
	@Override
	public int getCmdType() {
		return 0;
	}
	@Override
	public byte[] getProtocolData() {
		return null;
	}
	@Override
	public int getAswCmdType() {
		return 0;
	}
}
