// Stand-in for the platform SDK's Facebook channel (the SDK and Facebook's server can't be had):
// answers from the Session's state; nothing is sent anywhere.
package net.zalvovan;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Facebook {
	public interface RequestMyProfileListener {
		void onReceived(Result result, FacebookProfile facebookProfile);
	}

	public interface RequestFriendsListener {
		void onReceived(Result result, List<FacebookProfile> facebookProfileList);
	}

	public interface RequestInvitersListener {
		void onReceived(Result result, List<FacebookProfile> facebookProfileList);
	}

	public interface InviteFriendsListener {
		void onInvite(Result result, List<String> facebookIDList);
	}

	public interface DeleteInvitersListener {
		void onDelete(Result result);
	}

	public interface PostPhotoListener {
		void onPost(Result result);
	}

	public interface PostStatusUpdateListener {
		void onPost(Result result);
	}

	public static class FacebookProfile extends Profile {
		FacebookProfile(Session session) {
			super(session, Channel.Facebook);
		}

		public String getFacebookID() { return channelID; }
		public String getName() { return null; }
	}

	public static void requestMyProfile(RequestMyProfileListener listener) {
		EveryZalvovan.answer(Channel.Facebook, r -> listener.onReceived(r, r.isSuccess() ? new FacebookProfile(Session.getInstance()) : null));
	}

	public static void requestFriends(RequestFriendsListener listener) {
		EveryZalvovan.answer(Channel.Facebook, r -> listener.onReceived(r, r.isSuccess() ? new ArrayList<>() : null));
	}

	public static void inviteFriends(String message, String title, InviteFriendsListener listener) {
		EveryZalvovan.answer(Channel.Facebook, r -> listener.onInvite(r, r.isSuccess() ? new ArrayList<>() : null));
	}

	public static void requestInviters(RequestInvitersListener listener) {
		EveryZalvovan.answer(Channel.Facebook, r -> listener.onReceived(r, r.isSuccess() ? new ArrayList<>() : null));
	}

	public static void deleteInviters(List<String> playerIDList, DeleteInvitersListener listener) {
		EveryZalvovan.answer(Channel.Facebook, listener::onDelete);
	}

	public static void postPhoto(String message, Bitmap bitmap, PostPhotoListener listener) {
		EveryZalvovan.answer(Channel.Facebook, listener::onPost);
	}

	public static void postStatusUpdate(String message, String name, String picture, String link, String caption, String description,
			PostStatusUpdateListener listener) {
		EveryZalvovan.answer(Channel.Facebook, listener::onPost);
	}
}
