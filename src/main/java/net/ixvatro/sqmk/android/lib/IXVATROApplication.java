/*
 * Logs an exception's stack trace through LogAdapter.e, tagged with the sender's class name, or
 * "(static)" when the sender is null.
 */
package net.ixvatro.sqmk.android.lib;

import android.util.Log;

import net.ixvatro.sqmk.android.lib.utils.LogAdapter;

public class IXVATROApplication {

	/**
	 * 例外をログへ出力します。
	 * @param iSender 例外を受けたオブジェクト(null可)
	 * @param iE 例外
	 */
	public static void printStackTrace(Object iSender, Exception iE) {
		LogAdapter.e(iSender == null ? "(static)" : iSender.getClass().getName(), Log.getStackTraceString(iE));
	}
}
