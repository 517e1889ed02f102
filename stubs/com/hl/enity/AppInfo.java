/*
 * Stand-in for the com.hl utility library's AppInfo (not served by any registry): an app's label
 * and version.
 */
package com.hl.enity;

public class AppInfo {

	private final String appLabel;
	private final String versionName;
	private final int versionCode;

	public AppInfo(String appLabel, String versionName, int versionCode) {
		this.appLabel = appLabel;
		this.versionName = versionName;
		this.versionCode = versionCode;
	}

	public String getAppLabel() {
		return appLabel;
	}

	public String getVersionName() {
		return versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}
}
