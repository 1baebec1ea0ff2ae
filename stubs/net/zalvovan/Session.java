// Stand-in for the platform SDK's Session (the SDK can't be had): the sign-in server is plain, so the
// player ID, game token, ciphers and channel IDs are made locally; that state is real and read back.
package net.zalvovan;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class Session {
	public interface SignInListener {
		void onSignIn(Result result, List<ChannelConnectOption> channelConnectOptionList);
	}

	public interface ChannelSignInListener {
		void onChannelSignIn(Result result, Channel channel);
	}

	public interface ConnectToChannelListener {
		void onConnect(Result result, List<ChannelConnectOption> channelConnectOptionList);
	}

	public interface SelectChannelConnectOptionListener {
		void onSelect(Result result);
	}

	public interface DisconnectFromChannelListener {
		void onDisconnect(Result result);
	}

	public enum ChannelConnectOptionType {
		Cancel(0), UpdateChannelConnection(1), LoadChannelConnection(2), CreateChannelConnection(3);

		private final int value;

		ChannelConnectOptionType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public static class ChannelConnectOption {
		private final ChannelConnectOptionType type;
		private final String playerID;
		private final Channel channel;
		private final String channelID;

		public ChannelConnectOption(ChannelConnectOptionType type, String playerID, Channel channel, String channelID) {
			this.type = type;
			this.playerID = playerID;
			this.channel = channel;
			this.channelID = channelID;
		}

		public ChannelConnectOptionType getType() {
			return type;
		}

		public String getPlayerID() {
			return playerID;
		}

		public Channel getChannel() {
			return channel;
		}

		public String getChannelID() {
			return channelID;
		}
	}

	private static Session instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<Channel, String> channelIDs = new EnumMap<Channel, String>(Channel.class);
	private final Map<CipherType, Cipher> ciphers = new EnumMap<CipherType, Cipher>(CipherType.class);
	private String playerID;
	private String gameToken;
	private ChannelSignInListener channelSignInListener;

	public static boolean createSession(Context context) {
		if (instance == null) {
			instance = new Session();
		}
		return true;
	}

	public static Session getInstance() {
		return instance;
	}

	public void signIn(final SignInListener listener) {
		if (playerID == null) {
			playerID = newID();
		}
		gameToken = newID();
		for (CipherType type : CipherType.values()) {
			ciphers.put(type, new Cipher(type));
		}
		handler.post(new Runnable() {
			public void run() {
				listener.onSignIn(Result.success(), new ArrayList<ChannelConnectOption>());
			}
		});
	}

	public void setChannelSignInListener(ChannelSignInListener listener) {
		channelSignInListener = listener;
	}

	public void connectToChannel(final Channel channel, final ConnectToChannelListener listener) {
		final Result result = signedIn();
		if (result.isSuccess() && !channelIDs.containsKey(channel)) {
			channelIDs.put(channel, newID());
		}
		handler.post(new Runnable() {
			public void run() {
				listener.onConnect(result, new ArrayList<ChannelConnectOption>());
				if (result.isSuccess() && channelSignInListener != null) {
					channelSignInListener.onChannelSignIn(result, channel);
				}
			}
		});
	}

	public void selectChannelConnectOption(ChannelConnectOption option, final SelectChannelConnectOptionListener listener) {
		final Result result = signedIn();
		if (result.isSuccess() && option.getType() != ChannelConnectOptionType.Cancel) {
			if (option.getPlayerID() != null && !option.getPlayerID().isEmpty()) {
				playerID = option.getPlayerID();
			}
			String channelID = option.getChannelID();
			channelIDs.put(option.getChannel(), channelID == null || channelID.isEmpty() ? newID() : channelID);
		}
		handler.post(new Runnable() {
			public void run() {
				listener.onSelect(result);
			}
		});
	}

	public void disconnectFromChannel(Channel channel, final DisconnectFromChannelListener listener) {
		Result signedIn = signedIn();
		final Result result = signedIn.isSuccess() && channelIDs.remove(channel) == null
				? new Result(Result.NOT_CONNECTED, "Not connected to " + channel) : signedIn;
		handler.post(new Runnable() {
			public void run() {
				listener.onDisconnect(result);
			}
		});
	}

	public void resetSession() {
		playerID = null;
		gameToken = null;
		ciphers.clear();
		channelIDs.clear();
	}

	public String getPlayerID() {
		return playerID;
	}

	public String getGameToken() {
		return gameToken;
	}

	public Cipher getCipherData(CipherType type) {
		return ciphers.get(type);
	}

	public String getChannelID(Channel channel) {
		return channelIDs.get(channel);
	}

	public String getCountryCode() {
		return Locale.getDefault().getCountry();
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private Result signedIn() {
		return playerID != null ? Result.success() : new Result(Result.NOT_SIGNED_IN, "Not signed in");
	}

	private static String newID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
