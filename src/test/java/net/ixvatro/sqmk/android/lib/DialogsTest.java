/*
 * Tests the library's dialog helpers on a plain activity. ConfirmDialog and NoticeDialog are
 * answered through their buttons or by cancelling, and each listener call is logged to events in
 * order. BrowserDialog is checked for cookie parsing, its domain white list, its listener
 * callbacks and the back key. click idles the main looper, so listeners posted after a click have
 * run before events is read.
 */
package net.ixvatro.sqmk.android.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.ixvatro.sqmk.android.lib.utils.BrowserDialog;
import net.ixvatro.sqmk.android.lib.utils.ConfirmDialog;
import net.ixvatro.sqmk.android.lib.utils.NoticeDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	private Activity activity;
	/**
	 * An instance field, so each test starts with an empty list.
	 */
	private final List<String> events = new ArrayList<>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static AlertDialog latest() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void click(int which) {
		latest().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void confirmAnswersYesNoAndNoOnCancel() {
		// The one-message form uses the default title 確認 and puts はい on the positive button.
		ConfirmDialog.show(activity, "保存しますか", a -> events.add("confirm " + a));
		assertEquals("確認", shadowOf(latest()).getTitle().toString());
		assertEquals("はい", latest().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		click(DialogInterface.BUTTON_POSITIVE);
		// Once an answer is given the negative button is disabled, so the listener cannot be
		// called a second time.
		assertFalse("answered once", latest().getButton(DialogInterface.BUTTON_NEGATIVE).isEnabled());
		// The three-argument form takes the title before the message.
		ConfirmDialog.show(activity, "タイトル", "保存しますか", a -> events.add("confirm " + a));
		click(DialogInterface.BUTTON_NEGATIVE);
		ConfirmDialog.show(activity, "保存しますか", a -> events.add("confirm " + a));
		// Cancelling counts as no, which gives the third "confirm false".
		latest().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("confirm true", "confirm false", "confirm false"), events);
	}

	@Test
	public void noticeCloseReachesItsListener() {
		// showError titles the dialog エラー and puts 閉じる on the negative button. showInfo uses お知らせ,
		// and a cancel reaches its listener as well.
		NoticeDialog.showError(activity, "通信に失敗しました", () -> events.add("closed"));
		assertEquals("エラー", shadowOf(latest()).getTitle().toString());
		assertEquals("閉じる", latest().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		click(DialogInterface.BUTTON_NEGATIVE);
		NoticeDialog.showInfo(activity, "メンテナンス中です", () -> events.add("closed info"));
		assertEquals("お知らせ", shadowOf(latest()).getTitle().toString());
		latest().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("closed", "closed info"), events);
	}

	@Test
	public void parseCookieSplitsCookiesWithAttributesAndQuotedValues() {
		// Quotes keep x;y as one value. path, expires and secure stay with the cookie before them,
		// and each part ends with "; ". The second case keeps domain but drops the bare flag, and
		// the third splits only at the first "=", so YWJj== stays whole.
		assertEquals(Arrays.asList("a=1; path=/; ", "b=\"x;y\"; expires=Wed; secure; ", "c=3; "),
				BrowserDialog.parseCookie("a=1; path=/; b=\"x;y\"; expires=Wed; secure; c=3"));
		assertEquals(Arrays.asList("sid=abc; domain=example.com; "), BrowserDialog.parseCookie("sid=abc;domain=example.com;flag"));
		assertEquals(Arrays.asList("tok=YWJj==; path=/; "), BrowserDialog.parseCookie("tok=YWJj==; path=/"));
	}

	@Test
	public void browserKeepsToItsWhiteListAndReportsCookies() throws Exception {
		BrowserDialog.OnBrowserEventListener l = new BrowserDialog.OnBrowserEventListener() {
			public void onStarted(BrowserDialog c, String u) { events.add("started " + u); }
			public boolean onLoading(BrowserDialog c, String u) { events.add("loading " + u); return true; }
			public void onFinished(BrowserDialog c, String u) { events.add("finished " + u); }
			public void onBlackUrl(BrowserDialog c, String u) { events.add("black " + u); }
			public void onBack(BrowserDialog c) { events.add("back"); }
			public void onReadError(BrowserDialog c) { events.add("error"); }
			public void onGetCookie(BrowserDialog c, String u, List<String> cookies) { events.add("cookies " + cookies); }
		};
		BrowserDialog.addWhiteDomain("members.example.com");
		// The second constructor argument becomes the web view's user agent string.
		BrowserDialog dlg = new BrowserDialog(activity, "SQSM-APP test");
		WebView web = dlg.getWebView();
		assertEquals("SQSM-APP test", web.getSettings().getUserAgentString());
		dlg.show("https://www.members.example.com/top", l);
		assertEquals("https://www.members.example.com/top", shadowOf(web).getLastLoadedUrl());

		android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
		// A white-listed URL goes to onLoading and returns false, so it loads. Any other URL goes
		// to onBlackUrl and returns true. The third URL shows that its white domain appearing only
		// in the query does not let it pass.
		assertFalse(client.shouldOverrideUrlLoading(web, "https://www.members.example.com/next"));
		assertTrue("a host off the white list is not loaded", client.shouldOverrideUrlLoading(web, "https://evil.example.org/phish"));
		assertTrue(client.shouldOverrideUrlLoading(web, "https://evil.example.org/?next=http://www.members.example.com/"));
		client.onPageFinished(web, "https://www.members.example.com/next");
		// Of these two errors, only one is reported through onReadError.
		client.onReceivedError(web, -2, "refused", "https://evil.example.org/phish");
		client.onReceivedError(web, -2, "timeout", "https://www.members.example.com/next");
		Object bridge = shadowOf(web).getJavascriptInterface("jsIntf");
		java.lang.reflect.Method setCookie = bridge.getClass().getMethod("setCookie", String.class, String.class);
		// The bridge class need not be public, so the method is made accessible before it is
		// invoked.
		setCookie.setAccessible(true);
		// The cookie string from the page is split by parseCookie and reaches onGetCookie as a
		// list, here a single entry with its trailing "; ".
		setCookie.invoke(bridge, "https://www.members.example.com/", "sid=1; path=/");
		assertEquals(Arrays.asList("loading https://www.members.example.com/next", "black https://evil.example.org/phish",
				"black https://evil.example.org/?next=http://www.members.example.com/",
				"finished https://www.members.example.com/next", "error", "cookies [sid=1; path=/; ]"), events);

		// addCookie writes into the shared CookieManager, so reading cookies for the same URL
		// shows the token.
		dlg.addCookie(activity, "https://www.members.example.com/", "token=xyz");
		assertTrue(CookieManager.getInstance().getCookie("https://www.members.example.com/").contains("token=xyz"));
		// An ACTION_UP of the back key is consumed, so onKey returns true, and it calls onBack.
		assertTrue(dlg.onKey(null, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertEquals("back", events.get(events.size() - 1));
	}
}
