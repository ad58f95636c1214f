/*
 * Shows a reward popup once its page has loaded, sized and animated by the notification's type.
 * "M" gives a centered modal with a working close button, and "P" gives a full-width banner that
 * hides that button and that the owning task dismisses later. The window and anchor layout are
 * package-visible so the show and dismiss helpers can reach them.
 */
package com.dorrenia.sdk.requests;

import android.app.Activity;
import android.net.http.SslError;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;

import com.dorrenia.sdk.R;

import org.json.JSONObject;

class RewardWebViewClient extends WebViewClient {

	private final JSONObject notification;
	final PopupWindow window;
	final View layout;
	private final View rootView;
	private final TrackEventTask task;

	RewardWebViewClient(TrackEventTask trackEventTask, JSONObject notification, PopupWindow window, View layout,
			View popupView) {
		this.task = trackEventTask;
		this.notification = notification;
		this.window = window;
		this.layout = layout;
		this.rootView = popupView;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		try {
			// Any other type leaves the popup unshown, and a missing notificationType key makes
			// get throw, which the catch below absorbs.
			if (notification.get("notificationType").equals("M")) {
				window.setHeight(900);
				window.setAnimationStyle(R.style.AnimationModal);
				// Showing is posted to the anchor view's message queue, so it runs after this
				// callback returns.
				layout.post(new ShowPopupRunnable(this));
				Button closeModal = rootView.findViewById(R.id.closeModal);
				closeModal.setOnClickListener(new DismissPopupClickListener(this));
				Log.d("LOG_UNITY", "Modal");
			} else if (notification.get("notificationType").equals("P")) {
				Button closeModal = rootView.findViewById(R.id.closeModal);
				closeModal.setVisibility(View.GONE);
				DisplayMetrics metrics = new DisplayMetrics();
				((Activity) layout.getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
				window.setWidth(metrics.widthPixels);
				window.setHeight(200);
				window.setAnimationStyle(R.style.AnimationPush);
				window.showAtLocation(layout, Gravity.NO_GRAVITY, 0, -200);
				task.scheduleDismiss(window);
				Log.d("LOG_UNITY", "Alert");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		handler.cancel(); // Refuse pages whose certificate fails validation
	}
}
