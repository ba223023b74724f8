/*
 * Stand-in for the DorlaTro ad-conversion tracking SDK (an ad service, not rebuilt here): only the
 * members that TrackingThread and the game call, doing the plain work their names say.
 */
package it.dorlatro.sdk.compress;

import java.util.ArrayList;
import java.util.List;

public final class EventTracker {
	/** Events waiting to be sent; flush() empties it. */
	public static final List<TrackEvent> queue = new ArrayList<TrackEvent>();
	public static boolean sending = false;

	public static synchronized void track(String name) {
		trackEvent(new TrackEvent(name, 0));
	}

	public static synchronized void trackCode(int code) {
		trackEvent(new TrackEvent(null, code));
	}

	public static synchronized void trackEvent(TrackEvent event) {
		queue.add(event);
	}

	public static synchronized void flush() {
		queue.clear();
	}

	public static synchronized void setSending(boolean on) {
		sending = on;
	}
}
