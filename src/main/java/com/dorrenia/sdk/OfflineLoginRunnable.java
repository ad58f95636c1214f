/*
 * Shows the player a long Toast on the SDK's context saying that login needs a connection;
 * DorreniaSDKTest compares the latest toast against message.
 */
package com.dorrenia.sdk;

import android.util.Log;
import android.widget.Toast;

/**
 * Run on the UI thread when the portal can't be reached: tells the player that the login needs an
 * internet connection.
 */
class OfflineLoginRunnable implements Runnable {

	static final String message = "Login needs an internet connection.";

	private final DorreniaSDK sdk;

	OfflineLoginRunnable(DorreniaSDK sdk) {
		this.sdk = sdk;
	}

	@Override
	public void run() {
		Log.d("LOG_UNITY", "showViewLogin...offline");
		Toast.makeText(sdk.context, message, Toast.LENGTH_LONG).show();
	}
}
