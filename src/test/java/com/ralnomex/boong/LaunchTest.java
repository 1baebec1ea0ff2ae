/*
 * Checks what launching MainActivity through GameTest leaves behind: a 36-character installation
 * ID, a FrameLayout on top of the content view, a notification sound copied to external storage
 * and a first "0" sent to NmsgDetectCallBack. It also covers running state across pause and
 * resume, full-screen flags on focus, what a second launch() keeps or removes depending on whether
 * the INSTALLATION file exists, and the clipboard and free-space calls.
 */
package com.ralnomex.boong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowStatFs;

public class LaunchTest extends GameTest {
	@Test
	public void launchSetsUpTheGame() {
		// 36 is the length of a UUID in its standard text form, as written by Utility.id.
		assertEquals(36, Jni.GetUUID().length());
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof FrameLayout);
		assertTrue(new File(activity.getExternalFilesDir(null), "Notification/Push_BoongBoongBoong.ogg").length() > 0);
		assertEquals("0", last("NmsgDetectCallBack"));
	}

	@Test
	public void lifecycleTracksRunningAndReappliesFullScreenOnFocus() {
		controller.pause();
		assertFalse(MainActivity.IsRunning());
		controller.resume();
		assertTrue(MainActivity.IsRunning());
		controller.windowFocusChanged(true);
		// The looper is advanced 700 ms before the immersive flag is checked, so the flags set
		// after focus returns have been applied.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
	}

	@Test
	public void laterLaunchKeepsTheIdAndEmptiesOnlyPictures() throws Exception {
		File external = activity.getExternalFilesDir(null);
		File kept = new File(external, "save.dat");
		File picture = new File(external, "Picture/a.png");
		picture.getParentFile().mkdirs();
		assertTrue(kept.createNewFile() && picture.createNewFile());
		String uuid = Jni.GetUUID();
		// launch() runs the activity setup again while the INSTALLATION file exists, as a later
		// start would.
		launch();
		assertEquals(uuid, Jni.GetUUID());
		assertTrue(kept.exists());
		// Only the Picture folder is removed; other files in external storage stay.
		assertFalse(picture.getParentFile().exists());
	}

	@Test
	public void firstInstallationEmptiesExternalStorage() throws Exception {
		File stale = new File(activity.getExternalFilesDir(null), "stale.dat");
		assertTrue(stale.createNewFile());
		String uuid = Jni.GetUUID();
		// Deleting the INSTALLATION file makes the next launch a first installation, so a new ID
		// is written and the external files folder is emptied.
		assertTrue(new File(activity.getFilesDir(), "INSTALLATION").delete());
		launch();
		assertNotEquals(uuid, Jni.GetUUID());
		assertFalse(stale.exists());
	}

	@Test
	public void clipboardAndFreeSpace() {
		Jni.CopyClipboard("code-123");
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("code-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// The registered stats are 100 total, 20 free and 10 available blocks. The expected value
		// is available blocks times block size, the product
		// Utility.getExternalAvailableSpaceInBytes returns.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 20, 10);
		assertEquals(10L * ShadowStatFs.BLOCK_SIZE, Jni.GetExternalAvailableSpaceInBytes());
	}
}
