/*
 * An immutable pair of a resource URL and a file name, built from one entry of a ResList response.
 */
package net.ixvatro.sqmk.android.lib.api;

/**
 * リソース一覧の1件
 */
public class ResItem {
	private final String mResUrl;
	private final String mFilename;

	public ResItem(String iResUrl, String iFilename) {
		mResUrl = iResUrl;
		mFilename = iFilename;
	}

	public String getResUrl() {
		return mResUrl;
	}

	public String getFilename() {
		return mFilename;
	}
}
