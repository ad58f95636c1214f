/*
 * Posts an event code as a form field, with the session's authorization header, to the track-event
 * endpoint and shows the reward the server returns. As an AsyncTask, doInBackground runs
 * sendTrackRequest off the UI thread and passes its list of anchor view and raw body to
 * onPostExecute. That runs showReward on the UI thread, which builds a popup whose web view loads
 * a modal or push page. fetchEvent makes the same request synchronously and returns message and
 * tickets as an Event. Status 404 and 422 become TrackEventException, which the throwing method
 * catches itself and turns into a null result.
 */
package com.dorrenia.sdk.requests;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.dorrenia.sdk.DorreniaSDK;
import com.dorrenia.sdk.R;
import com.dorrenia.sdk.objects.Event;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class TrackEventTask extends AsyncTask<ArrayList, Void, ArrayList> {

	public static final String className = TrackEventTask.class.getCanonicalName();

	/**
	 * Path segment appended to the base API address to form the request URL.
	 */
	final String eventName = "track-event";

	private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

	/**
	 * Puts an https scheme backed by TrustAllManager on the base client's connection manager, then
	 * wraps that same manager and the base's parameters in a new client. Any exception yields
	 * null, and the caller's execute call then fails inside its own try, so it returns null.
	 */
	private BksSslHttpClient createTrustAllClient(BksSslHttpClient base) {

		try {
			TrustManager mgr = new TrustAllManager(this);

			SSLContext sslContext = SSLContext.getInstance("TLS");
			// Null key managers and a null random source leave those to the installed providers;
			// only the trust manager is supplied.
			sslContext.init(null, new TrustManager[] { mgr }, null);

			SSLSocketFactory socketFactory = new SslContextSocketFactory(sslContext);
			socketFactory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

			// getConnectionManager makes the base build its manager via
			// createClientConnectionManager; registering "https" again replaces that entry in the
			// shared registry.
			ClientConnectionManager ccm = base.getConnectionManager();
			SchemeRegistry sr = ccm.getSchemeRegistry();
			sr.register(new Scheme("https", socketFactory, 443));
			return new BksSslHttpClient(ccm, base.getParams());
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * Blocks for the network round trip, so it must not run on the UI thread. Any status but 404
	 * or 422 is parsed as a success body, and a body without message or tickets makes get throw,
	 * giving null.
	 */
	public Event fetchEvent(String code) {

		Event event = null;
		try {
			BksSslHttpClient client = createTrustAllClient(new BksSslHttpClient(null));

			final HttpPost request = new HttpPost(
					String.format("%s/%s", "https://rewards-service.example/api/v1", eventName));
			request.setHeader("Authorization", DorreniaSDK.getInstance().session().getAuthorization());
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("code", code));

			request.setEntity(new UrlEncodedFormEntity(pairs));

			final HttpResponse response = client.execute(request);
			JSONObject json;
			Log.d("LOG_UNITY", "Switch...");
			switch (response.getStatusLine().getStatusCode()) {
			case 404:
				Log.d("LOG_UNITY", "doInBackground...404");
				// The raw 404 body becomes the exception message; the catch below only logs it and
				// returns null.
				throw new TrackEventException(this, EntityUtils.toString(response.getEntity()));
			case 422:
				Log.d("LOG_UNITY", "doInBackground...422");
				json = new JSONObject(EntityUtils.toString(response.getEntity()));
				// A 422 body must be JSON with a message field; if parsing fails, that
				// JSONException is caught the same way.
				throw new TrackEventException(this, json.getString("message"));
			default:
				json = new JSONObject(EntityUtils.toString(response.getEntity()));
				event = new Event();
				event.message = json.get("message").toString();
				event.tickets = json.get("tickets").toString();
			}

		} catch (Exception e) {
			Log.d("LOG_UNITY", "track " + e.getMessage());
			event = null;
		}
		return event;
	}

	/**
	 * params[0] must hold the code at index 0 and the anchor View at index 1. The body is returned
	 * unparsed; showReward parses the JSON.
	 */
	protected ArrayList sendTrackRequest(ArrayList... params) {
		ArrayList returnObject = null;
		try {
			Log.d("LOG_UNITY", "doInBackground...");
			// An empty params array, a short list or a wrong element type throws here, and the
			// task yields null.
			String code = (String) params[0].get(0);
			View layout = (View) params[0].get(1);

			BksSslHttpClient client = createTrustAllClient(new BksSslHttpClient(null));

			final HttpPost request = new HttpPost(
					String.format("%s/%s", "https://rewards-service.example/api/v1", eventName));
			request.setHeader("Authorization", DorreniaSDK.getInstance().session().getAuthorization());
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("code", code));

			request.setEntity(new UrlEncodedFormEntity(pairs));

			final HttpResponse response = client.execute(request);
			JSONObject json;
			Log.d("LOG_UNITY", "Switch...");
			switch (response.getStatusLine().getStatusCode()) {
			case 404:
				Log.d("LOG_UNITY", "doInBackground...404");
				throw new TrackEventException(this, EntityUtils.toString(response.getEntity()));
			case 422:
				Log.d("LOG_UNITY", "doInBackground...422");
				json = new JSONObject(EntityUtils.toString(response.getEntity()));
				throw new TrackEventException(this, json.getString("message"));
			default:
				// Index 0 holds the anchor view and index 1 the body, the layout showReward reads.
				returnObject = new ArrayList();
				Log.d("LOG_UNITY", "doInBackground...View");
				returnObject.add(0, layout);
				Log.d("LOG_UNITY", "doInBackground...Entity");
				returnObject.add(1, EntityUtils.toString(response.getEntity()));
				Log.d("LOG_UNITY", "doInBackground...finish");
			}

		} catch (Exception e) {
			Log.d("LOG_UNITY", "doInBackground " + e.getMessage());
			returnObject = null;
		}
		return returnObject;

	}

	/**
	 * new Handler() binds to the calling thread's looper, so this must run on a looper thread.
	 * RewardWebViewClient calls it from onPageFinished on the UI thread, and the window closes
	 * 3000 ms later.
	 */
	void scheduleDismiss(final PopupWindow window) {
		final Handler handler = new Handler();
		handler.postDelayed(new DismissPopupRunnable(this, window), 3000);
	}

	/**
	 * A null result, which sendTrackRequest returns on any failure, throws at result.get and is
	 * only logged, so no popup appears.
	 */
	protected void showReward(ArrayList result) {
		try {
			Log.d("LOG_UNITY", "onPostExecute...");
			View layout = (View) result.get(0);
			JSONObject notification = new JSONObject((String) result.get(1));
			Log.d("LOG_UNITY", "View and Json...");
			LayoutInflater inflater = (LayoutInflater) layout.getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			View popupView = inflater.inflate(R.layout.fragment_reward, null);
			Log.d("LOG_UNITY", "Layout inflater...");
			// Wrap-content is provisional; RewardWebViewClient resets the height, and for push the
			// width, after the page finishes.
			final PopupWindow window = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			Log.d("LOG_UNITY", "Popup...");

			WebView webView = popupView.findViewById(R.id.webView);
			Log.d("LOG_UNITY", "Webview...");
			webView.setWebChromeClient(new WebChromeClient());

			// The client is set before loadUrl so its onPageFinished, which shows the popup, fires
			// for this load.
			webView.setWebViewClient(new RewardWebViewClient(this, notification, window, layout, popupView));

			if (notification.get("notificationType").equals("M")) {

				// Message and tickets are URL-encoded query values; for example, a message of
				// "Level up" becomes event=Level%20up.
				webView.loadUrl(String.format("%s?event=%s&numberOfTickets=%s",
						"https://rewards-service.example/sdk/reward/modal",
						Uri.encode(notification.getString("message")), Uri.encode(notification.getString("tickets"))));
				Log.d("LOG_UNITY", "loadUrl...");
			} else if (notification.get("notificationType").equals("P")) {

				webView.loadUrl(String.format("%s?event=%s&numberOfTickets=%s",
						"https://rewards-service.example/sdk/reward/push",
						Uri.encode(notification.getString("message")), Uri.encode(notification.getString("tickets"))));
				Log.d("LOG_UNITY", "loadUrl...");
			} else
				Log.d("LOG_UNITY", "onPostExecute...finish");

		} catch (Exception e) {
			Log.d("LOG_UNITY", "Erro onPostExecute");
			e.printStackTrace();

		}
	}

	@Override
	protected ArrayList doInBackground(ArrayList... params) {
		return sendTrackRequest(params);
	}

	@Override
	protected void onPostExecute(ArrayList result) {
		showReward(result);
	}

}
