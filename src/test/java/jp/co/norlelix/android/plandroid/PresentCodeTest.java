/*
 * Tests how PlAndroidLib.SQEXMK_DistCode fetches, shows, saves and reuses a present code, with the
 * ShadowNetUtils shadow in place of the network. Each answer call replies to the request the
 * library has queued and returns that request's URI, so a test can check which endpoint was asked
 * before it feeds the next reply. A campaign-list reply comes first; when it holds the wanted
 * campaign, a code request follows for that id. Results are read from the latest dialog, the
 * sk2_pref_sav preferences, the clipboard and the intents the activity starts.
 */
package jp.co.norlelix.android.plandroid;

import static net.ixvatro.sqmk.android.lib.ShadowNetUtils.answer;
import static net.ixvatro.sqmk.android.lib.ShadowNetUtils.json;
import static net.ixvatro.sqmk.android.lib.res.strings.IXVATROTags.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.ClipboardManager;

import net.ixvatro.sqmk.android.lib.ShadowNetUtils;
import net.ixvatro.sqmk.android.lib.res.strings.IXVATROUrls;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PresentCodeTest {
	private PlAndroidActivity game;

	@Before
	public void setUp() {
		// uris is static and outlives each test, so stale entries are cleared here; otherwise the
		// emptiness checks below could see a request from an earlier test.
		ShadowNetUtils.uris.clear();
		// The game activity is set up before any DistCode call, because its preferences, clipboard
		// and started intents are read through it.
		game = Robolectric.buildActivity(PlAndroidActivity.class).setup().get();
	}

	/**
	 * Runs queued main-looper work first, so any dialog that is posted to the main thread is
	 * showing before the latest dialog is read.
	 */
	private AlertDialog shownDialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Idling after the click lets the button's listener take effect before the caller checks the
	 * clipboard, the intents or the preferences.
	 */
	private static void click(AlertDialog dlg, int which) {
		dlg.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds a campaign-list reply with status 1 and the given campaigns in order; with no
	 * arguments the list is empty.
	 */
	private static JSONObject campaigns(JSONObject... list) throws Exception {
		return json(JSON_TAG_STATUS, 1, JSON_TAG_CAMP_LIST, new JSONArray(java.util.Arrays.asList(list)));
	}

	/**
	 * This is the campaign the flow takes: id secret2_spring, status 6, type 1. The three message
	 * fields hold the title, the text and a full-width URL.
	 */
	private static JSONObject present() throws Exception {
		return json(JSON_TAG_CAMPAIGNID, "secret2_spring", JSON_TAG_STATUS, 6, JSON_TAG_CAMPAIGN_TYPE, 1,
				JSON_TAG_MSG_1, "春のプレゼント", JSON_TAG_MSG_2, "コードをどうぞ", JSON_TAG_MSG_3, "ｈｔｔｐｓ：／／ｅｘａｍｐｌｅ．ｃｏｍ／ｇｉｆｔ");
	}

	@Test
	@Config(shadows = ShadowNetUtils.class, instrumentedPackages = "net.ixvatro.sqmk.android.lib.utils.net")
	public void presentCodeIsFetchedSavedShownCopiedAndReused() throws Exception {
		// DistCode returns 0 before any reply exists, and the list request stays pending until
		// answer is called.
		assertEquals(0, PlAndroidLib.SQEXMK_DistCode("members.example.com", 0));
		// The first campaign has a different id and status 4, and the second matches. The returned
		// URI shows that the list came from APP_CAMPINFO_PATH.
		String uri = answer(campaigns(json(JSON_TAG_CAMPAIGNID, "secret2_other", JSON_TAG_STATUS, 4, JSON_TAG_CAMPAIGN_TYPE, 1), present()));
		assertTrue(uri.contains(IXVATROUrls.APP_CAMPINFO_PATH));
		// The next request must be for the code of secret2_spring at APP_CAMPDISTCD_PATH. Its
		// reply, with status 1, carries the code ABCD-1234.
		uri = answer(json(JSON_TAG_STATUS, 1, JSON_TAG_CAMP_LIST, new JSONArray().put(
				json(JSON_TAG_CAMPAIGNID, "secret2_spring", JSON_TAG_STATUS, 1, JSON_TAG_RETURN_CODE, "ABCD-1234"))));
		assertTrue(uri.contains(IXVATROUrls.APP_CAMPDISTCD_PATH) && uri.contains(HTTP_PARAM_CAMPAIGN_ID + "=secret2_spring"));

		AlertDialog dlg = shownDialog();
		assertEquals("春のプレゼント", shadowOf(dlg).getTitle().toString());
		// The message is the msg 2 text, a blank line, and then the code.
		assertEquals("コードをどうぞ\n\nABCD-1234", ((ShadowAlertDialog) shadowOf(dlg)).getMessage().toString());
		// The code and the campaign id are kept under serial and campid. This lets the third run
		// below skip the code request.
		SharedPreferences saved = game.getSharedPreferences("sk2_pref_sav", Context.MODE_PRIVATE);
		assertEquals("ABCD-1234", saved.getString("serial", ""));
		assertEquals("secret2_spring", saved.getString("campid", ""));

		PlAndroidLib.SQEXMK_DistCode("members.example.com", 0);
		assertTrue("no second call while a dialog is up", ShadowNetUtils.uris.isEmpty());

		click(dlg, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("ABCD-1234", ((ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		Intent web = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://example.com/gift", web.getDataString());

		// Only the list request is answered here. The code in the dialog must come from the saved
		// preferences.
		PlAndroidLib.SQEXMK_DistCode("members.example.com", 0);
		answer(campaigns(present()));
		assertTrue("the saved code is shown without asking again", ShadowNetUtils.uris.isEmpty());
		dlg = shownDialog();
		assertEquals("コードをどうぞ\n\nABCD-1234", ((ShadowAlertDialog) shadowOf(dlg)).getMessage().toString());
		click(dlg, DialogInterface.BUTTON_POSITIVE);

		// Passing 1 instead of 0 shows an SQEXMK_DbgOn dialog with the host as its message. It
		// also empties serial and campid, and the "x" defaults prove that both keys hold empty
		// strings rather than being gone.
		PlAndroidLib.SQEXMK_DistCode("members.example.com", 1);
		dlg = shownDialog();
		assertEquals("SQEXMK_DbgOn", shadowOf(dlg).getTitle().toString());
		assertEquals("members.example.com", ((ShadowAlertDialog) shadowOf(dlg)).getMessage().toString());
		assertEquals("", saved.getString("serial", "x"));
		assertEquals("", saved.getString("campid", "x"));
	}

	@Test
	@Config(shadows = ShadowNetUtils.class, instrumentedPackages = "net.ixvatro.sqmk.android.lib.utils.net")
	public void noMatchingCampaignOrNoCodeShowsNoPresent() throws Exception {
		PlAndroidLib.SQEXMK_DistCode("members.example.com", 0);
		// The id and status match but the type is 0 rather than 1, so the campaign is not taken
		// and the no-present dialog appears without a code request.
		answer(campaigns(json(JSON_TAG_CAMPAIGNID, "secret2_spring", JSON_TAG_STATUS, 6, JSON_TAG_CAMPAIGN_TYPE, 0)));
		AlertDialog dlg = shownDialog();
		assertEquals("現在配布中のプレゼントはありません", shadowOf(dlg).getTitle().toString());
		click(dlg, DialogInterface.BUTTON_POSITIVE);

		// Clearing the saved code forces a code request on the next run, so the empty-code path
		// below is reached.
		game.getSharedPreferences("sk2_pref_sav", Context.MODE_PRIVATE).edit().clear().commit();
		PlAndroidLib.SQEXMK_DistCode("members.example.com", 0);
		answer(campaigns(present()));
		// A code reply with status 5 and an empty return code also ends at the no-present dialog.
		answer(json(JSON_TAG_STATUS, 1, JSON_TAG_CAMP_LIST, new JSONArray().put(
				json(JSON_TAG_CAMPAIGNID, "secret2_spring", JSON_TAG_STATUS, 5, JSON_TAG_RETURN_CODE, ""))));
		dlg = shownDialog();
		assertEquals("現在配布中のプレゼントはありません", shadowOf(dlg).getTitle().toString());
		// This dialog is cancelled rather than closed with a button, and idling lets its cancel
		// handling run.
		dlg.cancel();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	@Config(shadows = ShadowNetUtils.class, instrumentedPackages = "net.ixvatro.sqmk.android.lib.utils.net")
	public void pausingTheGameWhileTheListIsAskedForKeepsItRunning() throws Exception {
		ReflectionHelpers.setStaticField(PlAndroidLib.class, "sqmkDlg", null); // no dialog yet since the app started
		// A fresh activity is built so that its pause and resume can fall between the list request
		// and its answer.
		ActivityController<PlAndroidActivity> screen = Robolectric.buildActivity(PlAndroidActivity.class).setup();
		PlAndroidLib.SQEXMK_DistCode("members.example.com", 0);
		// The pending request must survive the pause and resume, because the answer given after
		// them still leads to a dialog.
		screen.pause().resume();
		answer(campaigns());
		AlertDialog dlg = shownDialog();
		assertEquals("現在配布中のプレゼントはありません", shadowOf(dlg).getTitle().toString());
		click(dlg, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void withoutTheMembersServerThePlayerSeesNoPresent() throws Exception {
		PlAndroidLib.SQEXMK_DistCode("members.example.com", 0);
		// No shadows are configured here, so the test feeds no reply. The loop polls up to 250
		// times at 20 ms each, about five seconds, and idles the looper each time so a dialog
		// posted from another thread gets shown.
		for (int i = 0; i < 250 && ShadowDialog.getLatestDialog() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		// Without a server answer the player gets the same no-present dialog as for an empty list.
		assertEquals("現在配布中のプレゼントはありません", shadowOf(dlg).getTitle().toString());
		click(dlg, DialogInterface.BUTTON_POSITIVE);
	}
}
