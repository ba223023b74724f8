/*
 * Stand-in for the DorlaTro ad-conversion tracking SDK (an ad service, not rebuilt here): only the
 * members that TrackingThread and the game call, doing the plain work their names say.
 */
package it.dorlatro.sdk.compress;

import android.provider.Settings;

public final class IdentifierHelper {
	/** The device identifier the server asks for, "" for a key it doesn't know or can't read. */
	public static String resolve(String key) {
		if ("android_id".equals(key)) {
			String id = Settings.Secure.getString(SdkState.context.getContentResolver(), Settings.Secure.ANDROID_ID);
			return id == null ? "" : id;
		}
		return "";
	}
}
