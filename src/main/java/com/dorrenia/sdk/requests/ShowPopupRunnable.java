/*
 * Runnable that shows the client's popup centered in the window holding the client's anchor
 * layout, once the modal page has loaded.
 */
package com.dorrenia.sdk.requests;

import android.view.Gravity;

class ShowPopupRunnable implements Runnable {

	private final RewardWebViewClient client;

	ShowPopupRunnable(RewardWebViewClient rewardWebViewClient) {
		this.client = rewardWebViewClient;
	}

	@Override
	public void run() {
		client.window.showAtLocation(client.layout, Gravity.CENTER, 0, 0);
	}
}
