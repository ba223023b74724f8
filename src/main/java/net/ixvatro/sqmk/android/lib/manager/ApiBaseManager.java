/*
 * Wraps an ApiBase request in an ApiHandle and gives null-tolerant queries on it: success,
 * response code, result message and processing state. Subclasses build a handle with a recorded
 * class, run call() on it, and later pass the handle back to these helpers. A null handle, or one
 * without an ApiBase, yields false, STATUS_NG or a connection-error message instead of throwing.
 */
package net.ixvatro.sqmk.android.lib.manager;

import net.ixvatro.sqmk.android.lib.api.ApiBase;
import net.ixvatro.sqmk.android.lib.api.ApiException;
import net.ixvatro.sqmk.android.lib.res.strings.IXVATROStrings;
import net.ixvatro.sqmk.android.lib.utils.net.NetUtils;

public class ApiBaseManager {
	public class ApiHandle {
		private ApiBase mApiBase;

		private Class<? extends ApiBase> mApiClass;

		ApiHandle(ApiBase iApiBase, Class<? extends ApiBase> iClass) {
			mApiBase = iApiBase;
			mApiClass = iClass;
		}

		/**
		 * Returns the wrapped object only when the requested class equals the recorded class
		 * exactly; a subclass or any other class gives null.
		 */
		ApiBase getApiBase(Class<? extends ApiBase> iClass) {
			if (mApiClass.equals(iClass)) {
				return mApiBase;
			} else {
				return null;
			}
		}
		
		/**
		 * Rethrows an ApiException unchanged and wraps any other exception in a new ApiException
		 * whose cause is the original, so callers need only one catch.
		 */
		void call() throws ApiException {
			try {
				mApiBase.call();
			} catch (ApiException e) {
				throw e;
			} catch (Exception e2) {
				ApiException ae = new ApiException(null);
				ae.initCause(e2);
				throw ae;
			}
		}

		NetUtils.GetAsyncHttpException getLastException() {
			return mApiBase == null ? null : mApiBase.getLastException();
		}

		public ApiBase getApiBase() {
			return mApiBase;
		}
	}

	public boolean getSuccess(ApiHandle iHandle) {
		return iHandle != null && iHandle.mApiBase != null
				&& iHandle.mApiBase.getSuccess();
	}

	public int getResponceCode(ApiHandle iHandle) {
		return iHandle != null && iHandle.mApiBase != null ? iHandle.mApiBase
				.getResCode() : AppCampaignManager.STATUS_NG;
	}

	public String getResultMessage(ApiHandle iHandle) {
		return iHandle != null && iHandle.mApiBase != null ? iHandle.mApiBase
				.getResultMessage()
				:IXVATROStrings.ERROR_CONNECTION();
	}

	public boolean isProcessing(ApiHandle iHandle) {
		return iHandle != null && iHandle.mApiBase != null ? iHandle.mApiBase
				.isProcessing() : false;
	}
}
