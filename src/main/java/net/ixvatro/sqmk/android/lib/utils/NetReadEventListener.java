package net.ixvatro.sqmk.android.lib.utils;

public interface NetReadEventListener {
    public void onProgress(long i, long contentLength, int rate);
}
