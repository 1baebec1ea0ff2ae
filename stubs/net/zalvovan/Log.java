// Stand-in for the platform SDK's Log (the SDK can't be had): lines go to android.util.Log, and game
// logs are only logged, since the game-log server can't be had.
package net.zalvovan;

import java.util.Map;

public class Log {
	private static final String GAME_LOG_TAG = "GameLog";

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void sendGameLog(int logID, int detailID, String pcSeq, Map<String, Object> logData) {
		android.util.Log.i(GAME_LOG_TAG, "logID=" + logID + " detailID=" + detailID + " pcSeq=" + pcSeq + " data=" + logData);
	}
}
