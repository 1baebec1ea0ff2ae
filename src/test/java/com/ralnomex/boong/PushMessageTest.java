/*
 * Delivers push intents to GCMCustomIntentService and checks where each message ends up. While the
 * game runs, it is sent to Unity as IngamePushMessage. Once the activity is paused, it becomes a
 * notification with ID 1 and a toast. Extras are URL-encoded and arrive decoded, and a push with
 * an empty title produces nothing in either case.
 */
package com.ralnomex.boong;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class PushMessageTest extends GameTest {
	private void push(String title, String alert) {
		Intent intent = new Intent(activity, GCMCustomIntentService.class).putExtra("title", title).putExtra("alert", alert);
		Robolectric.buildService(GCMCustomIntentService.class, intent).create().startCommand(0, 1);
		// Loopers other than the main one are drained first, so work handed to them is done before
		// the main looper runs what they posted back.
		for (Looper looper : ShadowLooper.getAllLoopers())
			if (looper != Looper.getMainLooper())
				shadowOf(looper).idle();
		idle();
	}

	@Test
	public void runningGameGetsTheMessage() {
		push("", "empty%20title");
		assertNull(last("IngamePushMessage"));
		// "100%" is kept as it stands in the alert, while %20 in the title decodes to a space.
		push("Daily%20gift", "100%");
		// Index 1 is checked because index 0 is the message sent at launch, and the empty-title
		// push added nothing.
		assertEquals("0. Global\tIngamePushMessage\t{\"title\":\"Daily gift\",\"alert\":\"100%\"}",
				ShadowLog.getLogsForTag(UnityPlayer.TAG).get(1).msg);
	}

	@Test
	public void stoppedGameGetsNotificationAndToast() {
		// Pausing marks the game as not running, which switches delivery to notification and
		// toast.
		controller.pause();
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		push("", "empty%20title");
		assertNull(shadowOf(manager).getNotification(1));
		assertEquals(0, ShadowToast.shownToastCount());
		push("Daily%20gift", "Come%20back%21");
		Notification notification = shadowOf(manager).getNotification(1);
		assertEquals("Daily gift", shadowOf(notification).getContentTitle().toString());
		assertEquals("Come back!", ShadowToast.getTextOfLatestToast());
		assertNull(last("IngamePushMessage"));
	}
}
