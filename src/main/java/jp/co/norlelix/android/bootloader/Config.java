package jp.co.norlelix.android.bootloader;

import net.gorry.expansion.downloader.ObbDownloaderActivity;

public class Config {
	public static final ObbDownloaderActivity.XAPKFile xAPKFile = new ObbDownloaderActivity.XAPKFile(
		true, 	// true: main, false: patch
		201409251, // obb file version
		37066803L // obb file size
	);
	public static final String BASE64_PUBLIC_KEY =
		"YOUR_BASE64_PUBLIC_KEY";
}
