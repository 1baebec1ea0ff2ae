// Stand-in for the platform SDK's Push (the SDK and its push server can't be had): sends answer by
// sign-in state, use-settings are kept in memory per notification ID, local notifications are real.
package net.zalvovan;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Push {
	public interface SendPushNotificationListener {
		void onSend(Result result);
	}

	public interface SetUsePushNotificationListener {
		void onSet(Result result);
	}

	public interface GetUsePushNotificationListener {
		void onGet(Result result, boolean use);
	}

	public interface GetUsePushNotificationListListener {
		void onGet(Result result, List<UsePush> usePushList);
	}

	public static class UsePush {
		private final int notificationID;
		private final boolean use;

		UsePush(int notificationID, boolean use) {
			this.notificationID = notificationID;
			this.use = use;
		}

		public int getNotificationID() { return notificationID; }
		public boolean isUse() { return use; }
	}

	/** The notification ID of the calls that name none. */
	private static final int DEFAULT_ID = 0;
	/** Use-settings by notification ID; read and written on the main thread only. */
	private static final Map<Integer, Boolean> uses = new TreeMap<>();
	/** Tag of the local notifications, so their IDs don't clash with the app's own (1, 2). */
	private static final String TAG = "Push.local";
	/** Local notifications by local ID: the post that shows each. */
	private static final Map<Integer, Runnable> localPosts = new HashMap<>();
	private static int lastLocalID = 0;

	public static void sendPushNotification(String message, List<String> playerIDList, SendPushNotificationListener listener) {
		EveryZalvovan.answer(null, listener::onSend);
	}

	public static void sendPushNotification(String message, int notificationID, List<String> playerIDList, SendPushNotificationListener listener) {
		EveryZalvovan.answer(null, listener::onSend);
	}

	public static void setUsePushNotification(boolean use, SetUsePushNotificationListener listener) {
		setUsePushNotification(use, DEFAULT_ID, listener);
	}

	public static void setUsePushNotification(boolean use, int notificationID, SetUsePushNotificationListener listener) {
		EveryZalvovan.answer(null, r -> {
			if (r.isSuccess()) {
				uses.put(notificationID, use);
			}
			listener.onSet(r);
		});
	}

	public static void getUsePushNotification(GetUsePushNotificationListener listener) {
		EveryZalvovan.answer(null, r -> listener.onGet(r, r.isSuccess() && uses.getOrDefault(DEFAULT_ID, true)));
	}

	public static void getUsePushNotificationList(GetUsePushNotificationListListener listener) {
		EveryZalvovan.answer(null, r -> {
			List<UsePush> list = null;
			if (r.isSuccess()) {
				list = new ArrayList<>();
				for (Map.Entry<Integer, Boolean> entry : uses.entrySet()) {
					list.add(new UsePush(entry.getKey(), entry.getValue()));
				}
			}
			listener.onGet(r, list);
		});
	}

	/** Shows a notification with message after sec seconds; returns its local ID for cancelLocalNotification. */
	public static synchronized int setLocalNotification(int sec, String message, int notificationID, String soundFileName, Map<String, Object> extras) {
		Context context = Configuration.getContext().getApplicationContext();
		int localID = ++lastLocalID;
		Runnable post = () -> {
			int icon = context.getResources().getIdentifier("app_icon", "drawable", context.getPackageName());
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
					.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
					.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
					.setContentText(message)
					.setAutoCancel(true);
			notificationManager(context).notify(TAG, localID, builder.build());
		};
		localPosts.put(localID, post);
		EveryZalvovan.main().postDelayed(post, sec * 1000L);
		return localID;
	}

	/** Cancels the local notification, whether still waiting or shown; false for an unknown ID. */
	public static synchronized boolean cancelLocalNotification(int localID) {
		Runnable post = localPosts.remove(localID);
		if (post == null) {
			return false;
		}
		EveryZalvovan.main().removeCallbacks(post);
		notificationManager(Configuration.getContext()).cancel(TAG, localID);
		return true;
	}

	private static NotificationManager notificationManager(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
