// Stand-in for Unity's UnityPlayer (the engine is not rebuilt): it holds the current activity and
// logs each message sent to the game's scripts, which the start and the tests read back.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	/** Tag of the log line that each UnitySendMessage writes: object, method and param, tab-separated. */
	public static final String TAG = "UnitySendMessage";

	public static Activity currentActivity;

	public static void UnitySendMessage(String object, String method, String param) {
		Log.i(TAG, object + "\t" + method + "\t" + param);
	}
}
