package com.dorrenia.sdk;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Keeps the last WebView that was asked to load a page, so that its page load can be finished as
 * a real one would (Robolectric's WebView loads nothing).
 */
@Implements(WebView.class)
public class LastWebViewShadow extends ShadowWebView {

	public static WebView last;

	@Implementation
	@Override
	protected void loadUrl(String url) {
		last = (WebView) realView;
		super.loadUrl(url);
	}
}
