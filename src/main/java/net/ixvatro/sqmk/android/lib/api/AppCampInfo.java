/*
 * A request that sends a list type and turns each item of the response's campaign list into an
 * AppCampInfoData, holding the name, the types, three messages, a status and start and end
 * strings. It then passes itself to the listener. ApiBase supplies the common parameters, the
 * status handling and the order of the steps.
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
 * キャンペーン情報取得API
 */
public class AppCampInfo extends ApiBase {

	public interface OnAppCampInfoEvent {
		public void onReceived(AppCampInfo iAppCampInfo);
	}

	public static class AppCampInfoData {
		public String campaignId;
		public String campaignName;
		public int campaignType;
		public int memberType;
		public String msg1;
		public String msg2;
		public String msg3;
		public int status;
		public String startDate;
		public String endDate;
	}

	private final int mListType;
	private final OnAppCampInfoEvent mListener;
	/**
	 * Appended to by each parse and never cleared, so reusing the object makes the entries
	 * accumulate.
	 */
	private final List<AppCampInfoData> mData = new ArrayList<AppCampInfoData>();

	public AppCampInfo(int iListType, boolean iSyncCookie, OnAppCampInfoEvent iListener) {
		super(iSyncCookie);
		mListType = iListType;
		mListener = iListener;
	}

	@Override
	protected String getPath() {
		return IXVATROUrls.APP_CAMPINFO_PATH;
	}

	@Override
	protected void addParams(HashMap<String, String> iParams) {
		// Sent as a decimal string, so 3 becomes "3".
		iParams.put(IXVATROTags.HTTP_PARAM_LIST_TYPE, String.valueOf(mListType));
	}

	@Override
	protected void parse(JSONObject iJson) throws JSONException {
		JSONArray list = iJson.optJSONArray(IXVATROTags.JSON_TAG_CAMP_LIST);
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			AppCampInfoData d = new AppCampInfoData();
			// campaignId is required, and a missing one throws a JSONException that ApiBase turns
			// into a failure; the other fields default to "" or 0.
			d.campaignId = o.getString(IXVATROTags.JSON_TAG_CAMPAIGNID);
			d.campaignName = o.optString(IXVATROTags.JSON_TAG_CAMPAIGN_NAME);
			d.campaignType = o.optInt(IXVATROTags.JSON_TAG_CAMPAIGN_TYPE);
			d.memberType = o.optInt(IXVATROTags.JSON_TAG_MEMBER_TYPE);
			d.msg1 = o.optString(IXVATROTags.JSON_TAG_MSG_1);
			d.msg2 = o.optString(IXVATROTags.JSON_TAG_MSG_2);
			d.msg3 = o.optString(IXVATROTags.JSON_TAG_MSG_3);
			d.status = o.optInt(IXVATROTags.JSON_TAG_STATUS);
			d.startDate = o.optString(IXVATROTags.JSON_TAG_START_DATE);
			d.endDate = o.optString(IXVATROTags.JSON_TAG_END_DATE);
			mData.add(d);
		}
	}

	@Override
	protected void callListener() {
		// Runs on success and on failure alike, so check getSuccess before reading the data.
		mListener.onReceived(this);
	}

	public List<AppCampInfoData> getData() {
		return mData;
	}
}
