/*
 * Watches connectivity broadcasts and reports network availability to a Listener from its own
 * worker thread, collapsing bursts of changes into one call. onReceive records the latest state
 * and sets a change flag; the worker waits for that flag, then keeps sleeping 200 ms until a sleep
 * passes with no new broadcast. For example, three broadcasts 100 ms apart produce one onChange
 * about 200 ms after the last. release unregisters the receiver and stops the worker.
 */
package android.sanyi.phone.control.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcelable;

public class NetStateMonitor extends BroadcastReceiver {

	/**
	 * 网络状态改变监听
	 * @param netAvailable 网络是否可用
	 */
	public interface Listener{
		void onChange(boolean netAvailable);
	}
	
	private Context mContext;
	private Listener mListener;
	private NetStateManage mNetStateManage;
	private boolean isRunning;
	private boolean netAvailable;
	private boolean isChange;
	
	public boolean isNetAvailable() {
		return netAvailable;
	}
	
	public NetStateMonitor(Context context, Listener listener){
		mContext = context;
		mListener = listener;
		isRunning = true;
		mNetStateManage = new NetStateManage();
		mNetStateManage.start();
		ConnectivityManager connManage = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManage.getActiveNetworkInfo();
		if(networkInfo != null){
			// With no active network, the flag keeps its default of false.
			netAvailable = networkInfo.isAvailable();
		}
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mContext.registerReceiver(this, filter);
	}
	
	/**
	 * 监听网络状态变化处理
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
			Parcelable parcelableExtra = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			if(null != parcelableExtra){
				NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
				netAvailable = networkInfo.isConnected();					
			}else{
				// A broadcast without network info counts as no connection.
				netAvailable = false;
			}
			synchronized(mNetStateManage){
				isChange = true;
				mNetStateManage.notify();
			}
		}
	}

	private class NetStateManage extends Thread{
		
		@Override
		public void run() {
			while(isRunning){
				try {
					synchronized(mNetStateManage){
						// A broadcast that came while the listener ran is handled without waiting.
						if(!isChange){
							mNetStateManage.wait();
						}
					}
					while (true) {
						synchronized (mNetStateManage) {
							// Clearing the flag before each sleep lets a broadcast during the
							// sleep set it again and extend the quiet period.
							isChange = false;
						}
						sleep(200);
						if (!isChange) {
							break;
						}
					}
					mListener.onChange(netAvailable);				
				} catch (InterruptedException e) {
					// The interrupt from release ends the thread here.
					break;
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	
	public void release(){
		isRunning = false;
		mContext.unregisterReceiver(this);
		mNetStateManage.interrupt();
	}
}
