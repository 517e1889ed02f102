/*
 * Stand-in for the com.hl utility library's PromptTool (not served by any registry): short toasts
 * on the application context given to initPromptTool.
 */
package com.hl.util;

import android.content.Context;
import android.widget.Toast;

public class PromptTool {

	private static Context mContext;

	public static void initPromptTool(Context context) {
		mContext = context.getApplicationContext();
	}

	public static void showToast(int resId) {
		if (mContext != null) {
			Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showToast(String msg) {
		if (mContext != null) {
			Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
