package com.ralnomex.boong;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Launches MainActivity as Android does and reads back what reaches Unity. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void launch() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle();
	}

	/** Runs what has been posted to the main thread. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The params of each UnitySendMessage to the method so far, in order. */
	protected static List<String> sent(String method) {
		List<String> params = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
			String[] message = item.msg.split("\t", 3);
			if (message[1].equals(method)) params.add(message[2]);
		}
		return params;
	}

	/** The param of the last UnitySendMessage to the method, or null. */
	protected static String last(String method) {
		List<String> params = sent(method);
		return params.isEmpty() ? null : params.get(params.size() - 1);
	}
}
