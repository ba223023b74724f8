/*
 * Tests the library's helper classes. HexSA is run with a fresh RSA key pair, and Misc is checked
 * for digests, stream skipping, date parsing, its random range and starting the browser. NetUtils
 * is run against a loopback HttpServer and a socket that never answers, and LogAdapter for its
 * listeners and debug switch. Network results arrive on other threads through listeners that put
 * strings into blocking queues, which the test polls with a timeout.
 */
package net.ixvatro.sqmk.android.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.ixvatro.sqmk.android.lib.utils.HexSA;
import net.ixvatro.sqmk.android.lib.utils.LogAdapter;
import net.ixvatro.sqmk.android.lib.utils.Misc;
import net.ixvatro.sqmk.android.lib.utils.net.NetUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
	/**
	 * Lower-case hex, two digits per byte. A negative byte prints in two's complement, so -1
	 * becomes ff.
	 */
	private static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) s.append(String.format("%02x", x));
		return s.toString();
	}

	@Test(timeout = 20000)
	public void hexSaEncryptsWithThePublicKeyAndDecryptsWithThePrivateOne() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		// A 1024-bit modulus gives 128 bytes of cipher text, which is the 256 hex digits matched
		// below.
		g.initialize(1024);
		KeyPair kp = g.generateKeyPair();
		String code = "RSA/ECB/PKCS1Padding";
		// Keys are handed to HexSA as hex of their encoded forms: X.509 for the public key and
		// PKCS#8 for the private one. The constructor with true is the one given the private key.
		String enc = new HexSA(hex(kp.getPublic().getEncoded()), code).encode("serial=ABCD-1234");
		assertTrue(enc.matches("[0-9a-f]{256}"));
		assertEquals("serial=ABCD-1234", new HexSA(hex(kp.getPrivate().getEncoded()), code, true).decode(enc));
		// A transformation without mode and padding, and a key string that is not hex, both fail
		// with HexSAException when the object is built.
		assertThrows(HexSA.HexSAException.class, () -> new HexSA(hex(kp.getPublic().getEncoded()), "RSA"));
		assertThrows(HexSA.HexSAException.class, () -> new HexSA("zz", code));
	}

	@Test
	public void miscDigestsStreamsDatesAndBrowser() throws Exception {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Misc.getMD5("abc"));
		// The string form and the stream form give the same lower-case hex MD5.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Misc.getMD5(new ByteArrayInputStream("abc".getBytes())));
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", Misc.getSHA256("abc"));

		InputStream in = new ByteArrayInputStream("HEAD--BODY".getBytes());
		ByteArrayOutputStream skipped = new ByteArrayOutputStream();
		// skipTo copies everything up to and including the marker into the output and leaves the
		// stream just after it. The charset name is passed for the marker.
		Misc.skipTo(skipped, in, "--", "Shift_JIS");
		assertEquals("HEAD--", skipped.toString());
		assertEquals("BODY", Misc.inputStreamToString(in, "UTF-8"));
		// With no marker the whole stream is consumed, so read gives -1. A null output simply
		// discards what is skipped.
		Misc.skipTo(null, in = new ByteArrayInputStream("no marker".getBytes()), "--", "Shift_JIS");
		assertEquals(-1, in.read());
		skipped.reset();
		Misc.skipTo(skipped, new ByteArrayInputStream("ab".getBytes()), "--END", "Shift_JIS");
		assertEquals("a stream shorter than the marker is copied as it is", "ab", skipped.toString());

		// The +0900 offset is applied, so the result is nine hours earlier in UTC than the written
		// time. Text that does not parse gives null rather than an exception.
		assertEquals(1411606800000L, Misc.toDate("2014-09-25 10:00 +0900", "yyyy-MM-dd HH:mm Z").getTime());
		assertNull(Misc.toDate("yesterday", "yyyy-MM-dd"));
		for (int i = 0; i < 50; i++) {
			int r = Misc.rand(3);
			// rand(3) stays in the range 0 to 2.
			assertTrue(r >= 0 && r < 3);
		}

		Context c = RuntimeEnvironment.getApplication();
		// callBrowser schedules the view intent through AlarmManager, so the test pulls the intent
		// out of the next alarm's PendingIntent.
		Misc.callBrowser(c, "https://example.com/help");
		AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
		Intent i = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("https://example.com/help", i.getDataString());
	}

	@Test
	public void netUtilsGetAndPostWithHeadersAndKeptCookies() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			String q = ex.getRequestURI().getRawQuery();
			String body = ex.getRequestMethod() + (q == null ? "" : "?" + q) + " ua=" + ex.getRequestHeaders().getFirst("User-Agent") + " x=" + ex.getRequestHeaders().getFirst("X-Sqsm")
					+ " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			ex.getResponseHeaders().add("Set-Cookie", "sid=s" + ex.getRequestMethod() + "; Path=/");
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			try (OutputStream o = ex.getResponseBody()) { o.write(b); }
		});
		server.start();
		String url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/api";
		Context c = RuntimeEnvironment.getApplication();
		LinkedBlockingQueue<String> answers = new LinkedBlockingQueue<>();
		NetUtils.OnGetAsyncHttpListener l = (uri, resp, stream, e) ->
				answers.add(e != null ? "failed" : resp.getStatusLine().getStatusCode() + " " + Misc.inputStreamToString(stream, "UTF-8"));
		Map<String, List<String>> headers = Collections.singletonMap("X-Sqsm", Collections.singletonList("h1"));
		Map<String, String> form = new HashMap<>();
		form.put("code", "A B");
		LinkedBlockingQueue<String> stalledAnswer = new LinkedBlockingQueue<>();
		// This socket has a backlog of 1 and never accepts, so the POST connects but gets no reply
		// and can only end by timeout. It runs alongside the other requests and is checked last.
		try (ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			NetUtils.postAsyncHttp("http://" + stalled.getInetAddress().getHostAddress() + ":" + stalled.getLocalPort() + "/api", null, form,
					(uri, resp, stream, e) -> stalledAnswer.add(e != null ? "failed" : "answered"));
			// The user agent is set globally and cookies are cleared first, so the checks below
			// see only cookies from these calls.
			NetUtils.setUserAgent("SQSM-APP test");
			NetUtils.clearCookie(c);
			NetUtils.getAsyncHttp(url, headers, null, l);
			assertEquals("200 GET ua=SQSM-APP test x=h1 ", answers.poll(20, TimeUnit.SECONDS));
			// A plain GET does not keep the server's Set-Cookie.
			assertNull(CookieManager.getInstance().getCookie(url));
			NetUtils.getAsyncHttp(url, headers, form, l);
			// Given a form, a GET puts it in the query string, URL-encoded with + for the space.
			assertEquals("200 GET?code=A+B ua=SQSM-APP test x=h1 ", answers.poll(20, TimeUnit.SECONDS));
			NetUtils.postAsyncHttpWithCookie(url, headers, form, l, c);
			assertEquals("200 POST ua=SQSM-APP test x=h1 code=A+B", answers.poll(20, TimeUnit.SECONDS));
			// postAsyncHttpWithCookie stores the reply's cookie. Its value, sPOST, shows that this
			// POST set it.
			assertEquals("sid=sPOST", CookieManager.getInstance().getCookie(url));
			server.stop(0);
			NetUtils.getAsyncHttp(url, null, null, l);
			// With the server stopped, the listener gets a non-null exception, which the test
			// records as failed.
			assertEquals("failed", answers.poll(20, TimeUnit.SECONDS));
			assertEquals("a POST that gets no answer times out", "failed", stalledAnswer.poll(45, TimeUnit.SECONDS));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void logAdapterReportsToItsListenersOnlyInDebug() {
		List<String> logs = new ArrayList<>();
		LogAdapter.LogListener l = (type, log) -> logs.add(type + ":" + log);
		LogAdapter.addListener(l);
		// Adding the same listener twice still yields one entry per log, as the final count of 2
		// shows.
		LogAdapter.addListener(l);
		// With debug on, printStackTrace and w reach the listener. The d call after removal and
		// the e call with debug off do not, which leaves exactly two entries.
		LogAdapter.init("sqmk", true);
		IXVATROApplication.printStackTrace(this, new IllegalStateException("boom"));
		// w joins its arguments with spaces and prints null as "(null)".
		LogAdapter.w("a", null, 1);
		LogAdapter.removeListener(l);
		LogAdapter.d("after removal");
		LogAdapter.addListener(l);
		LogAdapter.init("sqmk", false);
		LogAdapter.e("not in debug");
		LogAdapter.removeListener(l);
		assertEquals(2, logs.size());
		// printStackTrace logs as TYPE_ERROR, starting with the caller's class name and then the
		// exception.
		assertTrue(logs.get(0).startsWith(LogAdapter.TYPE_ERROR + ":" + getClass().getName() + " java.lang.IllegalStateException: boom"));
		assertEquals(LogAdapter.TYPE_WARNING + ":a (null) 1", logs.get(1));
	}
}
