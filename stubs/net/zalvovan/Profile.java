// Stand-in for the platform SDK's Profile (the SDK can't be had): what every channel's profile has.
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

	public String getPlayerID() {
		return playerID;
	}
}
