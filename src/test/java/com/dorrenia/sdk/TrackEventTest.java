/*
 * Tracks events against the local rewards server and checks both the returned reward and the popup
 * that shows it. @Before builds the Unity activity, sets the keys, initializes the SDK and logs
 * user 42 in through a JavascriptBridge made directly, so requests are signed for that user
 * without opening a Browser. showReward starts trackEvent and polls the main looper until a popup
 * exists. Modal and push rewards differ in size, close button and dismissal.
 */
package com.dorrenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dorrenia.sdk.activities.JavascriptBridge;
import com.dorrenia.sdk.objects.Event;
import com.unity3d.player.UnityPlayerNativeActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Runs against the rewards stand-in that the build starts on 127.0.0.1:443. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageLoadingWebViewShadow.class)
public class TrackEventTest {

	private UnityPlayerNativeActivity activity;

	@Before
	public void logIn() {
		activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
		DorreniaSDK.setCredentials("pk-demo", "sk-demo");
		DorreniaSDK.getInstance().setContext(activity);
		DorreniaSDK.getInstance().initialize();
		// Only the bridge's login is used here; it stores user 42, for whom every later request is
		// signed.
		new JavascriptBridge(null, activity, DorreniaSDK.getInstance(), activity).login("42", "ana");
	}

	/** Tracks the event in the background, then waits for the reward page to load in the popup. */
	private PopupWindow showReward(String code) throws Exception {
		DorreniaSDK.trackEvent(code);
		PopupWindow window = null;
		// Up to 200 rounds of 50 ms, about ten seconds, each idling the main looper so that the
		// popup posted after the background request can appear. Returns null if none did.
		for (int i = 0; i < 200 && window == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		}
		return window;
	}

	@Test
	public void requestsAreSignedWithTheKeysAndTheUser() {
		assertNotNull(DorreniaSDK.trackEventWithCallback("daily-login"));
		// Only the private key changes, so the digest in the header no longer matches the app's
		// key on the server. The server answers 401 and trackEventWithCallback gives null.
		// initialize runs again so that the new keys are used.
		DorreniaSDK.setCredentials("pk-demo", "sk-other");
		DorreniaSDK.getInstance().initialize();
		assertNull(DorreniaSDK.trackEventWithCallback("daily-login"));
	}

	@Test
	public void trackEventWithCallbackReturnsTheReward() {
		Event event = DorreniaSDK.trackEventWithCallback("daily-login");
		assertEquals("Daily login", event.message);
		assertEquals("5", event.tickets);
	}

	@Test
	public void trackEventWithCallbackIsNullForUnknownAndBlankCodes() {
		assertNull(DorreniaSDK.trackEventWithCallback("no-such-event"));
		// The server answers 404 for the unknown code and 422 for the blank one; both come back as
		// null.
		assertNull(DorreniaSDK.trackEventWithCallback(""));
	}

	@Test
	public void modalRewardIsCentredUntilClosed() throws Exception {
		PopupWindow window = showReward("daily-login");
		assertTrue(window.isShowing());
		assertEquals(900, window.getHeight());
		View root = window.getContentView().getRootView();
		assertEquals(Gravity.CENTER, ((WindowManager.LayoutParams) root.getLayoutParams()).gravity);
		window.getContentView().findViewById(R.id.closeModal).performClick();
		assertFalse(window.isShowing());
	}

	@Test
	public void pushRewardIsFullWidthAndGoneAfterThreeSeconds() throws Exception {
		PopupWindow window = showReward("first-win");
		assertTrue(window.isShowing());
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, window.getWidth());
		assertEquals(200, window.getHeight());
		assertEquals(View.GONE, window.getContentView().findViewById(R.id.closeModal).getVisibility());
		// idleFor moves the paused looper's clock on by three seconds, running the delayed
		// dismissal.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(window.isShowing());
	}
}
