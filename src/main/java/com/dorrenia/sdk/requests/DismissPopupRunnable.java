/*
 * Runnable that dismisses the given popup window when run; the task posts it with a delay so push
 * banners hide themselves.
 */
package com.dorrenia.sdk.requests;

import android.util.Log;
import android.widget.PopupWindow;

class DismissPopupRunnable implements Runnable {

	private final TrackEventTask task;
	private final PopupWindow window;

	DismissPopupRunnable(TrackEventTask trackEventTask, PopupWindow window) {
		this.task = trackEventTask;
		this.window = window;
	}

	@Override
	public void run() {
		Log.d("LOG_UNITY", "Dismiss POPUP");
		window.dismiss();
	}
}
