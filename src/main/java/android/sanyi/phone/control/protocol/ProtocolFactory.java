/*
 * Creates ProtocolImpl commands from a command code and its arguments, optionally forwarding
 * answers to a callback.
 */
package android.sanyi.phone.control.protocol;

import android.sanyi.phone.control.protocol.cmd.ProtocolImpl;

public class ProtocolFactory {

	public static Protocol getProtocol(int cmdtype, Object... objects) {
		return new ProtocolImpl(cmdtype, objects);
	}

	public static Protocol getProtocol(final ProtocolAswCallback calback, int cmdtype, Object... objects) {
		return new ProtocolImpl(cmdtype, objects) {
			@Override
			public void onAsw(int resultCode, byte[] recData) {
				// A null callback is allowed. Answers to that command are then dropped instead of
				// forwarded.
				if (null != calback) {
					calback.onAsw(resultCode, recData);
				}
			}
		};
	}

	/**
	 * 应答回调
	 */
	public interface ProtocolAswCallback {
		void onAsw(int resultCode, byte[] recData);
	}
}
