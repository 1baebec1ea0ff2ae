// Stand-in for the platform SDK's EveryZalvovan channel (the SDK and its social server can't be had):
// answers from the Session's state. Also holds the main-thread helpers the other stand-ins share.
package net.zalvovan;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class EveryZalvovan {
	public interface RequestMyProfileListener {
		void onReceived(Result result, EveryZalvovanProfile everyZalvovanProfile);
	}

	public interface RequestFriendsListener {
		void onReceived(Result result, List<EveryZalvovanProfile> appBuddyList, List<EveryZalvovanProfile> buddyList);
	}

	public static class EveryZalvovanProfile extends Profile {
		EveryZalvovanProfile(Session session) {
			super(session, Channel.EveryZalvovan);
		}

		public String getEveryZalvovanID() { return channelID; }
		public String getNickname() { return null; }
		public String getProfileImageURL() { return null; }
		public String getProfileThumbnailImageURL() { return null; }
		public String getStatusMessage() { return null; }
	}

	public static void requestMyProfile(RequestMyProfileListener listener) {
		answer(Channel.EveryZalvovan, r -> listener.onReceived(r, r.isSuccess() ? new EveryZalvovanProfile(Session.getInstance()) : null));
	}

	public static void requestFriends(RequestFriendsListener listener) {
		answer(Channel.EveryZalvovan, r -> listener.onReceived(r, r.isSuccess() ? new ArrayList<>() : null, r.isSuccess() ? new ArrayList<>() : null));
	}

	private static Handler main;

	/** A Handler on the main looper (made again if the main looper was replaced, as between tests). */
	static synchronized Handler main() {
		if (main == null || main.getLooper() != Looper.getMainLooper()) {
			main = new Handler(Looper.getMainLooper());
		}
		return main;
	}

	/** Posts answer on the main thread with success, or the failure when no player is signed in or channel (if not null) is not connected. */
	static void answer(Channel channel, Consumer<Result> answer) {
		main().post(() -> {
			Session session = Session.getInstance();
			if (session == null || session.getPlayerID() == null) {
				answer.accept(new Result(Result.NOT_SIGNED_IN, "Not signed in"));
			} else if (channel != null && session.getChannelID(channel) == null) {
				answer.accept(new Result(Result.NOT_CONNECTED, channel + " is not connected"));
			} else {
				answer.accept(Result.success());
			}
		});
	}
}
