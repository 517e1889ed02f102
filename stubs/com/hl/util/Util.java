/*
 * Stand-in for the com.hl utility library's Util (not served by any registry): storage state and
 * the app's own package information.
 */
package com.hl.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.hl.enity.AppInfo;

public class Util {

	public static boolean EnvironmentStoreMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static AppInfo getAppInfo(Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			return new AppInfo(String.valueOf(info.applicationInfo.loadLabel(pm)), info.versionName, info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			return new AppInfo(context.getPackageName(), null, 0);
		}
	}
}
