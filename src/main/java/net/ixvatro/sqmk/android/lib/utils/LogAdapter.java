/*
 * Static logging front end. init sets the Android log tag and a debug switch, and d, e and w send
 * their joined arguments to Log.d, Log.e or Log.w and then to every registered LogListener.
 * Nothing is logged or forwarded unless init was called with iIsDebug true. The tag, switch and
 * listener list are static and shared by all callers.
 */
package net.ixvatro.sqmk.android.lib.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LogAdapter {
    private static String sName = "";
    private static boolean sIsDebug = false;
    private static List<LogListener> sListeners = new ArrayList<LogListener>();

    public static final int TYPE_DEBUG = 0;
    public static final int TYPE_ERROR = 1;
    public static final int TYPE_WARNING = 2;

    public static final void init(String iName, boolean iIsDebug) {
        sName = iName;
        sIsDebug = iIsDebug;
    }

    public static final void addListener(LogListener iListener) {
        // A listener already in the list, as judged by equals, is not added a second time.
        if(sListeners.indexOf(iListener) < 0) {
            sListeners.add(iListener);
        }
    }

    public static final void removeListener(LogListener iListener) {
        sListeners.remove(iListener);
    }

    private static void log(int iIndex, Object... iStrs) {
        if (sIsDebug) {
            StringBuilder bld = new StringBuilder();
            for (int i = 0; i < iStrs.length; i++) {
                Object item = iStrs[i];
                // Arguments are joined with single spaces and null prints as (null), so d("a",
                // null, 3) gives "a (null) 3" once the leading space is removed below.
                if (item == null) {
                    bld.append(" (null)");
                } else {
                    bld.append(" " + item);
                }
            }
            if (bld.length() > 0) {
                bld.deleteCharAt(0);
            }
            String log = bld.toString();

            try {
                switch (iIndex) {
                    case TYPE_DEBUG:
                        Log.d(sName, log);
                        break;
                    case TYPE_ERROR:
                        Log.e(sName, log);
                        break;
                    case TYPE_WARNING:
                        Log.w(sName, log);
                        break;
                }
                // Listeners receive the same type code and text as Log. An exception from Log or
                // from any listener is swallowed and skips the listeners after it.
                for(int i = 0; i < sListeners.size(); i++) {
                    sListeners.get(i).OnLog(iIndex, log);
                }
            } catch (Exception ex) {
                //なにもしない。
            }
        }
    }

    public static final void d(Object... iStrs) {
        log(TYPE_DEBUG, iStrs);
    }

    public static final void e(Object... iStrs) {
        log(TYPE_ERROR, iStrs);
    }

    public static final void w(Object... iStrs) {
        log(TYPE_WARNING, iStrs);
    }

    public static interface LogListener {
        public void OnLog(int iType, String iLog);
    }
}
