/*
 * Tests PlAndroidWww against a loopback HttpServer. An object is created and gets an id, a GET or
 * POST is started on that id, and the test polls GetResponse until it leaves 0 before reading the
 * body and headers. The server echoes the method, path, User-Agent and request body. Its paths
 * steer the cases: /missing answers 404, /slow waits three seconds before replying, and /late
 * pauses midway through the body.
 */
package jp.co.norlelix.android.plandroid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WwwTest {
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, so base is built from the bound address
		// afterwards.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			String body = ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " ua=" + ex.getRequestHeaders().getFirst("User-Agent")
					+ " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (ex.getRequestURI().getPath().equals("/slow")) {
				try { Thread.sleep(3000); } catch (InterruptedException e) { }
			}
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().add("X-Game", "som");
			ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/missing") ? 404 : 200, b.length);
			try (OutputStream o = ex.getResponseBody()) {
				// The body goes out as one byte, a flush, then the rest, so a client must read the
				// whole stream. On /late the 500 ms pause falls between the two writes.
				o.write(b, 0, 1);
				o.flush();
				if (ex.getRequestURI().getPath().equals("/late")) {
					try { Thread.sleep(500); } catch (InterruptedException e) { }
				}
				o.write(b, 1, b.length - 1);
			}
		});
		server.start();
		base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** The engine polls GetResponse each frame until the request ends. */
	private static int await(int id) throws InterruptedException {
		// Polls up to 500 times at 20 ms each, about ten seconds, while the status is 0. It then
		// returns the last value: a status code, or -1 after a failure or timeout.
		for (int i = 0; i < 500 && PlAndroidWww.GetResponse(id) == 0; i++) Thread.sleep(20);
		return PlAndroidWww.GetResponse(id);
	}

	private static String text(byte[] b) {
		return new String(b, StandardCharsets.UTF_8);
	}

	@Test
	public void getAndPostWithUserAgentBodyAndHeaders() throws Exception {
		int id = PlAndroidWww.CreateObject();
		PlAndroidWww.SetUserAgent(id, "SOM/1.0");
		assertEquals(0, PlAndroidWww.GetMethod(id, base + "/news"));
		assertEquals(200, await(id));
		assertEquals("GET /news ua=SOM/1.0 ", text(PlAndroidWww.GetBody(id)));
		// Headers come back as names and values separated by NUL bytes. Lowercasing makes the
		// check ignore header-name case.
		assertTrue(text(PlAndroidWww.GetHeader(id)).toLowerCase().contains("x-game\0som\0"));
		PlAndroidWww.GetMethod(id, base + "/late");
		assertEquals(200, await(id));
		assertEquals("the body is there once the status is", "GET /late ua=SOM/1.0 ", text(PlAndroidWww.GetBody(id)));

		HashMap<String, String> form = new HashMap<>();
		form.put("name", "ゆう しゃ");
		assertEquals(0, PlAndroidWww.PostMethod(id, base + "/save", form));
		assertEquals(200, await(id));
		// The form is URL-encoded as UTF-8: the space becomes + and each kana becomes three %XX
		// bytes.
		assertEquals("POST /save ua=SOM/1.0 name=%E3%82%86%E3%81%86+%E3%81%97%E3%82%83", text(PlAndroidWww.GetBody(id)));
		assertEquals(0, PlAndroidWww.ReleaseObject(id));
		// After ReleaseObject the id is unknown, so GetResponse gives -1 and GetBody gives null.
		assertEquals(-1, PlAndroidWww.GetResponse(id));
		assertNull(PlAndroidWww.GetBody(id));
	}

	@Test
	public void errorStatusFailureTimeoutAndUnknownIds() throws Exception {
		int id = PlAndroidWww.CreateObject();
		PlAndroidWww.GetMethod(id, base + "/missing");
		assertEquals(404, await(id));
		assertNull("a body only for 200", PlAndroidWww.GetBody(id));

		// With a one-second timeout, /slow, which waits three seconds, ends at -1. The status
		// still reads 0 right after GetMethod, which shows the call does not block.
		PlAndroidWww.SetTimeoutSec(id, 1);
		assertEquals(1, PlAndroidWww.GetTimeoutSec(id));
		PlAndroidWww.GetMethod(id, base + "/slow");
		assertEquals(0, PlAndroidWww.GetResponse(id));
		assertEquals(-1, await(id));

		// With the server stopped, the connection fails and the status also reads -1.
		server.stop(0);
		PlAndroidWww.GetMethod(id, base + "/gone");
		assertEquals(-1, await(id));

		// For an id that was never created, every call answers -1 or null instead of throwing.
		int unknown = id + 100;
		assertEquals(-1, PlAndroidWww.GetMethod(unknown, base));
		assertEquals(-1, PlAndroidWww.PostMethod(unknown, base, new HashMap<>()));
		assertEquals(-1, PlAndroidWww.GetTimeoutSec(unknown));
		assertNull(PlAndroidWww.GetHeader(unknown));
		assertEquals(-1, PlAndroidWww.OpenBrowser(unknown, base));
		assertEquals(-1, PlAndroidWww.ReleaseObject(unknown));
	}

	@Test
	public void openBrowserFromTheGameScreen() {
		// The game activity is built first so that the intent OpenBrowser starts can be read from
		// its shadow.
		PlAndroidActivity game = Robolectric.buildActivity(PlAndroidActivity.class).setup().get();
		int id = PlAndroidWww.CreateObject();
		assertEquals(0, PlAndroidWww.OpenBrowser(id, "https://example.com/"));
		Intent i = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("https://example.com/", i.getDataString());
	}
}
