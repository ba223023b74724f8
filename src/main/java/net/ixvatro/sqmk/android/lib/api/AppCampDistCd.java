/*
 * A request that sends one campaign id and reads each item of the response's campaign list into an
 * AppCampDistCdData, then passes itself to the listener. Only the campaign id is required in each
 * item; the other fields fall back to an empty string or 0.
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
 * 配布コード取得API
 */
public class AppCampDistCd extends ApiBase {

	public interface OnAppCampDistCdEvent {
		public void onReceived(AppCampDistCd iAppCampDistCd);
	}

	public static class AppCampDistCdData {
		public String campaignId;
		public String distCampaignId;
		public int status;
		public String returnCode;
	}

	private final String mCampaignId;
	private final OnAppCampDistCdEvent mListener;
	/**
	 * Filled by parse and never cleared, so a second call on the same object appends to it.
	 */
	private final List<AppCampDistCdData> mData = new ArrayList<AppCampDistCdData>();

	public AppCampDistCd(String iCampaignId, boolean iSyncCookie, OnAppCampDistCdEvent iListener) {
		super(iSyncCookie);
		mCampaignId = iCampaignId;
		mListener = iListener;
	}

	@Override
	protected String getPath() {
		return IXVATROUrls.APP_CAMPDISTCD_PATH;
	}

	@Override
	protected void addParams(HashMap<String, String> iParams) {
		iParams.put(IXVATROTags.HTTP_PARAM_CAMPAIGN_ID, mCampaignId);
	}

	@Override
	protected void parse(JSONObject iJson) throws JSONException {
		JSONArray list = iJson.optJSONArray(IXVATROTags.JSON_TAG_CAMP_LIST);
		// A missing or non-array list leaves the data empty, while the call itself can still
		// succeed.
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			AppCampDistCdData d = new AppCampDistCdData();
			d.campaignId = o.getString(IXVATROTags.JSON_TAG_CAMPAIGNID);
			d.distCampaignId = o.optString(IXVATROTags.JSON_TAG_DIST_CAMPAIGN_ID);
			d.status = o.optInt(IXVATROTags.JSON_TAG_STATUS);
			d.returnCode = o.optString(IXVATROTags.JSON_TAG_RETURN_CODE);
			mData.add(d);
		}
	}

	@Override
	protected void callListener() {
		// Called after both success and failure, so the listener has to check getSuccess or
		// getResCode.
		mListener.onReceived(this);
	}

	public List<AppCampDistCdData> getData() {
		return mData;
	}
}
