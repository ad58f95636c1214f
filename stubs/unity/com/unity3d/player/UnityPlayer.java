// Stand-in for Unity's player class, so that the plug-in compiles and runs without the Unity
// engine. It holds only what the plug-in reads. Left out of the packaged jar: a game has Unity's own.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {

	public static Activity currentActivity;

}
