/*
 * Stand-in for the muzhiwan ad SDK's pop-up window: an ad service is not rebuilt here, so the
 * window is never shown; the calls only log.
 */
package com.muzhiwan.embed.sdk;

import android.app.Activity;
import android.util.Log;

public class PopUtils {
	private static final String TAG = "PopUtils";

	public static void showWindow(Activity activity) {
		Log.i(TAG, "showWindow (ad stand-in, no ad): " + activity.getClass().getSimpleName());
	}

	public static void hideWindow(Activity activity) {
		Log.i(TAG, "hideWindow (ad stand-in): " + activity.getClass().getSimpleName());
	}
}
