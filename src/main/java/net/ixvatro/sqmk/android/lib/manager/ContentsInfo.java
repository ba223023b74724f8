/*
 * Holds the host app's content settings, passed in at construction, plus the app's versionCode
 * read from the package manager. All are exposed as read-only values.
 */
package net.ixvatro.sqmk.android.lib.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import net.ixvatro.sqmk.android.lib.utils.ResDecoder;

public class ContentsInfo {

	private Context mContext;
	private String mDomain;
	private String mGroupId;
	/**
	 * Stays zero unless the package lookup in the constructor succeeds.
	 */
	private int mVersion;
	private String mId;
	private String mBinId;
	private String mFirstSecretKey;
	
	public ContentsInfo(Context iContext, String iDomain,String iGroupId, String iId, String iBinId, String iFirstSecretKey) {
		mContext = iContext;
		mDomain = iDomain;
		mGroupId = iGroupId;
		mId = iId;
		mBinId = iBinId;
		// Only the decoded, hyphen-free form is stored; the raw argument is not kept.
		mFirstSecretKey = ResDecoder.www(iFirstSecretKey).replace("-", "");
		ApplicationInfo info = iContext.getApplicationInfo();
		try
		{
			// If the package is not found, the exception is swallowed and mVersion keeps its
			// default of 0.
			PackageInfo info2 = iContext.getPackageManager().getPackageInfo(info.packageName, PackageManager.GET_INSTRUMENTATION);
			mVersion = info2.versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}
	}

	public Context getContext() {
		return mContext;
	}

	public String getDomain() {
		return mDomain;
	}

	public String getGroupId() {
		return mGroupId;
	}

	public String getId() {
		return mId;
	}

	public String getBinId() {
		return mBinId;
	}

	public int getVersion() {
		return mVersion;
	}
	
	public String getFirstSecretKey(){
		return mFirstSecretKey;
	}
}
