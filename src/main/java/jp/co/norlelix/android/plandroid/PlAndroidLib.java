/*
 * Bridges a native game library to the Android activity. The constructor loads the library, stores
 * the activity and asset manager in static fields and calls the native Construct; instance methods
 * then pass window and lifecycle events to native functions. Static helpers supply input state,
 * render text into RGBA buffers, and report memory, version, language and device information, all
 * reading the static fields, so the constructor must run first. A separate flow asks a campaign
 * service for a distribution code, stores it in shared preferences and shows it in a dialog, with
 * a static flag that blocks a second request while one is pending or shown.
 */
package jp.co.norlelix.android.plandroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Debug;
import android.os.Handler;
import android.text.ClipboardManager;
import android.util.Log;

import com.square_enix.som.R;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.ixvatro.sqmk.android.lib.api.ApiBase;
import net.ixvatro.sqmk.android.lib.api.AppCampDistCd;
import net.ixvatro.sqmk.android.lib.api.AppCampInfo;
import net.ixvatro.sqmk.android.lib.manager.ApiBaseManager;
import net.ixvatro.sqmk.android.lib.manager.AppCampaignManager;

/**
 * All state is static and shared by every instance, so constructing a second instance replaces the
 * activity that every static helper uses.
 */
public class PlAndroidLib {
	static private final String TAG = "PlAndroidLib";
	
	public static final int ELANG_DEF = 0;
	public static final int ELANG_JP = 1;
	public static final int ELANG_EN = 2;
	
	private static final boolean RELEASE = false;
	private static final boolean V = false && !RELEASE;		// verbose
	private static final boolean D = false && !RELEASE;		// debuggable
	private static final boolean I = true || !RELEASE;		// info
	private static final boolean VV = false && !RELEASE;	// strSQMKmsg表示

	private static final String LIBNAME = "plandroid";
	private static final String ANDROIDSONAME = "/system/lib/libandroid.so";
	/**
	 * Activity handed to the constructor; the static helpers use it for context, package data,
	 * dialogs and starting activities, so any of them called before construction throws
	 * NullPointerException.
	 */
	private static PlAndroidActivity me;
	/**
	 * Receives the buffers from SaveStateFunc; set only through setPLAndroidActivity, so it may
	 * differ from me and stays null until that call.
	 */
	private static PlAndroidActivity me2;
	/**
	 * Input source read by GetSensorStateFunc; while it is null that method leaves the caller's
	 * array untouched.
	 */
	private static PlAndroidSensor mSensor;
	private static AssetManager mAssets;
	private static int mWidth, mHeight;
	/**
	 * Runtime queried by the Device*MemoryKB helpers; set in the constructor, so those helpers
	 * need a constructed instance.
	 */
	private static Runtime runtime;
	private static int mIsRetina;
	/**
	 * Created at class initialization, so it binds to that thread's looper; dialogs are posted
	 * through it so they are built on that thread whatever thread calls the helper.
	 */
	private static Handler mHandler = new Handler();
	// SQM-k配信コードダイアログ系
	private static String strSQMKmsg1; 
	private static String strSQMKmsg2; 
	private static String strSQMKmsg3;
	/**
	 * Last dialog shown by the two dialog helpers, kept so SuspendWindow can cancel it.
	 */
	private static AlertDialog sqmkDlg;
	private static boolean sqmkDbgFlg = false;
	/**
	 * True from the start of a non-debug SQEXMK_DistCode request until its dialog is closed or
	 * cancelled, or setup fails; while it is true new requests return at once.
	 */
	private static boolean sqmkDlgFlg = false;
	/**
	 * A new manager is created on each non-debug request; the nested callbacks use it for the
	 * follow-up code request.
	 */
	private static AppCampaignManager	mAppCampaignManager;	// SQM-k

	// activityにおいてonCreate()に相当する処理
	public native static void Construct(final Activity activity, final String packageName, final AssetManager assets);
	// activityにおいてonDestroy()に相当する処理
	public native static void Destruct();
	// フレームレートを取得
	public native static int GetFrameRate();
	// ウィンドウを閉じた時の処理
	public native static void OnCloseWindow();
	// 毎フレームの処理
	public native static int OnFrame();
	// Appの状態を復元
	public native static void OnLoadState(byte[] load, int length);
	// ウィンドウを開いた時の処理
	public native static void OnOpenWindow(int width, int height);
	// Backボタンが押された時の処理
	public native static int OnPushBackButton();
	// activityにおいてonRestart()に相当する処理
	public native static void OnRestart();
	// ウィンドウのレジューム時の処理
	public native static void OnResumeWindow();
	// Appの状態を保存
	public native static void OnSaveState();
	// activityにおいてonStart()に相当する処理
	public native static void OnStart();
	// activityにおいてonStop()に相当する処理
	public native static void OnStop();
	// ウィンドウの一時停止時の処理
	public native static void OnSuspendWindow();
	
	// native関数のロードを行う。
	public PlAndroidLib(PlAndroidActivity activity) {
		me = activity;
		// Load failures are logged and not rethrown, so construction still continues to Construct.
		try {
			System.loadLibrary(LIBNAME);
			if(I)Log.i(TAG, describeCaller() + ": loaded [lib" + LIBNAME + ".so]");
		} catch (UnsatisfiedLinkError ule) {
			Log.e(TAG, describeCaller() + ": cannot load [lib" + LIBNAME + ".so]");
			ule.printStackTrace();
		} catch (Exception e) {
			Log.e(TAG, describeCaller() + ": cannot load [lib" + LIBNAME + ".so]");
			e.printStackTrace();
		}
		
		// Runtimeインスタンスを取得する。
		runtime = Runtime.getRuntime();
		
		// Retinaフラグを初期化する。
		mIsRetina = 0;
		// Assetsインスタンスを取得する。
		mAssets = me.getAssets();
		// ライブラリを初期化する。
		Construct(me, me.getPackageName(), mAssets);
	}

	// ライブラリを解放する。
	public void dispose() {
		Destruct();
	}

	// 状態保存の呼び出し先となるActivityを保持する。
	public void setPLAndroidActivity(PlAndroidActivity act) {
		me2 = act;
	}

	// センサーのステータスはセンサー情報のインスタンスを外部から引っ張ってくるようにしておく。
	public void setSensorState(PlAndroidSensor sensor) {
		mSensor = sensor;
	}

	// ウィンドウを開く。
	public void OpenWindow(int width, int height) {
		// The size is stored before native code is told about the new window.
		mWidth = width;
		mHeight = height;
		OnOpenWindow(width, height);
	}

	// ウィンドウをレジュームする。
	public void ResumeWindow() {
		OnResumeWindow();
	}
	
	// ウィンドウを一時停止する
	public void SuspendWindow() {
		OnSuspendWindow();
		// Cancelling fires the dialog's cancel listener, which also clears the flag; the flag is
		// cleared here as well so that a pending request with no dialog yet does not block the
		// next call.
		if (sqmkDlgFlg && sqmkDlg != null) sqmkDlg.cancel();
		sqmkDlgFlg = false;
	}

	// ウィンドウを閉じる
	public void CloseWindow() {
		OnCloseWindow();
	}

	// センサーのステータスをいれる
	public static void GetSensorStateFunc(int sensor[]) {
		// The caller's array must hold at least 37 ints: 0–3 are key bitmasks, 4–14 touch counts,
		// bitmasks and maxima, 15–30 start and move coordinates of four touch points (x before y),
		// 31–34 two analog sticks and 35–36 debug values.
		if (mSensor != null) {
			sensor[0] = mSensor.key_now_b; // 押しているキーのビットの和
			sensor[1] = mSensor.key_last_b; // 前回Frameの押しキーの状態
			sensor[2] = mSensor.key_on_b; // Frame内に押した瞬間のキーのビットの和
			sensor[3] = mSensor.key_off_b; // Frame内に離した瞬間のキーのビットの和

			sensor[4] = mSensor.touch_ptr_max; // 同時に操作できる点数
			sensor[5] = mSensor.touch_count; // 何点操作されたか？
			sensor[6] = mSensor.touch_last_ptr; // 最後に操作された点

			sensor[7] = mSensor.touch_now_b; // 点の操作のビットの和
			sensor[8] = mSensor.touch_last_b;
			sensor[9] = mSensor.touch_on_b;
			sensor[10] = mSensor.touch_off_b;

			// 操作した点が移動しましたか？
			sensor[11] = mSensor.touch_moving_b; // 同時点で移動があったかどうか？
			sensor[12] = mSensor.touch_move_b; // 個々の点で移動があったかどうか？
			sensor[13] = mSensor.touch_max_x; // 最大Ｘ値
			sensor[14] = mSensor.touch_max_y; // 最大Ｙ値

			// Only the first four pointers are copied, so the sensor's coordinate arrays need at
			// least four entries.
			sensor[15] = mSensor.touch_start_x[0];
			sensor[16] = mSensor.touch_start_x[1];
			sensor[17] = mSensor.touch_start_x[2];
			sensor[18] = mSensor.touch_start_x[3];
			sensor[19] = mSensor.touch_start_y[0];
			sensor[20] = mSensor.touch_start_y[1]; // 操作中の点の位置
			sensor[21] = mSensor.touch_start_y[2];
			sensor[22] = mSensor.touch_start_y[3];
			sensor[23] = mSensor.touch_move_x[0];
			sensor[24] = mSensor.touch_move_x[1];
			sensor[25] = mSensor.touch_move_x[2]; // 移動した点の位置
			sensor[26] = mSensor.touch_move_x[3];
			sensor[27] = mSensor.touch_move_y[0];
			sensor[28] = mSensor.touch_move_y[1];
			sensor[29] = mSensor.touch_move_y[2];
			sensor[30] = mSensor.touch_move_y[3];

			// アナログスティック
			sensor[31] = mSensor.analog_stick_x[0];
			sensor[32] = mSensor.analog_stick_x[1]; // アナログスティックの位置
			sensor[33] = mSensor.analog_stick_y[0];
			sensor[34] = mSensor.analog_stick_y[1];

			sensor[35] = mSensor.debug[0];
			sensor[36] = mSensor.debug[1]; // 諸々実験機能
		}
	}

	// アプリ個別の状態の保存を行う
	public static void SaveStateFunc(byte[] buffer) {
		// A null buffer is ignored; otherwise me2 must already have been set.
		if (null != buffer) {
			me2.saveStateFunc(buffer);
		}
	}

	/**
	 * 与えられたサイズの文字列を画像化するためのサイズを求める。
	 * 
	 * @param	fonttype	フォントの型
	 * @param	fontsize	フォントのサイズ
	 * @param	str	対象の文字列
	 *  @return
	 *	文字列の属する高さ（HEIGHTとして）
	 */
	public static int FontHeightFunc(int fonttype, int fontsize, String str) {
		// A fresh Paint with the default typeface is built on each call; the height spans from top
		// (negative, above the baseline) to bottom, e.g. top -22.3 and bottom 5.9 give 28.2, cast
		// down to 28.
		Paint paint = new Paint();
		paint.setTextSize(fontsize);
		paint.setAntiAlias(true);		// アンチエイリアス設定
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int)((-fm.top) + fm.bottom);
	}
	
	/**
	 * 与えられたサイズの文字列を画像化するためのサイズを求める。
	 * 
	 * @param	fonttype	フォントの型
	 * @param	fontsize	フォントのサイズ
	 * @param	str	対象の文字列
	 *  @return
	 *	文字列の属する幅（WIDTHとして）
	 */
	public static int FontWidthFunc(int fonttype, int fontsize, String str) {
		Paint paint = new Paint();
		paint.setTextSize(fontsize);
		paint.setAntiAlias(true);		// アンチエイリアス設定
		// The measured width is cast toward zero, e.g. 57.8 becomes 57.
		return (int)paint.measureText(str);
	}
	
	/******************************************************************************
     *
     *    関数     FontDrawStringToImageFunc
     *    内容    文字をフォントデータに動的に変換する
     *
     ******************************************************************************/
	public static void FontDrawStringToImageFunc(int[] rgba, int w, int h, int fonttype, int fontsize, int x, int y, int r, int g, int b, int a, String str){
		// The scratch bitmap has the target's size, so text past w or h is clipped while drawing.
		final Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bmp);
		
		Paint paint = new Paint();
		paint.setTextSize(fontsize);
		paint.setAntiAlias(true);		// アンチエイリアス設定
		paint.setARGB(a, r, g, b);
		Paint.FontMetrics fm = paint.getFontMetrics();
		int hf = (int)((-fm.top) + fm.bottom);
		// The baseline sits at -ascent so the tallest ascender reaches row 0, e.g. an ascent of
		// -18 puts the baseline at y 18.
		float yf = -fm.ascent;
		canvas.drawText(str, 0f, yf, paint);

		// Rounding up keeps a partly covered last column, e.g. 40.2 gives 41.
		int wf = (int)Math.ceil(paint.measureText(str));
		// 読み出すのはビットマップの範囲内だけ
		if (wf > w) wf = w;
		if (hf > h) hf = h;

		// Only the region the text occupies is read, clipped to the bitmap.
		int[] fontrgba = new int[wf * hf];
		bmp.getPixels(fontrgba, 0, wf, 0, 0, wf, hf);
		// The bitmap is recycled once its pixels are copied, releasing its pixel memory at once.
		bmp.recycle();

		// fontrgbaの1行の幅（切り詰め前）
		int fontstride = wf;
		// Clipping again against the offset keeps writes inside each target row, e.g. w 64, x 60
		// and wf 10 give wf 4, while fontstride stays 10 so each source row still starts at n*10.
		if (wf >= w - x) {
			wf = w - x;
		}
		if (hf >= h - y){
			hf = h - y;
		}
		
		// r, g and b are expected in 0–255 and fill the low 24 bits; each output pixel takes its
		// alpha byte from the rendered glyph, which holds the anti-alias coverage scaled by a, so
		// the result is solid colour with per-pixel alpha. rgba must be row-major with width w and
		// at least w*h entries, and pixels outside the copied rectangle are left unchanged.
		int cs = ((r << 16) | (g << 8) | (b << 0));
		for (int n = 0; n < hf; n++) {
			// Index of the row's first target pixel, e.g. w 64, y 2, x 5 and n 0 give 133.
			int rgbap = (n + y) * w + x;
			int fontp = n * fontstride;
			for (int m = 0; m < wf; m++) {
				rgba[rgbap++] = (fontrgba[fontp++] & 0xff000000) | (cs);
			}
		}
	}
	
	/******************************************************************************
	*
	*    関数     SoundLibInit
	*    内容    サウンドの初期化
	*
	******************************************************************************/
	public static void SoundLibInit(){
		return;
	}

	/******************************************************************************
	*
	*    関数     SoundLoad
	*    内容    サウンドの登録
	*
	******************************************************************************/
	public static int SoundLoad(String filename){
		return -1;
	}

	/******************************************************************************
	*
	*    関数     SoundPlay
	*    内容    サウンドの開始
	*
	******************************************************************************/
	public static void SoundPlay(int slot, int loopflag){
		return;
	}

	/******************************************************************************
	*
	*    関数     SoundStop
	*    内容    サウンドの停止
	*
	******************************************************************************/
	public static void SoundStop(int slot){
		return;
	}

	/******************************************************************************
	*
	*    関数     SoundPause
	*    内容    サウンドのポーズ
	*
	******************************************************************************/
	public static void SoundPause(int slot, int pauseflag){
		return;
	}


	/******************************************************************************
	*
	*    関数     SoundRelease
	*    内容    サウンドのリリース
	*
	******************************************************************************/
	public static void SoundRelease(int slot){
		return;
	}

	/******************************************************************************
	*
	*    関数     MusicLoad
	*    内容    サウンドの登録
	*
	******************************************************************************/
	public static int MusicLoad(String filename){
		return 0;
	}
	
	/******************************************************************************
	*
	*    関数     MusicPlay
	*    内容    サウンドの開始
	*
	******************************************************************************/
	public static void MusicPlay(int slot, int loopflag){
		return;
	}

	/******************************************************************************
	*
	*    関数     MusicStop
	*    内容    サウンドの停止
	*
	******************************************************************************/
	public static void MusicStop(int slot){
		return;
	}

	/******************************************************************************
	*
	*    関数     MusicPause
	*    内容    サウンドのポーズ
	*
	******************************************************************************/
	public static void MusicPause(int slot, int pauseflag){
		return;
	}


	/******************************************************************************
	*
	*    関数     MusicRelease
	*    内容    サウンドのリリース
	*
	******************************************************************************/
	public static void MusicRelease(int slot){
		return;
	}

	/******************************************************************************
	*
	*    関数     SoundLibRelease
	*    内容    サウンドのリリース
	*
	******************************************************************************/
	public static void SoundLibRelease(){
		return;
	}

	/******************************************************************************
	*
	*    関数     SoundLibPause
	*    内容    サウンドのポーズ
	*
	******************************************************************************/
	public static void SoundLibPause(int pauseflag){
		return;
	}

	/**************************************************
	 *
	 * 呼び出し元のファイル名・行番号・メソッド名を返す
	 *
	 **************************************************
	 */
	private static String describeCaller() {
		// Frame 0 is describeCaller itself and frame 1 its caller; frames whose method name
		// contains '$' are stepped over, and the first other frame is reported as "File(line):
		// method()".
		final StackTraceElement[] sakiStack = new java.lang.Exception().getStackTrace();
		int n = 1;
		while (sakiStack[n].getMethodName().contains("$")) {
			n++;
		}
		return sakiStack[n].getFileName() + "(" + sakiStack[n].getLineNumber() + "): " + sakiStack[n].getMethodName() + "()";
	}
	
	public static void setRetina(int retina) {
		mIsRetina = retina;
	}

	public static int isRetina() {
		return mIsRetina;
	}


    /** 端末のロケールから言語を返す
     */
    public static int GetLanguage() {
		// Only a default locale exactly equal to Locale.JAPAN (ja_JP) yields ELANG_JP, so plain
		// "ja" or ja_US yields ELANG_EN; ELANG_DEF is never returned here.
		int retgl = ELANG_JP;
		
		// 日本語と英語の判別を行う
		if(!Locale.JAPAN.equals(Locale.getDefault())){
			// 日本語以外のときは
			retgl = ELANG_EN;
		}
	    return retgl;
    }
	
    /*
     * 指定したアプリのActivityを起動する。
     * @param strpath		パッケージ名
     * @param almainfest	クラス名
     */
    public static int ExecApp(String strpath, String almainfest) {

    	try {
             // The activity is chosen by explicit package and class name, and
             // FLAG_ACTIVITY_NEW_TASK starts it in its own task; only ActivityNotFoundException is
             // caught, so other exceptions such as SecurityException propagate, and 0 is returned
             // whether or not the start succeeded.
             Intent LaunchIntent = new Intent(Intent.ACTION_MAIN);
             LaunchIntent.setClassName(strpath, almainfest);
             LaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             me.startActivity(LaunchIntent);
     } catch (ActivityNotFoundException e) {
             e.printStackTrace();
     }	

     return 0;
}
    
    // obbのマウントパスを返す
	public static String GetObbMountedPath() {
		return me.getObbMountedPath();
	}
/*
 * ローカルプッシュの日時設定（未実装、常に1を返す）
 * eventId		イベントID
 * n1　　　　　　　year
 * n2			month
 * n3　　　　　　　day
 * n4			hour
 * n5　　　　　　　minute
 * n6			second
 * tex1　　　　		プッシュするテキストメッセージ
 * tex2　　　　		プッシュするテキストメッセージ
 * tex3			プッシュするテキストメッセージ
 * tex4　　　　　　　プッシュするテキストメッセージ
 * tex5　　　　　　　プッシュするテキストメッセージ

 */
	public static int LocalPushSetDate(int eventId, int n1,int n2,int n3,int n4,int n5,int n6,String tex1,String tex2,String tex3,String tex4,String tex5) {
		
  	  int r = 1;

  	  return r;
		
	}

	public static int LocalPushCancel(int eventId) {
		
  	  int r = 1;
		
  	  return r;
	}
	
	// 現在使用中のJVMが占めるヒープ領域サイズ [kB]
	public static int DeviceTotalMemoryKB() {
		// Bytes are divided by 1024 and cast to int, e.g. 33554432 gives 32768.
		return (int)(runtime.totalMemory()/1024L);
	}

	// その空き容量を取得する
	// ※表示名としてはフリーメモリとしとく
	public static int DeviceFreeMemoryKB() {
		return (int)(runtime.freeMemory()/1024L);
	}
	
	// JVMが割り当てられる最大ヒープ領域サイズ [kB]
	public static int DeviceMaxMemoryKB() {
		return (int)(runtime.maxMemory()/1024L);
	}

	// ネイティブコード用に割り付けられた合計ヒープ領域サイズ [kB]
	public static int NativeTotalMemoryKB() {
		// Reads the native heap through android.os.Debug rather than the Java Runtime.
		return (int)(Debug.getNativeHeapSize()/1024L);
	}
	
	// ネイティブコード用の空き容量を取得する
	// ※表示名としてはフリーメモリとしとく
	public static int NativeFreeMemoryKB() {
		return (int)(Debug.getNativeHeapFreeSize()/1024L);
	}

	/**
	 * Androidアプリのバージョン情報を取得する。
	 * @return     アプリのバージョン(eg. 1.0.0)
	 */
	public static String GetAppVersionName() {
		
        // If the package lookup fails, the empty string is returned.
        String sVersionName = "";  // バージョン
        // パッケージマネージャを取得する
        final PackageManager packageManager = me.getPackageManager();
        try {
            // パッケージ情報を取得する
            final PackageInfo packageInfo = packageManager.getPackageInfo(me.getPackageName(), PackageManager.GET_ACTIVITIES);
            // バージョン名を取得する
            sVersionName = packageInfo.versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            // ここには来ないはず
        }
        return sVersionName;
    }

	/**
	 * Androidアプリのバージョン情報を取得する。
	 * @return     アプリのバージョン(eg. 1)
	 */
	public static int GetAppVersionCode() {
		
		// If the package lookup fails, 0 is returned.
		int nVersionCode = 0;  // バージョン
        // パッケージマネージャを取得する
        final PackageManager packageManager = me.getPackageManager();
        try {
            // パッケージ情報を取得する
            final PackageInfo packageInfo = packageManager.getPackageInfo(me.getPackageName(), PackageManager.GET_ACTIVITIES);
            // バージョンコードを取得する
            nVersionCode = packageInfo.versionCode;
        } catch (final PackageManager.NameNotFoundException e) {
            // ここには来ないはず
        }
        return nVersionCode;
    }
	
	/**
	 * R.string.languageから判断する
	 * @return     言語設定
	 */
	public static int GetDeviceLanguage() {
		// The resource must hold a decimal integer, or NumberFormatException is thrown; it comes
		// from whichever resources match the current configuration, not from the locale test in
		// GetLanguage.
		return Integer.parseInt(me.getResources().getString(R.string.language));
    }	
	
	/**
	 * GL拡張関数　glBlendEquationOESの有無
	 * @return     glBlendEquationOESが存在する場合は1、しない場合は0
	 */
	public static int IsGLESBlendEquationOES() {
		int blend=0;
		// The boolean is mapped to 1 or 0 for int-returning callers.
		if (me.glesIsBlendEquationOES()) {
			blend=1;
		}
        return blend;
    }
	
	
    /*
     *  isDeviceAndroidTV
     */
    public static int IsDeviceAndroidTV() {
        UiModeManager umm = (UiModeManager)me.getSystemService(Context.UI_MODE_SERVICE); 
        // The mask keeps only the mode-type bits, so other bits such as night mode do not affect
        // the comparison.
        boolean isTV = (umm.getCurrentModeType() & Configuration.UI_MODE_TYPE_MASK) ==
                Configuration.UI_MODE_TYPE_TELEVISION;
        return isTV ? 1:0 ;
    }

	
	//戻るボタンホーム
		public static int SetBackKeyIsHome(int n) {
			// Any nonzero argument turns the option on; 1 is returned in every case.
			if (n != 0) {	// 0以外ならBackキーをHome扱いにする
				me.bBackIsHome = true;
			} else {
				me.bBackIsHome = false;
			}
		    return 1;
	    }
	    
//===========================================================================
//	    SQM-k wrapper

	/*
	 * SQEXMK_DistCode 				配信コード取得API通信メイン処理
	 */
	public static int SQEXMK_DistCode(final String sqmkDomain, final int debugFlg) {
		
		// The return value tells only whether setup succeeded; 0 also covers the early return and
		// a request still in flight, and the real outcome arrives later as a dialog.
		int erCode = 0;
		
		// ダイアログを出している場合は何もしない(2重起動対策)
		if (sqmkDlgFlg) {
			return erCode;
		}
		// With debugFlg 1 the stored serial and campaign id are cleared so the next normal request
		// fetches a new code, the domain is shown in a dialog and no request is sent; sqmkDlgFlg
		// is not set on this path, and any other value takes the normal path.
		if (debugFlg == 1) {
			SharedPreferences SaveData = me.getSharedPreferences("sk2_pref_sav", Context.MODE_PRIVATE);	// データ保存用
			final SharedPreferences.Editor e = SaveData.edit();
			e.putString("serial","");
			e.putString("campid","");
			e.commit();
			sqmkDbgFlg = true;
			
			mHandler.post(new Runnable() {
				@Override  
				public void run() {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(me);
					alertDialog.setTitle("SQEXMK_DbgOn");
					alertDialog.setMessage(sqmkDomain);
					alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					alertDialog.show();
				}
			});
			
			
			return erCode;
			
		} else {
			if (erCode == 0) {
				// The flag is set before the request starts, so a second call during the request
				// returns early.
				sqmkDlgFlg = true;
			}
			if (erCode == 0) {
				// 初期化処理ここから///////////////////////////////////////////////////////////
				try {
					// Any exception while initialising the API or creating the manager sets erCode
					// to 1, which skips the request and clears the flag at the end.
					ApiBase.init(me, sqmkDomain, "secret002", "gpapp", "common",
							"YOUR_API_SECRET");
					mAppCampaignManager = new AppCampaignManager();
				} catch (Exception e1) {
					e1.printStackTrace();
					erCode = 1;
				}
			}
			// 初期化処理ここまで///////////////////////////////////////////////////////////
			
			// 各種API呼び出しここから///////////////////////////////////////////////////////////
			if (erCode == 0) {
				// キャンペーン情報取得ＡＰＩ
				int mType = 0;
				// The request is asynchronous: its listener runs when the response arrives, and
				// the rest of this method does not wait for it.
				mAppCampaignManager.getCampaignInfo(
						mType,
						new AppCampaignManager.OnAppCampaignManagerEventListener() {
							
							@Override
							public void onReceived(AppCampaignManager iAppCampaignManager, int what,
									ApiBaseManager.ApiHandle iHandle, Exception iE) {
								
								Log.v("CampInfo", "OnAppCampaignManagerEventListener.onReceived() "
										+ "getSuccess = " + iAppCampaignManager.getSuccess(iHandle)
										+ " getResponceCode = " + iAppCampaignManager.getResponceCode(iHandle)
										+ " getResultMessage = " + iAppCampaignManager.getResultMessage(iHandle)
										);
								int err=0;
								// Only a failure with response code 6 counts as an error at once;
								// in every other case the returned list is scanned.
								if(!iAppCampaignManager.getSuccess(iHandle)
								&& iAppCampaignManager.getResponceCode(iHandle) == 6){
									err=1;
								}
								if (err == 0) {
									// err is set back to 1 so the result stays an error unless a
									// matching entry is found.
									err=1;	//お目当てが見つかりませんフラグ
									// 結果
									List<AppCampInfo.AppCampInfoData> list = iAppCampaignManager.getAppCampInfoData(iHandle);
	
									// 取得結果のList<>をログ表示
									Integer cnt = 0;		// カウント初期化
									Iterator<AppCampInfo.AppCampInfoData> iter = list.iterator();
									while(iter.hasNext()){
										AppCampInfo.AppCampInfoData entry = iter.next();
										Log.v("CampInfo", " no = " + cnt.toString()
												+ " campaignId = " + entry.campaignId
												+ " campaignName = " + entry.campaignName
												+ " campaignType = " + entry.campaignType
												+ " memberType = " + entry.memberType
												+ " msg1 = " + entry.msg1
												+ " msg2 = " + entry.msg2
												+ " msg3 = " + entry.msg3
												+ " status = " + entry.status
												+ " startDate = " + entry.startDate	
												+ " endDate = " + entry.endDate		
										);
										cnt = cnt + 1;
										// The first entry whose campaignId starts with the fixed
										// prefix and has status 6 and campaignType 1 is used, and
										// the break below ends the scan there.
										if(entry.campaignId.indexOf("secret2_") == 0
										&&  entry.status == 6
										&& entry.campaignType == 1
										){
											// 今回はこの１レコードしか表示しない
											err = 0;
											final String campid = new String(entry.campaignId);
											 strSQMKmsg1 = new String(entry.msg1);
											 strSQMKmsg2 = new String(entry.msg2);
											 strSQMKmsg3 = new String(entry.msg3);
											 // msg3 passes through TwoByteToOneByte.convert before
											 // it is later opened as a URI by Copy&Web.
											 strSQMKmsg3 = TwoByteToOneByte.convert(strSQMKmsg3);
											SharedPreferences SaveData = me.getSharedPreferences("sk2_pref_sav", Context.MODE_PRIVATE);	// データ保存用
											String  serialCode  = SaveData.getString("serial", "");
											String _campid 		= SaveData.getString("campid", "");
											// セーブしてあるシリアルコード
											if (serialCode.equals("") || !_campid.equals(campid)) {
												// 新たに配布コード取得
												mAppCampaignManager.getCampDistCode(
														campid,
														new AppCampaignManager.OnAppCampaignManagerEventListener() {
															
															@Override
															public void onReceived(AppCampaignManager iAppCampaignManager, int what,
																	ApiBaseManager.ApiHandle iHandle, Exception iE) {
																Log.v("CampInfo", "OnAppCampaignManagerEventListener.onReceived() "
																		+ "getSuccess = " + iAppCampaignManager.getSuccess(iHandle)
																		+ " getResponceCode = " + iAppCampaignManager.getResponceCode(iHandle)
																		+ " getResultMessage = " + iAppCampaignManager.getResultMessage(iHandle)
																		);
																int err=0;
																if(!iAppCampaignManager.getSuccess(iHandle)
																&& iAppCampaignManager.getResponceCode(iHandle) == 6){
																	err=1;
																}
																if (err == 0) {
																	err=1;	//お目当てが見つかりませんフラグ
																	// 結果
																	List<AppCampDistCd.AppCampDistCdData> list = iAppCampaignManager.getAppCampDistCdData(iHandle);
													
																	// 取得結果のList<>をログ表示
																	Integer cnt = 0;		// カウント初期化
																	Iterator<AppCampDistCd.AppCampDistCdData> iter = list.iterator();
																	while(iter.hasNext()){
																		AppCampDistCd.AppCampDistCdData entry = iter.next();
																		Log.v("CampInfo", " no = " + cnt.toString()
																				+ " campaignId = " + entry.campaignId
																				+ " distCampaignId = " + entry.distCampaignId
																				+ " status = " + entry.status
																		);
																		cnt = cnt + 1;
																		// The err==1 test together with the break means only
																		// the first entry with status 1 is saved and shown.
																		if ( err==1
																		&& entry.status == 1) {
																			//SaveData ふたつ campid,serial を保存
																			err = 0;
																			final String serialCode = new String(entry.returnCode);
																			final String campid = new String(entry.campaignId);
																			// 保存
																			SharedPreferences SaveData = me.getSharedPreferences("sk2_pref_sav", Context.MODE_PRIVATE);	// データ保存用
																			final SharedPreferences.Editor e = SaveData.edit();
																			// Serial and campaign id are saved together, so a
																			// later request for the same campaign shows the code
																			// without asking for a new one.
																			e.putString("serial",serialCode);
																			e.putString("campid",campid);
																			e.commit();
																			// ダイアログ表示
																			SQEXMK_DistCode_dlgSerial(strSQMKmsg1,strSQMKmsg2,strSQMKmsg3,serialCode);
																			break;
																		}
																	}
																}
																	// A code-6 failure or a list with no status-1 entry
																	// ends in the error dialog.
																	if (err != 0) {
																		SQEXMK_DistCode_dlgErr();
																	}
																}
														}
												);
											} else {
												// ダイアログ表示
												SQEXMK_DistCode_dlgSerial(strSQMKmsg1,strSQMKmsg2,strSQMKmsg3,serialCode);
											}
											break;
										}
									}
								}
								// The error dialog is also shown when no campaign entry matched.
								if (err != 0) {
									SQEXMK_DistCode_dlgErr();
								}
							}
							
						}
						
				);
			}
			// 各種API呼び出しここまで///////////////////////////////////////////////////////////
			if (erCode != 0) {
				// Clearing the flag after a setup failure lets the next call try again.
				sqmkDlgFlg = false;
			}
			return erCode;
		}
	}  

    /*
     * SQEXMK_DistCode_dlgSerial 	SQ-Mk配信コード表示ダイアログ
     */
    private static void SQEXMK_DistCode_dlgSerial(final String msg1, final String msg2, final String msg3, final String serialCode) {
    	// The message puts the serial two lines below msg2, e.g. "Your code" and "AB12" give "Your
    	// code\n\nAB12".
    	final String msg = msg2 +"\n\n"+ serialCode;
    	mHandler.post(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(me)
						.setTitle(msg1)
						.setMessage(msg)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
	    						// OK, Copy&Web and cancel each clear the flag, so whichever way
	    						// the dialog closes, a new request is allowed.
	    						sqmkDlgFlg = false;
				}})
				.setNegativeButton("Copy&Web", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					    // クリップボードへコピー
						ClipboardManager mClipboardManager	 = (ClipboardManager) me.getSystemService(Context.CLIPBOARD_SERVICE);
						// The serial is placed on the clipboard through the android.text
						// ClipboardManager, then msg3 is parsed as a URI and opened with
						// ACTION_VIEW.
						mClipboardManager.setText(serialCode);
						// msg3のURLを開く
						Uri uri = Uri.parse(msg3);
						Intent i = new Intent(Intent.ACTION_VIEW,uri);
						me.startActivity(i);
	    				sqmkDlgFlg = false;
					}
							
				})
				.setOnCancelListener(new AlertDialog.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
	    				sqmkDlgFlg = false;
					}
				});
				// show() returns the dialog, which is kept so SuspendWindow can cancel it.
				sqmkDlg = alertDialog.show();
			}
		});
		return;
	}
    
/*
 * AlertDialog  SQ-Mk配信コードエラーメッセージ
 */
private static void SQEXMK_DistCode_dlgErr() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// A fixed title with no message; pressing OK or cancelling clears the flag.
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(me)
						.setTitle("現在配布中のプレゼントはありません")
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						sqmkDlgFlg = false;
					}})
					.setOnCancelListener(new AlertDialog.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
						sqmkDlgFlg = false;
					}
				});
				sqmkDlg = alertDialog.show();
			}
		});
		return;
		}
	
	
}
