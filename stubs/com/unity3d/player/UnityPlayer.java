/*
 * Stand-in for Unity's player: the engine is the host and is not rebuilt here.
 * Each message the game would receive is written to the Android log under the tag "Unity".
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	private static final String TAG = "Unity";

	public static void UnitySendMessage(String obj, String method, String arg) {
		Log.i(TAG, obj + "." + method + "(" + arg + ")");
	}
}
