/*
 * Process-wide singleton, created from the first ContentsInfo given to getInfoManager, that builds
 * the device and app identity used by the library. On creation it clears cookies when the stored
 * library version tag differs. It then hashes the Android ID, loads or creates a persistent random
 * UUID in default shared preferences, and sets the HTTP user agent. The xa/xu/xc strings are these
 * identifiers with fixed prefixes. Getters that read the stored ContentsInfo follow any later
 * setContentsInfo call.
 */
package net.ixvatro.sqmk.android.lib.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.util.Locale;
import java.util.UUID;

import net.ixvatro.sqmk.android.lib.IXVATROApplication;
import net.ixvatro.sqmk.android.lib.res.strings.IXVATROUrls;
import net.ixvatro.sqmk.android.lib.utils.LogAdapter;
import net.ixvatro.sqmk.android.lib.utils.Misc;
import net.ixvatro.sqmk.android.lib.utils.net.NetUtils;

public class InfoManager {
	private static final String SITE_ID = "sqmk";

	/**
	 * Filled by getUserAgent in this order: site id, group id, id, device model, OS release,
	 * library version, locale.
	 */
	private static final String UA = "SQSM-APP fv01 (%s/%s/%s; %s; %s; %s; %s)";
	

	// タグ定義
	public static final String TAG_LIB_VERSION = "__ixvatro_lib_version";
	public static final String TAG_LIB_UUID = "__ixvatro_lib_uuid";

	public static final String OS_TYPE = "1";
	private static final String XA = "xa";
	private static final String XU = "xu";
	private static final String XC = "xc";
	/**
	 * Set by the first getInfoManager(ContentsInfo) call; the no-argument getter returns null
	 * before that.
	 */
	private static InfoManager sInstance;

	private Context mContext;
	private ContentsInfo mContentsInfo;
	private String mPackageName;
	private String mXA;
	private String mXU;
	private String mXC;
	private String mAndroidId;
	private String mAndroidIdHash;
	private String mUUId;

	private boolean mInitialized = false;

	private boolean mIsDebug;
	private boolean mIsDev;

	private InfoManager(ContentsInfo iContentsInfo) {
		LogAdapter.init("net.ixvatro.lib", false);
		mInitialized = false;
		// Must run before anything reads mContentsInfo, because it also builds the user agent from
		// it.
		setContentsInfo(iContentsInfo);
		mContext = iContentsInfo.getContext();
		IXVATROUrls.setDomain(iContentsInfo.getDomain());

		// バージョンチェック（変わっていればクッキーを消去）
		{
			boolean verRight = false;
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			if (pref != null) {
				String ver = pref.getString(TAG_LIB_VERSION, null);
				// Any other stored value, including none on a first run, counts as a version
				// change and triggers the cookie clear.
				if ("EX.1.0.4".equals(ver)) {
					verRight = true;
				}
			}
			if (verRight == false) {
				NetUtils.clearCookie(mContext);
			}
			// Stores the current version so the next start skips the cookie clear.
			pref.edit()
					.putString(TAG_LIB_VERSION,
							"EX.1.0.4").commit();
		}

		ApplicationInfo info = mContext.getApplicationInfo();
		mPackageName = info.packageName;
		try {
			mAndroidId = Settings.Secure.getString(
					mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			mAndroidId = null;
		}
		// getHashedString yields an empty string if hashing throws; the check below also maps a
		// null hash to an empty string.
		mAndroidIdHash = getHashedString(mAndroidId);
		mXA = mAndroidIdHash;
		if (mXA == null) {
			mXA = "";
		}

		// UUID チェック
		SharedPreferences pref = PreferenceManager
			.getDefaultSharedPreferences(mContext);
		
		// The UUID is generated once and persisted, so the same value is reused on later starts.
		mXU = pref.getString(TAG_LIB_UUID, null);
		if (mXU == null) {
			mXU = UUID.randomUUID().toString();
			if (pref != null) {
				pref.edit().putString(TAG_LIB_UUID, mXU).commit();
			}
		}
		mUUId = mXU;

		// Prefixes are added after mUUId has kept the bare value; for a UUID U, mXU becomes
		// "xu"+U, mXC becomes "xc"+U and mUUId stays U.
		mXA = XA + mXA;
		mXU = XU + mXU;
		// Uses mUUId because mXU already carries its prefix at this point.
		mXC = XC + mUUId;

		mIsDebug = false;
		mIsDev = false;

		mInitialized = true;
	}

	public static InfoManager getInfoManager(ContentsInfo iContentsInfo) {
		// Later calls ignore their argument and return the existing instance; settings can only
		// change through setContentsInfo.
		if (sInstance == null) {
			sInstance = new InfoManager(iContentsInfo);
		}
		return sInstance;
	}

	public static InfoManager getInfoManager() {
		return sInstance;
	}

	/**
	 * Appends IXVATROUrls.IMEI_SUFFIX to iStr via appendParams and takes the MD5; any exception is
	 * logged and the empty string is returned.
	 */
	private String getHashedString(String iStr) {
		String result = "";
		try {
			result = Misc.getMD5(IXVATROUrls.appendParams(iStr,
					IXVATROUrls.IMEI_SUFFIX));
		} catch (Exception e) {
			IXVATROApplication.printStackTrace(this, e);
		}
		return result;
	}

	public void setContentsInfo(ContentsInfo iContentsInfo){
		mContentsInfo = iContentsInfo;
		// Rebuilds the global user agent from the new group id and id immediately.
		NetUtils.setUserAgent(getUserAgent());
	}
	
	public String getUserAgent() {
		// For group id "g" and id "i" the result is "SQSM-APP fv01 (sqmk/g/i; model; release;
		// EX.1.0.4; locale)", with the device and locale values filled in.
		return String.format(UA, SITE_ID, mContentsInfo.getGroupId(), mContentsInfo.getId(),
				android.os.Build.MODEL, android.os.Build.VERSION.RELEASE,
				"EX.1.0.4", Locale.getDefault()
						.toString());
	}

	public boolean isInitialized() {
		return mInitialized;
	}

	public boolean isDebug() {
		return mIsDebug;
	}

	public boolean isDev() {
		return mIsDev;
	}

	public Context getContext() {
		return mContext;
	}

	public String getPackageName() {
		return mPackageName;
	}
	
	public String getGroupId(){
		// These getters delegate to the current ContentsInfo, so they reflect any setContentsInfo
		// call.
		return mContentsInfo.getGroupId();
	}

	public String getId(){
		return mContentsInfo.getId();
	}

	public String getBinId() {
		return mContentsInfo.getBinId();
	}

	public String getVersionStr() {
		return String.valueOf(mContentsInfo.getVersion());
	}

	public int getVersion() {
		return mContentsInfo.getVersion();
	}

	public String getModel() {
		return android.os.Build.MODEL;
	}

	public String getOSVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	public String getAndroidId() {
		return mAndroidId;
	}

	public String getAndroidIdHash() {
		return mAndroidIdHash;
	}

	public String getXA() {
		return mXA;
	}

	public String getXU() {
		return mXU;
	}

	public String getXC() {
		return mXC;
	}

	/**
	 * Replaces only mXC; mUUId and mXU are unchanged.
	 */
	public void setXC(String xc) {
		mXC = xc;
	}

	public String getUUId() {
		return mUUId;
	}

	public String getFirstKey(){
		return mContentsInfo.getFirstSecretKey();
	}
}
