/*
 * Unrelated static helpers: opening a URL in a browser through a delayed alarm, scanning an
 * InputStream up to a byte pattern while optionally copying what is read, reading a stream into a
 * String, MD5 and SHA-256 hex digests, date parsing and a random int. All the digest methods share
 * digestToHex to produce the hex form.
 */
package net.ixvatro.sqmk.android.lib.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;

import net.ixvatro.sqmk.android.lib.IXVATROApplication;

/**
 * その他雑多な関数郡クラス
 */
public class Misc {
	private static Boolean sIsDebugBuild = null;

    public static Boolean isDebugBuild(Context iContext, int iDebugSignatureHash) {
        return false;
    }

	/**
	 * スリープ後ブラウザを叩くメソッド<br>
	 * AlermManagerとIntentを利用して、0.5秒後に明示的にインテントを投げる形でブラウザを呼び出します。<br>
	 * @param iContext ブラウザの呼び出しに使用するアクティビティ
	 * @param iUrl ブラウザで参照するURL
	 */
	public final static void callBrowser(Context iContext, String iUrl) {
		try {
			if(iUrl != null && !iUrl.equals("")) {
				// A null or empty URL does nothing, and any failure, such as a null context, is
				// logged rather than thrown.
				AlarmManager alermManager = (AlarmManager)iContext.getSystemService(Context.ALARM_SERVICE);
				
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(iUrl));
		        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        PendingIntent pendingIntent = PendingIntent.getActivity(iContext.getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

		        long timeMiliSec = 1000;
		        long timeSec = 0;

		        long halfSec = 500;
		        // With timeSec at 0 the alarm fires 0 * 1000 + 500 = 500 ms from now on the
		        // elapsed-realtime clock.
		        long time = SystemClock.elapsedRealtime() + timeSec * timeMiliSec + halfSec;
		        alermManager.set(AlarmManager.ELAPSED_REALTIME, time, pendingIntent);
			}
		} catch(Exception ex) {
			IXVATROApplication.printStackTrace(null, ex);
		}
	}
	
	/**
	 * ストリーム上の文字列を検索します。<br>
	 * iStreamで指定されたストリームから、iEndsWithで指定された文字列を検索します。<br>
	 * ストリームからiEndsWithの文字列を発見するか、ストリームが終了するまで検索を行います。<br>
	 * iOutputStreamが指定された場合、同ストリームへiStreamから向かう読み込みストリームが文字列を発見するか、ストリームが終了するまで転送続けます<br>
	 * @param iOutputStream 転送先ストリーム
	 * @param iStream 読み込み元ストリーム
	 * @param iEndsWith 検索文字列
	 * @param iEncoding 検索文字列の文字列エンコード
	 */
	public final static void skipTo(OutputStream iOutputStream, InputStream iStream, String iEndsWith, String iEncoding) {
		if(iEndsWith != null) {
			byte[] sjisStr = null; 
			try {
				// An unsupported encoding leaves sjisStr null, and the method then returns without
				// reading anything.
				sjisStr = iEndsWith.getBytes(iEncoding);
			} catch (UnsupportedEncodingException e) {
				sjisStr = null;
			}

			byte[] readBuffer = null;
			if(sjisStr != null) {
				final int size = sjisStr.length;
				readBuffer = new byte[size];
				
				int start = 1;
				int end = size;
				int tail = end - 1;
				int index;
				try {
					// 検索文字列の長さだけ読み込む(ストリームが短ければそこまで)
					int filled = 0;
					// Fill the window with the first size bytes. On a stream shorter than the
					// pattern, filled stays below size and the rest of the buffer keeps its zeros.
					while(filled < size && (index = iStream.read(readBuffer, filled, size - filled)) >= 0) {
						filled += index;
					}
					if(iOutputStream != null) {
						iOutputStream.write(readBuffer, 0, filled);
					}
					
					// Slide the window one byte at a time until it equals the pattern or the
					// stream ends. Searching for "AB" in "xAB..." reads "xA", shifts in 'B' and
					// stops, which leaves the stream just past the match. Every byte consumed, the
					// match included, is written to iOutputStream, and an IOException ends the
					// scan silently.
					while(!Arrays.equals(sjisStr, readBuffer)) {
						index = iStream.read();
						if(index < 0) {
							break;
						}
						
						//一文字づつずれさせる
						for(int i = start; i < end; i++) {
							readBuffer[i - start] = readBuffer[i];
						}
						readBuffer[tail] = (byte)index;
						if(iOutputStream != null) {
							iOutputStream.write((byte)index);
						}
					}
				} catch (IOException e) {}
			}
		}
	}
	
	/**
	 * InputStream を文字列へ変換する。<br>
	 * @param iInputStream 変換元ストリーム
	 * @param iEncode 文字列エンコード
     * @return iEncodeとして解析された文字列
	 */
	public final static String inputStreamToString(InputStream iInputStream, String iEncode) {
		// Reads to end of stream in 1 KB chunks and decodes the bytes only once at the end. Any
		// failure, including an unknown encoding name, returns an empty string and drops whatever
		// was read.
		String src = "";
		byte[] arrBuf = new byte[1024];
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int size; 
			for(;;){
				size = iInputStream.read(arrBuf);
				if (size < 0) break;
				bos.write(arrBuf, 0, size);
			}
			
			src = bos.toString(iEncode);
		} catch (Exception e) {
		}
		
		return src;
	}

	/**
	 * MessageDigestからハッシュ値を取得します
	 * @param iDigest 元のMessageDigest
	 * @return ハッシュダイジェスト
	 */
	private final static String digestToHex(MessageDigest iDigest) {
		StringBuilder res = new StringBuilder();
		// digest() also resets iDigest. Each byte becomes two lowercase hex digits, so MD5 gives
		// 32 characters and SHA-256 gives 64.
		byte[] bDigest = iDigest.digest();
		
		for(int i = 0; i < bDigest.length; i++) {
			int byteStr = bDigest[i] & 0x000000FF;
			String str = Integer.toHexString(byteStr);
			if(str.length() < 2) {
				str = "0" + str;
			}
			res.append(str);
		}
		return res.toString();
	}
	
	/**
	 * MD5のダイジェスト値を取得します。
	 * @param iStream 読み込みストリーム
	 * @return MD5のダイジェスト値。ハッシュ値の16進数表現です。
	 * @throws NoSuchAlgorithmException
	 * @throws IOException
	 */
	public final static String getMD5(InputStream iStream) throws NoSuchAlgorithmException, IOException {
		MessageDigest messageDigest = MessageDigest.getInstance("MD5");

		byte[] buffer = new byte[512];
		int readSize = 0;
		// Consumes iStream to its end and leaves it open.
		while((readSize = iStream.read(buffer, 0, buffer.length)) >= 0) {
			messageDigest.update(buffer, 0, readSize);
		}

		return digestToHex(messageDigest);
	}
	
	/**
	 * MD5のダイジェスト値を取得します。<br>
	 * 入力文字列のエンコードはISO-8859-1を期待します。(Base64とか数値とか)<br>
	 * @param iSrc 元文字列
	 * @return MD5のダイジェスト値。ハッシュ値の16進数表現です。
	 * @throws NoSuchAlgorithmException
	 * @throws IOException
	 */
	public final static String getMD5(String iSrc) throws NoSuchAlgorithmException, IOException {
		MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        messageDigest.update(iSrc.getBytes("ISO-8859-1"));
        return digestToHex(messageDigest);
	}
	
	/**
	 * SHA-256のダイジェスト値を取得します。<br>
	 * 入力文字列のエンコードはISO-8859-1を期待します。(Base64とか数値とか)<br>
	 * @param iSrc 元文字列
	 * @return SHA-256のダイジェスト値。ハッシュ値の16進数表現です。
	 * 取得に失敗した場合はnullが返ります。
	 */
	public final static String getSHA256(String iSrc) {
		// Any failure, including a null iSrc, yields null instead of an exception.
		String res = null;
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
	        messageDigest.update(iSrc.getBytes("ISO-8859-1"));
	        res = digestToHex(messageDigest);
		} catch(Exception ex){
		}
		return res;
	}
	
	/**
     * SHA-256のダイジェスト値を取得します。<br>
     * 入力文字列のエンコードは Shift_JIS です。(日本語とか)<br>
     * ASCII以外の文字は '?' に置き換えてからハッシュ値を計算します。<br>
	 * @param iSrc 元文字列<br>
	 * @return SHA-256のダイジェスト値。ハッシュ値の16進数表現です。
	 */
	public final static String getSHA256ForLegacyOSVer(String iSrc){
		String res = null;
		try{
			MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
	        byte[] bytes = iSrc.getBytes("Shift_JIS");
	        ByteArrayOutputStream sbo = new ByteArrayOutputStream();

	        // Signed bytes are compared with int literals, so 0xffffff80..0xffffffa0 covers byte
	        // values 0x80..0xA0 and 0xffffffe0..0xffffffff covers 0xE0..0xFF, the Shift_JIS
	        // lead-byte ranges. Such a byte and the byte after it become a single '?'. Bytes 0x7F
	        // and 0xA1..0xDF each become '?'. For example, the bytes 0x41 0x82 0xA0 are hashed as
	        // "A?".
	        for(int i = 0; i < bytes.length; i++){
		        //ASCII文字
		        if(bytes[i] >= 0 && bytes[i] <= 0x7e){
		        	sbo.write(bytes[i]);
		        }
		        //マルチバイト文字
		        else if(bytes[i] >= 0xffffff80 && bytes[i] <= 0xffffffa0 || bytes[i] >= 0xffffffe0 && bytes[i] <= 0xffffffff){
		        	sbo.write('?');
		        	i++;
		        }
		        //半角カナ
		        else{
		        	sbo.write('?');
		        }
	        }
	        sbo.close();
	        messageDigest.update(sbo.toByteArray());
	        res = digestToHex(messageDigest);
		} catch(Exception ex){
		}
		return res;
	}
	
	/**
	 * 日付表現をDate型に変換します。<br>
	 * フォーマットはSimpleDateFormat型に準拠します。<br>
	 * @param iSrc 変換元の日付文字列
	 * @param iFormat 日付文字列のフォーマット
	 * @return 日付表現を示すDate型
	 */
	public final static Date toDate(String iSrc, String iFormat) {
		// Returns null when iSrc does not match iFormat. An invalid pattern throws from the
		// SimpleDateFormat constructor instead.
		SimpleDateFormat format = new SimpleDateFormat(iFormat);
		Date date = null;
		try {
			date = format.parse(iSrc);
		} catch (ParseException e) {}
		return date;
	}
	
	/**
	 * 0からiRange - 1 までのランダムな値を生成します
	 * @param iRange ランダム値の範囲
	 * @return 0 からiRange - 1 までの範囲で生成されたランダムな値
	 */
	public final static int rand(int iRange) {
		// iRange must be positive or nextInt throws IllegalArgumentException, and a new Random is
		// created on each call.
		Random r = new Random();
		return r.nextInt(iRange);
	}
}
