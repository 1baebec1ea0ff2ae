/*
 * Checks the Jni calls that put dialogs, web views, progress indicators and store intents on
 * screen. Each test calls them as the game would, runs the main looper and inspects the activity's
 * views and Robolectric shadows. PostShadow records the URL and body passed to WebView.postUrl.
 * pass() advances the looper by a fixed time so delayed steps can run.
 */
package com.ralnomex.boong;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.*;
import android.webkit.*;
import android.widget.*;
import com.nineoldandroids.animation.AnimatorSet;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

/**
 * Installs PostShadow for every test in this class.
 */
@Config(shadows = JniViewsTest.PostShadow.class)
public class JniViewsTest extends GameTest {
	@Implements(WebView.class)
	public static class PostShadow extends ShadowWebView {
		/**
		 * Static fields, so they hold the URL and body of the most recent postUrl on any WebView.
		 */
		static String url, data;

		@Implementation
		protected void postUrl(String u, byte[] d) {
			url = u;
			data = new String(d);
		}
	}

	/**
	 * Unlike idle(), this also runs tasks scheduled within the next ms milliseconds.
	 */
	static void pass(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void dialogToastAndTerminate() {
		Jni.AlertDialog("Title", "Msg");
		Jni.Toast("Hi");
		Jni.Terminate();
		idle();
		ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Title", alert.getTitle());
		assertEquals("Msg", alert.getMessage());
		assertEquals("Hi", ShadowToast.getTextOfLatestToast());
		// Terminate kills the process only after a delay: nothing is killed once idle() has run,
		// but the process is killed after 500 ms more.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		pass(500);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void webViewsLoadReportAndAreReused() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The web views are added to the last child of the content view, the layer the activity
		// puts on top.
		ViewGroup layer = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		Jni.CreateWebView("http://w1/get", "", 1, 2, 3, 4);
		// An empty post string loads the URL directly. A non-empty one is sent with postUrl, so
		// the second view has no loaded URL and its request shows up in PostShadow.
		Jni.CreateWebView("http://w1/post", "a=1&b=2", 0, 0, 0, 0);
		idle();
		WebView get = (WebView) layer.getChildAt(0);
		assertEquals("http://w1/get", shadowOf(get).getLastLoadedUrl());
		ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) get.getLayoutParams();
		assertArrayEquals(new int[] {1, 2, 3, 4}, new int[] {margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin});
		assertNull(shadowOf((WebView) layer.getChildAt(1)).getLastLoadedUrl());
		assertEquals("http://w1/post", PostShadow.url);
		assertEquals("a=1&b=2", PostShadow.data);
		// The client's callbacks are called directly to simulate page events. The finished URL is
		// sent to Unity and returned by GetURL(), and the failing URL goes to WebViewLoadError.
		WebViewClient client = shadowOf(get).getWebViewClient();
		client.onPageFinished(get, "http://w1/done");
		client.onReceivedError(get, -2, "fail", "http://w1/bad");
		assertEquals("http://w1/done", last("WebViewDidFinishLoad"));
		assertEquals("http://w1/done", Jni.GetURL());
		assertEquals("http://w1/bad", last("WebViewLoadError"));
		// Creating a view for a URL that is already shown reuses that view and makes it visible
		// again instead of adding another.
		get.setVisibility(View.GONE);
		Jni.CreateWebView("http://w1/get", "", 0, 0, 0, 0);
		// Destroying a URL with no view changes nothing; destroying the POST view leaves only the
		// GET view.
		Jni.DestroyWebView("http://w1/none");
		Jni.DestroyWebView("http://w1/post");
		idle();
		assertEquals(1, layer.getChildCount());
		assertSame(get, layer.getChildAt(0));
		assertEquals(View.VISIBLE, get.getVisibility());
		// After recreate, the layer is looked up on the new activity. Creating there gives one
		// view, and destroying that URL leaves the layer empty.
		controller.recreate();
		content = controller.get().findViewById(android.R.id.content);
		layer = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		Jni.CreateWebView("http://w1/get", "", 0, 0, 0, 0);
		idle();
		assertEquals(1, layer.getChildCount());
		Jni.DestroyWebView("http://w1/get");
		idle();
		assertEquals(0, layer.getChildCount());
	}

	@Test
	public void customCookiesOnlyFromGoodJson() {
		CookieManager cookies = CookieManager.getInstance();
		// A cookie string that fails to parse as JSON sets nothing. The lenient form with bare
		// keys and single quotes is accepted, and each key becomes its own cookie.
		Jni.SetCustomCookie("{sid:'abc'");
		assertNull(cookies.getCookie("http://zalvovan.net"));
		Jni.SetCustomCookie("{sid:'abc',lang:'ko'}");
		assertEquals("lang=ko; sid=abc", cookies.getCookie("http://zalvovan.net"));
	}

	@Test
	public void progressDialogShowsOneAtATime() {
		Jni.ShowProgressDialog("T1", "M1");
		idle();
		Dialog first = ShadowDialog.getLatestDialog();
		Jni.ShowProgressDialog("T2", "M2");
		idle();
		ProgressDialog second = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Showing a second progress dialog dismisses the first, so only one is on screen.
		assertFalse(first.isShowing());
		assertTrue(second.isShowing());
		assertEquals("M2", shadowOf(second).getMessage());
		Jni.HideProgressDialog();
		idle();
		assertFalse(second.isShowing());
	}

	@Test
	public void progressIndicatorIsPlacedMovedAndRemoved() {
		// Animation frames are held by pausing the choreographer, and it is unpaused again in
		// finally.
		ShadowChoreographer.setPaused(true);
		try {
			Jni.ShowProgress(30, 40);
			idle();
			ProgressBar bar = activity.findViewById(R.id.progress_loading);
			assertEquals(View.VISIBLE, bar.getVisibility());
			assertEquals(30f, bar.getTranslationX(), 0);
			assertEquals(40f, bar.getTranslationY(), 0);
			Jni.ShowProgress(50, 60);
			pass(50);
			// A second ShowProgress moves the existing bar rather than adding a new one.
			assertSame(bar, activity.findViewById(R.id.progress_loading));
			assertEquals(50f, bar.getTranslationX(), 0);
			// The animator set is a static field on MainActivity, read by reflection to count its
			// child animations.
			AnimatorSet set = ReflectionHelpers.getStaticField(MainActivity.class, "m_AnimatorSet");
			assertEquals(4, set.getChildAnimations().size());
			Jni.HiddenProgress(50, 60);
			pass(50);
			// HiddenProgress removes the bar from the view tree and stops its animation.
			assertNull(activity.findViewById(R.id.progress_loading));
			assertFalse(set.isRunning());
		} finally {
			// HideProgress runs in finally so the static animator state does not carry into other
			// tests.
			Jni.HideProgress();
			pass(50);
		}
	}

	@Test
	public void marketAndReviewOpenTheStore() {
		Jni.OpenReview();
		idle();
		Intent review = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, review.getAction());
		assertEquals(Uri.parse(Static.MARKET), review.getData());
		// OpenReview opens Static.MARKET and leaves the activity running.
		assertFalse(activity.isFinishing());
		Jni.OpenMarket();
		idle();
		assertEquals(review.getData(), shadowOf(activity).getNextStartedActivity().getData());
		// OpenMarket opens the same URI and also finishes the activity.
		assertTrue(activity.isFinishing());
	}
}
