/*
 * Handles incoming server pushes after the GCMIntentService base has processed them. Title and
 * alert extras are URL-decoded and, when both are non-empty and isInGamePush allows it, either
 * handed to the running game as a JSON string or, when the game is not running, shown as a
 * status-bar notification plus a toast.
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
import android.util.Log;
import android.widget.Toast;

import java.net.URLDecoder;

import net.zalvovan.push.GCMIntentService;

import org.json.JSONObject;

public class GCMCustomIntentService extends GCMIntentService {
	private static final String TAG = "GCMCustomIntentService";
	
	Handler handler = new Handler();
	
	// 디코딩에 실패하면 원래 문자열을 그대로 돌려준다.
	private String decodeString(String dest) {
		try {
			dest = URLDecoder.decode(dest, "UTF-8");
		}
		catch( Exception ex ) {
			
		}	
		return dest;
	}
	
	@Override
	protected void onMessage(Context context, Intent intent) {
		super.onMessage(context, intent);
		Log.i( TAG, "On Message" );
		
		boolean should_notify = isInGamePush( intent );
		boolean is_game_running = MainActivity.IsRunning();

		String title = decodeString( intent.getStringExtra( "title" ) );
		String alert = decodeString( intent.getStringExtra( "alert" ) );

		Log.i( TAG, "Title: " + title );
		Log.i( TAG, "Alert: " + alert );
		
		if( !Utility.IsEmpty(title) && !Utility.IsEmpty(alert) ){

		
		if( should_notify ) {
			
			if( is_game_running ) {
				//인게임 팝업으로 푸시 내용을 게임에 전달함
				JSONObject tmp = new JSONObject();
				try{
					tmp.put( "title", title);
					tmp.put( "alert", alert);
					MainActivity.UnitySendMessage("0. Global", "IngamePushMessage", tmp.toString());
				}
				catch( Exception e ) {
					e.printStackTrace();
				}
				
			}
			else {
				Intent notificationIntent = new Intent(context, MainActivity.class);
				// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward on tap instead
				// of stacking a new one.
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);				
				PendingIntent pIntent = PendingIntent.getActivity( context, 0, notificationIntent, 0 );				
				int app_icon_id = context.getResources().getIdentifier("app_icon", "drawable", Const.PACKAGE_NAME );
			
					
				Notification noti = new NotificationCompat.Builder( context.getApplicationContext() )
							.setContentTitle( title )
							.setContentText( alert )
							.setSmallIcon( app_icon_id )
							.setLargeIcon( ((BitmapDrawable)context.getResources().getDrawable( app_icon_id ) ).getBitmap() )
							.setContentIntent( pIntent )
							.build();				
					            	
				NotificationManager nm = (NotificationManager)context.getSystemService( Context.NOTIFICATION_SERVICE );							
				noti.flags |= Notification.FLAG_AUTO_CANCEL;				
				noti.defaults = Notification.DEFAULT_SOUND;							
				// ID 1 differs from LocalPushService.NOTIFY_ID, so server and local pushes do not
				// replace each other, while a newer server push replaces the older one.
				nm.notify(1, noti);
				
				final Context constcontext = context.getApplicationContext();
				final String constalert = alert;
				// The handler was created with the service instance, so the toast runs on that
				// thread rather than on the one calling onMessage.
				handler.post( new Runnable() {
					public void run() {
						Toast.makeText( constcontext.getApplicationContext(), constalert, Toast.LENGTH_LONG ).show();
					}
				});
			}
		}
		}
	}
}
