/*
 * Runs a background thread that, while in the run state, sends a heartbeat over the service's
 * current connection and then waits out the interval. The thread starts in the ready state and
 * waits until resumeSend; pauseSend parks it again and end stops it. State changes go through this
 * object's monitor, and its notify wakes the thread from either wait.
 */
package android.sanyi.phone.control.net;

import android.sanyi.phone.control.config.AppConfig;
import android.sanyi.phone.control.protocol.DataHead;
import android.sanyi.phone.control.service.ConManagerI;
import android.sanyi.phone.control.service.MainServiceI;

import com.hl.util.Log;

public class HeartbeatSender extends Thread {

	private final String TAG = HeartbeatSender.class.getSimpleName();

	private static final int RUN_STATE_READY = 0;
	private static final int RUN_STATE_RUN = 2;
	private static final int RUN_STATE_PAUSE = 4;
	private static final int RUN_STATE_END = 8;

	private MainServiceI mService;
	
	/**
	 * Holds one of the RUN_STATE values; the run loop reads it on each pass to choose between
	 * waiting, sending and exiting.
	 */
	private int runState = RUN_STATE_READY;
	private boolean isRecASW;
	
	private int testInterval = 3;//测试间隔时间
	private int countSend;
	private long timeMillis;
	
	private int mCurTag;	
	private long mCurDelay;
	private long mTmpdelay;

	public HeartbeatSender(MainServiceI server) {
		mService = server;
	}

	/**
	 * 停止工作线程
	 */
	public synchronized void end() {
		runState = RUN_STATE_END;
		// The interrupt breaks any wait or sleep, so the loop sees RUN_STATE_END without waiting
		// out an interval.
		this.interrupt();
	}

	/**
	 * 暂停发送心跳包，线程进入等待状态
	 */
	public synchronized void pauseSend() {
		Log.v(TAG, "pauseSend...");
		runState = RUN_STATE_PAUSE;
		notify();
	}

	/**
	 * 恢复发送心跳包
	 */
	public synchronized void resumeSend() {
		Log.v(TAG, "resumeSend...");
		runState = RUN_STATE_RUN;
		countSend = 0;
		notify();
	}

	public synchronized void onAsw(int tag) {
		// Only a reply carrying the tag of the last heartbeat ends the wait early; replies with
		// other tags are ignored.
		if (tag == mCurTag) {
			isRecASW = true;
			notify();
		}
	}
	@Override
	public void run() {
		try {
			loop: while (true) {
				switch (runState) {
				case RUN_STATE_END:
					break loop;
				case RUN_STATE_READY:
				case RUN_STATE_PAUSE:
					synchronized (this) {
						// resumeSend may have run since runState was read above.
						if (runState == RUN_STATE_READY || runState == RUN_STATE_PAUSE) {
							wait();
						}
					}
					break;
				case RUN_STATE_RUN:
					sendHeartbeat();
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private void calcDelay(){
		//计算网络延时
		if(mCurDelay == 0){
			mCurDelay = mTmpdelay;
		}else if(mTmpdelay != -1){
			//取平均值
			mCurDelay = (mTmpdelay + mCurDelay) / 2;
			Log.v(TAG, "network delay "+mCurDelay / 2 +"ms...");
		}
	}
	/**
	 * 发送心跳包
	 */
	private void sendHeartbeat() {
		try {
			ConManagerI con = mService.getCurCon();
			if (con != null){
				byte[] heartbeat = DataHead.getHeartbeatData(mCurTag);
				con.sendData(heartbeat);
				Log.d(TAG, "send hearbeat...");
				
				isRecASW = false;
				timeMillis = System.currentTimeMillis();
				synchronized(this){
					// Returns after the interval, or earlier on a notify from onAsw, pauseSend or
					// resumeSend; if still running, a second full interval follows, so heartbeats
					// go out between one and two intervals apart.
					wait(AppConfig.HEARTBEAT_INTERVAL);
				}
				if(runState == RUN_STATE_RUN){
					Thread.sleep(AppConfig.HEARTBEAT_INTERVAL);
				}
			}else{
				// With no connection, the thread only sleeps one interval and then checks again.
				Thread.sleep(AppConfig.HEARTBEAT_INTERVAL);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public long getNetDelay(){
		return mCurDelay;
	}
}
