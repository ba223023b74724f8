/*
 * Stand-in for the DorlaTro ad-conversion tracking SDK (an ad service, not rebuilt here): only the
 * members that TrackingThread and the game call, doing the plain work their names say.
 */
package it.dorlatro.sdk.compress;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class SdkState {
	public static Context context;
	public static int appId;
	public static String appKey;
	public static int status = 0;
	public static boolean sslEnabled = true;
	public static final Map<String, String> identifiers = new HashMap<String, String>();
}
