/*
 * Starts three kinds of campaign request (apply, distribution code, campaign info), each by
 * wrapping a new API object in an ApiHandle, with this manager as its callback, and calling it.
 * Results arrive through the matching onReceived callback. It wraps the object in a fresh handle
 * and forwards it, with the object's last exception, to the one stored listener. If a request
 * fails to start, that listener gets a null handle. Each start call overwrites mListener, so a
 * later request redirects callbacks from earlier pending ones. The typed getters turn a handle
 * back into its API object or data list.
 */
package net.ixvatro.sqmk.android.lib.manager;

import java.util.ArrayList;
import java.util.List;

import net.ixvatro.sqmk.android.lib.IXVATROApplication;
import net.ixvatro.sqmk.android.lib.api.ApiException;
import net.ixvatro.sqmk.android.lib.api.AppCampDistCd;
import net.ixvatro.sqmk.android.lib.api.AppCampInfo;
import net.ixvatro.sqmk.android.lib.api.AppCampaign;

public class AppCampaignManager extends ApiBaseManager implements
		AppCampDistCd.OnAppCampDistCdEvent, AppCampInfo.OnAppCampInfoEvent, AppCampaign.OnAppCampaignEvent {

	/**
	 * Receives every result and every start failure; iHandle is null when the request could not be
	 * started, and iException is either the start failure or the request's last exception.
	 */
	public interface OnAppCampaignManagerEventListener {
		public void onReceived(AppCampaignManager iSender, int iEventType,
				ApiHandle iHandle, Exception iException);
	}

	/**
	 * Event types passed as iEventType so the listener knows which request a result belongs to;
	 * this class never sends EVENT_TYPE_UNKNOWN.
	 */
	public static final int EVENT_TYPE_UNKNOWN = 0;
	public static final int EVENT_TYPE_APPCAMPAIGN = 1;
	public static final int EVENT_TYPE_APPCAMPDISTCD = 2;
	public static final int EVENT_TYPE_APPCAMPINFO = 3;

	// キャンペーン抽選状態
	public static final int RESTYPE_CHECK_ONLY = 0;
	public static final int RESTYPE_GRANTED_RIGHT = 1;
	public static final int RESTYPE_GRANTED_POINT = 2;
	public static final int RESTYPE_GRANTED_RIGHT_AND_POINT = 3;
	public static final int RESTYPE_DISTRIBUTE_PASSCODE = 4;
	public static final int RESTYPE_RETURN_RESOURCE_GROUP = 5;

	// レスポンスステータス
	public static final int STATUS_OK = 1;
	/** パスコードの入力間違い */
	public static final int STATUS_CONFLICTING_PASSCODE = 2;
	/** パスコードの利用済み */
	public static final int STATUS_USED_PASSCODE = 3;
	/** キャンペーン有効期限切れ */
	public static final int STATUS_CAMPAIGN_IS_OVER = 4;
	/** キャンペーンが無い */
	public static final int STATUS_CAMPAIGN_NOT_EXISTS = 5;
	/** ユーザ未登録 キャンペーンの存在あり（ログイン状態のみ） */
	public static final int STATUS_CAMPAIGN_EXISTS = 6;
	/** エラー その他 */
	public static final int STATUS_NG = 9;
	/** ゲーム連携の認可の設定が許可では無い。ユーザ名とパスワードを要求する。 */
	public static final int STATUS_NOT_HAVE_MEMBER_AUTHORITY = 10;
	/** 停止アカウント */
	public static final int STATUS_STOPPING_ACCOUNT = 11;
	/** キャンペーン既に申し込み済 */
	public static final int STATUS_ALREADY_APPLIED = 20;
	/** 権利なし */
	public static final int STATUS_NOT_HAVE_AUTHORITY = 21;
	/** 申込上限オーバー */
	public static final int STATUS_OVER_MAX_COUNT = 22;

	// キャンペーンリスト取得タイプ
	public static final int CAMPAIGN_LIST_TYPE_CURRENT = 0;
	public static final int CAMPAIGN_LIST_TYPE_FUTURE = 1;
	public static final int CAMPAIGN_LIST_TYPE_OVER = 2;
	public static final int CAMPAIGN_LIST_TYPE_ALL = 3;

	// キャンペーン種類
	public static final int CAMPAIGN_TYPE_CHECK_PASSCODE = 0;
	public static final int CAMPAIGN_TYPE_DISTRIBUTE_PASSCODE = 1;
	public static final int CAMPAIGN_TYPE_PURCHASE_RIGHT = 2;
	public static final int CAMPAIGN_TYPE_HAVE_RIGHT = 3;

	/**
	 * Shared by all request kinds: every start call replaces it, and it is read whenever a result
	 * or start failure is reported.
	 */
	private OnAppCampaignManagerEventListener mListener;

	/**
	 * Skips notification when no listener has been set.
	 */
	private void callListener(int iEventType, ApiHandle iHandle, Exception iE) {
		if (mListener != null) {
			mListener.onReceived(this, iEventType, iHandle, iE);
		}
	}

	// Campaign
	public void apply(String iCampaignId, String iPasscode,
			OnAppCampaignManagerEventListener iListener) {
		// Stored before the call so that both a start failure and a callback fired during call()
		// reach this listener.
		mListener = iListener;
		try {
			ApiHandle handle = new ApiHandle(new AppCampaign(iCampaignId,
					iPasscode, false, this), AppCampaign.class);
			handle.call();
		} catch (ApiException e) {
			IXVATROApplication.printStackTrace(this, e);
			// The null handle tells the listener that no request object is available; the
			// exception carries the reason.
			callListener(EVENT_TYPE_APPCAMPAIGN, null, e);
		}
	}

	@Override
	public void onReceived(AppCampaign iAppCampaign) {
		// A fresh handle is built per callback, keyed to AppCampaign.class so getAppCampaign can
		// unwrap it.
		ApiHandle handle = new ApiHandle(iAppCampaign, AppCampaign.class);
		callListener(EVENT_TYPE_APPCAMPAIGN, handle,
				iAppCampaign.getLastException());
	}

	public AppCampaign getAppCampaign(ApiHandle iHandle) {
		// Yields null when the handle was recorded with any class other than AppCampaign.
		return iHandle == null ? null : (AppCampaign) iHandle.getApiBase(AppCampaign.class);
	}

	public List<AppCampaign.AppCampaignData> getAppCampaignData(ApiHandle iHandle) {
		AppCampaign ac = getAppCampaign(iHandle);
		// Returns a new empty list, never null, when the handle is null or of another kind.
		return ac == null ? new ArrayList<AppCampaign.AppCampaignData>() : ac.getData();
	}

	// AppCampDistCd

	public void getCampDistCode(String iCampaignId,
			OnAppCampaignManagerEventListener iListener) {
		mListener = iListener;
		try {
			ApiHandle handle = new ApiHandle(new AppCampDistCd(iCampaignId,
					false, this), AppCampaign.class);
			handle.call();
		} catch (ApiException e) {
			IXVATROApplication.printStackTrace(this, e);
			callListener(EVENT_TYPE_APPCAMPDISTCD, null, e);
		}
	}

	@Override
	public void onReceived(AppCampDistCd iAppCampDistCd) {
		// Keyed to AppCampDistCd.class so getAppCampDistCd and getAppCampDistCdData can unwrap it.
		ApiHandle handle = new ApiHandle(iAppCampDistCd, AppCampDistCd.class);
		callListener(EVENT_TYPE_APPCAMPDISTCD, handle,
				iAppCampDistCd.getLastException());
	}

	public AppCampDistCd getAppCampDistCd(ApiHandle iHandle) {
		return iHandle == null ? null : (AppCampDistCd) iHandle.getApiBase(AppCampDistCd.class);
	}

	public List<AppCampDistCd.AppCampDistCdData> getAppCampDistCdData(ApiHandle iHandle) {
		AppCampDistCd ac = getAppCampDistCd(iHandle);
		return ac == null ? new ArrayList<AppCampDistCd.AppCampDistCdData>() : ac.getData();
	}

	// AppCampInfo
	public void getCampaignInfo(int iListType,
			OnAppCampaignManagerEventListener iListener) {
		mListener = iListener;
		try {
			ApiHandle handle = new ApiHandle(new AppCampInfo(iListType, false,
					this), AppCampInfo.class);
			handle.call();
		} catch (ApiException e) {
			IXVATROApplication.printStackTrace(this, e);
			callListener(EVENT_TYPE_APPCAMPINFO, null, e);
		}
	}

	@Override
	public void onReceived(AppCampInfo iAppCampList) {
		// Keyed to AppCampInfo.class so getAppCampInfo and getAppCampInfoData can unwrap it.
		ApiHandle handle = new ApiHandle(iAppCampList, AppCampInfo.class);
		callListener(EVENT_TYPE_APPCAMPINFO, handle,
				iAppCampList.getLastException());
	}

	public AppCampInfo getAppCampInfo(ApiHandle iHandle) {
		return iHandle == null ? null : (AppCampInfo) iHandle.getApiBase(AppCampInfo.class);
	}

	public List<AppCampInfo.AppCampInfoData> getAppCampInfoData(ApiHandle iHandle) {
		AppCampInfo ac = getAppCampInfo(iHandle);
		return ac == null ? new ArrayList<AppCampInfo.AppCampInfoData>() : ac.getData();
	}
}
