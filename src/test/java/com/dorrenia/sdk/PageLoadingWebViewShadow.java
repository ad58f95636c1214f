/*
 * Used through @Config(shadows) by GameExample and TrackEventTest, so that each WebView's client
 * sees a finished page for every loadUrl.
 */
package com.dorrenia.sdk;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView loads nothing: this one makes the client calls that a successful page
 * load makes (onPageStarted, onPageFinished) for every URL it is asked to load.
 */
@Implements(WebView.class)
public class PageLoadingWebViewShadow extends ShadowWebView {

	@Implementation
	@Override
	protected void loadUrl(String url) {
		// The callbacks run before the base shadow records the URL.
		performSuccessfulPageLoadClientCallbacks();
		super.loadUrl(url);
	}
}
