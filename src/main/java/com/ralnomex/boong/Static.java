package com.ralnomex.boong;

/**
 * Switches read across the package. These are mutable statics, so a write anywhere changes what
 * every reader sees.
 */
public class Static
{
	// [Customizing] Settings for Unity - Android.
	public static String  		GAME_CODE			= "boong";																		// Game code.
	public static String 		APP_ID				= "com.ralnomex.boong";															// Bundle identifier.
	public static String 		ZONE					= "dev";																			// Specify development or stage.
	public static String		SENDERID			= "YOUR_GCM_SENDER_ID";															// Specify GCM sender.
	
	// [Customizing] Settings for Unity - Android.
	public static String 		VERSION				= "1.0.0";																		// Game version. (Example 1.0.0)
	public static String 		PLAYER_ID			= "";																					// Player ID.
	public static String 		KAKAO_ID			= "";																					// Kakao ID.
	
	// [Customizing] Developer preferences.
	public static boolean		BANNER				= true;																			// Activate banner.
	public static boolean 		LOG					= true;																			// true=print, false=dont print.
	public static boolean		DEBUG				= true;																			// true=debug, false=real.
	/**
	 * Gates every NmssSa call in MainActivity.
	 */
	public static boolean		CERT				= true;																			// Activate NMSS Certification system.
	public static boolean		ADS					= true;

    // [Auto]
	public static String 		MARKET				= "market://details?id=com.ralnomex.boong";
}
