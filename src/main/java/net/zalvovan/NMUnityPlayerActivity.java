/*
 * Bridges a Unity Android game to the SDK classes Session, Configuration, UiView, Push, Facebook,
 * Kakao, Naver, GooglePlus, EveryZalvovan and Log through static nm_ methods, and forwards the
 * activity's lifecycle events to the current Session. Simple getters return their value directly.
 * Asynchronous requests give the SDK a listener that serializes the reply with the add*Value
 * helpers into one "$"-delimited string, then sends it with UnityPlayer.UnitySendMessage to the
 * game object named in _cbGameObject, under a method name ending in _callback. Every message built
 * in this class begins with the caller's handlerNum, so the game can match each reply to its
 * request. nm_session_createSession has to run before callbacks can reach a named object, because
 * it stores _cbGameObject and sets the flag that enables resume forwarding.
 */
package net.zalvovan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import net.zalvovan.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state here is static, so the nm_ methods work without an instance. They share one callback
 * target and one session flag, which survive the activity being recreated in the same process.
 */
public class NMUnityPlayerActivity extends UnityPlayerActivity {
	/**
	 * The Log.i calls in this class resolve to net.zalvovan.Log in this same package, because
	 * android.util.Log is not imported. TAG is the tag on each of those entries.
	 */
	private static final String TAG = "Zalvovan UnityPlugin Android";
	/**
	 * Created once per process in onCreate. Handler's no-argument constructor binds it to the
	 * looper of the thread that runs onCreate.
	 */
	private static Handler shandler = null;
	/**
	 * Set by nm_session_createSession and never cleared here. onResume forwards to the session
	 * only once this is true, while onPause, onStop and onActivityResult only check that a session
	 * instance exists.
	 */
	private static boolean isCalledCreateSession = false;
	/**
	 * Name of the Unity game object that receives every callback message. It is empty until
	 * nm_session_createSession stores it, and each later call to that method overwrites it.
	 */
	static String _cbGameObject = "";
	
	/**
	 * Removes the window's own background drawable, creates the shared handler if an earlier
	 * activity instance has not already done so, and gives Configuration the Unity activity as its
	 * context as soon as the activity exists.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(null);
		if (null == shandler) {
			shandler = new Handler();
		}
		Configuration.setContext(UnityPlayer.currentActivity);
	}
	
	/**
	 * Resume reaches the session only after nm_session_createSession has been called at least once
	 * in this process, even if a session instance already exists. The session sees the event
	 * before the base class resumes.
	 */
	@Override
	protected void onResume() {
		Log.i(TAG, "onResume");
		if (isCalledCreateSession == true) {
			Session session = Session.getInstance();
			if (session != null) {
				session.onResume();
			}
		}

		super.onResume();
	}

	/**
	 * Forwards to the session first and then to the base class. With no session, only the base
	 * class runs.
	 */
	@Override
	protected void onPause() {
		Log.i(TAG, "onPause");
		Session session = Session.getInstance();
		if (session != null) {
			session.onPause();
		}
		super.onPause();
	}

	/**
	 * Same order as onPause: the session, if any, handles the stop before the base class does.
	 */
	@Override
	protected void onStop() {
		Log.i(TAG, "onStop");
		Session session = Session.getInstance();
		if (session != null) {
			session.onStop();
		}
		
		super.onStop();
	}

	/**
	 * Every activity result goes to the session, when one exists, before the base class sees it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult");
		Session session = Session.getInstance();
		if (session != null) {
			session.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// Values sent to Unity are joined with "$"; strings are prefixed with their length.
	public static String addByteValue(byte byteValue) {
		// The byte is written as a signed decimal, so (byte) 200 arrives as "-56$".
		return new StringBuilder().append(byteValue).append("$").toString();
	}

	/**
	 * Used for handler numbers, counts and enum codes: 42 becomes "42$". Numbers need no length
	 * prefix, because their text never contains "$".
	 */
	public static String addIntValue(int intValue) {
		return new StringBuilder().append(intValue).append("$").toString();
	}

	/**
	 * Written in full, so Long.MAX_VALUE becomes "9223372036854775807$" and the reader must parse
	 * it as a 64-bit value.
	 */
	public static String addLongValue(long longValue) {
		return new StringBuilder().append(longValue).append("$").toString();
	}

	/**
	 * StringBuilder writes doubles the way Double.toString does: 1.5 becomes "1.5$", 1e10 becomes
	 * "1.0E10$", and NaN becomes "NaN$".
	 */
	public static String addDoubleValue(double doubleValue) {
		return new StringBuilder().append(doubleValue).append("$").toString();
	}

	/**
	 * The length prefix lets the reader take exactly that many characters, so a string may itself
	 * contain "$": "a$b" becomes "3$a$b$".
	 */
	public static String addStringValue(String stringValue) {
		// null is sent as the empty string "0$$", so the reader cannot tell null apart from "".
		if (stringValue == null) {
			stringValue = "";
		}
		// The length is String.length(), counted in UTF-16 code units rather than bytes. "héllo"
		// gives "5$héllo$", while a character outside the Basic Multilingual Plane counts as 2.
		return new StringBuilder().append(stringValue.length()).append("$").append(stringValue).append("$").toString();
	}

	/**
	 * Written as the words true or false, not as 1 or 0.
	 */
	public static String addBooleanValue(boolean boolValue) {
		return new StringBuilder().append(boolValue == true ? "true" : "false").append("$").toString();
	}

	/**
	 * Serializes a Result as domain, code and message, in that order. Domain "net", code 5 and
	 * message "ok" give "3$net$5$2$ok$".
	 */
	public static String addResultValue(Result result) {
		String domain = result.getDomain();
		int code = result.getCode();
		String message = result.getMessage();

		return new StringBuilder().append(domain.length()).append("$").append(domain).append("$").append(code).append("$")
				.append(message.length()).append("$").append(message).append("$").toString();
	}

	/**
	 * Maps a Channel to the number the game uses. Numbers 3 and 4 are never produced, and any
	 * channel not listed, including null, yields 0, the same as EveryZalvovan.
	 */
	public static int getChannelNumber(Channel channel) {
		int channelNum = 0;
		
		if (channel == Channel.EveryZalvovan) {
			channelNum = 0;
		} else if (channel == Channel.Facebook) {
			channelNum = 1;
		} else if (channel == Channel.Kakao) {
			channelNum = 2;
		} else if (channel == Channel.GooglePlus) {
			channelNum = 5;
		} else if (channel == Channel.AppleGameCenter) {
			channelNum = 6;
		} else if (channel == Channel.Naver) {
			channelNum = 7;
		}
		
		return channelNum;
	}

	/**
	 * Reverses getChannelNumber for 0, 1, 2, 5, 6 and 7. Any other number, such as 3 or -1, falls
	 * back to EveryZalvovan, so 3 passed through both methods comes back as 0.
	 */
	public static Channel getChannel(int channelNum) {
		Channel channel = Channel.EveryZalvovan;
		
		if (channelNum == 0) {
			channel = Channel.EveryZalvovan;
		} else if (channelNum == 1) {
			channel = Channel.Facebook;
		} else if (channelNum == 2) {
			channel = Channel.Kakao;
		} else if (channelNum == 5) {
			channel = Channel.GooglePlus;
		} else if (channelNum == 6) {
			channel = Channel.AppleGameCenter;
		} else if (channelNum == 7) {
			channel = Channel.Naver;
		}
		
		return channel;
	}
	
	/**
	 * Maps 0 to 3 onto the option types. Any other number becomes Cancel, the same as 0.
	 */
	public static Session.ChannelConnectOptionType getChannelConnectOptionType(int channelConnectOptionNum) {
		Session.ChannelConnectOptionType channelConnectOptionType = Session.ChannelConnectOptionType.Cancel;
		
		if (channelConnectOptionNum == 0) {
			channelConnectOptionType = Session.ChannelConnectOptionType.Cancel;
		} else if (channelConnectOptionNum == 1) {
			channelConnectOptionType = Session.ChannelConnectOptionType.UpdateChannelConnection;
		} else if (channelConnectOptionNum == 2) {
			channelConnectOptionType = Session.ChannelConnectOptionType.LoadChannelConnection;
		} else if (channelConnectOptionNum == 3) {
			channelConnectOptionType = Session.ChannelConnectOptionType.CreateChannelConnection;
		}
		
		return channelConnectOptionType;
	}
	
	/**
	 * Only 1 selects AES_128_CBC. Both 0 and every other number select RC4_40.
	 */
	public static CipherType getCipherType(int cipherTypeNum) {
		CipherType cipherType = CipherType.RC4_40;
		
		if (cipherTypeNum == 0) {
			cipherType = CipherType.RC4_40;
		} else if (cipherTypeNum == 1) {
			cipherType = CipherType.AES_128_CBC;
		}
		
		return cipherType;
	}
	
	/**
	 * Records the callback object and enables resume forwarding before checking for a session, so
	 * both take effect even when a session already exists. A repeated call therefore only
	 * retargets callbacks and returns true without creating another session; otherwise it returns
	 * the result of Session.createSession.
	 */
	public static boolean nm_session_createSession(String cbGameObject) {
		_cbGameObject = cbGameObject;
		isCalledCreateSession = true;
		
		if(Session.getInstance() == null) {
			return Session.createSession(UnityPlayer.currentActivity);			
		} else {
			return true;			
		}
	}
	
	/**
	 * The reply is handlerNum, the result, a count, and then four fields per connect option: type
	 * value, player ID, channel number and channel ID. An empty list and a null list both give a
	 * count of 0, so handler 3 ends in "3$" + result + "0$".
	 */
	public static void nm_session_signIn(final int handlerNum) {
		Log.i(TAG, "nm_session_signIn");
		Session.getInstance().signIn( new Session.SignInListener() {
			@Override
			public void onSignIn(Result result, List<Session.ChannelConnectOption> channelConnectOptionList) {
				String res = "";
				res += addIntValue(handlerNum);
				res += addResultValue(result);
				if (channelConnectOptionList != null) {
					res += addIntValue(channelConnectOptionList.size());
					for (Session.ChannelConnectOption channelConnectOption : channelConnectOptionList) {
						res += addIntValue(channelConnectOption.getType().getValue());
						res += addStringValue(channelConnectOption.getPlayerID());
						res += addIntValue(getChannelNumber(channelConnectOption.getChannel()));
						res += addStringValue(channelConnectOption.getChannelID());
					}
				} else {
					res += addIntValue(0);
				}
				Log.i(TAG, "nm_session_signIn_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_session_signIn_callback", res);
			}
		});	
	}

	/**
	 * Registers a listener instead of making a one-off request. Every channel sign-in the session
	 * reports afterwards is sent with this handlerNum, followed by the result and the channel
	 * number.
	 */
	public static void nm_session_setChannelSignIn(final int handlerNum) {
		Log.i(TAG, "nm_session_addChannelSignIn");
		Session.getInstance().setChannelSignInListener(new Session.ChannelSignInListener() {
			@Override
			public void onChannelSignIn(Result result, Channel channel) {
				String res = "";
				res += addIntValue(handlerNum);
				res += addResultValue(result);
				res += addIntValue(getChannelNumber(channel));
				Log.i(TAG, "nm_session_setChannelSignIn_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_session_setChannelSignIn_callback", res);
			}
		});
	}

	/**
	 * Unlike the other session requests here, the connect call is posted to the UI thread with
	 * runOnUiThread. The channel number goes through getChannel, so an unknown number connects
	 * EveryZalvovan. The reply goes through ConnectToChannelCallback, which is given handlerNum.
	 */
	public static void nm_session_connectToChannel(final int channel, final int handlerNum) {
		Log.i(TAG, "nm_session_connectToChannel");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Session.getInstance().connectToChannel(getChannel(channel), new ConnectToChannelCallback(handlerNum));
			}
		});
	}

	public static void nm_session_selectChannelConnectOption(final int type, final int channel, final String playerID, final String channelID, final int handlerNum) {
		Log.i(TAG, "nm_session_selectChannelConnectOption");
		
		// The type and channel are mapped back with getChannelConnectOptionType and getChannel, so
		// out-of-range numbers become Cancel and EveryZalvovan. The two ID strings pass through
		// unchanged.
		Session.ChannelConnectOption option = new Session.ChannelConnectOption(getChannelConnectOptionType(type), playerID, getChannel(channel), channelID);
		Session.getInstance().selectChannelConnectOption(option, new Session.SelectChannelConnectOptionListener() {
			@Override
			public void onSelect(Result result) {
				String res = "";
				res += addIntValue(handlerNum);
				res += addResultValue(result);
				Log.i(TAG, "nm_session_selectChannelConnectOption_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_session_selectChannelConnectOption_callback", res);
			}
		});
	}

	/**
	 * Unknown channel numbers disconnect EveryZalvovan. The reply carries only handlerNum and the
	 * result.
	 */
	public static void nm_session_disconnectFromChannel(final int channel, final int handlerNum) {
		Log.i(TAG, "nm_session_disconnectFromChannel");
		Session.getInstance().disconnectFromChannel(getChannel(channel), new Session.DisconnectFromChannelListener() {
			@Override
			public void onDisconnect(Result result) {
				String res = "";
				res += addIntValue(handlerNum);
				res += addResultValue(result);
				Log.i(TAG, "nm_session_disconnectFromChannel_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_session_disconnectFromChannel_callback", res);
			}
		});
	}
	
	/**
	 * Synchronous, with no callback. It leaves _cbGameObject and isCalledCreateSession as they
	 * are.
	 */
	public static void nm_session_resetSession() {
		Log.i(TAG, "nm_session_resetSession");
		Session.getInstance().resetSession();
	}
	
	/**
	 * This getter and the similar session getters below call Session.getInstance() directly, so
	 * they depend on nm_session_createSession having created a session.
	 */
	public static String nm_session_getPlayerID() {
		return Session.getInstance().getPlayerID();
	}
	
	public static String nm_session_getGameToken() {
		return Session.getInstance().getGameToken();
	}
	
	/**
	 * Returns null when the session has no cipher for the mapped type; otherwise it returns the
	 * number, the key and the initial vector. The number echoed is cipherTypeNum as given, not the
	 * mapped type, so 7 is reported as 7 even though RC4_40 was looked up.
	 */
	public static String nm_session_getCipherData(int cipherTypeNum) {
		String res = null;
		Cipher cipher = Session.getInstance().getCipherData(getCipherType(cipherTypeNum));
		
		if (cipher != null) {
			res = "";
			res += addIntValue(cipherTypeNum);
			res += addStringValue(cipher.getSecretKey());
			res += addStringValue(cipher.getAESInitialVector());
		}
		
		return res;
	}
	
	/**
	 * An unknown channel number asks for the EveryZalvovan channel ID.
	 */
	public static String nm_session_getChannelID(int channel) {
		return Session.getInstance().getChannelID(getChannel(channel));
	}
	
	public static String nm_session_getCountryCode() {
		return Session.getInstance().getCountryCode();
	}
	
	/**
	 * This is the only configuration accessor here that does not set the context first.
	 */
	public static String nm_configuration_getSDKVersion() {
		return Configuration.getSDKVersion();
	}

	/**
	 * Each configuration accessor from here on sets the context to the current Unity activity
	 * before its call, so Configuration always works through the activity that is current at call
	 * time.
	 */
	public static String nm_configuration_getGameCode() {
		Configuration.setContext(UnityPlayer.currentActivity);
		return Configuration.getGameCode();
	}
		
	public static void nm_configuration_setGameCode(String gameCode) {
		Configuration.setContext(UnityPlayer.currentActivity);
		Configuration.setGameCode(gameCode);
	}
	
	public static String nm_configuration_getZone() {
		Configuration.setContext(UnityPlayer.currentActivity);
		return Configuration.getZone();
	}
	
	public static void nm_configuration_setZone(String zone) {
		Configuration.setContext(UnityPlayer.currentActivity);
		Configuration.setZone(zone);
	}

	/**
	 * Unlike nm_configuration_setZone, this skips Configuration. It writes the zone under the key
	 * ZONE in the private preferences file UNITYPLUGIN_SAMPLE, then ends the activity.
	 */
	public static void nm_configuration_setZone_Internal(String zone) {
		SharedPreferences pref = UnityPlayer.currentActivity
				.getSharedPreferences("UNITYPLUGIN_SAMPLE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		editor.putString("ZONE", zone);
		// commit writes synchronously, so the zone is stored before finish runs; apply would
		// return before the write completed.
		editor.commit();
		
		// Ends the Unity activity immediately after the write, so the caller should not expect
		// further work in this activity.
		UnityPlayer.currentActivity.finish();
	}

	public static String nm_configuration_getMarket() {
		Configuration.setContext(UnityPlayer.currentActivity);
		return Configuration.getMarket();
	}
	
	public static void nm_configuration_setMarket(String market) {
		Configuration.setContext(UnityPlayer.currentActivity);
		Configuration.setMarket(market);
	}
	
	public static boolean nm_configuration_getUseLog() {
		Configuration.setContext(UnityPlayer.currentActivity);
		return Configuration.getUseLog();
	}
	
	public static void nm_configuration_setUseLog(boolean use) {
		Configuration.setContext(UnityPlayer.currentActivity);
		Configuration.setUseLog(use);
	}
	
	public static int nm_configuration_getHttpTimeOutSec() {
		Configuration.setContext(UnityPlayer.currentActivity);
		return Configuration.getHttpTimeOutSec();
	}
	
	public static void nm_configuration_setHttpTimeOutSec(int sec) {
		Configuration.setContext(UnityPlayer.currentActivity);
		Configuration.setHttpTimeOutSec(sec);
	}
	
	public static int nm_configuration_getMaxGameLogDataCount() {
		Configuration.setContext(UnityPlayer.currentActivity);
		return Configuration.getMaxGameLogDataCount();
	}
	
	public static void nm_configuration_setMaxGameLogDataCount(int count) {
		Configuration.setContext(UnityPlayer.currentActivity);
		Configuration.setMaxGameLogDataCount(count);
	}
	
	public static int nm_configuration_getSendGameLogDataIntervalMin() {
		Configuration.setContext(UnityPlayer.currentActivity);
		return Configuration.getSendGameLogDataIntervalMin();
	}
	
	public static void nm_configuration_setSendGameLogDataIntervalMin(int min) {
		Configuration.setContext(UnityPlayer.currentActivity);
		Configuration.setSendGameLogDataIntervalMin(min);
	}
	
	public static boolean nm_configuration_getUseHeartBeat() {
		Configuration.setContext(UnityPlayer.currentActivity);
		return Configuration.getUseHeartBeat();
	}
	
	public static void nm_configuration_setUseHeartBeat(boolean use) {
		Configuration.setContext(UnityPlayer.currentActivity);
		Configuration.setUseHeartBeat(use);
	}
	
	/**
	 * Maps the configured language to 0 through 6 in the order listed; ENGLISH gives 3. Any other
	 * value, including null, yields 0, the same as NONE.
	 */
	public static int nm_configuration_getLanguage() {
		Configuration.setContext(UnityPlayer.currentActivity);
		Configuration.Language language = Configuration.getLanguage();
		
		int languageCode = 0;
		if (language == Configuration.Language.NONE) {
			languageCode = 0;
		} else if (language == Configuration.Language.KOREAN) {
			languageCode = 1;
		} else if (language == Configuration.Language.JAPANESE) {
			languageCode = 2;
		} else if (language == Configuration.Language.ENGLISH) {
			languageCode = 3;
		} else if (language == Configuration.Language.THAI) {
			languageCode = 4;
		} else if (language == Configuration.Language.SIMPLIFIED_CHINESE) {
			languageCode = 5;
		} else if (language == Configuration.Language.TRADITIONAL_CHINESE) {
			languageCode = 6;
		}
		
		return languageCode;
	}
	
	/**
	 * Reverses getLanguage's mapping: 3 selects ENGLISH. A code outside 0 to 6, such as 9, resets
	 * the language to NONE rather than keeping the current one.
	 */
	public static void nm_configuration_setLanguage(int languageCode) {
		Configuration.Language language = Configuration.Language.NONE;
		
		if (languageCode == 0) {
			language = Configuration.Language.NONE;
		} else if (languageCode == 1) {
			language = Configuration.Language.KOREAN;
		} else if (languageCode == 2) {
			language = Configuration.Language.JAPANESE;
		} else if (languageCode == 3) {
			language = Configuration.Language.ENGLISH;
		} else if (languageCode == 4) {
			language = Configuration.Language.THAI;
		} else if (languageCode == 5) {
			language = Configuration.Language.SIMPLIFIED_CHINESE;
		} else if (languageCode == 6) {
			language = Configuration.Language.TRADITIONAL_CHINESE;
		}
		
		// The context is set only after the mapping, since only setLanguage needs it.
		Configuration.setContext(UnityPlayer.currentActivity);
		Configuration.setLanguage(language);
	}
	
	public static boolean nm_configuration_isGlobalGame() {
		Configuration.setContext(UnityPlayer.currentActivity);
		return Configuration.isGlobalGame();
	}
	
	public static void nm_configuration_setGlobalGame(boolean isGlobalGame) {
		Configuration.setContext(UnityPlayer.currentActivity);
		Configuration.setGlobalGame(isGlobalGame);
	}
	
	/**
	 * Looks up the session's cipher for the mapped type. If there is none, it returns null instead
	 * of the input. Because of the mapping, any number other than 1 encrypts with RC4_40.
	 */
	public static String nm_cipher_encrypt(String cleartext, int cipherTypeNum) {
		Session session = Session.getInstance();
		Cipher cipher = session.getCipherData(getCipherType(cipherTypeNum));
		return cipher == null ? null : cipher.encrypt(cleartext);
	}
	
	/**
	 * Uses the same lookup, so decrypting needs a number that maps to the same type used when
	 * encrypting; otherwise the wrong cipher is applied.
	 */
	public static String nm_cipher_decrypt(String encrypted, int cipherTypeNum) {
		Session session = Session.getInstance();
		Cipher cipher = session.getCipherData(getCipherType(cipherTypeNum));
		return cipher == null ? null : cipher.decrypt(encrypted);
	}
	
	/**
	 * Each view event sends a separate message holding handlerNum and a state code: 0 opened, 1
	 * closed, 2 failed, 3 rewarded. Opening and then closing a notice for handler 8 sends "8$0$"
	 * and then "8$1$". location is passed through unchanged.
	 */
	public static void nm_uiview_showNoticeView(final int location, final int handlerNum) {
		Log.i(TAG, "nm_uiview_showNoticeView");
		UiView.showNoticeView(location, new UiView.ShowViewListener() {
			@Override
			public void onOpened() {
				String res = "";
				res += addIntValue(handlerNum);
				res += addIntValue(0);
				Log.i(TAG, "nm_uiview_showNoticeView_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_uiview_showNoticeView_callback", res);
			}

			@Override
			public void onClosed() {
				String res = "";
				res += addIntValue(handlerNum);
				res += addIntValue(1);
				Log.i(TAG, "nm_uiview_showNoticeView_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_uiview_showNoticeView_callback", res);
			}

			@Override
			public void onFailed() {
				String res = "";
				res += addIntValue(handlerNum);
				res += addIntValue(2);
				Log.i(TAG, "nm_uiview_showNoticeView_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_uiview_showNoticeView_callback", res);
			}

			@Override
			public void onRewarded() {
				String res = "";
				res += addIntValue(handlerNum);
				res += addIntValue(3);
				Log.i(TAG, "nm_uiview_showNoticeView_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_uiview_showNoticeView_callback", res);
			}
		});
	}
	
	/**
	 * Uses the same four state codes and message layout as the notice view; only the callback name
	 * differs.
	 */
	public static void nm_uiview_showPromotionView(final int location, final int handlerNum) {
		Log.i(TAG, "nm_uiview_showPromotionView");
		UiView.showPromotionView(location, new UiView.ShowViewListener() {
			@Override
			public void onOpened() {
				String res = "";
				res += addIntValue(handlerNum);
				res += addIntValue(0);
				Log.i(TAG, "nm_uiview_showPromotionView_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_uiview_showPromotionView_callback", res);
			}

			@Override
			public void onClosed() {
				String res = "";
				res += addIntValue(handlerNum);
				res += addIntValue(1);
				Log.i(TAG, "nm_uiview_showPromotionView_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_uiview_showPromotionView_callback", res);
			}

			@Override
			public void onFailed() {
				String res = "";
				res += addIntValue(handlerNum);
				res += addIntValue(2);
				Log.i(TAG, "nm_uiview_showPromotionView_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_uiview_showPromotionView_callback", res);
			}

			@Override
			public void onRewarded() {
				String res = "";
				res += addIntValue(handlerNum);
				res += addIntValue(3);
				Log.i(TAG, "nm_uiview_showPromotionView_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_uiview_showPromotionView_callback", res);
			}
		});
	}
	
	/**
	 * Takes no location. Otherwise it sends the same event codes as the notice view.
	 */
	public static void nm_uiview_showCouponView(final int handlerNum) {
		Log.i(TAG, "nm_uiview_showCouponView");
		UiView.showCouponView(new UiView.ShowViewListener() {
			@Override
			public void onOpened() {
				String res = "";
				res += addIntValue(handlerNum);
				res += addIntValue(0);
				Log.i(TAG, "nm_uiview_showCouponView_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_uiview_showCouponView_callback", res);
			}

			@Override
			public void onClosed() {
				String res = "";
				res += addIntValue(handlerNum);
				res += addIntValue(1);
				Log.i(TAG, "nm_uiview_showCouponView_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_uiview_showCouponView_callback", res);
			}

			@Override
			public void onFailed() {
				String res = "";
				res += addIntValue(handlerNum);
				res += addIntValue(2);
				Log.i(TAG, "nm_uiview_showCouponView_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_uiview_showCouponView_callback", res);
			}

			@Override
			public void onRewarded() {
				String res = "";
				res += addIntValue(handlerNum);
				res += addIntValue(3);
				Log.i(TAG, "nm_uiview_showCouponView_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_uiview_showCouponView_callback", res);
			}
		});
	}
	
	/**
	 * Page numbers 1 to 4 select FAQ, Inquiry, Guide and InquiryHistory. Both 0 and any other
	 * number open Home.
	 */
	public static void nm_uiview_showCustomerSupportView(int pageNum, final int handlerNum) {
		Log.i(TAG, "nm_uiview_showCustomerSupportView");
		UiView.CustomerSupportPage page = UiView.CustomerSupportPage.Home;
		
		if (pageNum == 1) {
			page = UiView.CustomerSupportPage.FAQ;
		} else if (pageNum == 2) {
			page = UiView.CustomerSupportPage.Inquiry;
		} else if (pageNum == 3) {
			page = UiView.CustomerSupportPage.Guide;
		} else if (pageNum == 4) {
			page = UiView.CustomerSupportPage.InquiryHistory;
		}
		
		// The listener below sends the same four state codes as the other views, under the
		// customer-support callback name.
		UiView.showCustomerSupportView(page, new UiView.ShowViewListener() {
			@Override
			public void onOpened() {
				String res = "";
				res += addIntValue(handlerNum);
				res += addIntValue(0);
				Log.i(TAG, "nm_uiview_showCustomerSupportView_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_uiview_showCustomerSupportView_callback", res);
			}

			@Override
			public void onClosed() {
				String res = "";
				res += addIntValue(handlerNum);
				res += addIntValue(1);
				Log.i(TAG, "nm_uiview_showCustomerSupportView_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_uiview_showCustomerSupportView_callback", res);
			}

			@Override
			public void onFailed() {
				String res = "";
				res += addIntValue(handlerNum);
				res += addIntValue(2);
				Log.i(TAG, "nm_uiview_showCustomerSupportView_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_uiview_showCustomerSupportView_callback", res);
			}

			@Override
			public void onRewarded() {
				String res = "";
				res += addIntValue(handlerNum);
				res += addIntValue(3);
				Log.i(TAG, "nm_uiview_showCustomerSupportView_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_uiview_showCustomerSupportView_callback", res);
			}
		});
	}
	
	/**
	 * The review view reports the same four state codes as the other views.
	 */
	public static void nm_uiview_showGameReviewView(final int handlerNum) {
		Log.i(TAG, "nm_uiview_showGameReviewView");
		UiView.showGameReviewView(new UiView.ShowViewListener() {
			@Override
			public void onOpened() {
				String res = "";
				res += addIntValue(handlerNum);
				res += addIntValue(0);
				Log.i(TAG, "nm_uiview_showGameReviewView_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_uiview_showGameReviewView_callback", res);
			}

			@Override
			public void onClosed() {
				String res = "";
				res += addIntValue(handlerNum);
				res += addIntValue(1);
				Log.i(TAG, "nm_uiview_showGameReviewView_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_uiview_showGameReviewView_callback", res);
			}

			@Override
			public void onFailed() {
				String res = "";
				res += addIntValue(handlerNum);
				res += addIntValue(2);
				Log.i(TAG, "nm_uiview_showGameReviewView_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_uiview_showGameReviewView_callback", res);
			}

			@Override
			public void onRewarded() {
				String res = "";
				res += addIntValue(handlerNum);
				res += addIntValue(3);
				Log.i(TAG, "nm_uiview_showGameReviewView_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_uiview_showGameReviewView_callback", res);
			}
		});
	}
	
	/**
	 * Fire-and-forget: there is no listener and no callback message to the game.
	 */
	public static void nm_uiview_showExitView(String gameLinkUrl) {
		Log.i(TAG, "nm_uiview_showExitView");
		UiView.showExitView(gameLinkUrl);
	}
	
	/**
	 * Reads the reward codes from a JSON array string. If the JSON is malformed, the exception is
	 * only printed, rewardCodeList stays null, and the request still goes out with null.
	 */
	public static void nm_uiview_requestRewardViewData(String jsonRewardCodeArray, final int handlerNum) {
		Log.i(TAG, "nm_uiview_requestRewardViewData");

		List<String> rewardCodeList = null;
        try {
            JSONArray array = new JSONArray(jsonRewardCodeArray);
            // The raw List cast is unchecked, so the elements are whatever Utils.toList produced,
            // not necessarily strings.
            rewardCodeList = (List) Utils.toList(array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
		
		// Each reward item adds four length-prefixed strings: code, game name, description and
		// image URL. A null list sends a count of 0.
		UiView.reqeustRewardViewData(rewardCodeList, new UiView.RequestRewardViewDataListener() {
			@Override
			public void onReceived(Result result, List<UiView.RewardViewData> rewardViewDataList) {
				String res = "";
				res += addIntValue(handlerNum);
				res += addResultValue(result);
				
				if (rewardViewDataList != null) {
					res += addIntValue(rewardViewDataList.size());
					for (UiView.RewardViewData rewardViewData : rewardViewDataList) {
						res += addStringValue(rewardViewData.getRewardCode());
						res += addStringValue(rewardViewData.getGameName());
						res += addStringValue(rewardViewData.getRewardDescription());
						res += addStringValue(rewardViewData.getItemImageUrl());
					}
					
				} else {
					res += addIntValue(0);
				}
				
				Log.i(TAG, "nm_uiview_requestRewardViewData_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_uiview_requestRewardViewData_callback", res);
			}
		});
	}
	
	/**
	 * Handles the JSON the same way as nm_uiview_requestRewardViewData, then reports the same four
	 * view state codes as the other views.
	 */
	public static void nm_uiview_showRewardView(String jsonRewardCodeArray, final int handlerNum) {
		Log.i(TAG, "nm_uiview_showRewardView");
		
		List<String> rewardCodeList = null;
        try {
            JSONArray array = new JSONArray(jsonRewardCodeArray);
            rewardCodeList = (List) Utils.toList(array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
		
		UiView.showRewardView(rewardCodeList, new UiView.ShowViewListener() {
			@Override
			public void onOpened() {
				String res = "";
				res += addIntValue(handlerNum);
				res += addIntValue(0);
				Log.i(TAG, "nm_uiview_showRewardView_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_uiview_showRewardView_callback", res);
			}

			@Override
			public void onClosed() {
				String res = "";
				res += addIntValue(handlerNum);
				res += addIntValue(1);
				Log.i(TAG, "nm_uiview_showRewardView_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_uiview_showRewardView_callback", res);
			}

			@Override
			public void onFailed() {
				String res = "";
				res += addIntValue(handlerNum);
				res += addIntValue(2);
				Log.i(TAG, "nm_uiview_showRewardView_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_uiview_showRewardView_callback", res);
			}

			@Override
			public void onRewarded() {
				String res = "";
				res += addIntValue(handlerNum);
				res += addIntValue(3);
				Log.i(TAG, "nm_uiview_showRewardView_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_uiview_showRewardView_callback", res);
			}
		});
	}
	
	/**
	 * Reports the same four view state codes as the other views.
	 */
	public static void nm_uiview_showFreeChargeView(final int handlerNum) {
		Log.i(TAG, "nm_uiview_showFreeChargeView");
		UiView.showFreeChargeView(new UiView.ShowViewListener() {
			@Override
			public void onOpened() {
				String res = "";
				res += addIntValue(handlerNum);
				res += addIntValue(0);
				Log.i(TAG, "nm_uiview_showFreeChargeView_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_uiview_showFreeChargeView_callback", res);
			}

			@Override
			public void onClosed() {
				String res = "";
				res += addIntValue(handlerNum);
				res += addIntValue(1);
				Log.i(TAG, "nm_uiview_showFreeChargeView_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_uiview_showFreeChargeView_callback", res);
			}

			@Override
			public void onFailed() {
				String res = "";
				res += addIntValue(handlerNum);
				res += addIntValue(2);
				Log.i(TAG, "nm_uiview_showFreeChargeView_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_uiview_showFreeChargeView_callback", res);
			}

			@Override
			public void onRewarded() {
				String res = "";
				res += addIntValue(handlerNum);
				res += addIntValue(3);
				Log.i(TAG, "nm_uiview_showFreeChargeView_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_uiview_showFreeChargeView_callback", res);
			}
		});
	}
	
	/**
	 * A malformed player ID array leaves the list null, and the send still happens with null. The
	 * reply carries only handlerNum and the result.
	 */
	public static void nm_push_sendPushNotification(String message, String jsonplayerIDArray, final int handlerNum) {
		Log.i(TAG, "nm_push_sendPushNotification");
		
		List<String> playerIDList = null;
        try {
            JSONArray array = new JSONArray(jsonplayerIDArray);
            playerIDList = (List) Utils.toList(array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
		
		Push.sendPushNotification(message, playerIDList, new Push.SendPushNotificationListener() {
			@Override
			public void onSend(Result result) {
				String res = "";
				res += addIntValue(handlerNum);
				res += addResultValue(result);
				Log.i(TAG, "nm_push_sendPushNotification_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_push_sendPushNotification_callback", res);
			}
		});
	}
	
	/**
	 * Replies under the same callback name as nm_push_sendPushNotification, so only handlerNum
	 * tells the two apart on the game side.
	 */
	public static void nm_push_sendPushNotificationWithNotificationID(String message, int notificationID, String jsonplayerIDArray, final int handlerNum) {
		Log.i(TAG, "nm_push_sendPushNotificationWithNotificationID.  notificationID  : " + notificationID);
		
		List<String> playerIDList = null;
        try {
            JSONArray array = new JSONArray(jsonplayerIDArray);
            playerIDList = (List) Utils.toList(array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
		
		Push.sendPushNotification(message, notificationID, playerIDList, new Push.SendPushNotificationListener() {
			@Override
			public void onSend(Result result) {
				String res = "";
				res += addIntValue(handlerNum);
				res += addResultValue(result);
				Log.i(TAG, "nm_push_sendPushNotification_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_push_sendPushNotification_callback", res);
			}
		});
	}
	
	/**
	 * The reply carries only handlerNum and the result.
	 */
	public static void nm_push_setUsePushNotification(boolean use, final int handlerNum) {
		Log.i(TAG, "nm_push_setUsePushNotification");
		Push.setUsePushNotification(use, new Push.SetUsePushNotificationListener() {
			@Override
			public void onSet(Result result) {
				String res = "";
				res += addIntValue(handlerNum);
				res += addResultValue(result);
				Log.i(TAG, "nm_push_setUsePushNotification_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_push_setUsePushNotification_callback", res);
			}
		});
	}
	
	/**
	 * Shares its callback name with nm_push_setUsePushNotification; handlerNum is what tells them
	 * apart.
	 */
	public static void nm_push_setUsePushNotificationWithNotificationID(boolean use, int notificationID, final int handlerNum) {
		Log.i(TAG, "nm_push_setUsePushNotificationWithNotificationID.  notificationID  : " + notificationID);
		
		Push.setUsePushNotification(use, notificationID, new Push.SetUsePushNotificationListener() {
			@Override
			public void onSet(Result result) {
				String res = "";
				res += addIntValue(handlerNum);
				res += addResultValue(result);
				Log.i(TAG, "nm_push_setUsePushNotification_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_push_setUsePushNotification_callback", res);
			}
		});
	}
	
	/**
	 * The flag comes after the result: handler 2 with push enabled gives "2$" + result + "true$".
	 */
	public static void nm_push_getUsePushNotification(final int handlerNum) {
		Log.i(TAG, "nm_push_getUsePushNotification");
		
		Push.getUsePushNotification(new Push.GetUsePushNotificationListener() {
			@Override
			public void onGet(Result result, boolean use) {
				String res = "";
				res += addIntValue(handlerNum);
				res += addResultValue(result);				
				res += addBooleanValue(use);
				Log.i(TAG, "nm_push_getUsePushNotification_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_push_getUsePushNotification_callback", res);
			}
		});
	}
	
	/**
	 * After the result comes a count, then one notification ID and flag per entry. Entries (1, on)
	 * and (4, off) add "2$1$true$4$false$". A null list adds only "0$".
	 */
	public static void nm_push_getUsePushNotificationList(final int handlerNum) {
		Log.i(TAG, "nm_push_getUsePushNotification");
		
		Push.getUsePushNotificationList(new Push.GetUsePushNotificationListListener() {
			@Override
			public void onGet(Result result, List<Push.UsePush> usePushList) {
				String res = "";
				res += addIntValue(handlerNum);
				res += addResultValue(result);				
				
				if (usePushList != null) {
					res += addIntValue(usePushList.size());
					for (Push.UsePush usePush : usePushList) {
						res += addIntValue(usePush.getNotificationID());
						res += addBooleanValue(usePush.isUse());
					}
					
				} else {
					res += addIntValue(0);
				}
				
				Log.i(TAG, "nm_push_getUsePushNotificationList_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_push_getUsePushNotificationList_callback", res);
			}
		});
	}
	
	/**
	 * Extras come from a JSON object string. If it does not parse, extras is null and is still
	 * passed to Push. The int from Push.setLocalNotification is returned unchanged.
	 */
	public static int nm_push_setLocalNotification(int sec, String message, int notificationID, String soundFileName, String jsonExtras) {
		Log.i(TAG, "nm_push_setLocalNotification");

		Map<String, Object> extras = null;
        try {
        	JSONObject jsonExtrasDataObj = new JSONObject(jsonExtras);
        	extras = Utils.toMap(jsonExtrasDataObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
		
		return Push.setLocalNotification(sec, message, notificationID, soundFileName, extras);
	}
	
	/**
	 * Returns Push's boolean unchanged, with no callback message.
	 */
	public static boolean nm_push_cancelLocalNotification(int localPushID) {
		Log.i(TAG, "nm_push_cancleLocalNotification");
		return Push.cancelLocalNotification(localPushID);
	}
	
	/**
	 * Sends the player ID, Facebook ID and name. A null profile sends three empty strings,
	 * "0$$0$$0$$", so the reply has the same number of fields either way.
	 */
	public static void nm_facebook_requestMyProfile(final int handlerNum) {
		Log.i(TAG, "nm_facebook_requestMyProfile");
		
		Facebook.requestMyProfile(new Facebook.RequestMyProfileListener() {
			@Override
			public void onReceived(Result result, Facebook.FacebookProfile facebookProfile) {
				String res = "";
				res += addIntValue(handlerNum);
				res += addResultValue(result);
				
				if (facebookProfile != null) {
					res += addStringValue(facebookProfile.getPlayerID());
					res += addStringValue(facebookProfile.getFacebookID());
					res += addStringValue(facebookProfile.getName());
				} else {
					res += addStringValue(null);
					res += addStringValue(null);
					res += addStringValue(null);
				}
				
				Log.i(TAG, "nm_facebook_requestMyProfile_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_facebook_requestMyProfile_callback", res);
			}
		});
	}
	
	/**
	 * Sends a count followed by three strings per profile, in the same order as
	 * nm_facebook_requestMyProfile. A null list gives a count of 0.
	 */
	public static void nm_facebook_requestFriends(final int handlerNum) {
		Log.i(TAG, "nm_facebook_requestFriends");
		
		Facebook.requestFriends(new Facebook.RequestFriendsListener() {
			@Override
			public void onReceived(Result result, List<Facebook.FacebookProfile> facebookProfileList) {
				String res = "";
				res += addIntValue(handlerNum);
				res += addResultValue(result);
				
				if (facebookProfileList != null) {
					res += addIntValue(facebookProfileList.size());
					for (Facebook.FacebookProfile facebookProfile : facebookProfileList) {
						res += addStringValue(facebookProfile.getPlayerID());
						res += addStringValue(facebookProfile.getFacebookID());
						res += addStringValue(facebookProfile.getName());
					}
				} else {
					res += addIntValue(0);
				}
				
				Log.i(TAG, "nm_facebook_requestFriends_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_facebook_requestFriends_callback", res);
			}
		});
	}
	
	/**
	 * After the result comes the count of invited Facebook IDs, then each ID as a length-prefixed
	 * string.
	 */
	public static void nm_facebook_inviteFriends(String message, String title, final int handlerNum) {
		Log.i(TAG, "nm_facebook_inviteFriends");
		
		Facebook.inviteFriends(message, title, new Facebook.InviteFriendsListener() {
			@Override
			public void onInvite(Result result, List<String> facebookIDList) {
				String res = "";
				res += addIntValue(handlerNum);
				res += addResultValue(result);
				
				if (facebookIDList != null) {
					res += addIntValue(facebookIDList.size());
					for (String facebookID : facebookIDList) {
						res += addStringValue(facebookID);
					}
				} else {
					res += addIntValue(0);
				}
				
				Log.i(TAG, "nm_facebook_inviteFriends_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_facebook_inviteFriends_callback", res);
			}
		});
	}
	
	/**
	 * Uses the same count-plus-three-strings layout as nm_facebook_requestFriends.
	 */
	public static void nm_facebook_requestInviters(final int handlerNum) {
		Log.i(TAG, "nm_facebook_requestInviters");
		
		Facebook.requestInviters(new Facebook.RequestInvitersListener() {
			@Override
			public void onReceived(Result result, List<Facebook.FacebookProfile> facebookProfileList) {
				String res = "";
				res += addIntValue(handlerNum);
				res += addResultValue(result);
				
				if (facebookProfileList != null) {
					res += addIntValue(facebookProfileList.size());
					for (Facebook.FacebookProfile facebookProfile : facebookProfileList) {
						res += addStringValue(facebookProfile.getPlayerID());
						res += addStringValue(facebookProfile.getFacebookID());
						res += addStringValue(facebookProfile.getName());
					}
				} else {
					res += addIntValue(0);
				}
				
				Log.i(TAG, "nm_facebook_requestInviters_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_facebook_requestInviters_callback", res);
			}
		});
	}
	
	/**
	 * After its stack trace is printed, a malformed ID array is passed on as null.
	 */
	public static void nm_facebook_deleteInviters(String jsonplayerIDArray, final int handlerNum) {
		Log.i(TAG, "nm_facebook_deleteInviters");
		
		List<String> playerIDList = null;
        try {
            JSONArray array = new JSONArray(jsonplayerIDArray);
            playerIDList = (List) Utils.toList(array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
		
		Facebook.deleteInviters(playerIDList, new Facebook.DeleteInvitersListener() {
			@Override
			public void onDelete(Result result) {
				String res = "";
				res += addIntValue(handlerNum);
				res += addResultValue(result);
				
				Log.i(TAG, "nm_facebook_deleteInviters_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_facebook_deleteInviters_callback", res);
			}
		});
	}
	
	/**
	 * Decodes the image file into a Bitmap before posting it together with the message.
	 */
	public static void nm_facebook_postPhoto(String message, String imageFilePath, final int handlerNum) {
		Log.i(TAG, "nm_facebook_postPhoto message:" + message + ", imageFilePath:" + imageFilePath);
		
		Bitmap bitmap = null;
		// Any exception, such as a missing file, only prints its stack trace and leaves bitmap
		// null. BitmapFactory.decodeStream also returns null for data it cannot decode. In either
		// case postPhoto is still called, with null.
		try {
            FileInputStream in = new FileInputStream(imageFilePath);
            BufferedInputStream buf = new BufferedInputStream(in);
            bitmap = BitmapFactory.decodeStream( buf);
            // Closing the buffered stream also closes the FileInputStream it wraps.
            buf.close();
        }catch(Exception e){
            e.printStackTrace();
        }
		
		Facebook.postPhoto(message, bitmap, new Facebook.PostPhotoListener() {
			@Override
			public void onPost(Result result) {
				String res = "";
				res += addIntValue(handlerNum);
				res += addResultValue(result);
				
				Log.i(TAG, "nm_facebook_postPhoto_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_facebook_postPhoto_callback", res);
			}
		});
	}
	
	/**
	 * All six strings go to Facebook unchanged. The reply carries only handlerNum and the result.
	 */
	public static void nm_facebook_postStatusUpdate(String message, String name, String picture, String link, String caption, String description, final int handlerNum) {
		Log.i(TAG, "nm_facebook_postStatusUpdate");
		
		Facebook.postStatusUpdate(message, name, picture, link, caption, description, new Facebook.PostStatusUpdateListener() {
			@Override
			public void onPost(Result result) {
				String res = "";
				res += addIntValue(handlerNum);
				res += addResultValue(result);
				
				Log.i(TAG, "nm_facebook_postStatusUpdate_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_facebook_postStatusUpdate_callback", res);
			}
		});
	}
	
	/**
	 * Sends five strings (player ID, Kakao ID, nickname, profile image URL, hashed user key) and
	 * two flags (message blocked, supported device).
	 */
	public static void nm_kakao_requestMyProfile(final int handlerNum) {
		Log.i(TAG, "nm_kakao_requestMyProfile");
		
		Kakao.requestMyProfile(new Kakao.RequestMyProfileListener() {
			@Override
			public void onReceived(Result result, Kakao.KakaoProfile kakaoProfile) {
				String res = "";
				res += addIntValue(handlerNum);
				res += addResultValue(result);
				
				if (kakaoProfile != null) {
					res += addStringValue(kakaoProfile.getPlayerID());
					res += addStringValue(kakaoProfile.getKakaoID());
					res += addStringValue(kakaoProfile.getNickname());
					res += addStringValue(kakaoProfile.getProfileImageURL());
					res += addStringValue(kakaoProfile.getHashedUserKey());
					res += addBooleanValue(kakaoProfile.getMessageBlocked());
					res += addBooleanValue(kakaoProfile.getSupportedDevice());
				} else {
					// A null profile still produces seven fields: five empty strings and two false
					// flags.
					res += addStringValue(null);
					res += addStringValue(null);
					res += addStringValue(null);
					res += addStringValue(null);
					res += addStringValue(null);
					res += addBooleanValue(false);
					res += addBooleanValue(false);
				}
				
				Log.i(TAG, "nm_kakao_requestMyProfile_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_kakao_requestMyProfile_callback", res);
			}
		});
	}
	
	/**
	 * Sends two lists in a fixed order, app buddies first and then buddies, each as a count
	 * followed by seven fields per profile. When both lists are null the tail is "0$0$", so the
	 * reader can always read two counts.
	 */
	public static void nm_kakao_requestFriends(final int handlerNum) {
		Log.i(TAG, "nm_kakao_requestFriends");
		
		Kakao.requestFriends(new Kakao.RequestFriendsListener() {
			@Override
			public void onReceived(Result result, List<Kakao.KakaoProfile> appBuddyList, List<Kakao.KakaoProfile> buddyList) {
				String res = "";
				res += addIntValue(handlerNum);
				res += addResultValue(result);
				
				if (appBuddyList != null) {
					res += addIntValue(appBuddyList.size());
					for (Kakao.KakaoProfile kakaoProfile : appBuddyList) {
						res += addStringValue(kakaoProfile.getPlayerID());
						res += addStringValue(kakaoProfile.getKakaoID());
						res += addStringValue(kakaoProfile.getNickname());
						res += addStringValue(kakaoProfile.getProfileImageURL());
						res += addStringValue(kakaoProfile.getHashedUserKey());
						res += addBooleanValue(kakaoProfile.getMessageBlocked());
						res += addBooleanValue(kakaoProfile.getSupportedDevice());
					}
				} else {
					res += addIntValue(0);
				}
				
				if (buddyList != null) {
					res += addIntValue(buddyList.size());
					for (Kakao.KakaoProfile kakaoProfile : buddyList) {
						res += addStringValue(kakaoProfile.getPlayerID());
						res += addStringValue(kakaoProfile.getKakaoID());
						res += addStringValue(kakaoProfile.getNickname());
						res += addStringValue(kakaoProfile.getProfileImageURL());
						res += addStringValue(kakaoProfile.getHashedUserKey());
						res += addBooleanValue(kakaoProfile.getMessageBlocked());
						res += addBooleanValue(kakaoProfile.getSupportedDevice());
					}
				} else {
					res += addIntValue(0);
				}
				
				Log.i(TAG, "nm_kakao_requestFriends_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_kakao_requestFriends_callback", res);
			}
		});
	}
	
	public static void nm_kakao_sendMessage(String kakaoID, String templateID, String executeURL, String jsonTagDic, final int handlerNum) {
		Log.i(TAG, "nm_kakao_sendMessage kakaoID:" + kakaoID + ", templateID:" + templateID + ", executeURL:" + executeURL + ", jsonTagDic:" + jsonTagDic);
		
		// The recipient profile holds only the Kakao ID taken from the game.
		Kakao.KakaoProfile kakaoProfile = new Kakao.KakaoProfile();
		kakaoProfile.setKakaoID(kakaoID);
		
		// The map starts empty rather than null. Bad JSON therefore sends an empty tag map, unlike
		// the other parsers in this class, which pass null.
		Map<String, String> jsonTagMap = new HashMap<String, String>();
		try {
			JSONObject jsonTagDicObj = new JSONObject(jsonTagDic);
            Map<String, Object> objectMap = Utils.toMap(jsonTagDicObj);
            
            // Only string values are passed on as message tags.
           Iterator<Entry<String, Object>> iterator = objectMap.entrySet().iterator();        
           // For {"title":"Hi","level":3}, only title=Hi reaches the map; the numeric level is
           // dropped.
           while (iterator.hasNext() ) {
        	    Entry<String, Object> entry = iterator.next();
        	    if (entry.getValue() instanceof String)  {
        	    	jsonTagMap.put(entry.getKey(), (String) entry.getValue());
            }
           }
        } catch (JSONException e) {
            e.printStackTrace();
        }
		
		// The reply carries only handlerNum and the result.
		Kakao.sendMessage(kakaoProfile, templateID, executeURL, jsonTagMap, new Kakao.SendMessageListener() {
			@Override
			public void onSend(Result result) {
				String res = "";
				res += addIntValue(handlerNum);
				res += addResultValue(result);

				Log.i(TAG, "nm_kakao_sendMessage_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_kakao_sendMessage_callback", res);
			}
		});
	} 
	
	/**
	 * Handles tags the same way as nm_kakao_sendMessage and adds an image decoded from
	 * imageFilePath. A file that cannot be read or decoded leaves bitmap null, and the message is
	 * still sent.
	 */
	public static void nm_kakao_sendMessageWithBitmap(String kakaoID, String templateID, String imageFilePath, String executeURL, String jsonTagDic, final int handlerNum) {
		Log.i(TAG, "nm_kakao_sendMessageWithBitmap kakaoID:" + kakaoID + ", templateID:" + templateID + ", imageFilePath:" + imageFilePath
				+ ", executeURL:" + executeURL + ", jsonTagDic:" + jsonTagDic);
		
		Kakao.KakaoProfile kakaoProfile = new Kakao.KakaoProfile();
		kakaoProfile.setKakaoID(kakaoID);
		
		Bitmap bitmap = null;
		
		try {
            FileInputStream in = new FileInputStream(imageFilePath);
            BufferedInputStream buf = new BufferedInputStream(in);
            bitmap = BitmapFactory.decodeStream( buf);
            buf.close();
        }catch(Exception e){
            e.printStackTrace();
        }
		
		Map<String, String> jsonTagMap = new HashMap<String, String>();
		try {
			JSONObject jsonTagDicObj = new JSONObject(jsonTagDic);
            Map<String, Object> objectMap = Utils.toMap(jsonTagDicObj);
            
           Iterator<Entry<String, Object>> iterator = objectMap.entrySet().iterator();        
           while (iterator.hasNext() ) {
        	   Entry<String, Object> entry = iterator.next();
        	   if (entry.getValue() instanceof String) {
        		   jsonTagMap.put(entry.getKey(), (String) entry.getValue());
        	   }
           }
        } catch (JSONException e) {
            e.printStackTrace();
        }
		
		// Replies under the nm_kakao_sendMessage_callback name, so only handlerNum separates this
		// reply from one sent by nm_kakao_sendMessage.
		Kakao.sendMessage(kakaoProfile, templateID, bitmap, executeURL, jsonTagMap, new Kakao.SendMessageListener() {
			@Override
			public void onSend(Result result) {
				String res = "";
				res += addIntValue(handlerNum);
				res += addResultValue(result);

				Log.i(TAG, "nm_kakao_sendMessage_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_kakao_sendMessage_callback", res);
			}
		});
	}
	
	/**
	 * Loads the image the same way as nm_facebook_postPhoto: a failure leaves bitmap null and the
	 * story is still posted.
	 */
	public static void nm_kakao_postStory(String imageFilePath, String message, String executeURL, final int handlerNum) {
		Log.i(TAG, "nm_kakao_postStory imageFilePath:" + imageFilePath + ", message:" + message + ", executeURL:" + executeURL);
		
		Bitmap bitmap = null;
	
		try {
            FileInputStream in = new FileInputStream(imageFilePath);
            BufferedInputStream buf = new BufferedInputStream(in);
            bitmap = BitmapFactory.decodeStream( buf);
            buf.close();
        }catch(Exception e){
            e.printStackTrace();
        }
		
		Kakao.postStory(bitmap, message, executeURL, new Kakao.PostStoryListener() {
			@Override
			public void onPost(Result result) {
				String res = "";
				res += addIntValue(handlerNum);
				res += addResultValue(result);

				Log.i(TAG, "nm_kakao_postStory_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_kakao_postStory_callback", res);
			}
		});
	}
	
	/**
	 * The reply carries only handlerNum and the result.
	 */
	public static void nm_kakao_unregister(final int handlerNum) {
		Log.i(TAG, "nm_kakao_unregister handlerNum:" + handlerNum);
		
		Kakao.unregister(new Kakao.UnregisterListener() {
			@Override
			public void onUnregister(Result result) {
				String res = "";
				res += addIntValue(handlerNum);
				res += addResultValue(result);

				Log.i(TAG, "nm_kakao_unregister_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_kakao_unregister_callback", res);
			}
		});
	} 
	
	/**
	 * Returns Kakao's value as it is, with no callback message.
	 */
	public static String nm_kakao_getExecuteURL() {
		Log.i(TAG, "nm_kakao_getExecuteURL");
		return Kakao.getExecuteUrl();
	}
	
	/**
	 * Sends six strings and then the gender code. A null profile sends six empty strings and
	 * Profile.Gender.OTHER's value, so the field count stays at seven.
	 */
	public static void nm_naver_requestMyProfile(final int handlerNum) {
		Log.i(TAG, "nm_naver_requestMyProfile");
		
		Naver.requestMyProfile(new Naver.RequestMyProfileListener() {
			@Override
			public void onReceived(Result result, Naver.NaverProfile naverProfile) {
				String res = "";
				res += addIntValue(handlerNum);
				res += addResultValue(result);
				if (naverProfile != null) {
					res += addStringValue(naverProfile.getPlayerID());
					res += addStringValue(naverProfile.getNaverID());
					res += addStringValue(naverProfile.getEncryptID());
					res += addStringValue(naverProfile.getEmail());
					res += addStringValue(naverProfile.getNickname());
					res += addStringValue(naverProfile.getProfileImageURL());
					// getValue sends the gender as a number, not as the enum name.
					res += addIntValue(naverProfile.getGender().getValue());
				} else {
					res += addStringValue(null);
					res += addStringValue(null);
					res += addStringValue(null);
					res += addStringValue(null);
					res += addStringValue(null);
					res += addStringValue(null);
					res += addIntValue(Profile.Gender.OTHER.getValue());
				}
				
				Log.i(TAG, "nm_naver_requestMyProfile_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_naver_requestMyProfile_callback", res);
			}
		});
	}
	
	/**
	 * Sends four strings and then the gender code. A null profile sends four empty strings and
	 * Profile.Gender.OTHER's value.
	 */
	public static void nm_googlePlus_requestMyProfile(final int handlerNum) {
		Log.i(TAG, "nm_googlePlus_requestMyProfile");
		
		GooglePlus.requestMyProfile(new GooglePlus.RequestMyProfileListener() {
			@Override
			public void onReceived(Result result, GooglePlus.GooglePlusProfile googlePlusProfile) {
				String res = "";
				res += addIntValue(handlerNum);
				res += addResultValue(result);
				
				if (googlePlusProfile != null) {
					res += addStringValue(googlePlusProfile.getPlayerID());
					res += addStringValue(googlePlusProfile.getGooglePlusID());
					res += addStringValue(googlePlusProfile.getNickname());
					res += addStringValue(googlePlusProfile.getProfileImageURL());
					res += addIntValue(googlePlusProfile.getGender().getValue());
				} else {
					res += addStringValue(null);
					res += addStringValue(null);
					res += addStringValue(null);
					res += addStringValue(null);
					res += addIntValue(Profile.Gender.OTHER.getValue());
				}
				
				Log.i(TAG, "nm_googlePlus_requestMyProfile_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_googlePlus_requestMyProfile_callback", res);
			}
		});
	}
	
	/**
	 * Uses the same two-list layout as nm_kakao_requestFriends, with five fields per profile, the
	 * last being the gender code.
	 */
	public static void nm_googlePlus_requestFriends(final int handlerNum) {
		Log.i(TAG, "nm_googlePlus_requestFriends");
		
		GooglePlus.requestFriends(new GooglePlus.RequestFriendsListener() {
			@Override
			public void onReceived(Result result, List<GooglePlus.GooglePlusProfile> appBuddyList, List<GooglePlus.GooglePlusProfile> buddyList) {
				String res = "";
				res += addIntValue(handlerNum);
				res += addResultValue(result);
			
				if (appBuddyList != null) {
					res += addIntValue(appBuddyList.size());
					for (GooglePlus.GooglePlusProfile googlePlusProfile : appBuddyList) {
						res += addStringValue(googlePlusProfile.getPlayerID());
						res += addStringValue(googlePlusProfile.getGooglePlusID());
						res += addStringValue(googlePlusProfile.getNickname());
						res += addStringValue(googlePlusProfile.getProfileImageURL());
						res += addIntValue(googlePlusProfile.getGender().getValue());
					}
				} else {
					res += addIntValue(0);
				}
				
				if (buddyList != null) {
					res += addIntValue(buddyList.size());
					for (GooglePlus.GooglePlusProfile googlePlusProfile : buddyList) {
						res += addStringValue(googlePlusProfile.getPlayerID());
						res += addStringValue(googlePlusProfile.getGooglePlusID());
						res += addStringValue(googlePlusProfile.getNickname());
						res += addStringValue(googlePlusProfile.getProfileImageURL());
						res += addIntValue(googlePlusProfile.getGender().getValue());
					}
				} else {
					res += addIntValue(0);
				}
				
				Log.i(TAG, "nm_googlePlus_requestFriends_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_googlePlus_requestFriends_callback", res);
			}
		});
	}
	
	/**
	 * Sends six strings: player ID, EveryZalvovan ID, nickname, image URL, thumbnail URL and
	 * status message. All six are empty when the profile is null.
	 */
	public static void nm_everyZalvovan_requestMyProfile(final int handlerNum) {
		Log.i(TAG, "nm_everyZalvovan_requestMyProfile");
		
		EveryZalvovan.requestMyProfile(new EveryZalvovan.RequestMyProfileListener() {
			@Override
			public void onReceived(Result result, EveryZalvovan.EveryZalvovanProfile everyZalvovanProfile) {
				String res = "";
				res += addIntValue(handlerNum);
				res += addResultValue(result);
				
				if (everyZalvovanProfile != null) {
					res += addStringValue(everyZalvovanProfile.getPlayerID());
					res += addStringValue(everyZalvovanProfile.getEveryZalvovanID());
					res += addStringValue(everyZalvovanProfile.getNickname());
					res += addStringValue(everyZalvovanProfile.getProfileImageURL());
					res += addStringValue(everyZalvovanProfile.getProfileThumbnailImageURL());
					res += addStringValue(everyZalvovanProfile.getStatusMessage());					
				} else {
					res += addStringValue(null);
					res += addStringValue(null);
					res += addStringValue(null);
					res += addStringValue(null);
					res += addStringValue(null);
					res += addStringValue(null);
				}
				
				Log.i(TAG, "nm_everyZalvovan_requestMyProfile_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_everyZalvovan_requestMyProfile_callback", res);
			}
		});
	}
	
	/**
	 * Sends two lists, app buddies first, each as a count followed by six strings per profile.
	 */
	public static void nm_everyZalvovan_requestFriends(final int handlerNum) {
		Log.i(TAG, "nm_everyZalvovan_requestFriends");
		
		EveryZalvovan.requestFriends(new EveryZalvovan.RequestFriendsListener() {
			@Override
			public void onReceived(Result result, List<EveryZalvovan.EveryZalvovanProfile> appBuddyList, List<EveryZalvovan.EveryZalvovanProfile> buddyList) {
				String res = "";
				res += addIntValue(handlerNum);
				res += addResultValue(result);
			
				if (appBuddyList != null) {
					res += addIntValue(appBuddyList.size());
					for (EveryZalvovan.EveryZalvovanProfile everyZalvovanProfile : appBuddyList) {	
						res += addStringValue(everyZalvovanProfile.getPlayerID());
						res += addStringValue(everyZalvovanProfile.getEveryZalvovanID());
						res += addStringValue(everyZalvovanProfile.getNickname());
						res += addStringValue(everyZalvovanProfile.getProfileImageURL());
						res += addStringValue(everyZalvovanProfile.getProfileThumbnailImageURL());
						res += addStringValue(everyZalvovanProfile.getStatusMessage());
					}
				} else {
					res += addIntValue(0);
				}
				
				if (buddyList != null) {
					res += addIntValue(buddyList.size());
					for (EveryZalvovan.EveryZalvovanProfile everyZalvovanProfile : buddyList) {
						res += addStringValue(everyZalvovanProfile.getPlayerID());
						res += addStringValue(everyZalvovanProfile.getEveryZalvovanID());
						res += addStringValue(everyZalvovanProfile.getNickname());
						res += addStringValue(everyZalvovanProfile.getProfileImageURL());
						res += addStringValue(everyZalvovanProfile.getProfileThumbnailImageURL());
						res += addStringValue(everyZalvovanProfile.getStatusMessage());
					}
				} else {
					res += addIntValue(0);
				}
				
				Log.i(TAG, "nm_everyZalvovan_requestFriends_callback : " + res);
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_everyZalvovan_requestFriends_callback", res);
			}
		});
	}
	
	/**
	 * No request is made. A fixed Result with code 196611 and message "Not Supported API" is sent,
	 * followed by three empty strings. The reply is posted through runOnUiThread and, unlike the
	 * other callbacks, is not logged.
	 */
	public static void nm_appleGameCenter_requestMyProfile(final int handlerNum) {
		Log.i(TAG, "nm_appleGameCenter_requestMyProfile");
		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Result result = new Result(196611, "Not Supported API");
				String res = "";
				res += addIntValue(handlerNum);
				res += addResultValue(result);
				res += addStringValue(null);
				res += addStringValue(null);
				res += addStringValue(null);
				
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_appleGameCenter_requestMyProfile_callback", res);
			}
		});
	}
	
	/**
	 * Also fixed: the same Result followed by two zero counts, matching the two-list layout of the
	 * other friend callbacks.
	 */
	public static void nm_appleGameCenter_requestFriends(final int handlerNum) {
		Log.i(TAG, "nm_appleGameCenter_requestFriends");
		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Result result = new Result(196611, "Not Supported API");
				String res = "";
				res += addIntValue(handlerNum);
				res += addResultValue(result);
				res += addIntValue(0);
				res += addIntValue(0);
				
				UnityPlayer.UnitySendMessage(_cbGameObject, "nm_appleGameCenter_requestFriends_callback", res);
			}
		});
	}
	
	/**
	 * Converts the log data JSON object into a map and sends it with the IDs through
	 * net.zalvovan.Log. Malformed JSON sends null data, and no callback reaches the game.
	 */
	public static void nm_log_sendGameLog(int logID, int detailID, String pcSeq, String jsonLogDataDic) {
		Log.i(TAG, "nm_log_sendGameLog");

		Map<String, Object> logDataDic = null;
        try {
        	JSONObject jsonLogDataObj = new JSONObject(jsonLogDataDic);
        	logDataDic = Utils.toMap(jsonLogDataObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
		
		// The qualified name refers to the same net.zalvovan.Log class that the Log.i calls in
		// this class use.
		net.zalvovan.Log.sendGameLog(logID, detailID, pcSeq, logDataDic);
	}
}
