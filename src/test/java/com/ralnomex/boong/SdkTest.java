/*
 * Exercises the static nm_ entry points of NMUnityPlayerActivity, which answer through
 * UnitySendMessage to the object named in createSession. Replies are strings of $-terminated
 * fields: the handler number first, then for results a length-prefixed domain, a code and a
 * length-prefixed message, then values specific to the call. cleanSession gives each test a fresh
 * session. signIn() comes first in tests whose calls need a player, and got() runs the looper and
 * returns the last reply for a callback.
 */
package com.ralnomex.boong;

import static net.zalvovan.NMUnityPlayerActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.zalvovan.Channel;
import net.zalvovan.NMUnityPlayerActivity;
import net.zalvovan.Result;
import net.zalvovan.Session.ChannelConnectOptionType;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

public class SdkTest extends GameTest {
	/**
	 * OK is a success result: the domain in s() form, code 0, then the 7-character message
	 * Success.
	 */
	static final String CB = "SdkObject", OK = "8$Zalvovan$0$7$Success$";

	@Before
	public void cleanSession() {
		// Names CB as the receiver of every callback, then resets the session so no player or
		// channel carries over from an earlier test.
		nm_session_createSession(CB);
		nm_session_resetSession();
	}

	/** The param of the last callback m sent to the object given to createSession. */
	static String got(String m) {
		// Runs the looper first, so replies posted to the main thread have been logged.
		idle();
		String param = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
			String[] s = item.msg.split("\t", 3);
			// Scanning continues to the end, so the last matching reply wins; null means none was
			// sent.
			if (s[0].equals(CB) && s[1].equals("nm_" + m + "_callback")) param = s[2];
		}
		return param;
	}

	/**
	 * Length-prefixed field, so s("ab") is "2$ab$". It matches addStringValue, which also gives
	 * "0$$" for null.
	 */
	static String s(String v) {
		return v.length() + "$" + v + "$";
	}

	static void signIn() {
		nm_session_signIn(0);
		idle();
	}

	@Test
	public void signInGivesPlayerAndToken() {
		nm_session_signIn(7);
		// The reply carries handler 7, the OK result and one extra field 0.
		assertEquals("7$" + OK + "0$", got("session_signIn"));
		assertFalse(nm_session_getPlayerID().isEmpty());
		assertFalse(nm_session_getGameToken().isEmpty());
	}

	@Test
	public void connectToChannelIsHeardByChannelSignIn() {
		signIn();
		// setChannelSignIn registers handler 3. Connecting channel 1 with handler 4 answers both:
		// the connect reply ends in 0$, and handler 3 gets 1$.
		nm_session_setChannelSignIn(3);
		nm_session_connectToChannel(1, 4);
		assertEquals("4$" + OK + "0$", got("session_connectToChannel"));
		assertEquals("3$" + OK + "1$", got("session_setChannelSignIn"));
		assertNotNull(nm_session_getChannelID(1));
		// Only the connected channel has an ID.
		assertNull(nm_session_getChannelID(2));
	}

	@Test
	public void selectChannelConnectOptionAppliesIt() {
		signIn();
		// Option 2 for channel 7 replaces the player ID with p9 and sets that channel's ID to n9;
		// the reply carries only the result.
		nm_session_selectChannelConnectOption(2, 7, "p9", "n9", 5);
		assertEquals("5$" + OK, got("session_selectChannelConnectOption"));
		assertEquals("p9", nm_session_getPlayerID());
		assertEquals("n9", nm_session_getChannelID(7));
	}

	@Test
	public void disconnectDropsChannelAndResetDropsPlayer() {
		signIn();
		nm_session_connectToChannel(2, 1);
		idle();
		nm_session_disconnectFromChannel(2, 6);
		assertEquals("6$" + OK, got("session_disconnectFromChannel"));
		assertNull(nm_session_getChannelID(2));
		nm_session_resetSession();
		// Disconnecting clears the channel ID, and resetSession clears the player ID.
		assertNull(nm_session_getPlayerID());
	}

	@Test
	public void countryCodeAndCipherData() {
		Locale locale = Locale.getDefault();
		try {
			Locale.setDefault(Locale.KOREA);
			// The country code follows the default locale, which is restored in finally so other
			// tests keep theirs.
			assertEquals("KR", nm_session_getCountryCode());
		} finally {
			Locale.setDefault(locale);
		}
		// Before sign-in, cipher data and both cipher calls return null.
		assertNull(nm_session_getCipherData(1));
		assertNull(nm_cipher_encrypt("x", 1));
		assertNull(nm_cipher_decrypt("x", 1));
		signIn();
		// Type 0 data holds one 10-digit hex value and an empty final field; type 1 holds two
		// 32-digit hex values, each with its length.
		assertTrue(nm_session_getCipherData(0).matches("0\\$10\\$[0-9a-f]{10}\\$0\\$\\$"));
		assertTrue(nm_session_getCipherData(1).matches("1\\$32\\$[0-9a-f]{32}\\$32\\$[0-9a-f]{32}\\$"));
	}

	@Test
	public void configurationRoundTrips() {
		nm_configuration_setMarket("OneStore");
		assertEquals("OneStore", nm_configuration_getMarket());
		nm_configuration_setUseLog(false);
		assertFalse(nm_configuration_getUseLog());
		nm_configuration_setHttpTimeOutSec(25);
		assertEquals(25, nm_configuration_getHttpTimeOutSec());
		// Language codes 6 down to 0 each read back as set.
		for (int code = 6; code >= 0; code--) {
			nm_configuration_setLanguage(code);
			assertEquals(code, nm_configuration_getLanguage());
		}
		nm_configuration_setGlobalGame(true);
		assertTrue(nm_configuration_isGlobalGame());
	}

	@Test
	public void zoneSetInternallyHoldsAfterRestart() {
		nm_configuration_setZone_Internal("beta");
		// Setting the zone internally finishes the activity, and the value survives the relaunch
		// that launch() performs.
		assertTrue(activity.isFinishing());
		launch();
		assertEquals("beta", nm_configuration_getZone());
	}

	@Test
	public void cipherRoundTripsForBothTypes() {
		signIn();
		String text = "gold=42;gem=7";
		for (int type = 0; type < 2; type++) {
			String encrypted = nm_cipher_encrypt(text, type);
			assertNotEquals(text, encrypted);
			assertEquals(text, nm_cipher_decrypt(encrypted, type));
			// Decrypting with the other type does not give the text back, so the two types are not
			// interchangeable.
			assertNotEquals(text, nm_cipher_decrypt(encrypted, 1 - type));
		}
	}

	@Test
	public void viewsOpenAndCloseToTheirOwnCallbacks() {
		Map<String, Runnable> views = new LinkedHashMap<>();
		views.put("NoticeView", () -> nm_uiview_showNoticeView(1, 9));
		views.put("PromotionView", () -> nm_uiview_showPromotionView(2, 9));
		views.put("CouponView", () -> nm_uiview_showCouponView(9));
		views.put("CustomerSupportView", () -> nm_uiview_showCustomerSupportView(1, 9));
		views.put("GameReviewView", () -> nm_uiview_showGameReviewView(9));
		views.put("RewardView", () -> nm_uiview_showRewardView("[\"r1\"]", 9));
		views.put("FreeChargeView", () -> nm_uiview_showFreeChargeView(9));
		for (Map.Entry<String, Runnable> view : views.entrySet()) {
			view.getValue().run();
			String m = "uiview_show" + view.getKey();
			// Each show call answers handler 9 with 0$ when it opens. Dismissing the latest dialog
			// sends 9$1$ to the same callback. m is the assertion message, so a failure names the
			// view.
			assertEquals(m, "9$0$", got(m));
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
			assertEquals(m, "9$1$", got(m));
		}
	}

	@Test
	public void exitViewQuitsOnConfirmAndRewardDataAnswersPerCode() {
		nm_uiview_requestRewardViewData("[\"a\",\"b\"]", 4);
		String data = got("uiview_requestRewardViewData");
		// The check requires the count 2 followed by s("a"), and s("b") later in the reply; other
		// fields may sit between them.
		assertTrue(data, data.startsWith("4$" + OK + "2$1$a$") && data.contains("$1$b$"));
		nm_uiview_showExitView("market://game");
		idle();
		// The exit view finishes the activity only once its positive button is pressed.
		assertFalse(activity.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pushSendAndUseSettings() {
		signIn();
		nm_push_sendPushNotification("hi", "[\"p1\"]", 1);
		assertEquals("1$" + OK, got("push_sendPushNotification"));
		// The variant with a notification ID replies on the same push_setUsePushNotification
		// callback as the plain call.
		nm_push_setUsePushNotificationWithNotificationID(false, 5, 2);
		assertEquals("2$" + OK, got("push_setUsePushNotification"));
		nm_push_setUsePushNotification(false, 3);
		assertEquals("3$" + OK, got("push_setUsePushNotification"));
		nm_push_getUsePushNotification(4);
		assertEquals("4$" + OK + "false$", got("push_getUsePushNotification"));
		nm_push_getUsePushNotificationList(5);
		// After both settings the list has count 2, then ID 0 with false and ID 5 with false.
		assertEquals("5$" + OK + "2$0$false$5$false$", got("push_getUsePushNotificationList"));
	}

	@Test
	public void localNotificationShowsAfterItsSecondsUnlessCancelled() {
		ShadowNotificationManager notifications = shadowOf(activity.getSystemService(NotificationManager.class));
		int before = notifications.size();
		// The first argument is the delay in seconds. At 1.9 s nothing is shown, and at 2.1 s the
		// notification is.
		int id = nm_push_setLocalNotification(2, "Come back", 1, "", "{}");
		int cancelled = nm_push_setLocalNotification(1, "Gone", 1, "", "{}");
		assertTrue(nm_push_cancelLocalNotification(cancelled));
		// An ID that was never returned, here one larger than both real IDs, cannot be cancelled.
		assertFalse(nm_push_cancelLocalNotification(id + cancelled + 100));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertEquals(before, notifications.size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(before + 1, notifications.size());
		Notification shown = notifications.getAllNotifications().get(0);
		assertEquals("Come back", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void socialChannelsAnswerFromTheSession() throws Exception {
		signIn();
		String player = nm_session_getPlayerID();
		String[] names = { "everyZalvovan", "facebook", "kakao", "googlePlus", "naver" };
		int[] numbers = { 0, 1, 2, 5, 7 };
		for (int i = 0; i < names.length; i++) {
			nm_session_connectToChannel(numbers[i], 1);
			idle();
			call("nm_" + names[i] + "_requestMyProfile", 2);
			String profile = got(names[i] + "_requestMyProfile");
			// Each profile reply starts with the player ID and that channel's ID, both in s()
			// form.
			assertTrue(profile, profile.startsWith("2$" + OK + s(player) + s(nm_session_getChannelID(numbers[i]))));
			// Index 4, channel number 7, has no friends call, so it is skipped.
			if (i == 4) continue; // naver has no friends call
			call("nm_" + names[i] + "_requestFriends", 3);
			// The channel at index 1 answers a single 0$ field; the others answer 0$0$.
			assertEquals("3$" + OK + (i == 1 ? "0$" : "0$0$"), got(names[i] + "_requestFriends"));
		}
	}

	/**
	 * The method is looked up by name because each channel has its own method name.
	 */
	static void call(String method, int handler) throws Exception {
		NMUnityPlayerActivity.class.getMethod(method, int.class).invoke(null, handler);
	}

	@Test
	public void appleGameCenterIsNotSupportedAndGameLogIsLogged() {
		String no = "8$Zalvovan$196611$17$Not Supported API$";
		nm_appleGameCenter_requestMyProfile(1);
		// Both calls answer the not-supported result. The profile reply has three empty s()
		// fields, and the friends reply has two zero fields.
		assertEquals("1$" + no + "0$$0$$0$$", got("appleGameCenter_requestMyProfile"));
		nm_appleGameCenter_requestFriends(2);
		assertEquals("2$" + no + "0$0$", got("appleGameCenter_requestFriends"));
		nm_log_sendGameLog(3, 4, "pc1", "{\"gold\":5}");
		// The JSON data is logged in map form, so {"gold":5} appears as {gold=5}.
		assertEquals("logID=3 detailID=4 pcSeq=pc1 data={gold=5}", ShadowLog.getLogsForTag("GameLog").get(0).msg);
	}

	@Test
	public void encodingAndMappingRules() {
		assertEquals("0$$", addStringValue(null));
		assertEquals("3$a$b$", addStringValue("a$b"));
		assertEquals("8$Zalvovan$-1$2$no$", addResultValue(new Result(-1, "no")));
		Channel[] channels = { Channel.EveryZalvovan, Channel.Facebook, Channel.Kakao, Channel.GooglePlus, Channel.AppleGameCenter, Channel.Naver };
		int[] numbers = { 0, 1, 2, 5, 6, 7 };
		for (int i = 0; i < numbers.length; i++) {
			assertEquals(channels[i], getChannel(numbers[i]));
			assertEquals(numbers[i], getChannelNumber(channels[i]));
		}
		// An unmapped number such as 3 falls back to the channel for 0.
		assertEquals(Channel.EveryZalvovan, getChannel(3));
		for (int type = 0; type < 4; type++) {
			assertEquals(type, getChannelConnectOptionType(type).getValue());
		}
		// Option types 0 to 3 map to themselves, and anything else, such as 9, becomes Cancel.
		assertEquals(ChannelConnectOptionType.Cancel, getChannelConnectOptionType(9));
	}

	@Test
	public void callsBeforeSignInAnswerFailure() {
		nm_session_connectToChannel(1, 8);
		// Before signIn, connect answers code 65537 with a 13-character message and a trailing 0$,
		// and sets no channel ID.
		assertEquals("8$8$Zalvovan$65537$13$Not signed in$0$", got("session_connectToChannel"));
		assertNull(nm_session_getChannelID(1));
		nm_session_selectChannelConnectOption(2, 1, "p1", "f1", 9);
		assertEquals("9$8$Zalvovan$65537$13$Not signed in$", got("session_selectChannelConnectOption"));
		// The option call fails the same way and leaves the player ID null.
		assertNull(nm_session_getPlayerID());
	}
}
