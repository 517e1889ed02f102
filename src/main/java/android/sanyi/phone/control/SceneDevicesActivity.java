/*
 * Lets the user build a new scene or edit a stored one by choosing, for each local device the
 * service provides, to leave it out or set it to state 0 or 1. It then saves the choice in the
 * local database and sends the changed devices to the service. onCreate loads the devices and,
 * when editing, copies their stored states onto them. The adapter and StateChageListener tie each
 * row's spinner to Device status. saveScene checks the name and calls addScene or editScene, which
 * write in a transaction and then show a progress dialog that onDispatch updates and finally
 * closes.
 */
package android.sanyi.phone.control;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.sanyi.phone.control.db.LocalDB;
import android.sanyi.phone.control.entity.Controler;
import android.sanyi.phone.control.entity.Device;
import android.sanyi.phone.control.entity.Scene;
import android.sanyi.phone.control.service.Dispatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SceneDevicesActivity extends BaseActivity implements
		Dispatcher {
	
	/**
	 * Message code that onDispatch reposts through obtainMessage so handleMessage can refresh the
	 * progress dialog.
	 */
	private static final int MSG_UPDATE_SAVE_PROGRESS = 10;//更新保存进度信息
	private static final long serialVersionUID = 6561503257946454038L;
	
	private LocalDB mDB;
	
	private ListView lstSceneDevs;
	private TextView txtEmpty;
	private TextView txtTitle;
	private TextView edtTitle;
	
	private Scene mScene;
	private List<Device> mDevices;
	/**
	 * Devices stored for the scene when the screen opened; editScene compares the current choices
	 * against them. Stays null for a new scene.
	 */
	private List<Device> curSceneDevs;
	
	/**
	 * True only when a scene extra was passed; saveScene uses it to choose editScene over
	 * addScene.
	 */
	private boolean isEdit;
	
	private SceneDevicesAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without initialised state the whole activity stack is closed and this method binds
		// nothing.
		if(!isInited()){
			mApp.finishAllActivity();
			finish();
		}else{
			setContentView(R.layout.activity_scene_devices);
			
			lstSceneDevs = (ListView) findViewById(android.R.id.list);
			txtEmpty = (TextView) findViewById(android.R.id.empty);
			
			txtTitle = (TextView) findViewById(R.id.txtTitle);
			edtTitle = (TextView) findViewById(R.id.edtTitle);
			
			mService = mApp.getService();
			mService.bind(TAG, this);
			mDB = mService.getDB();
			mDevices = mService.getLocalDevices();
			
			// A missing extra means a new scene: a placeholder Scene(-1) is used and the name
			// field is shown for editing at once.
			mScene = (Scene) getIntent().getSerializableExtra("scene");
			if(mScene==null){
				mScene = new Scene(-1);
				txtTitle.setVisibility(View.GONE);
				edtTitle.setVisibility(View.VISIBLE);
			}else{
				isEdit = true;
				edtTitle.setText(mScene.getSceneName());
				txtTitle.setText(mScene.getSceneName());
				
				curSceneDevs = mDB.querySceneDevs(mScene);
				// Copies the stored status and row id onto the service device with the same devID,
				// so each row opens with its saved choice. Devices outside the scene keep their
				// own status. Example: stored {devID 7, status 1} sets device 7 to status 1.
				if(curSceneDevs!=null && mDevices!=null){
					for (Device dev : mDevices) {
						for (Device curD : curSceneDevs) {
							if(curD.getDevID() == dev.getDevID()){
								dev.setDevStatus(curD.getDevStatus());
								dev.setId(curD.getId());
							}
						}
					}
					sortDev();
				}
			}
			
			mAdapter = new SceneDevicesAdapter();
			lstSceneDevs.setAdapter(mAdapter);
		}
	}
	
	/**
	 * Collections.sort is stable, so only unselected (-1) devices move to the end and the rest
	 * keep their order. Example: statuses [-1, 1, 0] become [1, 0, -1].
	 */
	private void sortDev(){
		Collections.sort(mDevices, new DeviceComparator());
	}
	
	public class DeviceComparator implements Comparator<Device>{//设备排序

		@Override
		public int compare(Device lhs, Device rhs) {
			int flag=0;
			final int thisValue = lhs.getDevStatus();
		    final int thatValue = rhs.getDevStatus();
		    if (thisValue != thatValue){
		    	if(thisValue == -1){
		    		flag = 1;
		    	}else if(thatValue == -1){
		    		flag = -1;
		    	}
		    }
			return flag;
		}
		
		
		
	}
	
	private class SceneDevicesAdapter extends BaseAdapter{

		/**
		 * One listener serves all rows; it finds its Device through the row's tag, not the
		 * position.
		 */
		private StateChageListener mListener = new StateChageListener();
		
		@Override
		public int getCount() {
			return mDevices==null ? 0 : mDevices.size();
		}

		@Override
		public Device getItem(int position) {
			return mDevices.get(position);
		}

		@Override
		public long getItemId(int position) {
			// When editing, this is the stored scene-device id copied in onCreate.
			return mDevices.get(position).getId();
		}

		@SuppressLint("InflateParams") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(R.layout.list_itm_scene_devs, null);
			Spinner sprDevStatus = (Spinner)view.findViewById(R.id.sprDevStatus);
			sprDevStatus.setOnItemSelectedListener(null);
			Device dev = getItem(position);
			view.setTag(dev);
			
			TextView txtSceneName = (TextView) view.findViewById(R.id.txtSceneName);
			txtSceneName.setText(dev.getDevName());
			switch (dev.getDevStatus()) {
			case 0:
				sprDevStatus.setSelection(1);
				break;
			case 1:
				sprDevStatus.setSelection(2);
				break;
			default:
				sprDevStatus.setSelection(0);
				break;
			}
			sprDevStatus.setOnItemSelectedListener(mListener);
			return view;
		}
		
	}
	
	private class StateChageListener implements AdapterView.OnItemSelectedListener{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			View itemView = (View) parent.getParent();
			Device dev = (Device) itemView.getTag();
			switch (position) {
			case 1:
				dev.setDevStatus(0);
				break;
			case 2:
				dev.setDevStatus(1);
				break;
			default:
				dev.setDevStatus(-1);
				break;
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	}
	
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case MSG_UPDATE_SAVE_PROGRESS:
			String devName = (String) msg.obj;
			int progress = msg.arg1;
			saveProgress(devName, progress);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		// Tapping the fixed title swaps it for the editable name field.
		if(view.getId() == R.id.txtTitle){
			edtTitle.setVisibility(View.VISIBLE);
			txtTitle.setVisibility(View.GONE);
		}else if(view.getId() == R.id.btnConfirm){
			saveScene();
		}
	}

	private void saveScene() {
		Scene scene = mScene;//保存方法公用
		String sceneName = edtTitle.getText().toString().trim();
		// Rejects an empty name and names equal to the quan_kai or quan_guan strings. The
		// duplicate check runs only when the name differs from the scene's current name, so an
		// edited scene saved under its own name passes.
		if("".equals(sceneName)
				|| getString(R.string.quan_kai).equals(sceneName)
				|| getString(R.string.quan_guan).equals(sceneName)){
			showToast(R.string.qing_tian_xie_qing_jing_ming);
		}else if(!sceneName.equals(scene.getSceneName()) 
				&& mDB.existsSceneName(mService.getLoginControler(), sceneName)){
			showToast(R.string.she_bei_ming_yi_cun_zai);
		}else{
			if(isEdit){
				editScene(scene, sceneName);
			}else{
				addScene(scene, sceneName);
			}
		}
	}
	
	private void addScene(Scene scene, String sceneName){
		List<Device> updateDevs = new ArrayList<Device>();//更新Device集合
		try {
			// The scene row and its devices are saved in one transaction.
			mDB.beginTransaction();
			//查询当前控制器所有提前好的场景信息
			List<Scene> scenes = mDB.querySceneByControl(mService.getLoginControler());
			// Scene numbers start at 2. With stored scenes the default is the last number plus 1,
			// but each neighbour pair that is not consecutive replaces it with the number after
			// the first of the pair, so the last gap found wins. Example: [2, 3, 5, 6, 8] gives 9,
			// then 4, then 7, so 7.
			int tempId = 2;
			//有场景存在
			if(scenes != null && !scenes.isEmpty()){
				//由于最终情景都是从id=2开始，所以如果id=2被情景占用，则需要按情景地址的范围依次向后添排
				int len = scenes.size();
				
				int lastId = scenes.get(len-1).getSceneNO();
				tempId = lastId +1;
				for (int i = 1; i < len; i++) {
					int preId = scenes.get(i-1).getSceneNO();
					int backId = scenes.get(i).getSceneNO();
					if(backId != preId+1){//两个 id之间可以插入一个场景，所以就采用这个位置id
						tempId = preId + 1;
					}
				}
			}
			//保存场景信息
			Controler controler = mService.getLoginControler();
			scene.setSceneName(sceneName);
			
			scene.setSceneNO(tempId);
			mDB.saveScene(controler, scene);//保存场景主信息
			// The lookup by name works because saveScene made sure no other scene of this
			// controller has this name.
			Scene newScene = mDB.querySceneByControlAndName(controler, sceneName);//从新拿到一份带id的该情景数据
			
			for (Device dev : mDevices) {//for循环checked,判断这个设备是否在这个场景，在这个场景就保存到场景中去。
				if(dev.getDevStatus()!=-1){
					mDB.addSceneDev(newScene, dev);
					updateDevs.add(dev);
				}
			}
			mDB.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			// Nothing was saved: the screen stays open and nothing is sent.
			showToast(R.string.bao_cun_shi_bai);
			return;
		}finally{
			mDB.endTransaction();
		}
		// With nothing to send the screen closes at once. Otherwise the dialog's dismiss listener
		// closes it once onDispatch gets SCENE_DEVICE_SYNC_SUCCESS.
		if(updateDevs.isEmpty()){
			setResult(RESULT_OK);
			finish();
		}else{
			showProDialog();
			mService.setRemoteScene(updateDevs);//发送 远程方法设置 命令
		}
	}
	
	private TextView txtSaveContent;
	private TextView txtSavePercent;
	private ProgressBar pbSaveProgress;
	
	/**
	 * saveProgress writes to the three fields set here. The dialog cannot be cancelled, so only
	 * onDispatch's dismiss closes it. Its dismiss listener then clears the fields and finishes
	 * with RESULT_OK.
	 */
	private void showProDialog(){
		View view = getLayoutInflater().inflate(R.layout.dialog_save_scene_devices, null);
		txtSaveContent = (TextView)view.findViewById(R.id.txtSaveContent);
		txtSavePercent = (TextView)view.findViewById(R.id.txtSavePercent);
		pbSaveProgress = (ProgressBar)view.findViewById(R.id.pbSaveProgress);
		
		Dialog dlg = new Dialog(ME, R.style.DialogTheme);
		dlg.setContentView(view);
		dlg.setCancelable(false);
		
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Window dialogWindow = dlg.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// The dialog takes 85% of the display width, e.g. 918 px on a 1080 px display.
		lp.width = (int) (display.getWidth() * 0.85);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		
		dlg.show();
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						txtSaveContent = null;
						txtSavePercent = null;
						pbSaveProgress = null;
						
						setResult(RESULT_OK);
						finish();
					}
				});
		mProDialog = dlg;
	}
	
	/** 更新场景 */
	private void editScene(Scene scene, String sceneName){
		List<Device> updateDevs = new ArrayList<Device>();//需要更新的设备
		try {
			mDB.beginTransaction();//开启数据库连接事务
			if(!scene.getSceneName().equals(sceneName)){
				scene.setSceneName(sceneName);
				mDB.updateSceneName(scene);//更新数据库场景名称
			}
			
			List<Device> removeScenes = null;//需要删除的设备
			List<Device> editScenes = null;//需要修改设备
			List<Device> addScenes = null;//需要增加的设备(没有,增加到列表)
			
			// Sorts devices into three groups: newly added, now unselected (removed) and changed
			// status still in the scene (edited). All of them go into updateDevs to be sent.
			if(curSceneDevs==null || curSceneDevs.isEmpty()){//旧的列表为空时，选择完新的即为新增的设备列表
				for (Device dev : mDevices) {
					if(dev.getDevStatus()!=-1){
						if(addScenes==null){
							addScenes = new ArrayList<Device>();
						}
						addScenes.add(dev);
					}
				}
			}else{//旧列表存在，则分别进行处理
				// Example: stored {A:1, B:0}, now A:0, B:-1, C:1 gives A edited, B removed and C
				// added. A device kept with its old status goes into no list and is not sent.
				for (Device dev : mDevices) {
					boolean existsDev = false;
					for (Device oldDev : curSceneDevs) {//遍历 已存在情景设备列表
						if(dev.getDevID() == oldDev.getDevID()){
							existsDev = true;
							if(dev.getDevStatus() != oldDev.getDevStatus() && dev.getDevStatus() != -1){//新增的设备状态和原来不同，则更新状态
								if(editScenes==null){
									editScenes = new ArrayList<Device>();
								}
								editScenes.add(dev);
							}
						}
					}
					if(existsDev){//已存在
						if(dev.getDevStatus() == -1){//已经有该情景，但后来勾选取消，该设备需要删除
							if(removeScenes==null){
								removeScenes = new ArrayList<Device>();
							}
							removeScenes.add(dev);
						}
					}else{//旧有列表中没有的新增的情景
						if(dev.getDevStatus() != -1){
							if(addScenes == null){
								addScenes = new ArrayList<Device>();
							}
							addScenes.add(dev);
						}
					}
				}
			}
			// Writes run in the order add, remove, edit; an exception skips
			// setTransactionSuccessful before endTransaction runs in finally.
			if(addScenes != null && !addScenes.isEmpty()){//有需要新增的
				for (Device dev : addScenes) {
					mDB.addSceneDev(scene, dev);//新增设备情景
					updateDevs.add(dev);
				}
			}
			if(removeScenes != null && !removeScenes.isEmpty()){//有需要删除的
				// Removed devices go into updateDevs still holding status -1.
				mDB.deleteSceneDevs(scene, removeScenes);
				updateDevs.addAll(removeScenes);
			}
			if(editScenes != null && !editScenes.isEmpty()){
				for (Device dev : editScenes) {
					mDB.updateSceneDevices(scene, dev);
					updateDevs.add(dev);
				}
			}
			mDB.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			// Nothing was saved: the screen stays open and nothing is sent.
			showToast(R.string.bao_cun_shi_bai);
			return;
		}finally{
			mDB.endTransaction();
		}
		if(updateDevs.isEmpty()){
			setResult(RESULT_OK);
			finish();
		}else{
			showProDialog();
			mService.setRemoteScene(updateDevs);
		}
	}
	
	private void saveProgress(String devName, int progress){
		// The fields are null before the dialog is built and after its dismiss listener runs, so
		// progress that arrives then is dropped. Example: arg1 40 shows "40%" and sets the bar to
		// 40.
		if(txtSaveContent!=null && txtSavePercent!=null && pbSaveProgress!=null){
			txtSaveContent.setText(devName+ getString(R.string.zheng_zai_bao_cun));
			txtSavePercent.setText(String.valueOf(progress) + "%");
			pbSaveProgress.setProgress(progress);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen finishes it, so an unsaved selection is not kept for a return.
		finish();
	}

	@Override
	public void onDispatch(Message msg) {
		switch (msg.what) {
		// SCENE_DEVICE_SYNC_SUCCESS dismisses the dialog, which finishes the activity.
		// SCENE_DEVICE_SYNC_PROGRESS is passed to the UI thread with arg1 as the percent and obj
		// as the device name.
		case SCENE_DEVICE_SYNC_SUCCESS:
			if(mProDialog!=null){
				mProDialog.dismiss();
			}
			break;
		case SCENE_DEVICE_SYNC_PROGRESS:
			obtainMessage(MSG_UPDATE_SAVE_PROGRESS, msg.arg1, msg.arg2, msg.obj).sendToTarget();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes bind(TAG, this) from onCreate.
		if(mService!=null){
			mService.unbind(TAG);
		}
	}

}
