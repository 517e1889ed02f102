package android.sanyi.phone.control.adapter;

import android.app.Dialog;
import android.content.Context;
import android.sanyi.phone.control.R;
import android.sanyi.phone.control.db.LocalDB;
import android.sanyi.phone.control.entity.Device;
import android.sanyi.phone.control.protocol.Protocol;
import android.sanyi.phone.control.service.MainServiceI;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 灯具适配器
 * 
 */
public class DeviceAdapter extends BaseAdapter implements
		View.OnClickListener {
	static class ViewHolder {
		TextView txtLightName;
		TextView txtLightState;
		ImageView btnOff;
		ImageView imgStateLoad;
	}

	private List<Device> mDevices;
	private Map<Long, Integer> mDevStateCache;

	private Context mContext;
	private MainServiceI mService;
	private LayoutInflater mInflater;

	private Dialog mProDialog;

	private LocalDB mDB;

	/**
	 * 功能描述：构造函数，构造灯具适配器。
	 * 
	 * @param context
	 *            上下文
	 * @param service
	 *            应用服务
	 * @param datas
	 *            灯具数据列表
	 */
	public DeviceAdapter(Context context, MainServiceI service,
			List<Device> datas) {
		mContext = context;
		mDevices = datas;
		mService = service;
		mDB = mService.getDB();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 获取设备状态缓存
		mDevStateCache = mService.getDevStateCache();
	}

	/**
	 * 功能描述：重写getCount()。
	 * 
	 */
	@Override
	public int getCount() {
		return mDevices != null ? mDevices.size() : 0;
	}

	/**
	 * 功能描述：重写getItem()。
	 * 
	 */
	@Override
	public Device getItem(int position) {
		return mDevices != null && mDevices.size() > position ? mDevices.get(position)
				: null;
	}

	/**
	 * 功能描述：重写getItemId()。
	 * 
	 */
	@Override
	public long getItemId(int position) {
		// The ID is the device's hashCode, or 0 for a position past the end of the list.
		return mDevices != null && mDevices.size() > position ? mDevices.get(position)
				.hashCode() : 0;
	}

	/**
	 * 功能描述：重写isEnabled()。
	 * 
	 */
	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	/**
	 * 功能描述：重写getView()。
	 * 
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_itm_light_control,
					null);
			holder = new ViewHolder();
			holder.txtLightName = (TextView) convertView
					.findViewById(R.id.txtLightName);
			holder.txtLightState = (TextView) convertView
					.findViewById(R.id.txtLightState);
			holder.btnOff = (ImageView) convertView.findViewById(R.id.btnOff);
			// One listener serves every row. The device reaches onClick through the button tag,
			// which is reset on each bind because rows are recycled.
			holder.btnOff.setOnClickListener(this);
			holder.imgStateLoad = (ImageView) convertView
					.findViewById(R.id.imgStateLoad);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Device dev = mDevices.get(position);
		int s = getShownState(dev);
		String state = null;
		// Only off and on are known states. Any other value shows "?" and the unknown colour.
		if (s == Device.STATE_OFF) {
			state = mContext.getString(R.string.guan);
		} else if (s == Device.STATE_ON) {
			state = mContext.getString(R.string.kai);
		} else {
			state = "?";
		}

		String name = dev.getDevName();
		holder.txtLightName.setText(name);
		holder.txtLightState.setText(state);
		holder.btnOff.setTag(dev);
		// 0：关，1：开
		switch (s) {
		case Device.STATE_OFF:
			holder.txtLightName.setTextColor(mContext.getResources().getColor(
					R.color.state_off));
			break;
		case Device.STATE_ON:
			holder.txtLightName.setTextColor(mContext.getResources().getColor(
					R.color.state_on));
			break;
		default:
			holder.txtLightName.setTextColor(mContext.getResources().getColor(
					R.color.state_unknow));
			break;
		}

		// 操作状态 1：正在控制，2：正在查询
		if (dev.getOptState() == Device.OPT_STATE_REFRESHING) {
			// While an operation is pending, the spinner replaces the state text and the button is
			// disabled, so a second command cannot be started from this row.
			holder.imgStateLoad.setVisibility(View.VISIBLE);
			holder.txtLightState.setVisibility(View.GONE);
			holder.btnOff.setEnabled(false);
		} else if (dev.getOptState() == Device.OPT_STATE_QUERYING) {
			holder.imgStateLoad.setVisibility(View.VISIBLE);
			holder.txtLightState.setVisibility(View.GONE);
			holder.btnOff.setEnabled(false);
		} else {
		    // The button shows the opposite action. A lit device gets the off image, which matches
		    // onClick sending TYPE_OFF when the status is on.
		    if(s== Device.STATE_ON){
			holder.btnOff.setImageResource(R.drawable.btn_style_off);
		    }else{
			holder.btnOff.setImageResource(R.drawable.btn_style_on);
		    }

			holder.txtLightState.setVisibility(View.VISIBLE);

			holder.btnOff.setEnabled(true);
			holder.imgStateLoad.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * The state a row shows comes from the service's state cache first, and falls back to the
	 * device's own status when the cache has no entry for its ID.
	 */
	private int getShownState(Device dev) {
		Integer s = mDevStateCache.get(dev.getDevID());
		return s != null ? s : dev.getDevStatus();
	}

	/**
	 * 功能描述：更新灯具的状态。
	 * 
	 * @param devID
	 *            灯具ID
	 * @param s
	 *            灯具当前状态
	 */
	public void updateDevState(long devID, int s) {
		if (mDevices != null && !mDevices.isEmpty()) {
			for (Device dev : mDevices) {
				// Only the first device with this ID is updated. Clearing its operation state ends
				// its spinner.
				if (devID != dev.getDevID()) {
					continue;
				}
				dev.setDevStatus(s);
				dev.setOptState(Device.OPT_STATE_NORMAL);
				super.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * 
	 * 功能描述：查询灯具状态。
	 * 
	 */
	public void startQueryDevState(long devID) {
		if (mDevices == null || mDevices.isEmpty()) {
		} else {
			for (Device dev : mDevices) {
				// Any device with a pending operation is reset to idle and skipped, even if its ID
				// matches. Only idle devices whose ID equals devID are marked as querying.
				if (dev.getOptState() != Device.OPT_STATE_NORMAL) {
					dev.setOptState(Device.OPT_STATE_NORMAL);
					continue;
				}

				if (devID != dev.getDevID()) {
					continue;
				}
				dev.setOptState(Device.OPT_STATE_QUERYING);
			}
			super.notifyDataSetChanged();
		}
	}

	/**
	 * 功能描述：更新灯具列表
	 * 
	 * @param devices
	 *            灯具列表
	 */
	public void updateDevs(List<Device> devices) {
		mDevices = devices;
		super.notifyDataSetChanged();
	}

	/**
	 * 功能描述：清空缓存的数据。
	 * 
	 */
	public synchronized void clear() {
		if (mDevices != null) {
			// This empties the list object passed in through the constructor or updateDevs, not a
			// copy of it.
			mDevices.clear();
		}
		super.notifyDataSetChanged();
	}

	/**
	 * 功能描述: 点击事件。
	 * 
	 */
	@Override
	public void onClick(View v) {
		Object obj = v.getTag();
		if (obj == null || !(obj instanceof Device)) {
			return;
		}

		Device dev = (Device) obj;
		int optState = dev.getOptState();
		int devState = getShownState(dev);
		// Taps are ignored while an operation is pending.
		if (optState != Device.OPT_STATE_NORMAL) {
			return;
		}

		// The pending state is set and the list redrawn before the command is sent, so the button
		// is already disabled when the command goes out.
		dev.setOptState(Device.OPT_STATE_REFRESHING);
		super.notifyDataSetChanged();

		// The command is chosen from the same state the row shows.
		if (devState == Device.STATE_ON) {
			mService.controlDevice(dev, Protocol.TYPE_OFF);
		} else {
			mService.controlDevice(dev, Protocol.TYPE_ON);
		}
	}
}
