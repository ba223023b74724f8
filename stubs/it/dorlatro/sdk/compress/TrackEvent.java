/*
 * Stand-in for the DorlaTro ad-conversion tracking SDK (an ad service, not rebuilt here): only the
 * members that TrackingThread and the game call, doing the plain work their names say.
 */
package it.dorlatro.sdk.compress;

public final class TrackEvent {
	public final String name;
	public final int code;

	public TrackEvent(String name, int code) {
		this.name = name;
		this.code = code;
	}
}
