package net.ixvatro.sqmk.android.lib.utils;

import java.io.InputStream;
import java.io.OutputStream;

public class ResDecoder {
    static{
        //ネイティブライブラリを読み込む
    	System.loadLibrary("sqmkex");
    }

    public ResDecoder() {
        Ugh.thx();
    }

    public static String www(String src) {
    	return Ugh.www(src);
    }

    /**
     * 暗号化します。
     * @param iKey 暗号化キー
     * @param iDecodeds 暗号化前ストリーム
     * @param iEncodeds 暗号化後ストリーム
     */
    public void encode(byte[] iKey, InputStream iDecodeds, OutputStream iEncodeds) {
        Ugh.kwsk(iKey, iDecodeds, iEncodeds);
    }

    /**
     * 復号化します。
     * @param iKey 復号化キー
     * @param iEncodeds 復号化前ストリーム
     * @param iDecodeds 復号化後ストリーム
     * @param iMaxLen 最大長
     */
    public void decode(byte[] iKey, InputStream iEncodeds, OutputStream iDecodeds, long iMaxLen) {
        Ugh.ktkr(iKey, iEncodeds, iDecodeds, iMaxLen);
    }

    /**
     * ストリーム読み込み
     * @param iSrc 元ストリーム
     * @param iDest 転送先ストリーム
     * @param listner 進捗通知先
     * @param iLen 長さ
     * @param iIsLittle リトルエンディアンかどうか
     * @return 転送サイズ
     */
    public long read(InputStream iSrc, OutputStream iDest, NetReadEventListener listner, int iLen, boolean iIsLittle) {
        return Ugh.pgr2(iSrc, iDest, listner, iLen, iIsLittle);
    }
}
