/*
 * Runs a queue of local notifications kept in shared preferences as a JSON array of {time, title,
 * alert} entries with a size and a read index. startAlarm pulls the next entry through getAlarm,
 * which copies it to single keys and advances the index, and triggerAlarm sets a one-shot wakeup
 * alarm whose broadcast comes back to onReceive. onReceive shows that entry, then fetches and
 * schedules the next one, so the chain runs until the index reaches the size.
 */
package com.ralnomex.boong;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmService extends BroadcastReceiver {

	/**
	 * Shared by triggerAlarm and stopAlarm so both build the same PendingIntent; the cancel in
	 * stopAlarm only matches an alarm set with this code and this receiver.
	 */
	private static final int REQUESTCODE = 305693473;
	private static final String TAG = "AlarmService";

	public static void resetAlarm(Context context) {
		Log("resetAlarm");
		// Cancelling before the queue is cleared keeps an alarm that is already scheduled from
		// firing after the reset.
		stopAlarm(context);
		initAlarm(context);
	}

	public static void onCreate(Context context) {
		Log("onCreate");
		resetAlarm(context);
	}

	/**
	 * Only the shown local notification and the launcher badge are cleared; the pending alarm and
	 * the queue are left untouched.
	 */
	public static void resumeAlarm(Context context) {
		Log("onResume");
		LocalPushService.removeStatusBarNotify(context, LocalPushService.NOTIFY_ID);
        LocalPushService.removeBadge(context);
	}
	
	public static void initAlarm(Context context) {
		Log("initAlarm");
		SharedPreferences           pref         = context.getSharedPreferences(Const.PACKAGE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor	editor	     = pref.edit();
		// 이전 알람 저장된 것들 빼기
		editor.putInt("localpushsize", 0);
		editor.putInt("localpushindex", 0);
		editor.putString("localpushjson", null);
		// 변경된 프레퍼런스 적용
		editor.commit();
	}
	
	public static void startAlarm(Context context) {
		Log("startAlarm");
		if(getAlarm(context) == true) {
			triggerAlarm(context);
		}
	}
	
	// 다음 로컬 푸시 항목을 읽어 저장하고 인덱스를 하나 올린다.
	public static Boolean getAlarm(Context context) {
		Log("getAlarm");
		SharedPreferences           pref         = context.getSharedPreferences(Const.PACKAGE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor	editor	     = pref.edit();
		int                         lpush_size   = pref.getInt("localpushsize", 0);
		int                         lpush_index  = pref.getInt("localpushindex", 0);
		// Entries are read while any remain: with size 3 the index goes 0, 1, 2, and the fourth
		// call sees index 3 and returns false.
		if(lpush_size > 0 && lpush_index < lpush_size) {
			String sLocalPushJson = pref.getString("localpushjson", null);
			if (sLocalPushJson == null){
				Log("json null");
				return false;
			}
			
			String sLocalPushTitle = null;
			String sLocalPushMsg = null;
			
			long time = 0;
			try{
				JSONArray jaLocalPush = new JSONArray(sLocalPushJson);
				// Each array element is reparsed as its own object; time is a delay in
				// milliseconds, as the log below divides it by 1000 to print seconds.
				JSONObject jaObjLocalPush = new JSONObject(jaLocalPush.get(lpush_index).toString());
				time = jaObjLocalPush.getLong("time");
				sLocalPushTitle = jaObjLocalPush.getString("title");
				sLocalPushMsg = jaObjLocalPush.getString("alert");
			} catch(JSONException ex) {
				Log(ex.getMessage());
			}
			
			// The advanced index and the entry are committed together; triggerAlarm reads time and
			// onReceive reads title and alert from these keys.
			lpush_index++;
			editor.putInt("localpushindex", lpush_index);
			editor.putLong("time",  time);
			editor.putString("title", sLocalPushTitle);
			editor.putString("alert", sLocalPushMsg);
			editor.commit();
			Log(sLocalPushTitle);
			Log(sLocalPushMsg);
			Log(time/1000+" seconds");
			return true;
		} else {
			Log("size 0");
			return false;
		}
	}
	
	public static void triggerAlarm(Context context) {
		Log("triggerAlarm");
	    SharedPreferences           pref         = context.getSharedPreferences(Const.PACKAGE_NAME, Context.MODE_PRIVATE);
		long time = pref.getLong("time", 0);
		Intent intent = new Intent(context, AlarmService.class);
		PendingIntent sender = PendingIntent.getBroadcast(context, REQUESTCODE, intent, 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The stored time is relative, so a stored 60000 fires about 60 seconds from now; set
		// replaces any alarm already pending for the same PendingIntent, so only one waits at a
		// time.
		time += System.currentTimeMillis();
		am.set(AlarmManager.RTC_WAKEUP, time, sender);
	}
	
	public static void stopAlarm(Context context) {
		Log("stopAlarm");
		Intent intent = new Intent(context, AlarmService.class);
		PendingIntent sender = PendingIntent.getBroadcast(context, REQUESTCODE, intent, 0);
		// 스케줄에 있으면 취소 함.
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log("onReceive");
		SharedPreferences           pref         = context.getSharedPreferences(Const.PACKAGE_NAME, Context.MODE_PRIVATE);
		String sLocalPushTitle = pref.getString("title", null);
		String sLocalPushMsg   = pref.getString("alert", null);

		// An empty title or message ends the chain here, because the next entry is never fetched.
		if(Utility.IsEmpty(sLocalPushTitle) || Utility.IsEmpty(sLocalPushMsg)){
			return;
		}
		// The notification is posted only when the foreground package is not this app; removing
		// first replaces an earlier one with the same ID.
		if(Const.PACKAGE_NAME.equals(Utility.getCurrentActivity(context).getPackageName()) == false){
			LocalPushService.removeStatusBarNotify(context, LocalPushService.NOTIFY_ID);
			LocalPushService.createStatusBarNotify(context, sLocalPushTitle, sLocalPushMsg, LocalPushService.NOTIFY_ID);
		}

		Log(sLocalPushTitle); Log(sLocalPushMsg);
		
		// Fetching and scheduling from inside the receiver is what makes the queued entries fire
		// one after another.
		if(getAlarm(context) == true){
			triggerAlarm(context);
		}
	}

	/**
	 * Debug output reaches logcat only while Static.LOG is set.
	 */
	private static void Log(String msg)
	{
		if(Static.LOG)
			android.util.Log.d(TAG, msg);
	}
}
