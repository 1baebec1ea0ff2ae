// Stand-in for the platform SDK's Naver channel (the SDK and Naver's server can't be had): answers
// from the Session's state.
package net.zalvovan;

public class Naver {
	public interface RequestMyProfileListener {
		void onReceived(Result result, NaverProfile naverProfile);
	}

	public static class NaverProfile extends Profile {
		NaverProfile(Session session) {
			super(session, Channel.Naver);
		}

		public String getNaverID() { return channelID; }
		public String getEncryptID() { return null; }
		public String getEmail() { return null; }
		public String getNickname() { return null; }
		public String getProfileImageURL() { return null; }
		public Gender getGender() { return Gender.OTHER; }
	}

	public static void requestMyProfile(RequestMyProfileListener listener) {
		EveryZalvovan.answer(Channel.Naver, r -> listener.onReceived(r, r.isSuccess() ? new NaverProfile(Session.getInstance()) : null));
	}
}
