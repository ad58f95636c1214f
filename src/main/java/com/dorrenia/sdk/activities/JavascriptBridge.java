/*
 * Lets the page's JavaScript close the Browser, store or clear the logged-in user, read the screen
 * height and fetch signing credentials. Every user call goes through `sdk.session()`, so
 * credentials must already be set. Android invokes these annotated methods on a WebView background
 * thread, not the UI thread.
 */
package com.dorrenia.sdk.activities;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dorrenia.sdk.DorreniaSDK;
import com.dorrenia.sdk.objects.User;

import org.json.JSONException;
import org.json.JSONObject;

public class JavascriptBridge {
	
    WebView webView;
    Context context;
    Activity activity;
    DorreniaSDK sdk;
    public static final String tag = JavascriptBridge.class.getCanonicalName(); 

    public JavascriptBridge(WebView webView, Context context, DorreniaSDK sdk, Activity activity) {
    	this.webView = webView;
    	this.context = context;
    	this.sdk = sdk;
    	this.activity = activity;
    }
    
    @JavascriptInterface
    public void closeWebView() {
    	Log.v(tag, "close");
    	// Ending the activity returns control to the activity underneath it.
    	this.activity.finish();
    }
    
    @JavascriptInterface
    public void login(String idUser, String username) {
    	
    	Log.v(tag, "Login...");
    	// A new User replaces the session's cached one and is written to preferences.
    	User u = new User();
    	u.id = idUser; 
    	u.username = username;
    	
    	sdk.session().setUser(u, this.context);
    	
    }
    
    @JavascriptInterface
    public void logout() {
    	Log.v(tag, "logout");
    	sdk.session().logout(this.context);
    }
    
    @JavascriptInterface
    public String webViewHeight() {
    	DisplayMetrics metrics = new DisplayMetrics();
    	((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	return String.valueOf(metrics.heightPixels);
    	
    }
    
    @JavascriptInterface
    public String credentials() {
    	Log.v(tag, "credentials");
    	JSONObject credentials = new JSONObject();
    	try {
			// With org.json, putting a null value removes the key, so a missing user leaves out
			// `idUser` and `username`.
			credentials.put("idUser", sdk.session().getUser(this.context).id);
			credentials.put("username", sdk.session().getUser(this.context).username);
	    	credentials.put("publicKey", sdk.session().publicKey);
	    	// Computed from the cached user that the `getUser` calls above just refreshed.
	    	credentials.put("authorization", sdk.session().getAuthorization());
			
    	} catch (JSONException err) {
    		// On an error, the page still gets the keys that were added before it.
    		Log.v("JSON", err.getMessage());
    	}
    	return credentials.toString();
    }
}
