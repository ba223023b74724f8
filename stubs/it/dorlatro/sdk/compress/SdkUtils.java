/*
 * Stand-in for the DorlaTro ad-conversion tracking SDK (an ad service, not rebuilt here): only the
 * members that TrackingThread and the game call, doing the plain work their names say.
 */
package it.dorlatro.sdk.compress;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import java.util.Map;
import java.util.SortedMap;

public final class SdkUtils {
	/** Setting (a system property) that points the SDK at its tracking server. */
	public static final String BASE_URL_PROPERTY = "dorlatro.base.url";
	private static final String PREFS = "dorlatro_sdk";

	public static String getProperty(String name) {
		return SdkState.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(name, null);
	}

	public static void store(String name, String value) {
		SdkState.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(name, value).commit();
	}

	public static String buildRequestUrl(SortedMap<String, String> params) {
		Uri.Builder b = Uri.parse(System.getProperty(BASE_URL_PROPERTY, "http://localhost:8089/v1/initialize")).buildUpon()
				.appendQueryParameter("app_id", String.valueOf(SdkState.appId))
				.appendQueryParameter("app_key", SdkState.appKey);
		for (Map.Entry<String, String> e : params.entrySet()) {
			b.appendQueryParameter(e.getKey(), e.getValue());
		}
		return b.build().toString();
	}

	public static void log(String message) {
		Log.w("DorlaTro", message);
	}

	public static boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) SdkState.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
