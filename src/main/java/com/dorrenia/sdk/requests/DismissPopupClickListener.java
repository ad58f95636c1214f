/*
 * Click handler for the modal's close button that dismisses the popup window held by the given web
 * view client.
 */
package com.dorrenia.sdk.requests;

import android.view.View;

class DismissPopupClickListener implements View.OnClickListener {

	private final RewardWebViewClient client;

	DismissPopupClickListener(RewardWebViewClient rewardWebViewClient) {
		this.client = rewardWebViewClient;
	}

	@Override
	public void onClick(View v) {
		client.window.dismiss();
	}
}
