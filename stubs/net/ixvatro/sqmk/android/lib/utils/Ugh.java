/*
 * Stand-in for the Java face of libsqmkex.so, the members' library's native part, which can't be
 * had here. What its callers show is done for real: pgr2 reads the length header and copies the
 * rest with progress, ktkr stops at maxLen. The maker's string decoding and resource cipher can't
 * be had: www returns the text as given, and kwsk/ktkr XOR the data with the key's bytes in turn
 * (its own inverse), so that what ResourceManager.saveEncode writes, loadDecode reads back.
 */
package net.ixvatro.sqmk.android.lib.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

public class Ugh {
	/** The native part prepares its tables here; the stand-in has nothing to prepare. */
	public static void thx() {
	}

	public static String www(String src) {
		return src;
	}

	public static void kwsk(byte[] key, InputStream in, OutputStream out) {
		ktkr(key, in, out, Long.MAX_VALUE);
	}

	public static void ktkr(byte[] key, InputStream in, OutputStream out, long maxLen) {
		try {
			byte[] buf = new byte[4096];
			long pos = 0;
			int n;
			while (pos < maxLen && (n = in.read(buf, 0, (int) Math.min(buf.length, maxLen - pos))) >= 0) {
				for (int i = 0; i < n; i++) {
					buf[i] ^= key[(int) ((pos + i) % key.length)];
				}
				out.write(buf, 0, n);
				pos += n;
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static long pgr2(InputStream src, OutputStream dest, NetReadEventListener listener, int len, boolean isLittle) {
		try {
			long total = 0;
			for (int i = 0; i < len; i++) {
				int b = src.read();
				if (b < 0) {
					throw new IOException("length header cut short");
				}
				total = isLittle ? total | ((long) b << (8 * i)) : (total << 8) | b;
			}
			byte[] buf = new byte[4096];
			long done = 0;
			int n;
			while ((n = src.read(buf)) >= 0) {
				dest.write(buf, 0, n);
				done += n;
				if (listener != null) {
					listener.onProgress(done, total, total == 0 ? 100 : (int) (done * 100 / total));
				}
			}
			return total;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
