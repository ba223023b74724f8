/*
 * Base class for the campaign and resource requests. call() combines the common device and app
 * parameters with the subclass's own into a URI and sends it asynchronously through NetUtils, with
 * this object as the callback. onReceive reads the JSON status and message, lets the subclass
 * parse the rest, then fires the subclass's listener. init() must run before any call, because it
 * fills the static context and InfoManager that every instance shares. The outcome stays in fields
 * that can be read after the listener fires.
 */
package net.ixvatro.sqmk.android.lib.api;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixvatro.sqmk.android.lib.manager.AppCampaignManager;
import net.ixvatro.sqmk.android.lib.manager.ContentsInfo;
import net.ixvatro.sqmk.android.lib.manager.InfoManager;
import net.ixvatro.sqmk.android.lib.res.strings.IXVATROStrings;
import net.ixvatro.sqmk.android.lib.res.strings.IXVATROTags;
import net.ixvatro.sqmk.android.lib.res.strings.IXVATROUrls;
import net.ixvatro.sqmk.android.lib.utils.Misc;
import net.ixvatro.sqmk.android.lib.utils.net.NetUtils;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * API呼び出しの基底クラス。<br>
 * URLを組み立ててNetUtilsで送信し、JSONの応答を読んでからリスナを呼び出します。
 */
public abstract class ApiBase implements NetUtils.OnGetAsyncHttpListener {
	/**
	 * Static and shared by every request; both stay null until init runs.
	 */
	private static Context sContext;
	private static InfoManager sInfoManager;

	private final boolean mSyncCookie;
	private volatile boolean mProcessing = false;
	private boolean mSuccess = false;
	/**
	 * The result fields start as a failure, so a transport error or an empty body leaves STATUS_NG
	 * and the connection error message.
	 */
	private int mResCode = AppCampaignManager.STATUS_NG;
	private String mResultMessage = IXVATROStrings.ERROR_CONNECTION();
	private NetUtils.GetAsyncHttpException mLastException;

	public static void init(Context iContext, String iDomain, String iGroupId, String iId,
			String iBinId, String iFirstSecretKey) {
		sContext = iContext;
		ContentsInfo info = new ContentsInfo(iContext, iDomain, iGroupId, iId, iBinId, iFirstSecretKey);
		sInfoManager = InfoManager.getInfoManager(info);
		sInfoManager.setContentsInfo(info);
	}

	public static InfoManager getInfoManager() {
		return sInfoManager;
	}

	public static Context getContext() {
		return sContext;
	}

	/** すべてのリクエストに付けるヘッダ */
	public static Map<String, List<String>> getDefaultHeaders() {
		Map<String, List<String>> headers = new HashMap<String, List<String>>();
		// Before init the map is empty, so no session header is sent.
		if (sInfoManager != null) {
			headers.put(IXVATROUrls.HTTP_HEADER_X_SQSM_SESSION, Arrays.asList(sInfoManager.getXC()));
		}
		return headers;
	}

	protected ApiBase(boolean iSyncCookie) {
		mSyncCookie = iSyncCookie;
	}

	/** このAPIのパス(IXVATROUrls.*_PATH) */
	protected abstract String getPath();

	/** このAPI固有のパラメタを加えます。 */
	protected abstract void addParams(HashMap<String, String> iParams);

	/** 応答のデータ部を読み込みます。 */
	protected abstract void parse(JSONObject iJson) throws JSONException;

	/** 結果をリスナへ通知します。 */
	protected abstract void callListener();

	public void call() throws ApiException {
		// init must come first; without it there is no InfoManager to read the common parameters
		// from.
		if (sInfoManager == null) {
			throw new ApiException("ApiBase.init() has not been called");
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(IXVATROTags.HTTP_PARAM_XA, sInfoManager.getXA());
		params.put(IXVATROTags.HTTP_PARAM_XU, sInfoManager.getXU());
		params.put(IXVATROTags.HTTP_PARAM_XC, sInfoManager.getXC());
		params.put(IXVATROTags.HTTP_PARAM_OS_TYPE, InfoManager.OS_TYPE);
		params.put(IXVATROTags.HTTP_PARAM_OS_VER, sInfoManager.getOSVersion());
		params.put(IXVATROTags.HTTP_PARAM_MODEL_ID, sInfoManager.getModel());
		params.put(IXVATROTags.HTTP_PARAM_APP_VER, sInfoManager.getVersionStr());
		params.put(IXVATROTags.HTTP_PARAM_CGRP, sInfoManager.getGroupId());
		params.put(IXVATROTags.HTTP_PARAM_CID, sInfoManager.getId());
		params.put(IXVATROTags.HTTP_PARAM_BIN_ID, sInfoManager.getBinId());
		// Subclass parameters go in after the common ones, so a subclass key that equals a common
		// key replaces it in the HashMap.
		addParams(params);
		List<String> segs = new ArrayList<String>();
		segs.add(IXVATROUrls.SP_PATH);
		segs.add(getPath());
		// The URI path is SP_PATH followed by the subclass's getPath segment.
		String uri = IXVATROUrls.buildUri(IXVATROUrls.IXVATRO_SHEME_S, segs, params);

		// Raised before sending, so isProcessing already reads true even if the response arrives
		// quickly; volatile makes the change visible to other threads.
		mProcessing = true;
		if (mSyncCookie) {
			NetUtils.getAsyncHttpWithCookie(uri, getDefaultHeaders(), null, this, sContext);
		} else {
			NetUtils.getAsyncHttp(uri, getDefaultHeaders(), null, this);
		}
	}

	@Override
	public void onReceive(String iUri, HttpResponse iHttpResponce, InputStream iResponse,
			NetUtils.GetAsyncHttpException iE) {
		mLastException = iE;
		// With a transport exception or no body, the defaults stay, but the listener is still
		// called below.
		if (iE == null && iResponse != null) {
			try {
				JSONObject json = new JSONObject(Misc.inputStreamToString(iResponse, "UTF-8"));
				// A missing status counts as STATUS_NG, and success means exactly STATUS_OK; parse
				// runs even when the status is not OK.
				mResCode = json.optInt(IXVATROTags.JSON_TAG_STATUS, AppCampaignManager.STATUS_NG);
				mResultMessage = json.optString(IXVATROTags.JSON_TAG_RMES, "");
				mSuccess = mResCode == AppCampaignManager.STATUS_OK;
				parse(json);
			} catch (JSONException e) {
				mSuccess = false;
				mResCode = AppCampaignManager.STATUS_NG;
				mResultMessage = IXVATROStrings.ERROR_CONNECTION();
				// Wrapping the JSON error makes getLastException non-null in this case too.
				mLastException = new NetUtils.GetAsyncHttpException();
				mLastException.initCause(e);
			}
		}
		// Cleared before the listener runs, so the listener sees isProcessing as false.
		mProcessing = false;
		callListener();
	}

	public NetUtils.GetAsyncHttpException getLastException() {
		return mLastException;
	}

	public boolean getSuccess() {
		return mSuccess;
	}

	public int getResCode() {
		return mResCode;
	}

	public String getResultMessage() {
		return mResultMessage;
	}

	public boolean isProcessing() {
		return mProcessing;
	}
}
