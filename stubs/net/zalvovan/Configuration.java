// Stand-in for the platform SDK's Configuration (the SDK can't be had): real settings, kept in the
// SharedPreferences file "UNITYPLUGIN_SAMPLE" that nm_configuration_setZone_Internal also writes.
package net.zalvovan;

import android.content.Context;
import android.content.SharedPreferences;

public class Configuration {
	public enum Language {
		NONE, KOREAN, JAPANESE, ENGLISH, THAI, SIMPLIFIED_CHINESE, TRADITIONAL_CHINESE
	}

	private static final String PREFS = "UNITYPLUGIN_SAMPLE";
	private static Context context;

	public static void setContext(Context context) {
		Configuration.context = context;
	}

	/** The context last set (the game's activity), which other stand-ins use. */
	public static Context getContext() {
		return context;
	}

	public static String getSDKVersion() {
		return "stub-1.0";
	}

	public static String getGameCode() {
		return prefs().getString("GAME_CODE", "");
	}

	public static void setGameCode(String gameCode) {
		prefs().edit().putString("GAME_CODE", gameCode).commit();
	}

	public static String getZone() {
		return prefs().getString("ZONE", "real");
	}

	public static void setZone(String zone) {
		prefs().edit().putString("ZONE", zone).commit();
	}

	public static String getMarket() {
		return prefs().getString("MARKET", "GooglePlay");
	}

	public static void setMarket(String market) {
		prefs().edit().putString("MARKET", market).commit();
	}

	public static boolean getUseLog() {
		return prefs().getBoolean("USE_LOG", true);
	}

	public static void setUseLog(boolean use) {
		prefs().edit().putBoolean("USE_LOG", use).commit();
	}

	public static int getHttpTimeOutSec() {
		return prefs().getInt("HTTP_TIME_OUT_SEC", 10);
	}

	public static void setHttpTimeOutSec(int sec) {
		prefs().edit().putInt("HTTP_TIME_OUT_SEC", sec).commit();
	}

	public static int getMaxGameLogDataCount() {
		return prefs().getInt("MAX_GAME_LOG_DATA_COUNT", 30);
	}

	public static void setMaxGameLogDataCount(int count) {
		prefs().edit().putInt("MAX_GAME_LOG_DATA_COUNT", count).commit();
	}

	public static int getSendGameLogDataIntervalMin() {
		return prefs().getInt("SEND_GAME_LOG_DATA_INTERVAL_MIN", 1);
	}

	public static void setSendGameLogDataIntervalMin(int min) {
		prefs().edit().putInt("SEND_GAME_LOG_DATA_INTERVAL_MIN", min).commit();
	}

	public static boolean getUseHeartBeat() {
		return prefs().getBoolean("USE_HEART_BEAT", true);
	}

	public static void setUseHeartBeat(boolean use) {
		prefs().edit().putBoolean("USE_HEART_BEAT", use).commit();
	}

	public static Language getLanguage() {
		return Language.valueOf(prefs().getString("LANGUAGE", Language.NONE.name()));
	}

	public static void setLanguage(Language language) {
		prefs().edit().putString("LANGUAGE", language.name()).commit();
	}

	public static boolean isGlobalGame() {
		return prefs().getBoolean("GLOBAL_GAME", false);
	}

	public static void setGlobalGame(boolean isGlobalGame) {
		prefs().edit().putBoolean("GLOBAL_GAME", isGlobalGame).commit();
	}

	private static SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
