/*
 * Shows the welcome layout while a background thread polls the service every 200 ms until it
 * reports it is initialised. The thread then posts the launch of ControlerManageActivity through
 * mHandler, delayed so the screen is shown for at least AppConfig.WELCOME_WAIT_TIME in total.
 * onDestroy interrupts the thread and removes the pending launch.
 */
package android.sanyi.phone.control;

import android.content.Intent;
import android.os.Bundle;
import android.sanyi.phone.control.config.AppConfig;

import com.hl.util.Log;
import com.hl.util.PromptTool;

public class WelcomeActivity extends BaseActivity {

	private final int MSG_VERIFY_USER_INFO_PROMPT = 101;
	
	private Initializers mInitializers;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		
		mService = mApp.getService();
		PromptTool.initPromptTool(this);
		mInitializers = new Initializers();
		mInitializers.start();
	}

	@Override
	protected void onDestroy() {
		if(mInitializers!=null){
			mInitializers.interrupt();
		}
		mHandler.removeCallbacks(mLauncherRunnable);
		super.onDestroy();
	}

	private Runnable mLauncherRunnable = new Runnable() {

		@Override
		public void run() {
			// A launch posted after onDestroy removed the callbacks is dropped here.
			if (isDestroyed()) {
				return;
			}
			startActivity(new Intent(ME, ControlerManageActivity.class));
			finish();
		}
	};
	
	private class Initializers extends Thread{
		
		@Override
		public void run() {
			long st = System.currentTimeMillis();
			
			try {
				while(true){
					if(mService.isInitialized()){
						break;
					}
					sleep(200);
				}
				
				long lt = System.currentTimeMillis();
				
				long waitTime = 0;
				
				long initTime = lt - st;
				Log.i(TAG, "init time "+initTime);
				
				// the welcome screen stays for at least one second
				if(AppConfig.WELCOME_WAIT_TIME > initTime){
					waitTime = AppConfig.WELCOME_WAIT_TIME - initTime;
				}
				
				Log.i(TAG, "wait time "+waitTime);
				
				mHandler.postDelayed(mLauncherRunnable, waitTime);
				
				// Clearing the field keeps onDestroy from interrupting a finished thread. An
				// interrupt during sleep ends the thread without posting a launch.
				mInitializers = null;
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		}
		
	}

}
