/*
 * Tests PlAndroidWebView the way the engine uses it: OpenWebView on a game activity starts an
 * intent, and the test builds the web-view activity from that intent and walks its view tree. The
 * outcome is read back through the static GetInputButton. It reads 0 while a page is open, a
 * number sent by page script, or -1 after close, back or a network-error dialog.
 */
package jp.co.norlelix.android.plandroid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

	/** What the engine does: OpenWebView, then the activity that it starts. */
	private ActivityController<PlAndroidWebView> open(String url, String title) {
		// A plain Activity is enough as the launcher, since only the intent it starts is used.
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// The component check ensures the started intent targets PlAndroidWebView before the page
		// activity is built from it.
		assertEquals(0, PlAndroidWebView.OpenWebView(game, url, title));
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(PlAndroidWebView.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(PlAndroidWebView.class, intent).setup();
	}

	/**
	 * Depth-first walk that returns every view of the given type in tree order, root first, so
	 * get(0) is the first match.
	 */
	private static <T extends View> List<T> find(View root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root)) found.add(type.cast(root));
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(find(((ViewGroup) root).getChildAt(i), type));
		}
		return found;
	}

	@Test
	public void localContentWithBridgeAnsweringAnInputButton() throws Exception {
		PlAndroidWebView page = open("**localcontent://help/index.html", null).get();
		View root = page.findViewById(android.R.id.content);
		assertTrue("no title bar without a title", find(root, Button.class).isEmpty());
		WebView web = find(root, WebView.class).get(0);
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertEquals("file:///android_asset/help/index.html", shadowOf(web).getLastLoadedUrl());
		// The bridge is registered as "android". From API 17 on, page script reaches only methods
		// marked @JavascriptInterface, so each declared method must carry the mark unless the
		// target SDK is below 17.
		Object bridge = shadowOf(web).getJavascriptInterface("android");
		for (Method m : bridge.getClass().getDeclaredMethods()) {
			assertTrue("page JavaScript can't reach " + m.getName(),
					page.getApplicationInfo().targetSdkVersion < 17 || m.isAnnotationPresent(JavascriptInterface.class));
		}
		assertEquals(0, PlAndroidWebView.GetInputButton());
		// The string "InputButton,3" sets the input button to 3 and finishes the page.
		bridge.getClass().getMethod("callback", String.class).invoke(bridge, "InputButton,3");
		assertEquals(3, PlAndroidWebView.GetInputButton());
		assertTrue(page.isFinishing());
	}

	@Test
	public void titleBarCloseAndBackAnswerMinusOne() {
		PlAndroidWebView page = open("https://example.com/news", "News").get();
		View root = page.findViewById(android.R.id.content);
		// The title is taken as the first TextView that is not a Button, because Button extends
		// TextView and would also match.
		assertEquals("News", find(root, TextView.class).stream().filter(v -> !(v instanceof Button)).findFirst().get().getText().toString());
		assertEquals("https://example.com/news", shadowOf(find(root, WebView.class).get(0)).getLastLoadedUrl());
		Button close = find(root, Button.class).get(0);
		// With a title, the bar holds a Close button; clicking it answers -1 and finishes the
		// page.
		assertEquals("Close", close.getText().toString());
		close.performClick();
		assertEquals(-1, PlAndroidWebView.GetInputButton());
		assertTrue(page.isFinishing());

		page = open("https://example.com/news", null).get();
		// Opening a new page resets the answer from -1 back to 0, and the back key sets it to -1
		// again.
		assertEquals(0, PlAndroidWebView.GetInputButton());
		page.onBackPressed();
		assertEquals(-1, PlAndroidWebView.GetInputButton());
	}

	@Test
	public void recreatedInANewProcessItShowsTheSamePage() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		PlAndroidWebView.OpenWebView(game, "https://example.com/news", "News");
		// With both statics cleared, the page built below can only get its URL and title from the
		// started intent.
		ReflectionHelpers.setStaticField(PlAndroidWebView.class, "mUrlStr", null); // a new process starts without them
		ReflectionHelpers.setStaticField(PlAndroidWebView.class, "mTitle", null);
		PlAndroidWebView page = Robolectric.buildActivity(PlAndroidWebView.class, shadowOf(game).getNextStartedActivity()).setup().get();
		View root = page.findViewById(android.R.id.content);
		assertEquals("https://example.com/news", shadowOf(find(root, WebView.class).get(0)).getLastLoadedUrl());
		assertEquals("Close", find(root, Button.class).get(0).getText().toString());
	}

	@Test
	public void withoutNetworkADialogAnswersMinusOne() {
		// With no active network, opening the page shows an error dialog. Its positive button
		// answers -1 and finishes the page.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		PlAndroidWebView page = open("https://example.com/news", "News").get();
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("通信エラー", shadowOf(dlg).getTitle().toString());
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(-1, PlAndroidWebView.GetInputButton());
		assertTrue(page.isFinishing());
	}
}
