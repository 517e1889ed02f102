/*
 * Keeps process-wide SDK state in static fields: an Android Context, a registry of EyeDeviceInfo
 * objects keyed by UID, and listeners told when the SDK is cleaned. initSDK must run first, since
 * until then both lists are null. Before it, getDevice returns null and addListener throws
 * NullPointerException. initSDK also compares today with the stand date in GlobalUtil and stores
 * the first-run date in shared preferences.
 */
package com.sydefen.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.video.h264.GlobalUtil;

import ezeye.device.EyeDeviceInfo;

import java.util.Calendar;
import java.util.LinkedList;

public class SydeFenSDK {
	
	public interface SydeFenSDKCallBack{
		void onCleanCallback();
	}
	
	private static Context mContext;
	private static LinkedList<EyeDeviceInfo> deviceList;
	
	private static LinkedList<SydeFenSDKCallBack> callBackList;
	
	
	public static void initSDK(Context context){
		
		// Must be set before checkOutOfTimeDialog, which reads mContext to open shared
		// preferences.
		mContext = context;
		checkOutOfTimeDialog();
		// Calling initSDK again replaces both lists and drops every registered device and
		// listener.
		deviceList = new LinkedList<EyeDeviceInfo>();
		callBackList = new LinkedList<SydeFenSDK.SydeFenSDKCallBack>();
	}
	
	/**
	 * Connections add, remove and clean listeners from several threads (the caller's, the socket
	 * reader's), so these take the class lock.
	 */
	public static synchronized void addListener(SydeFenSDKCallBack listener){
		
		// Duplicates are kept, so a listener added twice is called twice. removeListener drops one
		// occurrence per call.
		callBackList.add(listener);
	}
	
	public static synchronized void removeListener(SydeFenSDKCallBack listener){
		
		callBackList.remove(listener);
	}
	
	public static synchronized void cleanSDK(){
		
		if(null != deviceList){
			
			deviceList.clear();
		}
		
		if(null != callBackList){
			
			// A copy, since a listener removes itself from callBackList in its callback.
			LinkedList<SydeFenSDKCallBack> callBacks = new LinkedList<SydeFenSDKCallBack>(callBackList);
			int size = callBacks.size();
			for(int i = 0; i < size; i++){
				
				callBacks.get(i).onCleanCallback();
			}
			// Listeners must register again after a clean.
			callBackList.clear();
		}
	}
	
	public static int getListenerSize(){
		
		return null == callBackList ? 0 : callBackList.size();
	}
	
	/**
	 * Linear search by UID. An unknown UID gets a new EyeDeviceInfo that is stored, so later calls
	 * with that UID return the same object.
	 */
	public static EyeDeviceInfo getDevice(String uid){
		
		EyeDeviceInfo device = null;
		if(null != deviceList){
			
			int size = deviceList.size();
			for(int i = 0 ; i < size; i++){
				
				device = deviceList.get(i);
				if(device.getUID().equals(uid)){
					
					return device;
				}
			}
			
			device = new EyeDeviceInfo(uid);
			device.setUID(uid);
			deviceList.add(device);
			return device;
		}
		
		return device;
	}
	
	// check whether the time limit has passed and remember the first run date
	private static boolean checkOutOfTimeDialog() {
		return SydeFenSDK.isOutOfTime(GlobalUtil.standYear,
				GlobalUtil.standMonth,
				GlobalUtil.standDay);
	}
	
	private static boolean isOutOfTime(int standYear, int standMonth,
			int standDay) {
		boolean isTimeOut = false;
		Calendar c = Calendar.getInstance();
		String m_month, s;
		int year = c.get(Calendar.YEAR);
		// Calendar months start at 0, hence the +1 in the comparisons below and the month++ before
		// formatting.
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		if (year > standYear) {
			isTimeOut = true;
		} else if (year == standYear && (month + 1) > standMonth) {
			isTimeOut = true;
		} else if (year == standYear && (month + 1) == standMonth
				&& day > standDay) {
			isTimeOut = true;
		}
		// Builds a year-month-day string with two-digit padding; month index 8 becomes 09 and day
		// 5 becomes 05.
		month++;
		if (month < 10) {
			m_month = "0" + month;
		} else {
			m_month = month + "";
		}
		if (day < 10) {
			s = "0" + day;
		} else {
			s = day + "";
		}
		String time = year + m_month + s;
		SharedPreferences timesettings = mContext.getSharedPreferences(
				"shareFile", Context.MODE_APPEND);
		SharedPreferences.Editor editor = timesettings.edit();
		GlobalUtil.Date = timesettings.getString("time", "");
		// Only an absent or empty stored value is replaced, so the first recorded date is kept
		// across launches.
		if (GlobalUtil.Date.equals("")) {// first install or cleandata
			editor.putString("time", time);
			GlobalUtil.Date = time;
			editor.commit();
		}
		return isTimeOut;
	}
}
