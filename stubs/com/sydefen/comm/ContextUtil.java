/*
 * Stand-in for the P2P SDK's ContextUtil (not served by any registry): the Application that keeps
 * itself reachable for SDK code that has no Context of its own.
 */
package com.sydefen.comm;

import android.app.Application;

public class ContextUtil extends Application {

	private static ContextUtil instance;

	public static ContextUtil getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
