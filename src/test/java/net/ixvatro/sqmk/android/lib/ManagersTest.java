/*
 * Robolectric tests for the members' library managers: campaign apply, resource list and download,
 * local resource encoding, and the device info singleton. Calls to the members' API are held by
 * ShadowNetUtils and answered one at a time with answer(), which hands the body to the waiting
 * listener at once, so each call's results can be asserted right after it. The resource download
 * goes to a loopback HttpServer, so that request really goes over HTTP. setUp clears the held URIs
 * and reinitialises ApiBase before each test, which matters because two tests set ApiBase's
 * sInfoManager to null.
 */
package net.ixvatro.sqmk.android.lib;

import static net.ixvatro.sqmk.android.lib.ShadowNetUtils.answer;
import static net.ixvatro.sqmk.android.lib.ShadowNetUtils.json;
import static net.ixvatro.sqmk.android.lib.res.strings.IXVATROTags.*;
import static org.junit.Assert.*;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.ixvatro.sqmk.android.lib.api.ApiBase;
import net.ixvatro.sqmk.android.lib.api.ResItem;
import net.ixvatro.sqmk.android.lib.manager.ApiBaseManager;
import net.ixvatro.sqmk.android.lib.manager.AppCampaignManager;
import net.ixvatro.sqmk.android.lib.manager.ContentsInfo;
import net.ixvatro.sqmk.android.lib.manager.InfoManager;
import net.ixvatro.sqmk.android.lib.manager.ResourceManager;
import net.ixvatro.sqmk.android.lib.res.strings.IXVATROStrings;
import net.ixvatro.sqmk.android.lib.res.strings.IXVATROUrls;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ManagersTest {
	static final String FIRST_KEY = "00112233-44556677-8899aabb-ccddeeff";
	/**
	 * The same sixteen bytes as FIRST_KEY's hex digits, in order; the key round trip at the end of
	 * the local resources test depends on this.
	 */
	static final byte[] FIRST_KEY_BYTES = {0x00, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88, (byte) 0x99,
			(byte) 0xaa, (byte) 0xbb, (byte) 0xcc, (byte) 0xdd, (byte) 0xee, (byte) 0xff};
	private Context ctx;

	@Before
	public void setUp() {
		// The held URI list is static and outlives a test, and answer() always takes its oldest
		// entry.
		ShadowNetUtils.uris.clear();
		ctx = RuntimeEnvironment.getApplication();
		ApiBase.init(ctx, "members.example.com", "secret002", "gpapp", "common", FIRST_KEY);
	}

	/** What a manager's listener was handed. */
	static class Received implements AppCampaignManager.OnAppCampaignManagerEventListener, ResourceManager.OnResourceManagerEventListener {
		int type;
		ApiBaseManager.ApiHandle handle;
		Exception e;
		byte[] resKey;
		final List<Integer> progress = new ArrayList<>();
		byte[] loaded;
		boolean loadedOk;
		/**
		 * Only onLoaded counts this down, so awaiting it blocks until the download has ended,
		 * whether it succeeded or not.
		 */
		final CountDownLatch done = new CountDownLatch(1);

		public void onReceived(AppCampaignManager m, int t, ApiBaseManager.ApiHandle h, Exception x) { type = t; handle = h; e = x; }
		/**
		 * The resource callback leaves type alone; only the campaign callback sets it.
		 */
		public void onReceived(ResourceManager m, ApiBaseManager.ApiHandle h, byte[] k, Exception x) { handle = h; resKey = k; e = x; }
		public void onProgress(String f, long len, long total, int pct) { progress.add(pct); }
		public void onLoaded(String url, String file, boolean ok, Exception x) {
			loadedOk = ok;
			// If the file can't be read, loaded stays null and the array comparison later fails.
			try (FileInputStream in = new FileInputStream(file)) { loaded = in.readAllBytes(); } catch (Exception ex) { }
			done.countDown();
		}
	}

	@Test
	@Config(shadows = ShadowNetUtils.class, instrumentedPackages = "net.ixvatro.sqmk.android.lib.utils.net")
	public void applyHandsTheAnswersStatusAndDataToTheListener() throws Exception {
		AppCampaignManager m = new AppCampaignManager();
		Received r = new Received();
		m.apply("camp1", "PASS-0001", r);
		// apply only queued the request; answer feeds it this body, and the listener has already
		// run by the time answer returns.
		String uri = answer(json(JSON_TAG_STATUS, 1, JSON_TAG_CAMP_LIST, new JSONArray().put(
				json(JSON_TAG_CAMPAIGNID, "camp1", JSON_TAG_RES_TYPE, 4, JSON_TAG_RETURN_CODE, "GIFT-9"))));
		assertTrue(uri.contains(IXVATROUrls.APP_CAMPAIGN_PATH) && uri.contains(HTTP_PARAM_PASSCODE + "=PASS-0001"));
		assertEquals(AppCampaignManager.EVENT_TYPE_APPCAMPAIGN, r.type);
		assertTrue(m.getSuccess(r.handle));
		assertEquals("GIFT-9", m.getAppCampaignData(r.handle).get(0).returnCode);
		assertEquals(AppCampaignManager.RESTYPE_DISTRIBUTE_PASSCODE, m.getAppCampaignData(r.handle).get(0).resType);

		m.apply("camp1", "PASS-0001", r);
		// With a used-passcode status, getSuccess is false, the status comes back as the response
		// code, the rmes text becomes the result message and the data list is empty.
		answer(json(JSON_TAG_STATUS, AppCampaignManager.STATUS_USED_PASSCODE, JSON_TAG_RMES, "使用済みです"));
		assertFalse(m.getSuccess(r.handle));
		assertEquals(AppCampaignManager.STATUS_USED_PASSCODE, m.getResponceCode(r.handle));
		assertEquals("使用済みです", m.getResultMessage(r.handle));
		assertTrue(m.getAppCampaignData(r.handle).isEmpty());

		m.apply("camp1", "PASS-0001", r);
		// A body that isn't JSON counts as a connection failure: STATUS_NG, the connection error
		// message, and an exception passed to the listener.
		answer("<html>maintenance</html>");
		assertEquals(AppCampaignManager.STATUS_NG, m.getResponceCode(r.handle));
		assertEquals(IXVATROStrings.ERROR_CONNECTION(), m.getResultMessage(r.handle));
		assertNotNull(r.e);

		// With no info manager the request can't be built, yet the listener is still called, with
		// a null handle that overwrites the previous one; getAppCampaignData must take that null
		// and return an empty list.
		ReflectionHelpers.setStaticField(ApiBase.class, "sInfoManager", null);
		m.apply("camp1", "PASS-0001", r);
		assertNull("a call that can't be made hands no handle", r.handle);
		assertTrue(m.getAppCampaignData(r.handle).isEmpty());
	}

	@Test
	@Config(shadows = ShadowNetUtils.class, instrumentedPackages = "net.ixvatro.sqmk.android.lib.utils.net")
	public void resourceListIsTakenAndAResourceDownloadedAndDecoded() throws Exception {
		byte[] data = new byte[5000];
		// A byte pattern that isn't all zeros (i = 40 gives 280, cast to 24), so bytes that were
		// never decoded could not pass as the original.
		for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
		ByteArrayOutputStream enc = new ByteArrayOutputStream();
		// The server serves these bytes encoded with FIRST_KEY_BYTES, and the download through a
		// manager built with a null key must still give back the plain data.
		assertTrue(new ResourceManager(FIRST_KEY_BYTES).saveEncode(new ByteArrayInputStream(data), data.length, enc));
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/res/a.bin", ex -> {
			ex.sendResponseHeaders(200, enc.size());
			try (OutputStream o = ex.getResponseBody()) { o.write(enc.toByteArray()); }
		});
		server.start();
		try {
			ResourceManager rm = new ResourceManager(null);
			ResourceManager other = new ResourceManager(null);
			Received r = new Received() {
				@Override public void onProgress(String f, long len, long total, int pct) {
					super.onProgress(f, len, total, pct);
					// The download must end intact even though another manager's finalize runs on
					// each progress callback.
					other.finalize(); // another manager is collected meanwhile
				}
			};
			rm.take("grp1", r);
			String url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/res/a.bin";
			String uri = answer(json(JSON_TAG_STATUS, 1, JSON_TAG_ERRCODE, 0, JSON_TAG_RESKEY, "0f0e0d0c0b0a09080706050403020100",
					JSON_TAG_RESLIST, new JSONArray().put(json(JSON_TAG_RESURL, url, JSON_TAG_FILENAME, "a.bin"))));
			assertTrue(uri.contains(IXVATROUrls.RES_LIST_PATH) && uri.contains(HTTP_PARAM_RGRP + "=grp1"));
			// The resource key comes from the hex text in the answer: "0f" gives 15 for the first
			// byte, and 32 digits give 16 bytes.
			assertEquals(15, r.resKey[0]);
			assertEquals(16, r.resKey.length);
			ResItem item = rm.getItems(r.handle).get(0);
			assertEquals("a.bin", item.getFilename());

			rm.download(item, r);
			assertTrue(r.done.await(20, TimeUnit.SECONDS));
			assertTrue(r.loadedOk);
			assertArrayEquals(data, r.loaded);
			// The last progress report must be exactly 100.
			assertEquals(Integer.valueOf(100), r.progress.get(r.progress.size() - 1));

			rm.take("grp2", r);
			// A nonzero errcode leaves the listener with no key and the handle with no items.
			answer(json(JSON_TAG_STATUS, 1, JSON_TAG_ERRCODE, 3));
			assertNull(r.resKey);
			assertTrue(rm.getItems(r.handle).isEmpty());

			ReflectionHelpers.setStaticField(ApiBase.class, "sInfoManager", null);
			rm.take("grp3", r);
			assertNull("a call that can't be made hands no handle", r.handle);
			// getErrorCode for a null handle returns JSON_RESULT_NG.
			assertEquals(JSON_RESULT_NG, rm.getErrorCode(r.handle));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void localResourcesEncodeAndDecodeAndKeysRoundTrip() throws Exception {
		ResourceManager rm = new ResourceManager(null);
		byte[] data = "セーブデータ save data 0123456789".getBytes("UTF-8");
		ByteArrayOutputStream enc = new ByteArrayOutputStream();
		assertTrue(rm.saveEncode(new ByteArrayInputStream(data), data.length, enc));
		byte[] e = enc.toByteArray();
		// assertEquals compares the byte with the UTF-8 length, 39 here (18 bytes of kana plus 21
		// of ASCII), so it works only while the length is below 128; the data starts after an
		// 8-byte header.
		assertEquals(data.length, e[0]);
		assertFalse(Arrays.equals(data, Arrays.copyOfRange(e, 8, e.length)));
		ByteArrayOutputStream dec = new ByteArrayOutputStream();
		assertTrue(rm.loadDecode(new ByteArrayInputStream(e), dec));
		assertArrayEquals(data, dec.toByteArray());
		dec.reset();
		// A manager built with FIRST_KEY_BYTES must not decode what the null-key manager wrote, so
		// the null key can't simply stand for that key.
		new ResourceManager(FIRST_KEY_BYTES).loadDecode(new ByteArrayInputStream(e), dec);
		assertFalse("another key gives other bytes", Arrays.equals(data, dec.toByteArray()));

		assertTrue(rm.saveEncodeToIntenal(new ByteArrayInputStream(data), data.length, "save.bin"));
		assertTrue(rm.loadDecodeToInternal("save.bin", "plain.bin"));
		try (FileInputStream in = ctx.openFileInput("plain.bin")) {
			assertArrayEquals(data, in.readAllBytes());
		}
		// A file missing from internal storage gives false, not an exception.
		assertFalse(rm.loadDecodeToInternal("missing.bin", "x.bin"));

		String s = ResourceManager.keyToString(FIRST_KEY_BYTES);
		// Sixteen bytes give 32 hex characters, with no dashes.
		assertEquals(32, s.length());
		assertArrayEquals(FIRST_KEY_BYTES, ResourceManager.stringToKey(s));
		assertNull(ResourceManager.keyToString(null));
	}

	@Test
	public void infoManagerKeepsItsUuidAndBuildsTheUserAgent() {
		InfoManager im = ApiBase.getInfoManager();
		String uuid = im.getUUId();
		// The XU and XC ids are the UUID with a prefix, and XA is the Android id hash with a
		// prefix.
		assertEquals("xu" + uuid, im.getXU());
		assertEquals("xc" + uuid, im.getXC());
		assertEquals("xa" + im.getAndroidIdHash(), im.getXA());
		assertEquals(201409251, im.getVersion());
		assertEquals("0011223344556677" + "8899aabbccddeeff", im.getFirstKey());
		// The user agent carries the second and third init arguments, the device model, the
		// release, a fixed library tag and the default locale.
		assertEquals("SQSM-APP fv01 (sqmk/secret002/gpapp; " + android.os.Build.MODEL + "; " + android.os.Build.VERSION.RELEASE
				+ "; EX.1.0.4; " + java.util.Locale.getDefault() + ")", im.getUserAgent());

		// Clearing the singleton makes getInfoManager build a new instance from the new
		// ContentsInfo.
		ReflectionHelpers.setStaticField(InfoManager.class, "sInstance", null);
		InfoManager again = InfoManager.getInfoManager(new ContentsInfo(ctx, "members.example.com", "g2", "i2", "b", FIRST_KEY));
		assertNotSame(im, again);
		// The new instance has the same UUID, so the UUID is kept somewhere that outlives the
		// instance and is not made anew.
		assertEquals(uuid, again.getUUId());
		assertTrue(again.getUserAgent().startsWith("SQSM-APP fv01 (sqmk/g2/i2; "));
	}
}
