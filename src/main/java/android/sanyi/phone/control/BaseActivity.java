/*
 * Base screen that registers itself with App on create and removes itself on destroy, and gets the
 * shared service through isInited, opening WelcomeActivity when that service is not ready. Its
 * handler shows toast messages itself and passes every other message code to the overridable
 * handleMessage, so subclasses send their own codes through obtainMessage. MyConnection, when a
 * subclass uses it as mServiceCon, stores the bound service and calls onBindService.
 */
package android.sanyi.phone.control;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.sanyi.phone.control.service.MainServiceI;
import android.view.View;

import com.ab.activity.AbActivity;
import com.hl.util.PromptTool;

public abstract class BaseActivity extends AbActivity implements View.OnClickListener {

	protected final String TAG = getClass().getSimpleName();
	protected final BaseActivity ME = this;

	protected App mApp;

	protected Dialog mProDialog;

	protected MainServiceI mService;
	protected ServiceConnection mServiceCon;

	public static final int HANDLER_MSG_TOAST = 0xFF00;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = (App) getApplication();
		mApp.launchActivity(ME);
	}

	/**
	 * Returns true only when the service reports isInitialized; otherwise it starts
	 * WelcomeActivity before returning false, and callers such as ControlerAddActivity then finish
	 * themselves.
	 */
	public boolean isInited() {
		boolean inited = false;
		if (mApp == null) {
			inited = false;
		}
		mService = mApp.getService();
		if (mService == null) {
			inited = false;
		}
		if (mService.isInitialized()) {
			inited = true;
		}
		if (!inited) {
			startActivity(new Intent(ME, WelcomeActivity.class));
		}
		return inited;
	}

	protected final Message obtainMessage(int what, int arg1, int arg2, Object obj) {
		return mHandler.obtainMessage(what, arg1, arg2, obj);
	}

	protected final Message obtainMessage(int what, int arg1, int arg2) {
		return mHandler.obtainMessage(what, arg1, arg2);
	}

	protected final Message obtainMessage(int what, Object obj) {
		return mHandler.obtainMessage(what, obj);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel:
			finish();
			break;
		default:
			break;
		}
	}

	protected void handleMessage(Message msg) {

	}

	protected final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_MSG_TOAST:
				if (msg.obj == null) {
					PromptTool.showToast(msg.arg1);
				} else {
					PromptTool.showToast(msg.obj.toString());
				}
				break;
			default:
				// Runs on the handler's thread, so overrides receive their messages there and not
				// on the thread that sent them.
				ME.handleMessage(msg);
				break;
			}
		}
	};

	@Override
	public void showToast(int resId) {
		obtainMessage(HANDLER_MSG_TOAST, resId, -1).sendToTarget();
	}

	@Override
	public void showToast(String msg) {
		obtainMessage(HANDLER_MSG_TOAST, msg).sendToTarget();
	}

	protected void onBindService(MainServiceI service) {

	}

	protected class MyConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Casts the binder to MainServiceI, so the bound service's binder must implement that
			// interface or this throws ClassCastException.
			mService = (MainServiceI) service;
			onBindService(mService);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

	}

	@Override
	public void finish() {
		if (mProDialog != null) {
			if (mProDialog.isShowing()) {
				mProDialog.dismiss();
			}
			mProDialog = null;
		}
		super.finish();
	}

	public void hideDialog() {
		if (mProDialog != null && mProDialog.isShowing()) {
			mProDialog.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		if (mApp != null) {
			mApp.finishActivity(ME);
		}
		// Unbinds only when a subclass has set a connection.
		if (mServiceCon != null) {
			unbindService(mServiceCon);
		}
		super.onDestroy();
	}

}
