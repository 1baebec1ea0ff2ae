// Stand-in for the platform SDK's Profile (the SDK can't be had): what every channel's profile has,
// read from the Session: the signed-in player and that channel's ID.
package net.zalvovan;

public class Profile {
	public enum Gender {
		OTHER(0), MALE(1), FEMALE(2);

		private final int value;

		Gender(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	protected String playerID;
	protected String channelID;

	Profile() {
	}

	Profile(Session session, Channel channel) {
		playerID = session.getPlayerID();
		channelID = session.getChannelID(channel);
	}

	public String getPlayerID() {
		return playerID;
	}
}
