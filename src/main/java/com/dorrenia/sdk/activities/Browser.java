/*
 * Shows the SDK's web portal in a Cordova web view and gives the page a JavascriptBridge named
 * `jsInterfaceAndroid`. `onCreate` hides the title, builds the base activity, sets the layout and
 * then configures and loads the page behind a spinner. The bridge receives the `context` field,
 * which `onCreateView` sets during inflation.
 */
package com.dorrenia.sdk.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.dorrenia.sdk.DorreniaSDK;
import com.dorrenia.sdk.R;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;

public class Browser extends CordovaActivity {
		
	private Context context;
	private DorreniaSDK sdk;
	public static final String tag = Browser.class.getCanonicalName(); 
		
	public CordovaWebView getCordovaWebView() {
		// Runs `init` only once, so later calls share the same web view.
		if (this.appView == null) {
			this.init();
		}
		return this.appView;
	}

	public void setupWebView() {
		this.getCordovaWebView().getSettings().setJavaScriptEnabled(true);
		this.getCordovaWebView().getSettings().setAllowContentAccess(true);
		this.getCordovaWebView().addJavascriptInterface(new JavascriptBridge(this.getCordovaWebView(), this.context, this.sdk, this), "jsInterfaceAndroid");
		// Page load timeout is 70000 ms, i.e. 70 seconds.
		this.loadUrlTimeoutValue = 70000;
		this.spinnerStart(null, "Loading");
		this.loadUrl("https://sdk-portal.example/sdk/");    	
    }
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        // Android accepts window features only before content is added, so this precedes
        // `super.onCreate` and `setContentView`.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
 
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        
        // Runs after `setContentView`, so inflation has already set `context` for the bridge.
        this.setupWebView();
       
       Log.d(Browser.tag, "onCreate Browser");
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		Log.d(Browser.tag, "onCreateView Browser");
		// Called for every inflated view, so the last context seen is the one kept.
		this.context = context;
		return super.onCreateView(name, context, attrs);
	}
		
}
