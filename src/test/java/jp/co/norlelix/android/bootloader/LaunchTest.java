/*
 * Robolectric tests of the boot flow, with ShadowObbStorage in place of the OS. ActivityMain first
 * starts ObbDownloaderActivity for a result; that activity checks the expansion file and finishes,
 * and the test hands its result back by hand. With a file of the configured size, ActivityMain
 * mounts it and starts PlAndroidActivity with the OBB path and the mount path as extras. When the
 * game returns RESULT_OK, the boot activity finishes and its destroy step unmounts the OBB. A
 * missing file, or one that is a byte short, ends the boot without starting the game or mounting
 * anything.
 */
package jp.co.norlelix.android.bootloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.RandomAccessFile;

import jp.co.norlelix.android.plandroid.PlAndroidActivity;
import net.gorry.expansion.downloader.ObbDownloaderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = ShadowObbStorage.class)
public class LaunchTest {
	private File obb;

	@Before
	public void setUp() {
		ShadowObbStorage.mounted.clear();
		Context c = RuntimeEnvironment.getApplication();
		// The location Helpers give the main expansion file for version code 201409251; writeObb
		// creates the file there.
		obb = new File(Helpers.generateSaveFileName(c, Helpers.getExpansionAPKFileName(c, true, 201409251)));
	}

	private void writeObb(long size) throws Exception {
		obb.getParentFile().mkdirs();
		try (RandomAccessFile f = new RandomAccessFile(obb, "rw")) {
			// setLength gives the file exactly the requested size without writing any data, and
			// the size is what decides whether the check passes.
			f.setLength(size);
		}
	}

	/** Launches ActivityMain and runs the expansion-file check that it starts; returns the boot controller. */
	private ActivityController<ActivityMain> launchAndCheck() {
		ActivityController<ActivityMain> boot = Robolectric.buildActivity(ActivityMain.class).setup();
		ShadowActivity shadow = shadowOf(boot.get());
		// This takes the check's intent off the queue, so the game's intent is the next one read
		// afterwards.
		ShadowActivity.IntentForResult check = shadow.getNextStartedActivityForResult();
		assertEquals(ObbDownloaderActivity.class.getName(), check.intent.getComponent().getClassName());
		System.out.println("launch: ActivityMain started the expansion-file check " + check.intent.getExtras());
		// Runs the check with the same intent; it finishes during setup, so its result code is
		// already set when read below.
		ActivityController<ObbDownloaderActivity> dl = Robolectric.buildActivity(ObbDownloaderActivity.class, check.intent).setup();
		int result = shadowOf(dl.get()).getResultCode();
		assertTrue(dl.get().isFinishing());
		System.out.println("launch: expansion file " + obb + " -> " + (result == Activity.RESULT_OK ? "RESULT_OK" : "RESULT_CANCELED"));
		// Delivering the result to ActivityMain is what makes it go on to mount the OBB and start
		// the game, or else finish.
		shadow.receiveResult(check.intent, result, null);
		return boot;
	}

	@Test
	public void launchMountsTheObbAndStartsTheGameUntilItReturns() throws Exception {
		writeObb(Config.xAPKFile.mFileSize);
		ActivityController<ActivityMain> boot = launchAndCheck();
		ShadowActivity shadow = shadowOf(boot.get());
		ShadowActivity.IntentForResult game = shadow.getNextStartedActivityForResult();
		assertEquals(PlAndroidActivity.class.getName(), game.intent.getComponent().getClassName());
		String obbPath = game.intent.getStringExtra("obbPath");
		assertEquals(obb.getPath(), obbPath);
		assertEquals(ShadowObbStorage.mounted.get(obbPath), game.intent.getStringExtra("obbMountedPath"));
		System.out.println("launch: OBB mounted at " + game.intent.getStringExtra("obbMountedPath") + ", game screen started");

		ActivityController<PlAndroidActivity> screen = Robolectric.buildActivity(PlAndroidActivity.class, game.intent).setup();
		assertNotNull(ShadowObbStorage.mounted.get(obbPath));
		// The boot activity pauses first, as it would when the game screen comes to the front; the
		// game screen is then taken down so that its result code can be read.
		boot.pause();
		screen.pause().stop().destroy();
		assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
		System.out.println("launch: game screen returned RESULT_OK");
		// Handing RESULT_OK back to the boot activity is what makes it finish.
		shadow.receiveResult(game.intent, Activity.RESULT_OK, null);
		assertTrue(boot.get().isFinishing());
		boot.stop().destroy();
		assertTrue("destroy unmounts the OBB", ShadowObbStorage.mounted.isEmpty());
		assertTrue(ShadowLog.getLogsForTag("PopUtils").stream().anyMatch(l -> l.msg.startsWith("showWindow")));
		assertTrue(ShadowLog.getLogsForTag("PopUtils").stream().anyMatch(l -> l.msg.startsWith("hideWindow")));
		System.out.println("launch: boot finished, OBB unmounted");
	}

	@Test
	public void missingOrWrongSizeExpansionFileFinishesWithoutTheGame() throws Exception {
		// -1 means no file is written; the second size is one byte short of the expected length.
		for (long size : new long[] {-1, Config.xAPKFile.mFileSize - 1}) {
			if (size >= 0) {
				writeObb(size);
			}
			ActivityController<ActivityMain> boot = launchAndCheck();
			assertTrue(boot.get().isFinishing());
			// Null means that nothing was started after the check.
			assertNull(shadowOf(boot.get()).getNextStartedActivityForResult());
			assertTrue(ShadowObbStorage.mounted.isEmpty());
		}
	}
}
