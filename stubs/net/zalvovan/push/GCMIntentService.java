// Stand-in for the platform SDK's GCMIntentService (the SDK can't be had): an IntentService that hands
// each received push message to onMessage, which the game's service overrides.
package net.zalvovan.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

public abstract class GCMIntentService extends IntentService {
	private static final String TAG = "GCMIntentService";

	public GCMIntentService() {
		this(TAG);
	}

	public GCMIntentService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			onMessage(this, intent);
		}
	}

	protected void onMessage(Context context, Intent intent) {
		Log.i(TAG, "onMessage: " + intent.getExtras());
	}

	/** True when the message carries the game's own title and alert. */
	protected boolean isInGamePush(Intent intent) {
		return !TextUtils.isEmpty(intent.getStringExtra("title")) && !TextUtils.isEmpty(intent.getStringExtra("alert"));
	}
}
