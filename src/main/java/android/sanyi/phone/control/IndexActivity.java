/*
 * Main screen after a successful login, showing a device tab and a scene tab in a sliding tab
 * view. It binds to the service as a Dispatcher and forwards every dispatched message to mHandler.
 * handleMessage sends the user back to the controller list on a network or connection change. Back
 * and the exit button both open a dialog with three choices: exit stops the service, log-out stops
 * only the connection and reopens the controller list, and the third choice just closes the
 * dialog.
 */
package android.sanyi.phone.control;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.sanyi.phone.control.fragment.DevFragment;
import android.sanyi.phone.control.fragment.SceneFragment;
import android.sanyi.phone.control.service.Dispatcher;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ab.view.sliding.AbSlidingTabView;
import com.hl.util.Log;

import java.util.ArrayList;
import java.util.List;

public class IndexActivity extends BaseActivity implements Dispatcher {
	private static final long serialVersionUID = -4685305203139556325L;

    @SuppressWarnings("rawtypes")
	private AbSlidingTabView mAbSlidingTabView;
    private List<Fragment> mFragments;//界面列表
    
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returns right after finish, so no view or service setup runs after a failed start.
		if (!isInited()) {
			finish();
			return;
		}else{
			setContentView(R.layout.activity_index);
			mService = mApp.getService();
			// Registered as the Dispatcher under TAG; each message it receives reaches
			// handleMessage through onDispatch.
			mService.bind(TAG, this);
			mAbSlidingTabView = (AbSlidingTabView) findViewById(R.id.abstvContainer);
			mAbSlidingTabView.setBackgroundResource(R.color.gray_white);
			// With only two pages, a limit of 2 keeps both fragments alive while swiping.
			mAbSlidingTabView.getViewPager().setOffscreenPageLimit(2);
			
			DevFragment devices = new DevFragment();
			SceneFragment scenes = new SceneFragment();
			
			mFragments = new ArrayList<Fragment>();
			mFragments.add(devices);
			mFragments.add(scenes);
			
			// Tab titles follow the order of mFragments: devices first, scenes second.
			List<String> tabTexts = new ArrayList<String>();
			tabTexts.add(getString(R.string.zhi_neng_jia_ju));
			tabTexts.add(getString(R.string.qing_jing_mo_shi));
	        
			mAbSlidingTabView.setTabTextColor(Color.BLACK);
			mAbSlidingTabView.setTabSelectColor(Color.rgb(30, 168, 131));
			mAbSlidingTabView.setTabBackgroundResource(R.drawable.tab_bg);
			mAbSlidingTabView.setTabLayoutBackgroundResource(R.drawable.slide_top);
			mAbSlidingTabView.addItemViews(tabTexts, mFragments);
			mAbSlidingTabView.setTabPadding(20, 8, 20, 8);
		}
	}

	@Override
	public void onBackPressed() {
		showExitDialog();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.v(TAG, "$$$$ low memory");
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected void onDestroy() {
		if(mAbSlidingTabView != null){
			mAbSlidingTabView.removeAllItemViews();
		}
		super.onDestroy();
		// After the exit or log-out choice in showExitDialog, mService is null and no unbind
		// happens here.
		if(mService != null){
			mService.unbind(TAG);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Messages arriving while the screen is finishing are dropped.
		if(isFinishing() || ME == null) return;
		
		switch(msg.what){
		// NET_STATE_CHANGE or CONN_STATE_CHAGE returns to the controller list screen.
		case NET_STATE_CHANGE:
		case CONN_STATE_CHAGE:
			finish();
			startActivity(new Intent(ME, ControlerManageActivity.class));
			break;
		}
	}

	@Override
	public void onDispatch(Message msg) {
		// Hands the message to mHandler, so the reaction happens later in handleMessage.
		mHandler.sendMessage(msg);
	}
	
	private void showExitDialog(){
		try {
			new AlertDialog.Builder(ME)
			.setTitle(R.string.ti_shi)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setMessage(R.string.nin_que_ding_tui_chu_xi_tong)
			.setPositiveButton(R.string.tui_chu, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(mService != null){
						// Exit stops the whole service and clears mService before finishing.
						mService.stopService();
						mService = null;
					}
					finish();
				}
			})
			.setNeutralButton(R.string.zhu_xiao, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(mService != null){
						// Log-out only stops the connection and returns to the controller list,
						// whose onCreate binds to the service again.
						mService.stopConnect();
						mService = null;
					}
					finish();
					startActivity(new Intent(ME, ControlerManageActivity.class));
				}
			})
			.setNegativeButton(R.string.fan_hui, null).create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		// RESULT_FIRST_USER closes this screen, the same convention ControlerManageActivity uses.
		case RESULT_FIRST_USER:
			finish();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnExit:
			showExitDialog();
			break;
		case R.id.btnAbout:
			startActivity(new Intent(ME, AboutActivity.class));
			break;
		// Opens the raw-frame debug screen, which sends through the same service.
		case R.id.btnShowDebug:
			startActivity(new Intent(ME, DebugActivity.class));
			break;
		}
	}
	
	
}
