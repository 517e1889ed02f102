/*
 * Application object that creates the MainServiceImpl in onCreate, registers itself as the
 * uncaught exception handler for all threads, and keeps a list of the activities registered
 * through launchActivity. The static showT calls reach the live instance and post a toast message
 * to mHandler, which shows the toast on the thread the handler was built on. On a crash it appends
 * a report to a dated file in the external cache directory and logs the exception. It then stops
 * the service, or exits the process when there is none; low memory takes the same path.
 */
package android.sanyi.phone.control;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.sanyi.phone.control.service.MainServiceI;
import android.sanyi.phone.control.service.MainServiceImpl;

import com.sydefen.comm.ContextUtil;
import com.hl.enity.AppInfo;
import com.hl.util.Log;
import com.hl.util.PromptTool;
import com.hl.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class App extends ContextUtil implements Thread.UncaughtExceptionHandler {

	/**
	 * Message code for toast requests; BaseActivity uses the same value for its own handler.
	 */
	public static final int HANDLER_MSG_TOAST = 0xFF00;

	/**
	 * Set in onCreate; until then both showT calls do nothing.
	 */
	private static App mInstance;

	private final String TAG = getClass().getSimpleName();

	private final List<Activity> mActivitys;
	private MainServiceImpl mService;

	public App() {
		mActivitys = new ArrayList<Activity>();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The handler is installed before the service is built, so an exception thrown by the
		// MainServiceImpl constructor also reaches uncaughtException, which then exits because
		// mService is still null.
		Thread.setDefaultUncaughtExceptionHandler(this);
		mInstance = this;
		mService = new MainServiceImpl(this);
	}

	public static void showT(int resId) {
		if (mInstance != null) {
			mInstance.showToast(resId);
		}
	}

	public static void showT(String msg) {
		if (mInstance != null) {
			mInstance.showToast(msg);
		}
	}

	/**
	 * Each of these methods locks the list itself, so adds, removes and the finishAllActivity loop
	 * never overlap.
	 */
	public synchronized void launchActivity(Activity act) {
		synchronized (mActivitys) {
			mActivitys.add(act);
		}
	}

	public void finishActivity(Activity act) {
		synchronized (mActivitys) {
			mActivitys.remove(act);
		}
	}

	public void finishAllActivity() {
		synchronized (mActivitys) {
			for (Activity act : mActivitys) {
				// Null entries and any activity that is the root of its task are skipped, so the
				// task's root screen stays open.
				if (act == null || act.isTaskRoot()) {
					continue;
				}
				act.finish();
			}
		}
	}

	protected final Message obtainMessage(int what, int arg1, int arg2) {
		return mHandler.obtainMessage(what, arg1, arg2);
	}

	protected final Message obtainMessage(int what, Object obj) {
		return mHandler.obtainMessage(what, obj);
	}

	protected void showToast(int resId) {
		// arg2 is unused; a null obj tells the handler that arg1 holds a string resource id.
		obtainMessage(HANDLER_MSG_TOAST, resId, -1).sendToTarget();
	}

	protected void showToast(String msg) {
		obtainMessage(HANDLER_MSG_TOAST, msg).sendToTarget();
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
				break;
			}
		}
	};

	@Override
	public void onTerminate() {
		super.onTerminate();
		if (mService != null) {
			mService.stopService();
		}
	}

	public MainServiceI getService() {
		return mService;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (mService != null) {
			mService.stopService();
		} else {
			System.exit(0);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveErrorLog(ex);
		Log.e(TAG, "catch ununcaughtException <" + ex.toString() + ">...", ex);
		if (mService != null) {
			mService.stopService();
		} else {
			System.exit(0);
		}
	}

	private void saveErrorLog(Throwable ex) {
		if (Util.EnvironmentStoreMounted()) {
			try {
				File cacheDir = getExternalCacheDir();
				if (!cacheDir.exists()) {
					cacheDir.mkdirs();
				}
				if (cacheDir.exists()) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
					String time = sdf.format(System.currentTimeMillis());
					int fileNum = 0;
					File file;
					// Picks the first err_<date>_<n>.log that is missing or at most 10 MB; e.g. if
					// _0 is 12 MB and _1 is 3 MB, the report is appended to _1.
					while (true) {
						file = new File(cacheDir, "err_" + time + "_" + fileNum + ".log");
						int logFileMaxSize = 10 * 1024 * 1024;
						if (!file.exists()) {
							file.createNewFile();
							break;
						}
						if (file.length() <= logFileMaxSize) {
							break;
						}
						fileNum++;
					}
					if (file != null) {
						// Opened in append mode so several crashes on one day accumulate in the
						// same file.
						PrintWriter pw = new PrintWriter(new FileOutputStream(file, true));
						generateErrorLog(ex, pw);
						pw.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void generateErrorLog(Throwable ex, PrintWriter pw) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.getDefault());
		String time = format.format(System.currentTimeMillis());
		AppInfo appinf = Util.getAppInfo(this);
		pw.print("#########################" + "TCLogColector" + "####################\r\n");
		pw.print("time:" + time + "\r\n");
		pw.print("Application Name:" + appinf.getAppLabel() + "\r\n");
		pw.print("Version Name:" + appinf.getVersionName() + "\r\n");
		pw.print("Version Code:" + appinf.getVersionCode() + "\r\n");
		pw.print("Exection details:\r\n");
		ex.printStackTrace(pw);
		pw.print("\r\n");
		pw.print("#########################" + "TCLogColector" + "####################\r\n");
		pw.print("\r\n");
		pw.print("\r\n");
	}

}
