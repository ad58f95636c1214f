/*
 * Runs the SDK's whole game-side flow once inside Robolectric and prints each call with its
 * result. The Unity activity is built, the keys are set, and the SDK is attached and initialized.
 * The login Browser is opened from the Intent that showViewLogin records, and the player logs in
 * through the page's JavaScript bridge. Two events are then tracked against the local rewards
 * server, and the player logs out. Each step leans on the one before: the bridge exists only once
 * the Browser has been built, and isLogged and infoUser report the user only after bridge.login.
 */
package com.dorrenia.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.dorrenia.sdk.activities.Browser;
import com.dorrenia.sdk.activities.JavascriptBridge;
import com.dorrenia.sdk.objects.Event;
import com.unity3d.player.UnityPlayerNativeActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start: plays the Unity game's part, with Robolectric as the Android host, calling DorreniaSDK
 * as a game's script would and printing each call and what came back. Not a test: JUnit only runs
 * it inside Robolectric. Started by the README's command, which starts the rewards stand-in too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageLoadingWebViewShadow.class)
public class GameExample {

	public static void main(String[] args) {
		// Request.method runs only play, and runs it through the class's RobolectricTestRunner,
		// which gives the Android classes a working environment that a plain call from main would
		// lack.
		Result result = new JUnitCore().run(Request.method(GameExample.class, "play"));
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		// Exit status 1 on any failure lets the calling command detect a broken run.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	private static void print(String call, Object result) {
		System.out.println(call + " -> " + result);
	}

	private static void idle() {
		// Robolectric's main looper holds posted work until told to run it; this runs everything
		// queued so far.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void play() throws Exception {
		UnityPlayerNativeActivity activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
		DorreniaSDK.setCredentials("pk-demo", "sk-demo");
		print("setCredentials(\"pk-demo\", \"sk-demo\")", "keys " + DorreniaSDK.session().publicKey);
		DorreniaSDK sdk = DorreniaSDK.getInstance();
		sdk.setContext(activity);
		print("getInstance().setContext(activity)", sdk.context);
		sdk.initialize();
		print("initialize()", "done");
		print("isLogged()", sdk.isLogged());

		sdk.showViewLogin();
		// Robolectric only records the started Intent and launches nothing, so the Browser is
		// built from it by hand below.
		Intent started = shadowOf(activity).getNextStartedActivity();
		print("showViewLogin()", "starts " + started.getComponent().getClassName());
		Browser browser = Robolectric.buildActivity(Browser.class, started).setup().get();
		idle();
		WebView portal = browser.getCordovaWebView();
		print("Browser", "loads " + shadowOf(portal).getLastLoadedUrl());
		// Calls on this object take the place of the portal page's JavaScript.
		JavascriptBridge bridge = (JavascriptBridge) shadowOf(portal).getJavascriptInterface("jsInterfaceAndroid");
		bridge.login("42", "ana");
		print("jsInterfaceAndroid.login(\"42\", \"ana\")", "credentials " + bridge.credentials());
		print("isLogged()", sdk.isLogged());
		print("infoUser(\"id\")", sdk.infoUser("id"));
		print("infoUser(\"username\")", sdk.infoUser("username"));

		Event event = DorreniaSDK.trackEventWithCallback("daily-login");
		print("trackEventWithCallback(\"daily-login\")", event.message + ", " + event.tickets + " tickets");
		DorreniaSDK.trackEvent("first-win");
		PopupWindow popup = null;
		// Polls up to 200 times at 50 ms, about ten seconds, idling the looper each round. If no
		// popup appears, popup stays null and the next line throws, failing the run.
		for (int i = 0; i < 200 && popup == null; i++) {
			Thread.sleep(50);
			idle();
			popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		}
		WebView reward = popup.getContentView().findViewById(R.id.webView);
		print("trackEvent(\"first-win\")", "popup " + popup.getWidth() + "x" + popup.getHeight() + " px showing "
				+ popup.isShowing() + ", page finished " + shadowOf(reward).getLastLoadedUrl());

		bridge.logout();
		print("jsInterfaceAndroid.logout()", "isLogged() " + sdk.isLogged());
	}
}
