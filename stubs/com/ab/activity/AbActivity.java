/*
 * Stand-in for the AndBase library's AbActivity (not served by any registry): a support
 * FragmentActivity with toast helpers.
 */
package com.ab.activity;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

public abstract class AbActivity extends FragmentActivity {

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
