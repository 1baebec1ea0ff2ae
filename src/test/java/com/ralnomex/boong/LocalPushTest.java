/*
 * Checks the local push queue kept in shared preferences. StartLocalPush schedules an alarm for
 * the first entry, and each fired alarm moves on to the next entry. A notification and toast
 * appear only when another app's activity is on top. queue() writes the JSON list and its size.
 * fire() sets the running task that Utility.getCurrentActivity reads, then sends the next alarm's
 * PendingIntent.
 */
package com.ralnomex.boong;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.*;

public class LocalPushTest extends GameTest {
	void queue(String json, int size) {
		// commit writes synchronously, so the queue is in place before the Jni call that follows
		// reads it.
		activity.getSharedPreferences(Const.PACKAGE_NAME, 0).edit().putString("localpushjson", json).putInt("localpushsize", size).commit();
	}

	ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
	}

	ShadowNotificationManager notes() {
		return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/**
	 * The top activity's package decides whether a fired entry is shown: passing this app's
	 * package means the game is in front.
	 */
	void fire(String topPackage) throws Exception {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(topPackage, topPackage + ".Main");
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
		alarms().getNextScheduledAlarm().operation.send();
		idle();
	}

	@Test
	public void alarmsWalkTheQueueAndNotifyOnlyWhenAnotherAppIsOnTop() throws Exception {
		queue("[{time:60000,title:'T1',alert:'A1'},{time:120000,title:'T2',alert:'A2'}]", 2);
		Jni.StartLocalPush();
		idle();
		// The trigger time is checked as an offset from now, with 1 s of tolerance for the time
		// the test itself takes.
		assertEquals(60000, alarms().peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis(), 1000);
		// With this app on top, the first entry fires without a notification, and the alarm for
		// the second entry is set.
		fire(Const.PACKAGE_NAME);
		assertNull(notes().getNotification(LocalPushService.NOTIFY_ID));
		assertEquals(120000, alarms().peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis(), 1000);
		fire("other.app");
		Notification n = notes().getNotification(LocalPushService.NOTIFY_ID);
		assertEquals("T2", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("A2", ShadowToast.getTextOfLatestToast());
		// After the last entry fires, no alarm remains.
		assertNull(alarms().peekNextScheduledAlarm());
		Jni.ResumeLocalPush();
		idle();
		// ResumeLocalPush clears the notification and broadcasts a badge count of 0, the last
		// broadcast checked below.
		assertEquals(0, notes().size());
		List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
		Intent badge = sent.get(sent.size() - 1);
		assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
		assertEquals(0, badge.getIntExtra("badge_count", -1));
		LocalPushService.createStatusBarNotify(activity, "T", "A", 5);
		LocalPushService.removeStatusBarNotify(activity, 5);
		// Creating and then removing a notification with the same ID leaves none.
		assertEquals(0, notes().size());
	}

	@Test
	public void stopCancelsAndOnCreateEmptiesTheQueue() {
		queue("[{time:1000,title:'T',alert:'A'},{time:1000,title:'T',alert:'A'}]", 2);
		Jni.StartLocalPush();
		// StopLocalPush straight after StartLocalPush, before the looper runs, leaves no alarm.
		Jni.StopLocalPush();
		idle();
		assertNull(alarms().peekNextScheduledAlarm());
		Jni.StartLocalPush();
		idle();
		// AlarmService.onCreate cancels the pending alarm and clears both preference keys, so a
		// later StartLocalPush has nothing to schedule.
		AlarmService.onCreate(activity);
		assertNull(alarms().peekNextScheduledAlarm());
		SharedPreferences prefs = activity.getSharedPreferences(Const.PACKAGE_NAME, 0);
		assertEquals(0, prefs.getInt("localpushsize", -1));
		assertFalse(prefs.contains("localpushjson"));
		Jni.StartLocalPush();
		idle();
		assertNull(alarms().peekNextScheduledAlarm());
	}
}
