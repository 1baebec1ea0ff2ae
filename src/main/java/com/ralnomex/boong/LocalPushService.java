/*
 * Posts and clears the status-bar notification used for local pushes and resets the launcher
 * badge. AlarmService calls removeStatusBarNotify and then createStatusBarNotify with NOTIFY_ID,
 * so each new local push replaces the last one. resumeAlarm clears both the notification and the
 * badge.
 */
package com.ralnomex.boong;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

public class LocalPushService {

	private static final String TAG = "LocalPushService";

    private static int _count = 0;

	// Class member variables
	private static Handler handler = new Handler();

	public static void createStatusBarNotify(Context context, String title, String alert, int notifyid) {
		Log("createStatusBarNotify: "+alert);
		// create notification
		Intent notificationIntent = new Intent(context, MainActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pIntent = PendingIntent.getActivity( context, 0, notificationIntent, 0 );
		// The icon is looked up by name at run time; the same ID serves as the small icon and,
		// drawn as a bitmap, as the large icon.
		int app_icon_id = context.getResources().getIdentifier("app_icon", "drawable", Const.PACKAGE_NAME );


		Notification noti = new NotificationCompat.Builder( context.getApplicationContext() )
				.setContentTitle( title )
				.setContentText( alert )
				.setSmallIcon( app_icon_id )
				.setLargeIcon( ((BitmapDrawable)context.getResources().getDrawable( app_icon_id ) ).getBitmap() )
				.setContentIntent( pIntent )
				.build();

		NotificationManager nm = (NotificationManager)context.getSystemService( Context.NOTIFICATION_SERVICE );
		// Tapping removes the notification, and it plays the default sound; notifying with an ID
		// that is already shown replaces that notification.
		noti.flags |= Notification.FLAG_AUTO_CANCEL;
		noti.defaults = Notification.DEFAULT_SOUND;
		nm.notify(notifyid, noti);

		// A long toast with the message is shown alongside the notification.
		Toast.makeText( context.getApplicationContext(), alert, Toast.LENGTH_LONG ).show();
	}

	public static void removeStatusBarNotify(Context context, int notifyid) {
		Log("removeStatusBarNotify");
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelling an ID that is not shown has no effect.
		nm.cancel(notifyid);
        _count = 0;
	}

    public static void removeBadge(Context context) {
        try{
            // Broadcasts a badge count of 0 for MainActivity; launchers that listen for this
            // action clear the icon badge, and any exception is printed instead of propagating.
            Intent badgeIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            badgeIntent.putExtra("badge_count", 0);
            badgeIntent.putExtra("badge_count_package_name", Const.PACKAGE_NAME);
            badgeIntent.putExtra("badge_count_class_name", Const.PACKAGE_NAME + ".MainActivity");
            context.sendBroadcast(badgeIntent);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

	private static void Log(String msg)
	{
		if(Static.LOG)
			android.util.Log.d(TAG, msg);
	}

    /**
     * Shared ID, so removal from AlarmService cancels what createStatusBarNotify posted; it
     * differs from the 1 used for server pushes.
     */
    public static final int NOTIFY_ID = 2;
}
