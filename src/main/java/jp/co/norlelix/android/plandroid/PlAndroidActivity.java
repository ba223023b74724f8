/*
 * Runs a game inside an Android activity. On creation it may mount an OBB file named in the
 * launching intent's extras, then builds a PlAndroidSensor for input and a PlAndroidView as the
 * content, and calls Track.start. Lifecycle callbacks are forwarded to the view's onMy* hooks, and
 * key, touch and generic-motion events go to the sensor. The view and other callers reach back
 * through public methods such as setWidthHeight, updateSensorState and saveStateFunc.
 * saveStateFunc writes into the bundle captured in onSaveInstanceState, so it needs that callback
 * to have run first.
 */
package jp.co.norlelix.android.plandroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.storage.OnObbStateChangeListener;
import android.os.storage.StorageManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.muzhiwan.embed.sdk.PopUtils;

import it.dorlatro.sdk.Track;

public class PlAndroidActivity extends Activity {
    private final static boolean Debug = false;
    private final static boolean Verbose = false;
    private final static boolean Info = false;
    private final static String TAG = "PlAndroid";
    private final static String SUBTAG = "PlAndroidMainActivity";
    
    private PlAndroidSensor mSensor;
    private PlAndroidView mView;
    public boolean bBackIsHome = false;
    private Bundle mSaveBundle;
    private String mObbMountedPath;
    
    /**
     * Looks up the public getBaseContext method by reflection and returns that context's
     * resources. If the lookup or invocation throws, it prints the stack trace and falls back to
     * the superclass resources.
     */
    public Resources getResources() {
        Resources res;
        try {
            java.lang.reflect.Method m =
                      this.getClass().getMethod("getBaseContext");
            Context c = (Context)m.invoke(this);
            res = c.getResources();
        } catch (Exception e) {
            e.printStackTrace();
            res = super.getResources();
        }
        return res;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // obbマウント
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Kept for getObbMountedPath, and stays null when the intent has no extras.
                mObbMountedPath = extras.getString("obbMountedPath");
                Log.w(TAG, SUBTAG + ": onCreate(): obbMountedPath=[" + mObbMountedPath + "]");
                String path = extras.getString("obbPath");
                Log.w(TAG, SUBTAG + ": onCreate(): obbPath=[" + path + "]");
               
                StorageManager sm = (StorageManager)getSystemService(Activity.STORAGE_SERVICE);
                // An OBB that is already mounted is only logged. Otherwise the mount is requested
                // with a null key and reported asynchronously through the listener, so onCreate
                // continues without waiting for the result.
                if (sm.isObbMounted(path) != false) {
                    Log.w(TAG, SUBTAG + ": onCreate(): mounted!");                    
                } else {
                    sm.mountObb(path, null, new OnObbStateChangeListener() {
                        @Override
                        public void onObbStateChange(String path, int state) {
                            super.onObbStateChange(path, state);
                            if (state == OnObbStateChangeListener.MOUNTED) {
                                Log.w(TAG, SUBTAG + ": onCreate(): mount OK");
                            } else {
                                Log.w(TAG, SUBTAG + ": onCreate(): mount NG");
                            }                           
                        }
                    });
                }
            }
        }
       
        // setup game window
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSensor = new PlAndroidSensor();
        mView = new PlAndroidView(this, 8,8,8,8,0,0);
        // Comes after requestWindowFeature, because Android only accepts window features before
        // content is set.
        setContentView(mView);
        
        String key = "YOUR_DORLATRO_APP_KEY";
        Track.start(getApplicationContext(), 0, key);
    }
    
    @Override
    public void onStart() {
        super.onStart();
        mView.onMyStart();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        PopUtils.showWindow(this);
        if (mView != null) {
            mView.onResume();
        }
    }

    @Override
    protected void onPause() {
        // The popup window is hidden only when the view still exists, which is not the case after
        // onDestroy has cleared it.
        if (mView != null) {
            mView.onPause();
            PopUtils.hideWindow(this);
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (mView != null) {
            mView.onMyStop();
        }
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mView != null) {
            mView.onMyRestart();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the live outState so that saveStateFunc, reached through the view's onMySaveState,
        // can add its byte array to the same bundle before the system stores it.
        mSaveBundle = outState;
        if (mView != null) {
            mView.onMySaveState();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (mView != null) {
            // Clearing the field makes the null checks in the later callbacks skip the view once
            // it has been disposed.
            mView.dispose();
            mView = null;
        }

        // Returns RESULT_OK with an empty intent to any activity that started this one for a
        // result.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);        
        super.onDestroy();
    }

    @Override
    public synchronized void onConfigurationChanged(Configuration newConfig) {
        
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (mView != null) {
            mView.onMyWindowFocusChanged(hasFocus);
        }
        super.onWindowFocusChanged(hasFocus);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int metakey = event.getMetaState();
        boolean result = true;
        
        //BACKキーが押された
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (metakey != KeyEvent.META_ALT_ON) && bBackIsHome) {
            moveTaskToBack(true);
        } else {
            if (mSensor != null) {
                int ret = mSensor.handleKey(event);

                // A positive value from the sensor consumes the key. Zero or a negative value
                // passes it on to the default handling.
                if (ret > 0) {
                    return true;
                }
            } 
            result = super.onKeyDown(keyCode, event);
        }
        
        return result;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        int metakey = event.getMetaState();
        boolean result = true;
        
        //BACKキーが押された
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (metakey != KeyEvent.META_ALT_ON) && bBackIsHome) {
            // The Back release matching the down that moved the task is swallowed by returning
            // true.
            ;
        } else {
            if (mSensor != null) {
                int ret = mSensor.handleKey(event);

                if (ret > 0) {
                    return true;
                }
            } 
            result = super.onKeyUp(keyCode, event);
        }
        
        return result;
    }
    
    @Override
    public boolean onGenericMotionEvent(final MotionEvent ev) {
        if (mSensor == null) {
            return false;
        }

        int ret = mSensor.handleAnalogKey(ev);
        // A negative result means the sensor did not handle the event, so false lets the system
        // dispatch it elsewhere.
        if (ret < 0) {
            return false;
        } else {
            return true;
        }
    }
    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        if (mSensor == null) {
            return false;
        }
        // Every touch is reported as consumed once a sensor exists.
        mSensor.handleMotion(ev);
        return true;
    }

    /**
     * Gives the sensor its extent and its origin in window coordinates. For example, a view at (0,
     * 48) in a 480x800 window sets max 480x800 and position (0, 48).
     */
    public void setWidthHeight(int width, int height) {
        if (mSensor != null) {
            mSensor.setMaxXY(width, height);
            int[] pos = {0,0};
            mView.getLocationInWindow(pos);
            mSensor.setPosXY(pos[0], pos[1]);
        }
    }
    
    public void updateSensorState() {
        if (mSensor != null) {
            // Makes the sensor refresh its input state when a caller asks.
            mSensor.updateInput();
        }
    }
    
    public PlAndroidSensor getSensorState() {
        return(mSensor);
    }

    public boolean saveStateFunc(byte [] ptr) {
        // Requires onSaveInstanceState to have run. Otherwise mSaveBundle is null and the put
        // throws.
        mSaveBundle.putByteArray("savedData", ptr);
        Log.w(TAG, SUBTAG + ": saveStateData(): " + String.format("save state data: %dbytes", ptr.length));
        return true;
    }

    public String getObbMountedPath() {
        Log.w(TAG, SUBTAG + ": getObbMountedDataPath(): path=[" + mObbMountedPath + "]");
        // Returns null when the launching intent carried no obbMountedPath extra.
        return mObbMountedPath;
    }

    public boolean glesIsBlendEquationOES() {
        // Forwards the query to the view.
        return mView.glesIsBlendEquationOES();
    }
}
