/*
 * Single-method callback taking two long values and an int rate.
 */
package net.ixvatro.sqmk.android.lib.utils;

public interface NetReadEventListener {
    public void onProgress(long length, long contentLength, int rate);
}
