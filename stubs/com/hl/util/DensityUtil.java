/*
 * Stand-in for the com.hl utility library's DensityUtil (not served by any registry).
 */
package com.hl.util;

import android.content.Context;

public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
