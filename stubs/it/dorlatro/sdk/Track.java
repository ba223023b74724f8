/*
 * Stand-in for the DorlaTro ad-conversion tracking SDK (an ad service, not rebuilt here): only the
 * members that TrackingThread and the game call, doing the plain work their names say.
 */
package it.dorlatro.sdk;

import android.content.Context;

import it.dorlatro.sdk.compress.SdkState;
import it.dorlatro.sdk.compress.TrackingThread;

public class Track {
	public static void start(Context context, int appId, String appKey) {
		SdkState.context = context;
		SdkState.appId = appId;
		SdkState.appKey = appKey;
		new TrackingThread().start();
	}
}
