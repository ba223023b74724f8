/*
 * Stand-in for net.gorry's expansion-file downloader activity (a third-party library that no
 * registry serves). It checks the expansion file that Helpers names: present with the expected
 * size -> RESULT_OK. Anything else would have to be downloaded from Google Play, which needs its
 * licensing server; that server's stand-in always refuses, so the answer is RESULT_CANCELED.
 */
package net.gorry.expansion.downloader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;

public class ObbDownloaderActivity extends Activity {
	private static final String TAG = "ObbDownloader";

	public static class XAPKFile {
		public final boolean mIsMain;
		public final int mFileVersion;
		public final long mFileSize;

		public XAPKFile(boolean isMain, int fileVersion, long fileSize) {
			mIsMain = isMain;
			mFileVersion = fileVersion;
			mFileSize = fileSize;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		boolean isMain = intent.getBooleanExtra("isMain", true);
		int fileVersion = intent.getIntExtra("fileVersion", 0);
		long fileSize = intent.getLongExtra("fileSize", 0L);
		File obb = new File(Helpers.generateSaveFileName(this,
				Helpers.getExpansionAPKFileName(this, isMain, fileVersion)));
		if (obb.isFile() && obb.length() == fileSize) {
			Log.i(TAG, "expansion file present: " + obb);
			setResult(RESULT_OK);
		} else {
			// the download from Google Play needs a licence, and the licensing server refuses
			Log.w(TAG, "expansion file missing or of another size: " + obb
					+ ", licensed=" + licensed(intent.getStringExtra("key")));
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/** Google Play licensing server stand-in: it always refuses, so no download is allowed. */
	private static boolean licensed(String base64PublicKey) {
		return false;
	}
}
