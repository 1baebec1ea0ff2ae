// Stand-in for the platform SDK's Kakao channel (the SDK and Kakao's server can't be had): answers
// from the Session's state; nothing is sent anywhere. getExecuteUrl reads the launching intent.
package net.zalvovan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Kakao {
	public interface RequestMyProfileListener {
		void onReceived(Result result, KakaoProfile kakaoProfile);
	}

	public interface RequestFriendsListener {
		void onReceived(Result result, List<KakaoProfile> appBuddyList, List<KakaoProfile> buddyList);
	}

	public interface SendMessageListener {
		void onSend(Result result);
	}

	public interface PostStoryListener {
		void onPost(Result result);
	}

	public interface UnregisterListener {
		void onUnregister(Result result);
	}

	public static class KakaoProfile extends Profile {
		public KakaoProfile() {
		}

		KakaoProfile(Session session) {
			super(session, Channel.Kakao);
		}

		public void setKakaoID(String kakaoID) { channelID = kakaoID; }
		public String getKakaoID() { return channelID; }
		public String getNickname() { return null; }
		public String getProfileImageURL() { return null; }
		public String getHashedUserKey() { return null; }
		public boolean getMessageBlocked() { return false; }
		public boolean getSupportedDevice() { return true; }
	}

	public static void requestMyProfile(RequestMyProfileListener listener) {
		EveryZalvovan.answer(Channel.Kakao, r -> listener.onReceived(r, r.isSuccess() ? new KakaoProfile(Session.getInstance()) : null));
	}

	public static void requestFriends(RequestFriendsListener listener) {
		EveryZalvovan.answer(Channel.Kakao, r -> listener.onReceived(r, r.isSuccess() ? new ArrayList<>() : null, r.isSuccess() ? new ArrayList<>() : null));
	}

	public static void sendMessage(KakaoProfile receiver, String templateID, String executeURL, Map<String, String> tags, SendMessageListener listener) {
		EveryZalvovan.answer(Channel.Kakao, listener::onSend);
	}

	public static void sendMessage(KakaoProfile receiver, String templateID, Bitmap bitmap, String executeURL, Map<String, String> tags,
			SendMessageListener listener) {
		EveryZalvovan.answer(Channel.Kakao, listener::onSend);
	}

	public static void postStory(Bitmap bitmap, String message, String executeURL, PostStoryListener listener) {
		EveryZalvovan.answer(Channel.Kakao, listener::onPost);
	}

	public static void unregister(UnregisterListener listener) {
		EveryZalvovan.answer(Channel.Kakao, listener::onUnregister);
	}

	/** The data URI of the intent that launched the activity, or null. */
	public static String getExecuteUrl() {
		Context context = Configuration.getContext();
		Uri data = context instanceof Activity ? ((Activity) context).getIntent().getData() : null;
		return data == null ? null : data.toString();
	}
}
