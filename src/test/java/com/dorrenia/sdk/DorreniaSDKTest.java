/*
 * Checks the SDK's login side under Robolectric. Every test starts from a built Unity activity
 * with keys set and the SDK attached and initialized. openBrowser asserts that showViewLogin asked
 * for the Browser and builds it from that Intent, and bridge takes the JavascriptBridge the
 * Browser registered on its WebView. The tests cover reading a stored user at initialize, the
 * online and offline paths of showViewLogin, what the bridge hands the portal page, and how
 * isLogged and infoUser follow login and logout. User data lives in the activity's "MyPreferences"
 * preferences.
 */
package com.dorrenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.dorrenia.sdk.activities.Browser;
import com.dorrenia.sdk.activities.JavascriptBridge;
import com.unity3d.player.UnityPlayerNativeActivity;

import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DorreniaSDKTest {

	private UnityPlayerNativeActivity activity;
	private DorreniaSDK sdk;

	@Before
	public void startGame() {
		activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
		DorreniaSDK.setCredentials("pk-demo", "sk-demo");
		sdk = DorreniaSDK.getInstance();
		sdk.setContext(activity);
		sdk.initialize();
	}

	private Browser openBrowser() {
		sdk.showViewLogin();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Browser.class.getName(), started.getComponent().getClassName());
		Browser browser = Robolectric.buildActivity(Browser.class, started).setup().get();
		// Runs work the Browser posted to the main looper before a test reads its WebView.
		shadowOf(Looper.getMainLooper()).idle();
		return browser;
	}

	private JavascriptBridge bridge(Browser browser) {
		return (JavascriptBridge) shadowOf((WebView) browser.getCordovaWebView())
				.getJavascriptInterface("jsInterfaceAndroid");
	}

	@Test
	public void initializeReadsBackTheStoredUser() {
		// commit() writes at once, so the second initialize below finds user 7 already stored.
		activity.getSharedPreferences("MyPreferences", 0).edit().putString("idUser", "7").commit();
		DorreniaSDK.setCredentials("pk-demo", "sk-demo");
		sdk.setContext(activity);
		sdk.initialize();
		// The header's first part is base64 of "publicKey:userId". Base64 never contains ':', so
		// split(":")[0] is exactly that part, here decoding to "pk-demo:7".
		String signed = DorreniaSDK.session().getAuthorization().split(":")[0];
		assertEquals("pk-demo:7", new String(Base64.decode(signed, Base64.DEFAULT)));
	}

	@Test
	public void showViewLoginOnlineLoadsThePortalWithTheBridge() {
		Browser browser = openBrowser();
		assertEquals("https://sdk-portal.example/sdk/",
				shadowOf((WebView) browser.getCordovaWebView()).getLastLoadedUrl());
		assertTrue(bridge(browser) instanceof JavascriptBridge);
	}

	@Test
	public void showViewLoginOfflineTellsThePlayer() throws Exception {
		// With jdk.net.hosts.file set, the JDK resolves names only from that file. Writing just
		// the rewards host into it leaves every other name unresolvable, and showViewLogin takes
		// its offline path.
		Path hosts = Path.of(System.getProperty("jdk.net.hosts.file"));
		byte[] online = Files.readAllBytes(hosts);
		Files.writeString(hosts, "127.0.0.1 rewards-service.example\n");
		try {
			sdk.showViewLogin();
		} finally {
			Files.write(hosts, online);
		}
		// The offline message comes from a Runnable posted to the main looper, so it appears only
		// after idling.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(OfflineLoginRunnable.message, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void bridgeServesThePortalPage() throws Exception {
		Browser browser = openBrowser();
		JavascriptBridge bridge = bridge(browser);
		SharedPreferences stored = activity.getSharedPreferences("MyPreferences", 0);

		bridge.login("42", "ana");
		assertEquals("ana", stored.getString("username", null));
		JSONObject credentials = new JSONObject(bridge.credentials());
		assertEquals("42", credentials.getString("idUser"));
		assertEquals("ana", credentials.getString("username"));
		assertEquals("pk-demo", credentials.getString("publicKey"));
		// The page gets the public key and the authorization, never the private key.
		assertFalse(credentials.has("privateKey"));
		assertEquals(DorreniaSDK.session().getAuthorization(), credentials.getString("authorization"));
		assertEquals(String.valueOf(browser.getResources().getDisplayMetrics().heightPixels), bridge.webViewHeight());

		bridge.logout();
		assertNull(stored.getString("idUser", null));
		bridge.closeWebView();
		assertTrue(browser.isFinishing());
	}

	@Test
	public void isLoggedAndInfoUserFollowLoginAndLogout() {
		JavascriptBridge bridge = bridge(openBrowser());
		assertFalse(sdk.isLogged());
		assertNull(sdk.infoUser("id"));
		bridge.login("42", "ana");
		assertTrue(sdk.isLogged());
		assertEquals("42", sdk.infoUser("id"));
		assertEquals("ana", sdk.infoUser("username"));
		bridge.logout();
		assertFalse(sdk.isLogged());
	}
}
