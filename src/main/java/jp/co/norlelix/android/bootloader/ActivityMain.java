/*
 * Launcher activity that makes sure the OBB expansion image is present, mounts it and then starts
 * PlAndroidActivity with the mounted and raw paths. Control flows from onCreate to the downloader
 * activity, then to onActivityResult, which calls callMainActivity and ObbMount(true, true). The
 * mount callback starts the main activity, and its return finishes this one. onDestroy then calls
 * ObbMount(false, false) to unmount. When bNoObb is true, the download and mount steps are skipped
 * and empty paths are passed.
 */
package jp.co.norlelix.android.bootloader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.storage.OnObbStateChangeListener;
import android.os.storage.StorageManager;
import android.util.Log;

import com.google.android.vending.expansion.downloader.Helpers;
import com.muzhiwan.embed.sdk.PopUtils;

import java.lang.reflect.Method;

public class ActivityMain extends Activity {


	/**
	 * Request codes that onActivityResult dispatches on.
	 */
	private static final int ACTIVITY_OBB_DOWNLOADER_ACTIVITY = 1;
	private static final int ACTIVITY_MAIN = 2;
	private boolean mBootEms2Menu;
	private boolean mGetItemInfo;
	private String mItemCode;
	private Activity me;
	
	/**
	 * getMethod also finds public inherited methods, so getBaseContext from the Android context
	 * hierarchy resolves here.
	 */
	public Resources getResources() {
    	Resources r;
        try {
            // ベースコンテキストからリソースを取得する。失敗時は既定のリソースを使う
            Method getBaseContext = getClass()
                    .getMethod("getBaseContext");
            Context base = (Context) getBaseContext.invoke(this);
            r = base.getResources();
        } catch (Exception e) {
            e.printStackTrace();
            r = super.getResources();
        }
        return r;
    }
	
	private static final String LOG_TAG = "bootloader";
	/**
	 * V and D gate verbose and debug logging, and bNoObb picks the launch path in onCreate.
	 */
	private static final Boolean V = true;
	private static final Boolean D = true;
	private static final Boolean I = true;
	private static final Boolean bNoObb = false;
	/**
	 * Builds "File(line): method()" for the caller; frame 0 is this method, so the scan starts at
	 * 1 and skips frames whose method name contains "$". For example, a call from onCreate in
	 * ActivityMain.java gives "ActivityMain.java(167): onCreate()".
	 */
	private static String describeCaller(){
		final StackTraceElement[] ste = new Exception().getStackTrace();
		for(int i=1 ; ; i++){
			if( ste[i].getMethodName().contains("$") )
				continue;
			return ste[i].getFileName() + "(" + ste[i].getLineNumber() + "): " +ste[i].getMethodName() + "()";
		}
	}	
	@Override 
	public void onCreate(Bundle xSavedInstanceState){
		if(D)Log.d(LOG_TAG,describeCaller() +": start");
		
		super.onCreate(xSavedInstanceState);
		me=this;
		if(bNoObb){
			final Intent intent =
				new Intent(me, jp.co.norlelix.android.plandroid.PlAndroidActivity.class);
			intent.putExtra("obbMountedPath", "");
			intent.putExtra("obbPath", "");
			
			ActivityMain.this.startActivityForResult(intent, ACTIVITY_MAIN);
		} else{
			callObbDownloaderActivity();
		}
		if(D)Log.d(LOG_TAG,describeCaller() +": end");
	}

	@Override
	protected void onDestroy() {
		if(D)Log.d(LOG_TAG, describeCaller() + ": start");
		
		// Unmounts the image if it is still mounted; bLaunch has no effect when bMount is false.
		ObbMount(false,false);
		super.onDestroy();
		
		if(D)Log.d(LOG_TAG, describeCaller() + ": end");
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The PopUtils window is hidden on pause and shown again in onResume.
		PopUtils.hideWindow(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(V)Log.v(LOG_TAG,describeCaller() + ": requestCode=" + requestCode +
			", resultCode=" + resultCode +
			", data=" + data);
		
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case ACTIVITY_OBB_DOWNLOADER_ACTIVITY:
			// RESULT_OK mounts and launches, RESULT_CANCELED closes the bootloader, and any other
			// result leaves it open with nothing started.
			if(resultCode == RESULT_OK){
				callMainActivity();
			}
			if(resultCode == RESULT_CANCELED){
				finish();
			}
			break;
		case ACTIVITY_MAIN:
			// Any return from the main activity ends the bootloader, which leads to the unmount in
			// onDestroy.
			if(V)Log.v(LOG_TAG,describeCaller() + ": ACTIVITY_MAIN");
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		PopUtils.showWindow(this);
	}
	
	private void callObbDownloaderActivity() {
		final Intent starter = new Intent(me, net.gorry.expansion.downloader.ObbDownloaderActivity.class);
		// mIsMain and mFileVersion are the same values ObbMount uses to build the file name, so
		// the downloaded file and the mounted path agree.
		starter.putExtra("isMain", Config.xAPKFile.mIsMain);
		starter.putExtra("fileSize", Config.xAPKFile.mFileSize);
		starter.putExtra("fileVersion", Config.xAPKFile.mFileVersion);
		starter.putExtra("key", Config.BASE64_PUBLIC_KEY);
		starter.putExtra("writeFile", false);
		starter.putExtra("isObbImage", true);
				
		ActivityMain.this.startActivityForResult(starter, ACTIVITY_OBB_DOWNLOADER_ACTIVITY);
	}
	public void ObbMount(final boolean bMount, final boolean bLaunch){

		// ダウンロードしたOBBファイル名
        final String obbFileName = Helpers.getExpansionAPKFileName(this, 
        	Config.xAPKFile.mIsMain,
			Config.xAPKFile.mFileVersion);
        // 保存先フルパス
        final String obbPath = Helpers.generateSaveFileName(this, obbFileName);
        if(V)Log.v(LOG_TAG, describeCaller() + ": obbPath=["+obbPath+"]");
        
        // OBBマウント
        final StorageManager sm = (StorageManager)getSystemService(STORAGE_SERVICE);
        if(bMount){
			// Built before the branch so the already-mounted path and the asynchronous callback
			// fill the same intent.
			final Intent intent =
				new Intent(me, jp.co.norlelix.android.plandroid.PlAndroidActivity.class);
				
        	if(D)Log.e(LOG_TAG, describeCaller() +": Mount obb...");

            // An image that is already mounted is launched at once from its existing mount point,
            // with no new mount request.
            if(sm.isObbMounted(obbPath)){
            	if(bLaunch){
                	if(D)Log.e(LOG_TAG, describeCaller() + ": isObbMounted = true, Launch");
                	
            		String mountedPath = sm.getMountedObbPath(obbPath);
    				intent.putExtra("obbMountedPath", mountedPath);
    				intent.putExtra("obbPath", obbPath);
    				
    				ActivityMain.this.startActivityForResult(intent, ACTIVITY_MAIN);
            	}
            } else{
            	if(D)Log.e(LOG_TAG, describeCaller() + ": isObbMounted = false");
            	
            	// The null key mounts the image without a decryption key; the result arrives later
            	// through the listener.
            	sm.mountObb(
            		obbPath,
            		null,
            		new OnObbStateChangeListener(){
            			// マウント時に呼ばれる
            			@Override
            			public void onObbStateChange(final String path, final int state) {
            				super.onObbStateChange(path, state);
            				// Any state other than MOUNTED ends the bootloader, and with bLaunch
            				// false a successful mount starts nothing.
            				if(state == OnObbStateChangeListener.MOUNTED){
            					if(D)Log.e(LOG_TAG, describeCaller() + ": ObbMounted = ok.");
            					if(bLaunch){
                    				String mountedPath = sm.getMountedObbPath(obbPath);

                    				intent.putExtra("obbMountedPath", mountedPath);
                    				intent.putExtra("obbPath", obbPath);
                    				
                    				// Calls the enclosing activity's method, so the result returns
                    				// to onActivityResult as ACTIVITY_MAIN.
                    				startActivityForResult(intent,ACTIVITY_MAIN);
            					}
            				}else{
            					if(D)Log.e(LOG_TAG,describeCaller() + ": path=["+path+"], state=" + state);
            					finish(); // マウントできなければ起動を終える
            				}
            			}
            		});
            }
        } else{
            if(sm.isObbMounted(obbPath)){
            	// The unmount is not forced, and the listener only delegates to super, so its
            	// outcome is ignored.
            	sm.unmountObb(
            			obbPath,
            			false,
            			new OnObbStateChangeListener(){
            				@Override
            				public void onObbStateChange(String path, int state) {
            					super.onObbStateChange(path, state);
            				}
            			});
            }
        	
        }
	}
	/**
	 * Mounts the downloaded image and launches the main activity once it is mounted.
	 */
	private void callMainActivity(){
		ObbMount(true, true);
	}
	
}
