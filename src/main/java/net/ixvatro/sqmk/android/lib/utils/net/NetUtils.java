/*
 * Performs HTTP GET and POST requests on background threads with Apache HttpClient and hands the
 * result to a listener, optionally copying the response's Set-Cookie headers into the WebView
 * CookieManager. The four public request methods all call innerGetAsyncHttp, which starts a Sender
 * thread. That thread calls getInnerHttp to build and run the request, passes the response and
 * body stream to the listener, and then shuts down the client's connection manager. The user agent
 * stored by setUserAgent is shared by every later request, and getCookieManager creates the
 * CookieSyncManager before any cookie is touched.
 */
package net.ixvatro.sqmk.android.lib.utils.net;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.ixvatro.sqmk.android.lib.IXVATROApplication;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * ネットワーク通信補助クラス。
 *
 */
public class NetUtils {

	/** 接続およびソケットのタイムアウト(ミリ秒) */
	private static final int TIME_OUT = 30000;
	/**
	 * Static and shared by every request; while it is null, no User-Agent header is added.
	 */
	private static String sUserAgent = null;

	/**
	 * UserAgentを設定します。
	 *
	 * @param iUserAgent UserAgent
	 */
	public static void setUserAgent(String iUserAgent) {
		// Only requests built after this call see the new value; a request already in progress
		// keeps the header it was built with.
		sUserAgent = iUserAgent;
	}

	/**
	 * {@link android.webkit.CookieManager}を取得します。
	 *
	 * @param iContext アプリケーションコンテキスト
	 * @return CookieManager
	 */
	public final static CookieManager getCookieManager(Context iContext) {
		// CookieSyncManagerが未生成の場合は生成してから同期する
		try {
			// getInstance fails when no CookieSyncManager has been created yet; the catch below
			// handles that by creating one and syncing again.
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			// The application context is used so the process-wide sync manager does not hold on to
			// an Activity.
			CookieSyncManager.createInstance(iContext.getApplicationContext());
			CookieSyncManager.getInstance().sync();
		}

		// Turns cookie acceptance on and drops expired cookies each time the manager is fetched,
		// so callers always get it in that state.
		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.getInstance().removeExpiredCookie();

		return CookieManager.getInstance();
	}

	/**
	 * サーバ登録のcookieをクリアします。<br />
	 *
	 * {@link android.webkit.CookieManager#removeAllCookie()}と
	 * {@link android.webkit.CookieSyncManager#sync()}をラップしています。
	 *
	 * @param iContext アプリケーションコンテキスト
	 */
	public final static void clearCookie(Context iContext) {

		// Goes through getCookieManager so the sync manager exists before the sync call below.
		CookieManager cookieManager = NetUtils.getCookieManager(iContext);
		cookieManager.removeAllCookie();
		// Syncs so the removal is also persisted, not only applied in memory.
		CookieSyncManager.getInstance().sync();

	}

	/**
	 * 非同期でGETでHTTP通信します。
	 *
	 * @param iUri URL
	 * @param iHeaders ヘッダ
	 * @param iParams パラメタ
	 * @param iOnGetAsyncHttpListener リスナ
	 */
	public final static void getAsyncHttp(String                      iUri,
	                                      Map<String, List<String>>   iHeaders,
	                                      Map<String, String>         iParams,
	                                      OnGetAsyncHttpListener      iOnGetAsyncHttpListener) {
		// Without cookie syncing no Context is needed, so null is passed.
		innerGetAsyncHttp(METHOD_GET,
		                  iUri,
		                  iHeaders,
		                  iParams,
		                  iOnGetAsyncHttpListener,
		                  false,
		                  null);
	}

	/**
	 * 非同期でGETでHTTP通信します。<br />
	 * CookieをHTTPレスポンス時に設定します。
	 *
	 * @param iUri URL
	 * @param iHeaders ヘッダ
	 * @param iParams パラメタ
	 * @param iOnGetAsyncHttpListener リスナ
	 * @param iContext アプリケーションコンテキスト
	 */
	public final static void getAsyncHttpWithCookie(String                      iUri,
	                                                Map<String, List<String>>   iHeaders,
	                                                Map<String, String>         iParams,
	                                                OnGetAsyncHttpListener      iOnGetAsyncHttpListener,
	                                                Context                     iContext) {
		// With cookie syncing on, the context is needed to reach the CookieManager after the
		// response arrives.
		innerGetAsyncHttp(METHOD_GET,
		                  iUri,
		                  iHeaders,
		                  iParams,
		                  iOnGetAsyncHttpListener,
		                  true,
		                  iContext);
	}

	/**
	 * 非同期でPOSTでHTTP通信します。
	 *
	 * @param iUri URL
	 * @param iHeaders ヘッダ
	 * @param iParams パラメタ
	 * @param iOnGetAsyncHttpListener リスナ
	 */
	public final static void postAsyncHttp(String                      iUri,
	                                       Map<String, List<String>>   iHeaders,
	                                       Map<String, String>         iParams,
	                                       OnGetAsyncHttpListener      iOnGetAsyncHttpListener) {
		innerGetAsyncHttp(METHOD_POST,
		                  iUri,
		                  iHeaders,
		                  iParams,
		                  iOnGetAsyncHttpListener,
		                  false,
		                  null);
	}

	/**
	 * 非同期でPOSTでHTTP通信します。<br />
	 * CookieをHTTPレスポンス時に設定します。
	 *
	 * @param iUri URL
	 * @param iHeaders ヘッダ
	 * @param iParams パラメタ
	 * @param iOnGetAsyncHttpListener リスナ
	 * @param iContext アプリケーションコンテキスト
	 */
	public final static void postAsyncHttpWithCookie(String                      iUri,
	                                                 Map<String, List<String>>   iHeaders,
	                                                 Map<String, String>         iParams,
	                                                 OnGetAsyncHttpListener      iOnGetAsyncHttpListener,
	                                                 Context                     iContext) {
		innerGetAsyncHttp(METHOD_POST,
		                  iUri,
		                  iHeaders,
		                  iParams,
		                  iOnGetAsyncHttpListener,
		                  true,
		                  iContext);
	}

	/**
	 * 非同期でHTTP通信します。
	 *
	 * @param iMethod メソッド
	 * @param iUri URL
	 * @param iHeaders ヘッダ
	 * @param iParams パラメタ
	 * @param iOnGetAsyncHttpListener リスナ
	 * @param iSyncCookie cookie有効化
	 * @param iContext アプリケーションコンテキスト
	 */
	public final static void innerGetAsyncHttp(int                         iMethod,
	                                           String                      iUri,
	                                           Map<String, List<String>>   iHeaders,
	                                           Map<String, String>         iParams,
	                                           OnGetAsyncHttpListener      iOnGetAsyncHttpListener,
	                                           boolean                     iSyncCookie,
	                                           Context                     iContext) {

		// Local worker thread; its fields carry the call's arguments because they are set on the
		// object before start().
		final class Sender extends Thread {
			public int                      mMethod;
			public String                   mUri;
			public Map<String, List<String>> mHeaders;
			public Map<String, String>      mParams;
			public OnGetAsyncHttpListener   mOnGetAsyncHttpListener;
			public boolean                  mSyncCookie;
			public Context                  mContext;

			@Override
			public void run() {
				HttpClientResponce responce = null;
				GetAsyncHttpException ne = null;

				try {
					try {
						// Every failure, including a malformed URL, TLS setup errors and I/O
						// errors, is caught here and wrapped in a GetAsyncHttpException instead of
						// escaping the thread.
						responce = getInnerHttp(mMethod, mUri, mHeaders, mParams, mSyncCookie, mContext);
					} catch (Exception e) {

						responce = null;
						ne = new GetAsyncHttpException();
						ne.initCause(e);
						IXVATROApplication.printStackTrace(this, e);

					}

					// getInnerHttp never returns null, so this branch is taken only after an
					// exception, and ne is then non-null; in the else branch ne is always null.
					if (responce == null) {

						// The listener runs on this worker thread, not the UI thread.
						mOnGetAsyncHttpListener.onReceive(mUri, null, null, ne);

					} else {

						// The body stream must be read inside onReceive, because the finally block
						// shuts down the connection as soon as the listener returns.
						mOnGetAsyncHttpListener.onReceive(mUri,
						                                  responce.getHttpResponce(),
						                                  responce.getResponce(),
						                                  ne);
					}

				} finally {
					// Runs even if the listener throws, so the connection is always released after
					// a response was obtained.
					try {
						if (responce != null) {

							// コネクションを確実にシャットダウンする
							responce.getHttpClient().getConnectionManager().shutdown();
						}
					} catch (Exception e) {
						// Errors during shutdown are only logged, so they never reach the
						// listener.
						IXVATROApplication.printStackTrace(this, e);
					}
				}

			}
		}

		Sender sndr = new Sender();
		sndr.mMethod                 = iMethod;
		sndr.mUri                    = iUri;
		sndr.mHeaders                = iHeaders;
		sndr.mParams                 = iParams;
		sndr.mOnGetAsyncHttpListener = iOnGetAsyncHttpListener;
		sndr.mSyncCookie             = iSyncCookie;
		sndr.mContext                = iContext;
		// The setup assignments above happen before start(), which makes them visible to the new
		// thread.
		sndr.start();
	}

	/** GETメソッド */
	public static final int METHOD_GET = 0;

	/** POSTメソッド */
	public static final int METHOD_POST = 1;

	/**
	 * HTTP通信-内部処理
	 *
	 * @param iMethod メソッド
	 * @param iUri URL
	 * @param iHeaders ヘッダ
	 * @param iParams パラメタ
	 * @param iSyncCookie cookie有効化
	 * @param iContext アプリケーションコンテキスト
	 * @return レスポンス
	 */
	private final static HttpClientResponce getInnerHttp(int                         iMethod,
	                                                     String                      iUri,
	                                                     Map<String, List<String>>   iHeaders,
	                                                     Map<String, String>         iParams,
	                                                     boolean                     iSyncCookie,
	                                                     Context                     iContext)
	                                     throws KeyStoreException, NoSuchAlgorithmException,
	                                            CertificateException, IOException, KeyManagementException,
	                                            UnrecoverableKeyException {


		// A malformed string throws MalformedURLException here, before any client is created.
		URL url = new URL(iUri);

		try {
			iUri = new URI(
			               url.getProtocol(),
			               url.getUserInfo(),
			               url.getHost(),
			               url.getPort(),
			               url.getPath(),
			               url.getQuery(),
			               url.getRef()
			               ).toURL().toString();

		} catch (URISyntaxException e) {
			// 変換不可能なURLは変換しない
		}

		// SSL関連設定
		SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();

		// Registers https on port 443 with the default SSLSocketFactory, replacing any entry the
		// client's scheme registry already had for that name.
		Scheme httpsScheme = new Scheme("https", sslSocketFactory, 443);

		// A new client is made for each request and shut down afterwards, so no connections are
		// pooled between calls.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.getConnectionManager().getSchemeRegistry().register(httpsScheme);

		HttpContext localContext = new BasicHttpContext();
		// These context attributes apply only to this execution: HTTP/1.1, no Expect:
		// 100-continue, and UTF-8 content.
		localContext.setAttribute("http.protocol.version", HttpVersion.HTTP_1_1);
		localContext.setAttribute("http.protocol.expect-continue", false);
		localContext.setAttribute("http.protocol.content-charset", "UTF-8");

		// GET と POST に共通: タイムアウトとパラメタ
		HttpParams hp = httpClient.getParams();
		// Both the connect timeout and the read timeout are 30 seconds.
		HttpConnectionParams.setConnectionTimeout(hp, TIME_OUT);
		HttpConnectionParams.setSoTimeout(hp, TIME_OUT);
		// Parameters go in the query string for GET and in the form body for POST; a null map
		// gives no parameters.
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		if (iParams != null) {
			for (Map.Entry<String, String> e : iParams.entrySet()) {
				nvp.add(new BasicNameValuePair(e.getKey(), e.getValue()));
			}
		}

		HttpUriRequest method = null;
		if (iMethod == NetUtils.METHOD_GET) {
			// The compatibility cookie policy is set only on the GET path.
			hp.setParameter("http.protocol.cookie-policy", "compatibility");
			if (!nvp.isEmpty()) {
				iUri += (iUri.indexOf('?') < 0 ? "?" : "&") + URLEncodedUtils.format(nvp, "UTF-8");
			}
			method = new HttpGet(iUri);

		} else {

			HttpPost m = new HttpPost(iUri);
			// For POST an empty parameter list still sends an empty form body.
			m.setEntity(new UrlEncodedFormEntity(nvp, "UTF-8"));
			method = m;
		}

		// Accept-Language ヘッダを追加
		String loc = Locale.getDefault().toString().replace('_', '-');

		// Built from the default locale with underscores turned into hyphens, so ja_JP is sent as
		// "ja-JP".
		method.addHeader("Accept-Language", loc);

		if (NetUtils.sUserAgent != null) {
			method.addHeader("User-Agent", NetUtils.sUserAgent);
		}

		if (iHeaders != null) {
			for (Map.Entry<String, List<String>> e : iHeaders.entrySet()) {
				List<String> v = e.getValue();
				// Each value in a list becomes its own header line; "X" mapped to ["a", "b"] adds
				// two X headers.
				for (int i = 0; i < v.size(); i++) {
					method.addHeader(e.getKey(), v.get(i));
				}
			}
		}

		try {
			HttpResponse responce = httpClient.execute(method, localContext);

			if (iSyncCookie) {
				// Each Set-Cookie header is stored against the final request URI, which for GET
				// includes the appended query string.
				Header[] cookies = responce.getHeaders("SET-COOKIE");
				CookieManager cookieManager = NetUtils.getCookieManager(iContext);
				for (int i = 0; i < cookies.length; i++) {
					cookieManager.setCookie(iUri, cookies[i].getValue());
				}

				// Expired cookies are removed and the store is synced after the new cookies are
				// added.
				cookieManager.removeExpiredCookie();
				CookieSyncManager.getInstance().sync();
			}

			// The client travels with the response so the caller can shut it down; when the
			// response has no entity, the stream is null.
			return new HttpClientResponce(responce, httpClient,
			                              responce.getEntity() == null ? null : responce.getEntity().getContent());
		} catch (IOException | RuntimeException e) {
			// 応答を返せないときはここでコネクションを閉じる
			httpClient.getConnectionManager().shutdown();
			// After the client is shut down, the original exception is rethrown for Sender to
			// wrap.
			throw e;
		}
	}

	/**
	 * 非同期HTTP通信リスナ
	 */
	public interface OnGetAsyncHttpListener {
		/**
		 * 受信時
		 *
		 * @param iUri URI
		 * @param iHttpResponce レスポンス
		 * @param iResponse レスポンスストリーム
		 * @param iE HTTP通信例外
		 */
		public void onReceive(String       	    iUri,
		                      HttpResponse      iHttpResponce,
		                      InputStream       iResponse,
		                      GetAsyncHttpException iE);
	}

	/**
	 * 非同期HTTP通信レスポンス
	 */
	private static class HttpClientResponce {
		/** レスポンス */
		private HttpResponse mHttpResponse;

		/** クライアント */
		private DefaultHttpClient mHttpClient;

		/** レスポンス */
		private InputStream mResponce;

		/**
		 * コンストラクタ。
		 *
		 * @param iHttpResponce
		 * @param iHttpClient
		 * @param iRes
		 */
		public HttpClientResponce(HttpResponse iHttpResponce, DefaultHttpClient iHttpClient, InputStream iRes) {
			// Holds the response, its client and its body stream together; the caller shuts the
			// client down once the stream has been used.
			mHttpResponse = iHttpResponce;
			mHttpClient = iHttpClient;
			mResponce = iRes;
		}

		/**
		 * メインレスポンスを取得します。
		 *
		 * @return レスポンス
		 */
		public HttpResponse getHttpResponce() {
			return mHttpResponse;
		}

		/**
		 * クライアントを取得します。
		 *
		 * @return HTTPクライアント
		 */
		public DefaultHttpClient getHttpClient() {
			return mHttpClient;
		}

		/**
		 * レスポンスストリームを取得します。
		 *
		 * @return HTTP通信レスポンス
		 */
		public InputStream getResponce() {
			return mResponce;
		}
	}


	/**
	 * HTTP通信を非同期で行ったときの例外
	 */
	public static class GetAsyncHttpException extends Exception {

		/**
		 * The subclass adds no fields; the underlying failure is attached as its cause through
		 * initCause.
		 */
		private static final long serialVersionUID = 1L;

	}

}
