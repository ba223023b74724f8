/*
 * Robolectric tests that opening the game screen starts the tracking SDK against a local
 * TrackingServer. setUp resets the SDK's static state and sets a fixed Android ID. startGame
 * points the SDK at the server through a system property, builds the activity and waits. An
 * accepted app id must register the ID and queue a start event, while app id 42 must be refused
 * and leave no identifiers.
 */
package it.dorlatro.sdk;

import static org.junit.Assert.*;

import android.provider.Settings;

import it.dorlatro.sdk.compress.EventTracker;
import it.dorlatro.sdk.compress.SdkState;
import it.dorlatro.sdk.compress.SdkUtils;
import it.dorlatro.sdk.server.TrackingServer;

import jp.co.norlelix.android.plandroid.PlAndroidActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
	private TrackingServer server;

	@Before
	public void setUp() {
		SdkState.status = -1;
		SdkState.identifiers.clear();
		EventTracker.setSending(false);
		EventTracker.flush();
		// A fixed value lets the first test check it as the android_id identifier.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
	}

	@After
	public void tearDown() {
		server.stop();
		// Cleared so that the next test does not use a stopped server's address.
		System.clearProperty(SdkUtils.BASE_URL_PROPERTY);
	}

	/** Creates the game screen, which starts tracking, and waits for the initialize request to end. */
	private void startGame(int serverAppId) throws Exception {
		server = new TrackingServer(serverAppId, "YOUR_DORLATRO_APP_KEY");
		System.setProperty(SdkUtils.BASE_URL_PROPERTY, server.baseUrl());
		Robolectric.buildActivity(PlAndroidActivity.class).setup();
		// Polls at most 500 times 20 ms, about 10 seconds, and stops early once sending starts or
		// the status becomes 0.
		for (int i = 0; i < 500 && !EventTracker.sending && SdkState.status != 0; i++) Thread.sleep(20);
	}

	@Test
	public void startInitializesAgainstTheServer() throws Exception {
		startGame(0);
		assertEquals(1, SdkState.status);
		assertEquals("a1b2c3", SdkState.identifiers.get("android_id"));
		assertFalse(SdkState.sslEnabled);
		assertTrue(EventTracker.sending);
		assertEquals("start_event", EventTracker.queue.get(0).name);
		assertEquals("1.1", SdkUtils.getProperty("collector_js_version"));
		assertEquals("collect(1.1);", SdkUtils.getProperty("collector_js"));
	}

	@Test
	public void anUnknownAppIsRefused() throws Exception {
		startGame(42);
		assertEquals(0, SdkState.status);
		assertFalse(EventTracker.sending);
		assertTrue(SdkState.identifiers.isEmpty());
	}
}
