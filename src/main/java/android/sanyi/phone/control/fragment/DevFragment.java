/*
 * Shows the device list in a pull-to-refresh list and keeps it in step with the main service.
 * onCreateView builds the view only when the service is initialised and there is no saved state.
 * It then binds this fragment to the service under TAG, fills the adapter from the locally stored
 * devices, wires long-press renaming and pull-to-refresh, and starts a refresh. The service
 * reports results through onDispatch, which maps its codes onto local MSG_ codes and posts them,
 * so the adapter and list change only in handleMessage on the handler's thread. Pulls request the
 * device list until a list result arrives; after that, pulls query device states instead.
 * onDestroy unbinds under the same TAG.
 */
package android.sanyi.phone.control.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.sanyi.phone.control.App;
import android.sanyi.phone.control.R;
import android.sanyi.phone.control.adapter.DeviceAdapter;
import android.sanyi.phone.control.db.LocalDB;
import android.sanyi.phone.control.entity.Device;
import android.sanyi.phone.control.service.Dispatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;

import java.util.List;

public class DevFragment extends BaseFragment implements Dispatcher {

	private static final long serialVersionUID = -2680675697081062208L;

	/** 设备列表更新 */
	private static final int MSG_DEVICE_LIST_UPDATE = 1;
	private static final int MSG_DEVICE_UPADTE = 2;
	/** 设备列表更新完成 */
	private static final int MSG_DEVICE_LIST_UPDATE_STOP = 3;
	/** 开始刷新设备列表 */
	private static final int MSG_START_REFRESH_DEVICE = 4;
	private static final int MSG_START_UPDATE_DEVICE = 5;

	private Dialog mProDialog;
	private LocalDB mDB;
	/**
	 * False until a GET_DEVICES_RESULT arrives and only ever set to true, so it decides what every
	 * later pull does.
	 */
	private boolean isSuccessGetDevList;
	private AbPullListView mListView = null;
	private DeviceAdapter mAdapter;

	public DevFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View retView = null;
		super.onCreateView(inflater, container, savedInstanceState);
		// If either check fails, retView stays null and the fragment shows no view.
		if (isInited() && savedInstanceState == null) {
			mService = mApp.getService();
			mService.bind(TAG, this);
			mDB = mService.getDB();
			mListView = new AbPullListView(mActivity);
			mListView.setPullLoadEnable(false);
			mListView.setDivider(mActivity.getResources().getDrawable(
					R.drawable.list_divider));
			mListView.setSelector(R.color.transparent);
			mListView.setCacheColorHint(0);

			mListView.getHeaderView().setHeaderProgressBarDrawable(
					getResources().getDrawable(R.drawable.progress_circular));
			mListView.getFooterView().setFooterProgressBarDrawable(
					getResources().getDrawable(R.drawable.progress_circular));

			List<Device> devs = mService.getLocalDevices();
			mAdapter = new DeviceAdapter(mActivity, mService, devs);
			mListView.setAdapter(mAdapter);
			// 长按事件
			mListView
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The pull header sits at position 0, so it is skipped and the rest
							// are shifted by one; e.g. a long press on position 3 edits adapter
							// item 2.
							if (position != 0) {
								final Device dev = mAdapter
										.getItem(position - 1);
								mProDialog = new Dialog(mActivity,
										R.style.DialogTheme);
								mProDialog
										.setContentView(R.layout.dialog_edit_dev_name);
								final EditText edtDevName = (EditText) mProDialog
										.findViewById(R.id.edtDevName);
								TextView btnConfirm = (TextView) mProDialog
										.findViewById(R.id.btnConfirm);
								TextView btnCancel = (TextView) mProDialog
										.findViewById(R.id.btnCancel);

								edtDevName.setText(dev.getDevName());
								edtDevName.setSelection(edtDevName.length());

								btnConfirm
										.setOnClickListener(new View.OnClickListener() {
											public void onClick(View v) {
												String devName = edtDevName
														.getText().toString()
														.trim();
												// For an empty name after trimming, or a name that
												// already exists for the logged-in controller, a
												// prompt is shown and the dialog stays open.
												if ("".equals(devName)) {
													App.showT(R.string.qing_shu_ru_she_bei_ming);
												} else if (mDB
														.existsDevName(
																mService.getLoginControler(),
																devName)) {
													showToast(R.string.she_bei_ming_yi_cun_zai);
												} else {
													// The in-memory name and the list change only if the
													// database update reports success; the dialog closes
													// either way.
													if (mService.getDB()
															.updateDevNameById(
																	dev,
																	devName)) {
														dev.setDevName(devName);
														mAdapter.notifyDataSetChanged();
													}
													mProDialog.dismiss();
												}
											}
										});

								btnCancel
										.setOnClickListener(new View.OnClickListener() {
											public void onClick(View v) {
												mProDialog.dismiss();
											}
										});
								mProDialog.show();
							}
							// Returning true consumes the long press, including one on the header.
							return true;
						}

					});
			// 下拉刷新
			mListView
					.setAbOnListViewListener(new AbOnListViewListener() {

						@Override
						public void onRefresh(boolean isUser) {

							if (mService != null) {
								if (isSuccessGetDevList) { // 查询设备
									// Only a user pull sends a state query; the spinner is stopped
									// at once because states come back one device at a time
									// through onDispatch.
									if (isUser) {
										mService.queryState();
									}
									mListView.stopRefresh();
								} else { // 请求设备列表
									// The spinner keeps turning until GET_DEVICES_RESULT or
									// GET_DEVICES_RESULT_FAILED posts an update or stop message.
									mService.getDevices();
								}
							} else { // 服务未启动，停止更新
								// With no service, stop the spinner through the handler and tell
								// the user the refresh failed.
								obtainMessage(MSG_DEVICE_LIST_UPDATE_STOP)
										.sendToTarget();
								showToast(R.string.shua_xin_shi_bai);
							}

						}

						@Override
						public void onLoadMore() {
						}
					});

			// 开始获取设备列表
			mListView.startRefresh();
			retView = mListView;
		}
		return retView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// 设备列表更新完成
		case MSG_DEVICE_LIST_UPDATE:
			List<Device> devs = null;
			// An obj that is not a List leaves devs null, and null is what the adapter receives.
			if (msg.obj != null && msg.obj instanceof List) {
				devs = (List<Device>) msg.obj;
			}
			mAdapter.updateDevs(devs);
			mListView.stopRefresh();
			// Re-enables a list that MSG_START_REFRESH_DEVICE disabled.
			mListView.setEnabled(true);
			break;

		// 更新设备状态
		case MSG_DEVICE_UPADTE:
			// obj must carry the device ID as a Long; arg1 carries the new Device state.
			long devId = (Long) msg.obj;
			mAdapter.updateDevState(devId, msg.arg1);
			break;

		// 更新完成
		case MSG_DEVICE_LIST_UPDATE_STOP:
			mListView.stopRefresh();
			mListView.setEnabled(true);
			break;

		case MSG_START_REFRESH_DEVICE:
			mListView.startRefresh();
			// The list stays disabled until a list update or stop message re-enables it.
			mListView.setEnabled(false);
			break;

		case MSG_START_UPDATE_DEVICE:
			// Tells the adapter which device, by its Long ID, is now being queried.
			mAdapter.startQueryDevState((Long) msg.obj);
			break;
		default:
			break;
		}
	}

	public void onDispatch(Message msg) {
		switch (msg.what) {
		// 设备已开
		case CTL_DEVICE_RESULT_ON:
			// Each control result becomes a Device state constant in arg1, with the service's obj
			// passed through unchanged as the device ID.
			obtainMessage(MSG_DEVICE_UPADTE, Device.STATE_ON, -1, msg.obj).sendToTarget();
			break;
		// 设备已关
		case CTL_DEVICE_RESULT_OFF:
			obtainMessage(MSG_DEVICE_UPADTE, Device.STATE_OFF, -1, msg.obj).sendToTarget();
			break;
		// 设备状态未知
		case CTL_DEVICE_RESULT_FAILED:
			obtainMessage(MSG_DEVICE_UPADTE, Device.STATE_UNKNOW, -1, msg.obj).sendToTarget();
			break;
		// 获取设备列表成功
		case GET_DEVICES_RESULT:
			obtainMessage(MSG_DEVICE_LIST_UPDATE, msg.arg1, msg.arg2, msg.obj)
					.sendToTarget();
			// Set after the update is posted; from now on pulls query states instead of fetching
			// the list.
			isSuccessGetDevList = true;
			break;

		// 获取设备列表失败
		case GET_DEVICES_RESULT_FAILED:
			obtainMessage(MSG_DEVICE_LIST_UPDATE_STOP).sendToTarget();
			showToast(R.string.shua_xin_shi_bai);
			break;

		// 查询到的设备状态在arg1中
		case GET_DEVICES_STATE:
			// The service already puts the state in arg1, so it is forwarded as it is.
			obtainMessage(MSG_DEVICE_UPADTE, msg.arg1, -1, msg.obj).sendToTarget();
			break;
		// 开始查询设备状态
		case GET_DEVICES_STATE_START:
			obtainMessage(MSG_START_UPDATE_DEVICE, msg.obj).sendToTarget();
			break;
		default:
			break;
		}

	}

	@Override
	public void onDestroy() {
		if (mService != null) {
			// Unbinds under the same TAG that onCreateView used to bind.
			mService.unbind(TAG);
		}
		super.onDestroy();
	}
}
