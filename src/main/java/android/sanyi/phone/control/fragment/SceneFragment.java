/*
 * Shows the user's scenes in a list built in code, with an extra "add" row at the end while the
 * scene count is below AppConfig.MAX_SCENE_COUNT. Tapping a scene or the add row opens
 * SceneDevicesActivity, and an OK result reloads the list from the service. A long press opens a
 * dialog to rename or delete the scene; LocalDB is written first, and the in-memory list changes
 * only if that succeeds. The fragment binds to the service under TAG, so scene-control results
 * come back through onDispatch and handleMessage and clear the row's busy state.
 */
package android.sanyi.phone.control.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.sanyi.phone.control.App;
import android.sanyi.phone.control.R;
import android.sanyi.phone.control.SceneDevicesActivity;
import android.sanyi.phone.control.config.AppConfig;
import android.sanyi.phone.control.db.LocalDB;
import android.sanyi.phone.control.entity.Scene;
import android.sanyi.phone.control.service.Dispatcher;
import android.sanyi.phone.control.service.MainServiceI;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hl.util.DensityUtil;

import java.util.List;

public class SceneFragment extends BaseFragment implements Dispatcher{
	private static final long serialVersionUID = -17486070301512935L; 
	private Activity mActivity = null;
	private ListView mListView = null;
	private SceneAdapter mAdapter;
	/**
	 * Shared with SceneAdapter, which reads this field on every call, so reassigning it (as
	 * onActivityResult does) is enough to point the adapter at a new list.
	 */
	private List<Scene> mScenes;
	private App mApp;
	private LocalDB mDB;
	/**
	 * Holds the dialog from the latest long press; each long press replaces it, and the button
	 * handlers dismiss whichever dialog is stored here.
	 */
	private Dialog mProDialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Views are built only on a first creation with the base initialised; otherwise null is
		// returned and no list is shown.
		if (isInited() && savedInstanceState == null){
			mActivity = this.getActivity();
			mApp = (App) mActivity.getApplication();
			mService = mApp.getService();
			// Registers this fragment under TAG so service messages reach onDispatch; onDestroy
			// removes the same key.
			mService.bind(TAG, this);

			mListView = new ListView(mActivity);
			mListView.setDivider(mActivity.getResources()
					.getDrawable(R.drawable.list_divider));
			mListView.setSelector(R.color.transparent);
			mListView.setCacheColorHint(0);

			mDB = mService.getDB();
			// The list instance comes from the service, and the removal below changes that same
			// instance directly.
			mScenes = mService.getMyScenes();
			mAdapter = new SceneAdapter();
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(mActivity,SceneDevicesActivity.class);
					// The request code 0 is not checked on return; onActivityResult reloads the
					// list on any RESULT_OK.
					intent.putExtra("scene", mAdapter.getItem(position));
					startActivityForResult(intent,0);
				}
			});
			mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					// The first row is never offered for rename or removal, though the long press
					// is still consumed by returning true.
					if (position != 0) {
						//弹出重命名提示框
						final Scene scene = mAdapter.getItem(position);
						mProDialog = new Dialog(mActivity, R.style.DialogTheme);
						mProDialog.setContentView(R.layout.dialog_edit_scene_name);
						final EditText edtName = (EditText) mProDialog.findViewById(R.id.edtName);
						TextView btnConfirm = (TextView) mProDialog.findViewById(R.id.btnConfirm);
						TextView btnCancel = (TextView) mProDialog.findViewById(R.id.btnCancel);
						TextView btnRemove = (TextView) mProDialog.findViewById(R.id.btnRemove);
						
						edtName.setText(scene.getSceneName());
						edtName.setSelection(edtName.length());
						btnConfirm.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								String sceneName = edtName.getText().toString().trim();
								// Blank names and the two reserved names from the string resources
								// are refused with a prompt, and the dialog stays open.
								if (!("".equals(sceneName)) && (!getString(R.string.quan_kai).equals(sceneName)) && (!getString(R.string.quan_guan).equals(sceneName))) {
									// A name already used under the current login controller shows
									// a toast and keeps the dialog open; otherwise the dialog
									// closes whether or not the update succeeded, and the row
									// shows the new name only if it did.
									if(mDB.existsSceneName(mService.getLoginControler(), sceneName)){
										showToast(R.string.she_bei_ming_yi_cun_zai);
									}else{								
										if(mService.getDB().updateSceneNameById(scene, sceneName)){
											scene.setSceneName(sceneName);
											mAdapter.notifyDataSetChanged();
										}								
										if (mProDialog != null) {
											mProDialog.dismiss();
										}
									}
								} else {
									App.showT(R.string.qing_shu_ru_she_bei_ming);
								}
							}
						});
						
						btnCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (mProDialog != null) {
									mProDialog.dismiss();
								}
							}
						});
						
						btnRemove.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The database row is deleted first; only on success is the scene
								// removed from the shared list, so a failed delete leaves both
								// unchanged.
								if(mDB.deleteScene(scene)){
									mScenes.remove(scene);
									mAdapter.notifyDataSetChanged();
								}else{
									showToast(R.string.shan_chu_shi_bai);
								}
								
								if (mProDialog != null) {
									mProDialog.dismiss();
								}
							}
						});
						
						if (mProDialog != null) {
							mProDialog.show();
						}	
					}
					return true; 
				}
			});

			return mListView;
		} else {
			return null;
		}

	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// CTL_SCENE_RESULT carries a Scene whose command has finished; the normal opt state hides its
		// spinner and re-enables its button.
		case CTL_SCENE_RESULT:
			Scene scene = (Scene) msg.obj;
			scene.setOptState(Scene.OPT_STATE_NORMAL);
			mAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK triggers a reload, and both the item tap and the add row use request code
		// 0, so either path refreshes the list.
		switch (resultCode) {
		case Activity.RESULT_OK:
			//更新一下
			mScenes = mService.getMyScenes();
			mAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Positions below the scene count map to scenes, and the position from getAddBtnPos maps to
	 * the single shared txtAdd view.
	 */
	private class SceneAdapter extends BaseAdapter {

		private TextView txtAdd = null;

		public SceneAdapter() {
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
			// 20dp of vertical padding is converted to pixels for the current screen density.
			int padding = DensityUtil.dip2px(mActivity, 20);
			txtAdd = new TextView(mActivity);
			txtAdd.setLayoutParams(lp);
			txtAdd.setText(R.string.tian_jia_qing_jing);
			txtAdd.setTextColor(Color.BLACK);
			txtAdd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			txtAdd.setPadding(0, padding, 0, padding);
			txtAdd.setBackgroundResource(R.drawable.lst_itm_style1);
			txtAdd.setGravity(Gravity.CENTER);
			txtAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity,SceneDevicesActivity.class);
					startActivityForResult(intent,0);
				}
			});
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Scene getItem(int position) {
			if (position < 0 || position >= mScenes.size()) {
				return null;
			} else {
				return mScenes.get(position);
			}
		}

		@Override
		public int getCount() {
			int count = mScenes == null ? 0 : mScenes.size();
			// Example: with 3 scenes and a limit above 3, the count is 4 and position 3 is the add
			// row; once the list reaches the limit, no add row is counted.
			return count < AppConfig.MAX_SCENE_COUNT ? count + 1 : count;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = null;
			if (position == getAddBtnPos()) {
				v = txtAdd;
			} else {
				// txtAdd is a single shared view, so when it comes back as convertView it cannot
				// hold a scene row, and a fresh layout is inflated instead.
				if (convertView == null || convertView == txtAdd){
					v = mActivity.getLayoutInflater().inflate(
							R.layout.list_itm_scene, null);
				} else {
					v = convertView;
				}
				final Scene scene = getItem(position);
				TextView txtSceneName = (TextView) v
						.findViewById(R.id.txtSceneName);
				txtSceneName.setText(scene.getSceneName());

				Button btnOn = (Button) v.findViewById(R.id.btnOn);
				// Listeners are set again on every bind, because a recycled row would otherwise
				// still act on the scene it showed before.
				btnOn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mApp != null) {
							MainServiceI service = mApp.getService();
							service.controlScene(scene);
							// The refreshing opt state shows the spinner and disables the button
							// until CTL_SCENE_RESULT resets it.
							scene.setOptState(Scene.OPT_STATE_REFRESHING);
							mAdapter.notifyDataSetChanged();
						}
					}
				});

				ImageView imgStateLoad = (ImageView) v
						.findViewById(R.id.imgStateLoad);
				if (scene.getOptState() == Scene.OPT_STATE_REFRESHING) {
					imgStateLoad.setVisibility(View.VISIBLE);
					btnOn.setEnabled(false);
				} else {
					imgStateLoad.setVisibility(View.GONE);
					btnOn.setEnabled(true);
				}
			}
			return v;
		}

		public int getAddBtnPos() {
			// Returns the scene count, which is the extra position getCount adds, or -1 when full
			// so no position matches; a null list gives 0, matching the single row getCount
			// reports.
			return mScenes == null ? 0 : mScenes.size() < AppConfig.MAX_SCENE_COUNT ? mScenes.size() 
					: -1;
		}

		@Override
		public boolean isEnabled(int position) {
			return position >= 2;
		}
	}

	@Override
	public void onDispatch(Message msg) {
		// Service messages are handed to mHandler, so handleMessage processes them on the
		// handler's thread rather than the caller's.
		mHandler.sendMessage(msg);
	}
	@Override
	public void onDestroy() {
		if (mService != null) {
			// Matches the bind in onCreateView so the service stops dispatching to this fragment.
			mService.unbind(TAG);
		}
		super.onDestroy();
	}
}
