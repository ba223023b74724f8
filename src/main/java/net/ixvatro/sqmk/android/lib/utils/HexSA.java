/*
 * Wraps an asymmetric key given as a hex string and turns text into hex ciphertext and back with
 * it. A constructor converts the hex into bytes, reads them as X.509 public-key data or, in the
 * three-argument form, as PKCS#8 private-key data, and builds the Key with a KeyFactory for the
 * algorithm named first in iCode. encode encrypts ISO-8859-1 bytes and returns lowercase hex, and
 * decode parses hex and decrypts. Both go through code, which runs a Cipher for the full iCode
 * with the key fixed at construction.
 */
package net.ixvatro.sqmk.android.lib.utils;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import net.ixvatro.sqmk.android.lib.IXVATROApplication;

/**
 * Hexテキスト形式で暗号/復号を行うクラスです。<br>
 * 本クラスでは、日本語等マルチバイト文字を正常に暗号/復号することが出来ません。<br>
 */
public class HexSA {
	/**
	 * デフォルト版ID
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 暗号用キー
	 */
	private Key mKey;
	/**
	 * 暗号用コード名
	 */
	private String mCode;
	/**
	 * バイト文字配列変換用文字コード
	 */
	private static final String CHAR_ENCODE = "ISO-8859-1";

	/**
	 * コンストラクタ<br>
	 * Hex形式の公開鍵と暗号方式を指定して、このクラスをインスタンス化します。
	 * @param iKey Hex形式の公開鍵
	 * @param iCode 暗号コードおよび暗号スキーム
	 * @throws HexSAException 暗号化/復号時の例外をすべてHexSAExceptionにラップしています。
	 */
	public HexSA(String iKey, String iCode) throws HexSAException {
		super();
		// A null key is rejected before any parsing.
		if(iKey == null) {
			throw new HexSAException();
		}

		mKey = null;
		mCode = iCode;
		// iCode must be a full transformation such as "RSA/ECB/PKCS1Padding", and fewer than three
		// slash-separated parts is rejected. Only the first part, "RSA" here, names the KeyFactory
		// algorithm, while code passes the whole string to Cipher.getInstance.
		String[] codes = mCode.split("/");
		if(codes.length < 3) {
			mCode = null;
			throw new HexSAException();
		}
		
		// Each pair of hex digits becomes one byte: "7f" gives 127, and "ff" parses to 255 and
		// casts to -1. With an odd length the last substring runs past the end, and that exception
		// is wrapped like any other failure.
		byte[] rawkey = new byte[iKey.length() / 2];
		int maxlen = iKey.length();
		int minlen = 0;
		int index = 0;
		try {
			for(int i = minlen; i < maxlen; i += 2) {
				String key = iKey.substring(i, i + 2);
				rawkey[index++] = (byte)Integer.parseInt(key, 16);
			}
			KeyFactory factory = KeyFactory.getInstance(codes[0]);
			X509EncodedKeySpec spec = new X509EncodedKeySpec(rawkey);
			mKey = factory.generatePublic(spec);
		} catch(Exception ex) {
			mKey = null;
			HexSAException cdex = new HexSAException();
			cdex.initCause(ex);
			throw cdex;
		}
	}

	/**
	 * コンストラクタ<br>
	 * Hex形式の秘密鍵と暗号方式を指定して、このクラスをインスタンス化します。
	 * @param iKey Hex形式の秘密鍵
	 * @param iCode 復号コードおよび暗号スキーム
	 * @param iPrivate 秘密鍵用コンストラクタの識別用(値は参照しません)
	 * @throws HexSAException 暗号化/復号時の例外をすべてHexSAExceptionにラップしています。
	 */
	public HexSA(String iKey, String iCode, Boolean iPrivate) throws HexSAException {
		super();
		mKey = null;
		mCode = iCode;
		String[] codes = mCode.split("/");
		if(codes.length < 3) {
			mCode = null;
			throw new HexSAException();
		}
		
		// Same hex-to-byte conversion as the public-key constructor, but the bytes are then read
		// as PKCS#8 private-key data.
		byte[] rawkey = new byte[iKey.length() / 2];
		int maxlen = iKey.length();
		int minlen = 0;
		int index = 0;
		try {
			for(int i = minlen; i < maxlen; i += 2) {
				String key = iKey.substring(i, i + 2);
				rawkey[index++] = (byte)Integer.parseInt(key, 16);
			}
			KeyFactory factory = KeyFactory.getInstance(codes[0]);
			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(rawkey);
			mKey = factory.generatePrivate(spec);
		} catch(Exception ex) {
			mKey = null;
			HexSAException cdex = new HexSAException();
			cdex.initCause(ex);
			throw cdex;
		}
	}

	/**
	 * データの暗号化/復号を行います。
	 * @param iMode Cipherのmodeを指定します。暗号化の場合は Cipher.ENCRYPT_MODEを、復号化の場合は Cipher.DECRYPT_MODE を指定してください。
	 * @param iData 暗号化または復号対象Byte列。
	 * @return 暗号化または復号化されたByte列。
	 * @throws HexSAException 暗号化/復号時の例外をすべてHexSAExceptionにラップしています。
	 */
	private byte[] code(int iMode, byte[] iData) throws HexSAException {
		if(mKey == null || mCode == null) {
			return null;
		}

        try {
			Cipher cipher = Cipher.getInstance(mCode);
			cipher.init(iMode, mKey);
			
			int blockSize;
			// Input goes to the cipher in block-size chunks with the last one trimmed, so 20 bytes
			// with a block size of 8 go in as 8, 8 and 4; the returned bytes are taken from
			// doFinal.
			for(int i = 0; i < iData.length; ) {
				blockSize = cipher.getBlockSize();
				if(i + blockSize >= iData.length) {
					blockSize = iData.length - i;
				}
				cipher.update(iData, i, blockSize);
				i += blockSize;
			}
			
			return cipher.doFinal();
		} catch (Exception e) {
			IXVATROApplication.printStackTrace(this, e);
			HexSAException cdex = new HexSAException();
			cdex.initCause(e);
			throw cdex;
		}
	}

	/**
	 * 文字列を暗号化します。
	 * @param iData 暗号化対象の文字列。
	 * @return 暗号化された文字列。
	 * @throws HexSAException 暗号化時のエラーをすべてHexSAExceptionにラップしています。
	 */
	public String encode(String iData) throws HexSAException {
		String result;
		byte[] data;
		try {
			// Characters above U+00FF have no ISO-8859-1 byte and are replaced before encryption.
			data = code(Cipher.ENCRYPT_MODE, iData.getBytes(CHAR_ENCODE));
		} catch(UnsupportedEncodingException ex) {
			HexSAException cdex = new HexSAException();
			cdex.initCause(ex);
			throw cdex;
		}
		if(data == null) {
			return null;
		}

		StringBuilder builder = new StringBuilder();
		for(int i = 0; i < data.length; i++) {
			// Masking to 0..255 and left-padding give exactly two lowercase digits per byte, so 5
			// becomes "05" and -1 becomes "ff".
			int byteStr = data[i] & 0x000000FF;
			String str = Integer.toHexString(byteStr);
			if(str.length() < 2) {
				str = "0" + str;
			}
			builder.append(str);
		}
		
		result = builder.toString();
		return result;
	}

	/**
	 * 暗号化された文字列を復号化します。
	 * @param iData 復号化対象の暗号化された文字列。
	 * @return 復号化された文字列。
	 * @throws HexSAException 復号時のエラーをすべてHexSAExceptionにラップしています。
	 */
	public String decode(String iData) throws HexSAException {
		// Two hex digits make one byte, and because length / 2 rounds down, an odd trailing
		// character is ignored. A non-hex pair throws NumberFormatException, which is not wrapped.
		byte[] data = new byte[iData.length() / 2];
		byte[] rawData = null;
		if(data != null) {
			for(int i = 0; i < data.length; i++) {
				String sub = iData.substring(i << 1, (i << 1) + 2);
				data[i] = (byte)(Integer.parseInt(sub, 16) & 0xFF);
			}
			rawData = code(Cipher.DECRYPT_MODE, data);
		}

		// The decrypted bytes are turned into text with the platform default charset.
		return rawData == null ? null : new String(rawData);
	}

	/**
	 * このクラスでの例外を示す例外クラスです。<br>
	 * 暗号化/復号時に発生するすべての例外を包括します。<br>
	 */
	public class HexSAException extends java.lang.Exception {
		private static final long serialVersionUID = 1L;
	}
}
