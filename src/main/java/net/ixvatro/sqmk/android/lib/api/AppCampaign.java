/*
 * A request that submits a campaign id with a passcode and reads the response's campaign list into
 * AppCampaignData entries of id, result type and return code. It then passes itself to the
 * listener.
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
 * キャンペーン申込(パスコード)API
 */
public class AppCampaign extends ApiBase {

	public interface OnAppCampaignEvent {
		public void onReceived(AppCampaign iAppCampaign);
	}

	public static class AppCampaignData {
		public String campaignId;
		/** AppCampaignManager.RESTYPE_* */
		public int resType;
		public String returnCode;
	}

	private final String mCampaignId;
	private final String mPasscode;
	private final OnAppCampaignEvent mListener;
	/**
	 * Never cleared, so each response this object handles appends to it.
	 */
	private final List<AppCampaignData> mData = new ArrayList<AppCampaignData>();

	public AppCampaign(String iCampaignId, String iPasscode, boolean iSyncCookie, OnAppCampaignEvent iListener) {
		super(iSyncCookie);
		mCampaignId = iCampaignId;
		mPasscode = iPasscode;
		mListener = iListener;
	}

	@Override
	protected String getPath() {
		return IXVATROUrls.APP_CAMPAIGN_PATH;
	}

	@Override
	protected void addParams(HashMap<String, String> iParams) {
		iParams.put(IXVATROTags.HTTP_PARAM_CAMPAIGN_ID, mCampaignId);
		// Both values become query parameters in the URI that ApiBase builds.
		iParams.put(IXVATROTags.HTTP_PARAM_PASSCODE, mPasscode);
	}

	@Override
	protected void parse(JSONObject iJson) throws JSONException {
		JSONArray list = iJson.optJSONArray(IXVATROTags.JSON_TAG_CAMP_LIST);
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			AppCampaignData d = new AppCampaignData();
			d.campaignId = o.getString(IXVATROTags.JSON_TAG_CAMPAIGNID);
			// A missing result type reads as 0 through optInt, and a missing return code reads as
			// an empty string.
			d.resType = o.optInt(IXVATROTags.JSON_TAG_RES_TYPE);
			d.returnCode = o.optString(IXVATROTags.JSON_TAG_RETURN_CODE);
			mData.add(d);
		}
	}

	@Override
	protected void callListener() {
		// Called whether or not the request succeeded, so check getSuccess first.
		mListener.onReceived(this);
	}

	public List<AppCampaignData> getData() {
		return mData;
	}
}
