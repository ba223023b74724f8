/*
 * Shows a WebView inside an AlertDialog and reports page events to one OnBrowserEventListener.
 * Navigation is limited to a static whitelist of domains. The inner WebViewClient checks each URL
 * against the whitelist. It asks the listener whether to allow whitelisted loads and reports
 * others through onBlackUrl. After each allowed page finishes, it pulls the page source and the
 * cookies back through a JavaScript bridge. Call show, which stores the listener and then loads
 * the URL, before any page loads, because most callbacks use the listener without a null check.
 * The back key, or free, closes the dialog and stops cookie syncing.
 */
package net.ixvatro.sqmk.android.lib.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ixvatro.sqmk.android.lib.utils.net.NetUtils;

@SuppressLint("SetJavaScriptEnabled")
public class BrowserDialog implements DialogInterface.OnKeyListener {

    /**
     * Callbacks raised by the client. onLoading returning false blocks the load. onBlackUrl
     * reports a non-whitelisted URL. onGetCookie receives document.cookie already split by
     * parseCookie.
     */
    public static interface OnBrowserEventListener {
        public void onStarted(BrowserDialog iCallee, String iUrl);
        public boolean onLoading(BrowserDialog iCallee, String iUrl);
        public void onFinished(BrowserDialog iCallee, String iUrl);
        public void onBlackUrl(BrowserDialog iCallee, String iUrl);
        public void onBack(BrowserDialog iCallee);
        public void onReadError(BrowserDialog iCallee);
        public void onGetCookie(BrowserDialog iCallee, String iUrl,
                                List<String> iCookies);
    }

    /**
     * Gates navigation and drives the view state. mRefusedUrls holds URLs whose loads were
     * blocked, so that the load errors that follow are not reported as read errors.
     */
    private class InnerWebViewClient extends WebViewClient {
        private ArrayList<String> mRefusedUrls = new ArrayList<String>();
        private BrowserDialog mBrowserDialog = null;

        /**
         * mWebView must already be assigned when this runs, because the client registers itself on
         * it as the "jsIntf" object that the injected scripts call.
         */
        public InnerWebViewClient(BrowserDialog iBrowserDialog) {
            mBrowserDialog = iBrowserDialog;
            mWebView.addJavascriptInterface(this, "jsIntf"); //$NON-NLS-1$
        }

        //
        // JavaScript から呼び出され、ページのソースを保持する。
        //

        @SuppressWarnings("unused")
        public void setSource(String src) {
            // Filled by the script that onPageFinished injects. It stays null from onPageStarted
            // until the script reports back.
            mSource = src;
        }

        /** @noinspection UnusedDeclaration*/
        public void startLoading(String url) {
            // Lets page script start a load that still passes the same whitelist and listener
            // check as a normal navigation.
            if (!shouldOverrideUrlLoading(mWebView, url)) {
                mWebView.loadUrl(url);
            }
        }

        //
        // この setCookie メソッドは JavaScript から実行される。
        //

        @SuppressWarnings("unused")
        public void setCookie(String url, String iCookie) {
            // Called by the script from callSetCookie. The raw cookie string is split into one
            // entry per cookie before the listener gets it.
            mListener.onGetCookie(mBrowserDialog, url, parseCookie(iCookie));
        }

        /** @noinspection UnusedDeclaration*/
        public void openExternalBrowser(String url) {
            Misc.callBrowser(mBrowserDialog.mDialog.getContext().getApplicationContext(), url);
        }

        private void callSetCookie() {
            // The injected script passes the page URL and its cookie string back into setCookie
            // through the bridge.
            mWebView.loadUrl("javascript:window.jsIntf.setCookie(document.URL, document.cookie);"); //$NON-NLS-1$
        }

        @SuppressWarnings("unused")
        private boolean checkWhiteDomain(String iUrl) {
            // When "http:" appears after the start and the whole string has no authority, the
            // check uses the substring from "http:" onward so that the embedded URL's host is
            // tested.
            int x = iUrl.indexOf("http:");
            if (x > 0 && Uri.parse(iUrl).getAuthority() == null) {
                iUrl = iUrl.substring(x);
            }
            Uri uri = Uri.parse(iUrl);
            String domain = uri.getAuthority();
            if (domain == null) {
                return true;
            }
            String[] domain_elm = domain.split("\\.");

            for (int i = 0; i < sWhiteList.size(); i++) {
                String site = sWhiteList.get(i);
                String[] elm = site.split("\\.");
                if (elm.length > domain_elm.length) {
                    continue;
                }
                boolean match = true;
                int y = domain_elm.length;
                for (int j = elm.length - 1; j > -1; j--) {
                    y--;
                    if (!elm[j].equals(domain_elm[y])) {
                        match = false;
                        break;
                    }
                }
                if (match) {
                    return true;
                }
            }

            return false;
        }

        //
        // リクエストの承認。
        // ホワイトリストに登録されていないドメインへ接続した場合には
        // URL を mRefusedUrls に登録して、onBlackUrl イベントを発生させる。
        // それ以外のリクエストは onLoading イベントを発生させて許否とする。
        // mRefusedUrls に登録された URL の読み込みエラーは通知しない。
        //

        @Override
        public boolean shouldOverrideUrlLoading(WebView iView, String iUrl) {
            // Returning true stops the WebView load. A whitelisted URL is blocked only when the
            // listener's onLoading returns false. A non-whitelisted URL is always blocked and
            // reported. Each blocked URL is recorded once, so its load error is ignored later.
            boolean ret = false;
            if (checkWhiteDomain(iUrl)) {
                if (mListener != null) {
                    ret = !mListener.onLoading(mBrowserDialog, iUrl);
                }
                if (ret && mRefusedUrls.indexOf(iUrl) < 0) {
                    mRefusedUrls.add(iUrl);
                }
            } else {
                if (mRefusedUrls.indexOf(iUrl) < 0) {
                    mRefusedUrls.add(iUrl);
                }
                mListener.onBlackUrl(mBrowserDialog, iUrl);
                ret = true;
            }
            return ret;
        }

        @Override
        public void onPageStarted(WebView iView, String iUrl, Bitmap iFavicon) {
            // Clears the previous source and hides the page behind the progress bar and text until
            // onPageFinished shows it again.
            mSource = null;
            mProgress.setVisibility(View.VISIBLE);
            mTextView.setVisibility(View.VISIBLE);
            mDummy.setVisibility(View.GONE);
            mWebView.setVisibility(View.INVISIBLE);
            mWebView.clearView();
            if (checkWhiteDomain(iUrl)) {
                mListener.onStarted(mBrowserDialog, iUrl);
            } else {
                mListener.onBlackUrl(mBrowserDialog, iUrl);
            }
        }

        @Override
        public void onPageFinished(WebView iView, String iUrl) {
            // A finished page outside the whitelist stays hidden and cleared. Only whitelisted
            // pages are shown and have their source and cookies requested. The source may still be
            // null when onFinished runs, because the script reports it back later.
            if (!checkWhiteDomain(iUrl)) {
                mWebView.clearView();
            } else {
                mWebView.loadUrl("javascript:window.jsIntf.setSource(document.documentElement.outerHTML);"); //$NON-NLS-1$
                callSetCookie();
                mProgress.setVisibility(View.GONE);
                mTextView.setVisibility(View.GONE);
                mDummy.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                mWebView.requestFocus(View.FOCUS_DOWN);
                mListener.onFinished(mBrowserDialog, iUrl);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            mProgress.setVisibility(View.GONE);
            mTextView.setVisibility(View.GONE);
            // An error on a recorded URL is skipped once, and the URL is removed from the list.
            // Errors on any other URL are reported through onReadError.
            if (mRefusedUrls.indexOf(failingUrl) < 0) {
                mListener.onReadError(mBrowserDialog);
            } else {
                mRefusedUrls.remove(failingUrl);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            handler.cancel(); // 証明書エラーのページは読み込まない。
        }

    }

    /**
     * Quote and semicolon characters that parseCookie fills in on its first call. They are zero
     * until then.
     */
    private static char sDoubleQuote = 0;
    private static char sSingleQuote = 0;
    private static char sSemicolon = 0;

    /**
     * Shared by all instances. addWhiteDomain skips a domain that is already listed, so each entry
     * appears once.
     */
    private static List<String> sWhiteList = new ArrayList<String>();

    public static void addWhiteDomain(String iDomain) {
        if (sWhiteList.indexOf(iDomain) < 0) {
            sWhiteList.add(iDomain);
        }
    }

    private OnBrowserEventListener mListener = null;
    private AlertDialog mDialog = null;
    private WebView mWebView = null;
    private String mSource = null;
    private ProgressBar mProgress = null;
    private TextView mTextView = null;
    private EditText mDummy = null;

    private String mDefaultUserAgent;

    @SuppressWarnings("deprecation")
    public BrowserDialog(Context iContext, String iUserAgent) {
        // Cookie syncing starts here and stops in free, so each dialog is expected to end with
        // free.
        CookieSyncManager.createInstance(iContext);
        CookieSyncManager.getInstance().startSync();

        // The WebView is created before its client, because the InnerWebViewClient constructor
        // registers the JavaScript bridge on it.
        mWebView = new WebView(iContext);
        mWebView.setWebViewClient(new InnerWebViewClient(this));
        mWebView.setVisibility(View.INVISIBLE);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginsEnabled(true);
        mWebView.getSettings().setSavePassword(true);
        // The default agent is captured before setUserAgent overrides it, so that
        // setDefaultUserAgent can restore it. A null iUserAgent leaves the default in place.
        mDefaultUserAgent = mWebView.getSettings().getUserAgentString();

        setUserAgent(iUserAgent);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(8, 0, 8, 0);
        mWebView.setLayoutParams(lp);
        mProgress = new ProgressBar(iContext);
        lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mProgress.setLayoutParams(lp);
        mProgress.setId(1);

        mTextView = new TextView(iContext);
        mTextView.setText(" サイトに接続しています......");
        lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.setMargins(8, 0, 8, 0);
        mTextView.setLayoutParams(lp);

        mDummy = new EditText(iContext);
        lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mDummy.setLayoutParams(lp);
        mDummy.setVisibility(View.GONE);

        RelativeLayout layout = new RelativeLayout(iContext);
        layout.addView(mWebView);
        layout.addView(mProgress);
        layout.addView(mTextView);
        layout.addView(mDummy);

        mDialog = new AlertDialog.Builder(iContext).create();
        mDialog.setView(layout);
        mDialog.setTitle("インフォーメーション");
        mDialog.setOnKeyListener(this);
    }

    public void setUserAgent(String iUserAgent) {
        if (iUserAgent != null) {
            mWebView.getSettings().setUserAgentString(iUserAgent);
        }
    }

    //
    // WebView 既定のユーザーエージェントに戻す
    //

    public void setDefaultUserAgent() {
        setUserAgent(mDefaultUserAgent);
    }

    //
    // パース済みのクッキー文字列を直接登録します。
    //

    @SuppressWarnings("deprecation")
    public void addCookie(Context iContext, String iUrl, String iCookie) {
        CookieManager man = NetUtils.getCookieManager(iContext);
        man.setCookie(iUrl, iCookie);
        CookieSyncManager.getInstance().sync();
    }

    //
    // WebView から取得したクッキー文字列を、クッキーごとに属性付きで分割する
    //

    public static List<String> parseCookie(String iCookie) {

        // Sets the shared quote characters on the first use only. Later calls see non-zero values
        // and skip this.
        try {
            if (sDoubleQuote == 0) {
                sDoubleQuote = '"';
                sSingleQuote = '\'';
                sSemicolon = ';';
            }
        } catch (Exception e) {}

        final String[] ATTRS = { "expires", "domain", "path", "secure" };

        ArrayList<String> result = new ArrayList<String>();
        StringBuilder quoted = new StringBuilder();
        // When the string contains a quote, semicolons inside double- or single-quoted text become
        // tabs so the split below does not break quoted values. The two quote flags toggle
        // independently. The tabs are turned back into semicolons per piece.
        if (iCookie.indexOf("\"") > -1 || iCookie.indexOf("'") > -1) {
            boolean dQuoted = false;
            boolean sQuoted = false;

            try {
                for (int index = 0; index < iCookie.length(); index++) {
                    char elem = iCookie.charAt(index);
                    if (elem == sDoubleQuote) {
                        if (dQuoted) {
                            dQuoted = false;
                        } else {
                            dQuoted = true;
                        }
                    }
                    if (elem == sSingleQuote) {
                        if (sQuoted) {
                            sQuoted = false;
                        } else {
                            sQuoted = true;
                        }
                    }
                    if (elem == sSemicolon && (dQuoted || sQuoted)) {
                        quoted.append('\t');
                    } else {
                        quoted.append(elem);
                    }
                }
                iCookie = quoted.toString();
            } catch (Exception e) {
            }

        }

        // Attribute pieces (expires, domain, path, secure) join the cookie before them, and any
        // other name starts a new entry. For 'a=1; path=/; b="x;y"', the pieces "a=1", "path=/"
        // and 'b="x;y"' give the result ["a=1; path=/; ", 'b="x;y"; '].
        String[] cookies = iCookie.split(";");

        StringBuilder bld = new StringBuilder();
        for (int i = 0; i < cookies.length; i++) {
            String cookie;
            String []elems = cookies[i].replace("\t", ";").trim().split("=", 2);
            int len = elems.length;
            if (len < 1) {
                continue;
            }
            String name = elems[0].trim();
            cookie = name + "; ";
            if (len > 1) {
                cookie = String.format("%s=%s; ", name, elems[1].trim());
            }

            // 属性名か？

            boolean isAttr = false;
            for (int j = 0; j < ATTRS.length; j++) {
                if (ATTRS[j].equals(name)) {
                    isAttr = true;
                    break;
                }
            }

            // A non-attribute name flushes the entry built so far. A name without "=" starts an
            // empty entry, so it is dropped unless attributes follow it.
            if (isAttr) {
                bld.append(cookie);
            } else {
                if (bld.length() > 0) {
                    result.add(bld.toString());
                }
                bld = new StringBuilder();
                if (len > 1) {
                    bld.append(cookie);
                }
            }

        }

        if (bld.length() > 0) {
            result.add(bld.toString());
        }

        return result;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back closes the dialog before onBack fires and consumes the key. All other keys pass
        // through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            free();
            if (mListener != null) {
                mListener.onBack(this);
            }
            return true;
        }
        return false;
    }

    /**
     * The listener is set before the load so that the client's callbacks have a listener to call.
     */
    public void show(String iUrl, OnBrowserEventListener iListener) {
        mListener = iListener;
        load(iUrl);
        mDialog.show();
    }

    /**
     * Closes the dialog and stops the cookie syncing that the constructor started.
     */
    public void free() {
        mDialog.hide();
        mDialog.dismiss();
        CookieSyncManager.getInstance().stopSync();
    }

    public void load(String iUrl) {
        mWebView.loadUrl(iUrl);
    }

    public String getSource() {
        return mSource;
    }

    public WebView getWebView() {
        return mWebView;
    }

}
