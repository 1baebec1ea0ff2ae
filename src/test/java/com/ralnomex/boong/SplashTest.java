/*
 * Robolectric tests of Splash. The first test checks which raw video name getVideoName picks for a
 * screen size, with and without a registered camcorder profile. The second test shows the splash,
 * finishes its video and checks what is reported as OnPlayAndroid and that the splash view is
 * removed. camera, which both tests use, registers a back-facing camera 0 with a high-quality 16:9
 * profile.
 */
package com.ralnomex.boong;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.view.ViewGroup;
import android.widget.VideoView;
import com.zalvovan.splash.Splash;
import org.junit.Test;
import org.robolectric.shadows.*;

public class SplashTest extends GameTest {
	/**
	 * Width is height*16/9 in integer math, so 480 gives 853x480, 1080 gives 1920x1080 and 200
	 * gives 355x200, each at 30 frames per second.
	 */
	static void camera(int height) {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
				ShadowCamcorderProfile.createProfile(0, CamcorderProfile.QUALITY_HIGH, 0, 0, 0, 30, height * 16 / 9, height, 0, 0, 0, 0));
	}

	@Test
	public void videoNameByTierAndRatio() {
		// Each row holds the profile height (0 registers none), the screen width, the screen
		// height and the expected name, where null means no video. Profiles registered by earlier
		// rows are not removed before later rows run.
		Object[][] rows = {
				{0, 400, 239, null}, {0, 240, 240, "nm_splash_04_03_s"}, {0, 400, 600, "nm_splash_03_04_s"},
				{0, 1280, 719, "nm_splash_04_03_s"}, {0, 405, 720, "nm_splash_09_16"}, {0, 1080, 1920, "nm_splash_09_16"},
				{0, 1200, 1920, "nm_splash_10_16"}, {0, 1536, 2048, "nm_splash_03_04"},
				{0, 1920, 1080, "nm_splash_16_09"}, {0, 1920, 1200, "nm_splash_16_10"}, {0, 2048, 1536, "nm_splash_04_03"},
				{0, 1080, 1080, "nm_splash_square"},
				{480, 1080, 1920, "nm_splash_03_04_s"}, {1080, 360, 640, "nm_splash_09_16"}, {200, 1080, 1920, null}};
		for (Object[] row : rows) {
			if ((int) row[0] > 0) camera((int) row[0]);
			assertEquals(row[0] + " " + row[1] + "x" + row[2], row[3], Splash.getVideoName(new Point((int) row[1], (int) row[2])));
		}
	}

	@Test
	public void splashPlaysThenReportsToUnity() {
		Splash.showSplashUnity("Splash");
		idle();
		ViewGroup content = activity.findViewById(android.R.id.content);
		ViewGroup splash = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		ShadowVideoView video = shadowOf((VideoView) splash.getChildAt(0));
		assertEquals("android.resource://com.ralnomex.boong/" + R.raw.nm_splash_03_04_s, video.getVideoURIString());
		// Calling the completion listener by hand, with a null player, stands in for the end of
		// playback.
		video.getOnCompletionListener().onCompletion(null);
		assertEquals("true", last("OnPlayAndroid"));
		assertNull(splash.getParent());
		// With a 200-high profile, the second call expects OnPlayAndroid false and no view added
		// to content.
		camera(200);
		int views = content.getChildCount();
		Splash.showSplashUnity("Splash");
		idle();
		assertEquals("false", last("OnPlayAndroid"));
		assertEquals(views, content.getChildCount());
	}
}
