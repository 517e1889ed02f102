/*
 * Lists the stored controllers from the local database in a grid, with a trailing add cell, and
 * logs in to the controller the user taps. login() shows a progress dialog and asks the service to
 * connect. onDispatch then receives CONN_RESULT and sends the stored user name and password. When
 * LOGIN_RESULT succeeds it moves on to IndexActivity. mLoginState is shared by these steps and by
 * the dialog's dismiss listener, which picks the toast. onDestroy reads the same state to decide
 * whether to stop the service. A long press opens the add screen to edit a controller, and the
 * grid reloads when that screen returns RESULT_OK.
 */
package android.sanyi.phone.control;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.sanyi.phone.control.db.LocalDB;
import android.sanyi.phone.control.config.AppConfig;
import android.sanyi.phone.control.entity.Controler;
import android.sanyi.phone.control.protocol.SydeFenErrorCode;
import android.sanyi.phone.control.service.Dispatcher;
import android.sanyi.phone.control.service.RemoteConManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hl.util.DensityUtil;
import com.hl.util.Log;

import java.util.List;

/**
 * 此类主要功能：添加设备、编辑设备，选择设备登录
 */
public class ControlerManageActivity extends BaseActivity 
				implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, Dispatcher {

	private static final long serialVersionUID = -1181552760187400716L;
	private GridView grdCtls;
	private ControlsAdapter mAdapter;
	private LocalDB mDB;
	private List<Controler> mControls;
	/**
	 * Controller picked in login(); onDispatch sends its user name and password once the
	 * connection succeeds.
	 */
	private Controler curLoginCtl;
	
	/**
	 * Posted to mHandler when the connection succeeds, so handleMessage switches the progress text
	 * to the user-verification stage.
	 */
	private final int MSG_VERIFY_USER_INFO_PROMPT = 101;
	private final int LOGIN_STATE_READY = 0;
	private final int LOGIN_STATE_CONNECTING = 1;
	private final int LOGIN_STATE_LOGING = 2;
	/**
	 * The states are compared only by equality in this class, never as bit masks. The value left
	 * when the dialog closes picks the dismiss toast and decides whether onDestroy stops the
	 * service.
	 */
	private final int LOGIN_STATE_SUCCESS = 0x04;
	private final int LOGIN_STATE_CANCEL = 0x08;
	private final int LOGIN_STATE_FAILED = 0x10;
	private final int LOGIN_STATE_EXCEPTION = 0x20;//程序初始化异常
	private final int LOGIN_STATE_NOT_NETWORK = 0x40;//当前网络不可用
	private final int LOGIN_STATE_LOGIN_FAILED = 0x80;//登录失败
	private int mLoginState = LOGIN_STATE_READY;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// When initialisation failed, the EXCEPTION state keeps onDestroy from stopping the
		// service.
		if(!isInited()){
			this.mLoginState = LOGIN_STATE_EXCEPTION;
			finish();
		}else{
			setContentView(R.layout.activity_controler_manage);
			grdCtls = (GridView)findViewById(R.id.grdCtls);
			mService = mApp.getService();
			// Passes this activity as the Dispatcher under TAG; onDestroy unbinds with the same
			// TAG.
			mService.bind(TAG, this);
			mDB = mService.getDB();
			mControls = mDB.queryControls();
			mAdapter = new ControlsAdapter();
			grdCtls.setAdapter(mAdapter);
			grdCtls.setOnItemClickListener(this);
			grdCtls.setOnItemLongClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if(v != null){
			switch (v.getId()) {
			case R.id.btnExit:
				finish();
				break;
			}
		}
	}

	
	@Override
	protected void onDestroy() {
		if(mService != null){
			mService.unbind(TAG);
			// Leaving this screen any way other than a successful login, such as the exit button
			// or back, stops the service; after a success IndexActivity keeps using it.
			if(mLoginState != LOGIN_STATE_SUCCESS && mLoginState != LOGIN_STATE_EXCEPTION){
				Log.i(TAG, "exit application stop service...");
				mService.stopService();
			}
		}
		
		super.onDestroy();
	}

	@Override
	protected void handleMessage(Message msg) {
		switch(msg.what){
		case MSG_VERIFY_USER_INFO_PROMPT:
			// Only the login progress dialog gets the new text; if it was already dismissed and
			// cleared, the message changes nothing.
			if(mProDialog != null && mProDialog instanceof ProgressDialog){
				ProgressDialog dlg = (ProgressDialog)mProDialog;
				dlg.setMessage(getString(R.string.yan_zheng_yong_hu_xin_xi));
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// RESULT_OK from the add or edit screen reloads the list from the database.
		// RESULT_FIRST_USER closes this screen as well.
		switch (resultCode) {
		case RESULT_OK:
			mControls = mDB.queryControls();
			mAdapter.notifyDataSetChanged();
			break;
		case RESULT_FIRST_USER:
			finish();
			break;
		}
	}

	/**
	 * Grid of stored controllers, plus one trailing add cell while there are fewer than
	 * MAX_GATEWAY_COUNT of them.
	 */
	private class ControlsAdapter extends BaseAdapter{
		/**
		 * One add-cell view, built once in the constructor and returned for the add position every
		 * time.
		 */
		private ImageView imgAdd = null;
		int imgWidth = DensityUtil.dip2px(ME, 70);
		int imgHeight = DensityUtil.dip2px(ME, 80);
		int size_w = DensityUtil.dip2px(ME, 100);
		int size_h = DensityUtil.dip2px(ME, 100);
		int padding = DensityUtil.dip2px(ME, 15);
		int paddingLeft = DensityUtil.dip2px(ME, 22);
		int paddingTop = DensityUtil.dip2px(ME, 5);
		
		/**
		 * One drawable, bounded to 70x80 dp once in the constructor, serves as the top icon of
		 * every controller cell.
		 */
		private Drawable gatewayIcn = getResources().getDrawable(R.drawable.ic_control);

		public ControlsAdapter(){
	        gatewayIcn.setBounds(0, 0, imgWidth, imgHeight);
			AbsListView.LayoutParams lp = new  AbsListView.LayoutParams(size_w, size_h);
			imgAdd = new ImageView(ME);
			imgAdd.setLayoutParams(lp);
			imgAdd.setImageResource(R.drawable.btn_icn_add);
			imgAdd.setPadding(padding, padding, padding, padding);
		}
		
		@Override
		public int getCount() {
			// Example: with 3 stored controllers and a limit above 3 the count is 4, the last cell
			// being the add cell; once the list reaches the limit no add cell is counted.
			int size = mControls == null ? 0 : mControls.size();
			if(size < AppConfig.MAX_GATEWAY_COUNT){
				size++;
			}
			return size;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}
		
		@Override
		public Controler getItem(int position) {
			// Returns null for the add-cell position or a missing list, so callers must check.
			return mControls != null && mControls.size() > position ? mControls.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			Controler ctl = getItem(position);
			return ctl != null ? ctl.getId() : 0;
		}
		
		public int getAddBtnPos(){
			// Gives the list size while it is at most the limit, -1 above it, and 0 for a missing
			// list; with 3 controllers the add cell sits at position 3.
			return mControls == null ? 0 : (mControls.size() <= AppConfig.MAX_GATEWAY_COUNT ? mControls.size(): -1);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			
			if(position == getAddBtnPos()){
				view = imgAdd;
			}else{
				// A recycled add cell is not a TextView, so a fresh text cell replaces it instead
				// of a cast.
				if(view == null || view == imgAdd ){
					AbsListView.LayoutParams llo = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
					TextView txtview = new TextView(ME);
					txtview.setLayoutParams(llo);
					txtview.setGravity(Gravity.CENTER_HORIZONTAL);
					txtview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					txtview.setTextColor(Color.BLACK);
					txtview.setSingleLine();
					txtview.setEllipsize(TextUtils.TruncateAt.END);
					txtview.setCompoundDrawables(null, gatewayIcn, null, null);
					txtview.setBackgroundResource(R.drawable.selecter_style1);
					txtview.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
					view = txtview;
				}
				
				Controler controler = getItem(position);
				if(controler != null){
					TextView txtview = (TextView)view;
					txtview.setText(controler.getName());
				}
			}
			
			return view;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The add cell opens the add screen with no extra; RESULT_OK on return reloads the grid in
		// onActivityResult.
		if(position == mAdapter.getAddBtnPos()){
			Intent intent = new Intent(ME, ControlerAddActivity.class);
			startActivityForResult(intent, 0);
		}else{
			Controler ctl = mAdapter.getItem(position);
			login(ctl);
		}
	}

	private void login(Controler ctl) {
		try {
			if(ctl != null){
				// The state is set before the dialog exists, so any dismiss from here on counts as
				// a cancel until a result changes it.
				mLoginState = LOGIN_STATE_CONNECTING;
				curLoginCtl = ctl;
				ProgressDialog progressDialog = new ProgressDialog(ME);
				progressDialog.setMessage(getString(R.string.lian_jie_she_bei));
				// The user cannot cancel it; it closes only from code, and the listener below
				// reads mLoginState to decide what that closing means.
				progressDialog.setCancelable(false);
				progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						switch (mLoginState) {
						case LOGIN_STATE_READY:
							break;
						// Closing while still connecting or logging in is a cancel: the connection
						// is stopped, and the state check in onDispatch then ignores a late login
						// result.
						case LOGIN_STATE_CONNECTING:
						case LOGIN_STATE_LOGING:
							mLoginState = LOGIN_STATE_CANCEL;
							showToast(R.string.deng_lu_qu_xiao);
							mService.stopConnect();
							break;
						case LOGIN_STATE_SUCCESS:
							break;
						case LOGIN_STATE_CANCEL:
							break;
						case LOGIN_STATE_FAILED:
							showToast(R.string.lian_jie_shi_bai);
							break;
						case LOGIN_STATE_EXCEPTION:
							//进入登录界面异常不需要提示
							break;
						case LOGIN_STATE_NOT_NETWORK:
							showToast(R.string.dang_qian_wang_luo_bu_ke_yong);
							break;
						case LOGIN_STATE_LOGIN_FAILED:
							showToast(R.string.deng_lu_shi_bai);
							break;
						}
					}
				});
				// Kept in mProDialog so that onDispatch, handleMessage and the catch block below
				// can reach it.
				mProDialog = progressDialog;
				progressDialog.show();
				// The outcome comes back as CONN_RESULT in onDispatch.
				mService.connect(new RemoteConManager.RemoteConInfo(ctl.getDeviceid()));
			}else{
				// Only reached for a position with no controller behind it.
				showToast(R.string.qing_shu_ru_zheng_que_de_yong_hu_ming);
			}
		} catch (Exception e) {
			showToast(R.string.deng_lu_shi_bai);
			if(mProDialog != null){
				// FAILED is set before dismissing, so the listener shows its connection-failed
				// toast as well.
				mLoginState = LOGIN_STATE_FAILED;
				mProDialog.dismiss();
				mProDialog = null;
			}
			e.printStackTrace();
		}
	}
	
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if(position != mAdapter.getAddBtnPos()){
			Intent intent = new Intent(ME, ControlerAddActivity.class);
			// Passing the controller as the "controler" extra makes the add screen edit it; on the
			// add cell the long press is left unconsumed.
			intent.putExtra("controler", mAdapter.getItem(position));
			startActivityForResult(intent, 0);
			return true;
		}

		return false;
	}

	@Override
	public void onDispatch(Message msg) {
		int result = msg.arg1;
		switch(msg.what){
		// NET_STATE_CHANGE means no network, whatever arg1 holds.
		case NET_STATE_CHANGE:
			mLoginState = LOGIN_STATE_NOT_NETWORK;
			hideDialog();
			break;
		case CONN_RESULT://连接
			// On a successful connection the credentials of curLoginCtl are sent, and the
			// LOGIN_RESULT that follows decides the outcome.
			if(result == RES_OK){//连接成功
				if(mService != null){
					mLoginState = LOGIN_STATE_LOGING;
					mHandler.sendEmptyMessage(MSG_VERIFY_USER_INFO_PROMPT);
					mService.login(new RemoteConManager.RemoteLoginInfo(curLoginCtl.getUserName(), curLoginCtl.getPassword()));
				}else{
					mLoginState = LOGIN_STATE_FAILED;
				}
			}else if(result == RES_NOT_NETWORK){
				mLoginState = LOGIN_STATE_NOT_NETWORK;
				// Dismissing the dialog here lets the dismiss listener show the no-network toast.
				if(mProDialog != null){
					mProDialog.dismiss();
					mProDialog = null;
				}
			}else{
				mLoginState = LOGIN_STATE_FAILED;
				if(mProDialog != null){
					mProDialog.dismiss();
					mProDialog = null;
				}
			}
			break;
		case LOGIN_RESULT://登录命令返回
			Log.e(TAG, "login result "+result+" mLoginState = "+mLoginState);
			// Login results arriving outside the connecting or logging states, such as after a
			// cancel, are dropped.
			if(mLoginState == LOGIN_STATE_LOGING || mLoginState == LOGIN_STATE_CONNECTING){
				if(result == RES_OK){//登录成功
					// SUCCESS is set before hiding the dialog, so the listener stays silent and
					// onDestroy leaves the service running for IndexActivity.
					mLoginState = LOGIN_STATE_SUCCESS;
					hideDialog();
					startActivity(new Intent(ME, IndexActivity.class));
					finish();
				}else if(result == SydeFenErrorCode._RESPONSECODE_USER_PWD_ERROR) {
					// A wrong user or password resets mLoginState before hiding the dialog, so the
					// dismiss listener shows no cancel toast; the link was already stopped.
					mLoginState = LOGIN_STATE_READY;
					hideDialog();
					showToast(R.string.qing_shu_ru_zheng_que_de_yong_hu_ming);
				}else{
					mLoginState = LOGIN_STATE_LOGIN_FAILED;
					hideDialog();
				}
			}
			break;
		}
	}
	
}
