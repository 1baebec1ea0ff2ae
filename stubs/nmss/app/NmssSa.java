// Stand-in for the anti-tamper service (it can't be had): nothing is scanned, so init reports a
// clean result once for each init; the certificate value is computed locally from the token and the player ID.
package nmss.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.MessageDigest;

public class NmssSa {
	private static final String TAG = "NmssSa";
	private static final NmssSa instance = new NmssSa();

	private String playerId = "";

	public interface DetectCallBack {
		void onDetectNotify(int ret, String strMsg);
	}

	public static NmssSa getInstObj() {
		return instance;
	}

	/** Reports once, posted to the main thread. */
	public void init(Activity activity, final DetectCallBack callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onDetectNotify(0, "No tampering detected");
			}
		});
	}

	public void run(String playerId) {
		this.playerId = playerId;
	}

	/** Hex SHA-256 of token + ":" + player ID. */
	public String getCertValue(String token) {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest((token + ":" + playerId).getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash)
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void sendLogApkIntgError() {
		Log.w(TAG, "APK integrity error reported for player " + playerId);
	}

	public void onPause() {
	}

	public void onResume() {
	}
}
