/*
 * Shows a URL in a full-window WebView, optionally under a title bar with a Close button, and
 * keeps a result number in a static field that other code polls through GetInputButton.
 * OpenWebView writes the URL and title both to static fields and to the Intent extras before
 * starting the Activity; onCreate uses the statics and reads the extras only when the statics are
 * null, as in a recreated process. The Js2Java object registered under the name android parses a
 * callback string from the page, stores the button number and closes the Activity. The Close
 * button, Back and the network error dialog set the result to -1 instead.
 */
package jp.co.norlelix.android.plandroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.StringTokenizer;

@SuppressLint("SetJavaScriptEnabled") public class PlAndroidWebView extends Activity {
	private static final String TAG = "PlAndroidWebView";
	private static final boolean D = false; // Debug
	private static final boolean I = true;  // Info
	private static final boolean V = false;  // Verbose
	private static final boolean VV = false; // Verbose
	private static final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
	private static final int FP = LinearLayout.LayoutParams.FILL_PARENT;
	private static final boolean RELEASE = false;

	/**
	 * Static so the result outlives the finished Activity: onCreate resets it to 0, Close, Back
	 * and the network dialog set -1, and a page callback sets the number it sends.
	 */
	private static int mInputButton = 0;
	/**
	 * Static values are lost when the process is recreated, which is why onCreate falls back to
	 * the Intent extras.
	 */
	private static String mUrlStr;
	private static String mTitle = null;
	ConnectivityManager cm;

	public class Js2Java {
		Context mJs2JavaContext;
		Js2Java(Context c) {
			mJs2JavaContext = c;
		}
		public void getInputButton(int inputMode) {
			mInputButton = inputMode;
			return;
		}
		public void callback(String str) {
			// Case-insensitive test of the first 12 characters against "InputButton,";
			// "inputbutton,3" sets the result to 3 and finishes the Activity, other strings are
			// ignored, and a non-numeric second field throws NumberFormatException.
			if(str.regionMatches(true, 0, "InputButton,", 0, 12)) {
				StringTokenizer st = new StringTokenizer(str, ",");
				// Discards the prefix token; only the second comma-separated field is used.
				st.nextToken();
				String s = st.nextToken();
				int id = Integer.parseInt(s);
				getInputButton(id);
				finish();
			}
		}
	}

	private Context me;
	/**
	 * Builds "file(line): method()" for the caller of describeCaller, starting at stack frame 1
	 * because frame 0 is describeCaller itself, and skipping frames whose method name contains
	 * '$'.
	 */
	private static String describeCaller() {
		StackTraceElement[] ste = (new Exception()).getStackTrace();
		int i = 1;
		while(ste[i].getMethodName().contains("$")) i++;
		String str = ste[i].getFileName() + "(" + ste[i].getLineNumber() + "): " + ste[i].getMethodName() + "()";
		return str;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		me = this;
		// Reset so a value left from an earlier page is not read as this page's result.
		mInputButton = 0;
		if(mUrlStr == null) { // 再生成されたプロセスでは起動時のIntentから戻す
			mUrlStr = getIntent().getStringExtra("url");
			mTitle = getIntent().getStringExtra("title");
		}

		LinearLayout baseLayout = new LinearLayout(me);
		baseLayout.setLayoutParams(new LinearLayout.LayoutParams(FP, FP));
		baseLayout.setOrientation(LinearLayout.VERTICAL);

		// The title bar, with its Close button, is built only when a title was given; otherwise
		// the layout holds just the WebView.
		if(mTitle != null) {
			RelativeLayout titleLayout = new RelativeLayout(me);
			baseLayout.addView(titleLayout);
			baseLayout.setBackgroundColor(Color.LTGRAY);
			titleLayout.setLayoutParams(new LinearLayout.LayoutParams(FP, WC));

			TextView titleView = new TextView(me);
			titleLayout.addView(titleView);
			RelativeLayout.LayoutParams titleViewLayoutParams = new RelativeLayout.LayoutParams(FP, WC);
			titleViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			titleView.setLayoutParams(titleViewLayoutParams);
			titleView.setGravity(Gravity.CENTER);
			titleView.setText(mTitle);
			titleView.setTextSize(24);
			titleView.setTextColor(Color.BLACK);

			Button button = new Button(me);
			titleLayout.addView(button);
			RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(WC, WC);
			titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			button.setLayoutParams(titleLayoutParams);
			button.setText("Close");
			button.setOnClickListener(mOnCloseButtonClickListener); // Register UI Event
		}

		// fNetErr becomes 1 when there is no active network or it is not connected; the VV block
		// only logs per-type status and never changes it.
		int fNetErr = 0;
		cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = cm.getActiveNetworkInfo();
		if(nInfo == null) {
			if(V) Log.v(TAG, describeCaller() + ": getActiveNetworkInfo() is null");
			fNetErr = 1;
		}
		else {
			if(V) Log.v(TAG, describeCaller() + ": getActiveNetworkInfo() is ok");
			if(!nInfo.isConnected()) {
				if(V) Log.v(TAG, describeCaller() + ": isConnected() is false");
				fNetErr = 1;
			}
			else {
				if(V) Log.v(TAG, describeCaller() + ": isConnected() is true");
				if(VV) {
					// Ethernet
					NetworkInfo ethernetInfo =cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
					if(ethernetInfo == null) Log.v(TAG, describeCaller() + ": Ethernet is null");
					else {
						if(ethernetInfo.isConnected()) {
							Log.v(TAG, describeCaller() + ": Connected with Ethernet");
						}
						else Log.v(TAG, describeCaller() + ": Disconnected with Ethernet");
					}
					// MOBILE
					NetworkInfo mobileInfo =cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					if(mobileInfo == null) Log.v(TAG, describeCaller() + ": MOBILE is null");
					else if(mobileInfo.isConnected()) {
						Log.v(TAG, describeCaller() + ": Connected with MOBILE");
					}
					else Log.v(TAG, describeCaller() + ": Disconnected with MOBILE");
					// WIFI
					NetworkInfo wifiInfo =cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					if(wifiInfo == null) Log.v(TAG, describeCaller() + ": WIFI is null");
					else if(wifiInfo.isConnected()) {
						Log.v(TAG, describeCaller() + ": Connected with WIFI");
					}
					else Log.v(TAG, describeCaller() + ": Disconnected with WIFI");
					// WiMAX
					NetworkInfo wimaxInfo =cm.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
					if(wimaxInfo == null) Log.v(TAG, describeCaller() + ": WiMAX is null");
					else if(wimaxInfo.isConnected()) {
						Log.v(TAG, describeCaller() + ": Connected with WiMAX");
					}
					else Log.v(TAG, describeCaller() + ": Disconnected with WiMAX");
				}
			}
		}

		// With no network the layout is never set as the content view; only the dialog is shown,
		// and its OK button sets -1 and finishes.
		if(fNetErr == 1) {
			AlertDialog.Builder errAlertDialog = new AlertDialog.Builder(this);
			errAlertDialog.setTitle("通信エラー");
			errAlertDialog.setMessage("通信環境をご確認ください");
			errAlertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialog, int which) {
					if(V) Log.v(TAG, describeCaller() + ": onClick()=getInputButton(-1)");
					mInputButton = -1;
					finish();
				}
			});
			errAlertDialog.show();
		}
		else {
			WebView webView = new WebView(me);
			baseLayout.addView(webView);
			webView.getSettings().setJavaScriptEnabled(true);
			Js2Java js2java = new Js2Java(me);
			webView.addJavascriptInterface(js2java, "android");

			String urlstr = mUrlStr;
			if(V) Log.v(TAG, describeCaller() + ": mUrlStr : " + mUrlStr);
			if(urlstr.startsWith("**localcontent://")) {
				urlstr = "file:///android_asset/" + urlstr.substring("**localcontent://".length());
			}
			if(V) Log.v(TAG, describeCaller() + ": already : " + urlstr);

			Log.v(TAG, describeCaller() + ": start");
			// An empty URL finishes the Activity at once, leaving the result at 0.
			if(urlstr.length() == 0) {
				Log.e(TAG, describeCaller() + ": no url");
				finish();
				return;
			}
			webView.loadUrl(urlstr);
			setContentView(baseLayout);
		}
	};
	@Override
	public void onBackPressed() {
		if(V) Log.v(TAG, describeCaller() + ": onBackPressed()");
		super.onBackPressed();
		// Back closes the Activity and reports -1, the same as the Close button.
		mInputButton = -1;
	}

	View.OnClickListener mOnCloseButtonClickListener = new View.OnClickListener() {
		@Override public void onClick(View v) {
			if(V) Log.v(TAG, describeCaller() + ": onClick()=getInputButton(-1)");
			mInputButton = -1;
			finish();
		}
	};
	/**
	 * Returns 0 once the Activity is started; startActivity does not wait for the page, so the
	 * result must be polled later with GetInputButton.
	 */
	public static int OpenWebView(Context context, String url, String title) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClass(context, PlAndroidWebView.class);
		mUrlStr = url;
		mTitle = title;
		intent.putExtra("url", url).putExtra("title", title);
		context.startActivity(intent);
		return 0;
	}
	public static int GetInputButton() {
		return mInputButton;
	}
}
