/*
 * Debug screen that lists labelled raw protocol frames in a grid and sends the bytes of a tapped
 * frame through the application service. The frames are written as hex strings. onCreate builds
 * the label and frame pairs in texts once. MyAdapter shows the labels by position, and onItemClick
 * converts the frame at the same position with HexUtil before sending it.
 */
package android.sanyi.phone.control;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.hl.util.HexUtil;

import java.util.ArrayList;
import java.util.List;

public class DebugActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private GridView mListView;
	private final int MSG_VERIFY_USER_INFO_PROMPT = 101;
	/**
	 * Each entry is {label, frame as spaced hex}; the adapter shows index 0 and onItemClick sends
	 * index 1, so the two stay paired by position.
	 */
	private final List<String[]> texts = new ArrayList<String[]>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(isInited()){
			mListView = (GridView) getLayoutInflater().inflate(R.layout.activity_debug, null);
			setContentView(mListView);
			texts.add(new String[]{"查询数量","A5 A5 10 00 00 00 00   00 00 00 00   00 00 00 22   FF FF 00 00"});
			texts.add(new String[]{"查询列表","A5 A5 10 00 00 00 00   00 00 00 00   00 00 00 23   FF FF 00 00"});
			texts.add(new String[]{"获取状态","A5 A5 10 00 00 00 00 00 00 00 01 00 00 00 16 00 00 00 00"});
			texts.add(new String[]{"情景全关","A5 A5 10 00 00 00 00 00 00 00 00 01 00 00 41 00 00 00 00"});
			texts.add(new String[]{"情景全开","A5 A5 10 00 00 00 00 00 00 00 00 01 00 00 41 01 00 00 00"});
			// Adds an off entry and an on entry per light after the five fixed entries, 35 entries
			// in all. The number is written as two hex digits, so i = 0 yields "01" and i = 9 "0A".
			for(int i = 0; i < 15; i++){
				String devNo = String.format("%02X", i+1);
				texts.add(new String[]{"关灯"+(i+1),"A5 A5 10 00 00 00 00 00 00 00 "+devNo+" 01 00 00 30 00 00 A3 40"});
				texts.add(new String[]{"开灯"+(i+1),"A5 A5 10 00 00 00 00 00 00 00 "+devNo+" 01 00 00 31 00 00 A3 40"});
			}
			mListView.setOnItemClickListener(this);
			mListView.setAdapter(new MyAdapter());
			// mService is fetched after the adapter is set; taps can only come later, so
			// onItemClick finds it assigned.
			mService = mApp.getService();
		}else{
			finish();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mService.sendData(HexUtil.hexStringToBytes(texts.get(position)[1]));
	}
	
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return texts.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View convertViewTmp = convertView;
			// Reuses a recycled cell and inflates list_itm_debug only when none is offered.
			if(convertViewTmp == null){
				convertViewTmp = getLayoutInflater().inflate(R.layout.list_itm_debug, null);
			}
			TextView txtv = (TextView) convertViewTmp.findViewById(R.id.txtText);
			txtv.setText(texts.get(position)[0]);
			return convertViewTmp;
		}
		
	}

}
