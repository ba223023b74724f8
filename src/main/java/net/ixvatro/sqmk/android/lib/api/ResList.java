/*
 * A request that sends a resource group id and reads an error code, a key, and a list of URL and
 * file name pairs into ResItem objects. The listener receives this object together with the last
 * exception.
 */
package net.ixvatro.sqmk.android.lib.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.ixvatro.sqmk.android.lib.res.strings.IXVATROTags;
import net.ixvatro.sqmk.android.lib.res.strings.IXVATROUrls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * リソース一覧取得API
 */
public class ResList extends ApiBase {

	public interface OnResListEventListener {
		public void onReceived(ResList iResList, Exception iE);
	}

	public static final int ERROR_SUCCESS = 0;

	private final String mResourceGroupId;
	private final OnResListEventListener mListener;
	/**
	 * Stays JSON_RESULT_NG unless a parsed body carries an error code.
	 */
	private int mErrCode = IXVATROTags.JSON_RESULT_NG;
	private String mResKey;
	private final List<ResItem> mItems = new ArrayList<ResItem>();

	public ResList(String iResourceGroupId, OnResListEventListener iListener, boolean iSyncCookie) {
		super(iSyncCookie);
		mResourceGroupId = iResourceGroupId;
		mListener = iListener;
	}

	@Override
	protected String getPath() {
		return IXVATROUrls.RES_LIST_PATH;
	}

	@Override
	protected void addParams(HashMap<String, String> iParams) {
		iParams.put(IXVATROTags.HTTP_PARAM_RGRP, mResourceGroupId);
	}

	@Override
	protected void parse(JSONObject iJson) throws JSONException {
		mErrCode = iJson.optInt(IXVATROTags.JSON_TAG_ERRCODE, IXVATROTags.JSON_RESULT_NG);
		// Null rather than an empty string when the key is absent, because the fallback is null.
		mResKey = iJson.optString(IXVATROTags.JSON_TAG_RESKEY, null);
		JSONArray list = iJson.optJSONArray(IXVATROTags.JSON_TAG_RESLIST);
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			// Both fields are required; a missing one throws, and the items read before it remain.
			mItems.add(new ResItem(o.getString(IXVATROTags.JSON_TAG_RESURL), o.getString(IXVATROTags.JSON_TAG_FILENAME)));
		}
	}

	@Override
	protected void callListener() {
		// The exception is null whenever the transport reported none, even if the body was
		// missing, so a null here does not prove success.
		mListener.onReceived(this, getLastException());
	}

	public int getErrCode() {
		return mErrCode;
	}

	public String getResKey() {
		return mResKey;
	}

	public List<ResItem> getItems() {
		return mItems;
	}
}
