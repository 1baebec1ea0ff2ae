// Stand-in for the platform SDK's GooglePlus channel (the SDK and Google+'s server can't be had):
// answers from the Session's state.
package net.zalvovan;

import java.util.ArrayList;
import java.util.List;

public class GooglePlus {
	public interface RequestMyProfileListener {
		void onReceived(Result result, GooglePlusProfile googlePlusProfile);
	}

	public interface RequestFriendsListener {
		void onReceived(Result result, List<GooglePlusProfile> appBuddyList, List<GooglePlusProfile> buddyList);
	}

	public static class GooglePlusProfile extends Profile {
		GooglePlusProfile(Session session) {
			super(session, Channel.GooglePlus);
		}

		public String getGooglePlusID() { return channelID; }
		public String getNickname() { return null; }
		public String getProfileImageURL() { return null; }
		public Gender getGender() { return Gender.OTHER; }
	}

	public static void requestMyProfile(RequestMyProfileListener listener) {
		EveryZalvovan.answer(Channel.GooglePlus, r -> listener.onReceived(r, r.isSuccess() ? new GooglePlusProfile(Session.getInstance()) : null));
	}

	public static void requestFriends(RequestFriendsListener listener) {
		EveryZalvovan.answer(Channel.GooglePlus, r -> listener.onReceived(r, r.isSuccess() ? new ArrayList<>() : null, r.isSuccess() ? new ArrayList<>() : null));
	}
}
