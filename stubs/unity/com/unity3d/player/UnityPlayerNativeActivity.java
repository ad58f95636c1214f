// Stand-in for Unity's game activity: a plain full-screen Activity without a title that becomes
// UnityPlayer.currentActivity when created, as Unity's does. It renders nothing. Left out of the packaged jar.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerNativeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
	}

}
