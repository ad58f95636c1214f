/*
 * Static entry point for a Unity game: `setCredentials` creates the shared Session, and user
 * queries read the stored user through the context captured by `setContext`. `showViewLogin`
 * either starts the Browser activity or posts an offline runnable to the Unity activity's UI
 * thread. `currentSession` stays null until `setCredentials` runs, so it must come first.
 * `setContext` must also run before `infoUser`, `isLogged` or `initialize`, because they read
 * preferences through `this.context`.
 */
package com.dorrenia.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.dorrenia.sdk.activities.Browser;
import com.dorrenia.sdk.components.ButtonLogin;
import com.dorrenia.sdk.library.ConnectivityCheck;
import com.dorrenia.sdk.objects.Event;
import com.dorrenia.sdk.objects.Session;
import com.dorrenia.sdk.objects.User;
import com.dorrenia.sdk.requests.TrackEventTask;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

import java.util.ArrayList;

public class DorreniaSDK extends Application {
	
	public Context context;
	/**
	 * Created on the first `getInstance` call and then shared by every caller.
	 */
	static DorreniaSDK instance;
	/**
	 * Replaced on each `setCredentials` call and returned as is by `session()`.
	 */
	static Session currentSession;
	public static ButtonLogin buttonLogin;
	
	public static DorreniaSDK getInstance() {
		if (instance == null) {
			instance = new DorreniaSDK();
		}
		return instance;
	}
	
	public static Session session() {
		return currentSession;
	}
	
	public static void trackEvent(String name) {
		Log.d("LOG_UNITY", "trackEvent...");
		TrackEventTask t =  new TrackEventTask();
		// Needs a current Unity activity with a window; the event runs against its root content
		// view.
		View v = UnityPlayer.currentActivity.getWindow().getDecorView().findViewById(android.R.id.content);
		// The task expects the event name first and the content view second
		ArrayList<Object> params = new ArrayList<Object>();	
		params.add(0, name);
		params.add(1, v);
		t.execute(params);
		Log.d("LOG_UNITY", "trackEvent...Finish");
	}
	
	public static Event trackEventWithCallback(String name) {
		Log.d("LOG_UNITY", "trackEventWithCallback...");
		// Goes straight to `fetchEvent` with the name only, without the view that `trackEvent`
		// passes.
		return new TrackEventTask().fetchEvent(name);
	}
	
	public String infoUser(String param) {
		String value = null;
		// Each match re-reads the stored user; any other key returns null, and a null key throws
		// from `equals`.
		if (param.equals("id")) {
			value = session().getUser(this.context).id;
		}
		
		if (param.equals("username")) {
			value = session().getUser(this.context).username;
		}
		
		return value;
	}
	
	public boolean isLogged() {
		User user = session().getUser(this.context);
		// Only the stored id decides the result; a stored username without an id still counts as
		// logged out.
		if (user.id == null) {
			return false;
		} else {
			return true;
		}
	}
	
	public void setContext(UnityPlayerNativeActivity context) {
		Log.d("LOG_UNITY", "setContext...");
		// Keeps the activity's base context, which every later preference read uses.
		this.context = context.getBaseContext();
	}
	
	public void showViewLogin() {
		// The check does a host name lookup on the calling thread before deciding.
		if (ConnectivityCheck.isOnline()==false) {
			UnityPlayer.currentActivity.runOnUiThread(new Thread(new OfflineLoginRunnable(this)));
		} else {
	    	Intent i = new Intent(UnityPlayer.currentActivity, Browser.class);
	    	UnityPlayer.currentActivity.startActivity(i);
		}
    }
	
	public void initialize() {
		Log.d("LOG_UNITY", "initialize...");
		// Loads the persisted id and username into the session's cached User.
		User user = session().getUser(this.context);
		
		Log.d("LOG_UNITY", "initialize...Finish");

		
	}
	
	public static void setCredentials(String publicKey, String privateKey) {
		// A new Session starts with an empty cached User; the values already stored in preferences
		// are kept.
		currentSession = new Session();
    	currentSession.publicKey = publicKey;
    	currentSession.privateKey = privateKey;
	}
	
	
	
}
