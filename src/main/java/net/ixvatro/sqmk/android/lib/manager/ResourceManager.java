/*
 * Downloads resource files over HTTP, decodes them with a byte key through ResDecoder, and encodes
 * local data with the same kind of key. A take call requests a ResList whose result arrives in
 * onReceived, which sets the resource key and passes the handle to the registered listener;
 * download then streams an item into app-private storage and reports through onLoaded. Files
 * fetched with download are tracked in a process-wide synchronized list and in a per-instance list
 * so they can be deleted later. A static seed built from getAndroidIdHash masks keys when they are
 * turned into hex strings and back.
 */
package net.ixvatro.sqmk.android.lib.manager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.ixvatro.sqmk.android.lib.IXVATROApplication;
import net.ixvatro.sqmk.android.lib.api.ApiBase;
import net.ixvatro.sqmk.android.lib.api.ApiException;
import net.ixvatro.sqmk.android.lib.api.ResItem;
import net.ixvatro.sqmk.android.lib.api.ResList;
import net.ixvatro.sqmk.android.lib.res.strings.IXVATROTags;
import net.ixvatro.sqmk.android.lib.utils.NetReadEventListener;
import net.ixvatro.sqmk.android.lib.utils.ResDecoder;
import net.ixvatro.sqmk.android.lib.utils.net.NetUtils;

import org.apache.http.HttpResponse;
import org.apache.http.conn.EofSensorInputStream;

public class ResourceManager extends ApiBaseManager implements ResList.OnResListEventListener {
    /**
     * Zero means the seed has not been computed yet; createSeed never leaves a computed seed at
     * zero.
     */
    private static byte sSeed = 0;
    private static String sFirstSecretKey = "";
    /**
     * Shared by every instance and every download callback, so it is synchronized. It holds the
     * absolute paths registered by download.
     */
    private static List<String> sFilenames = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Paths this instance registered, used by finalize so that it removes only its own files.
     */
    private ArrayList<String> mFilenames = new ArrayList<>();
    private byte[] mFirstKey;
    private byte[] mResKey;
    private OnResourceManagerEventListener mListener;
    /**
     * Minimum gap in milliseconds between progress reports while decoding a network stream; a
     * report at 100% ignores it.
     */
    private long mProgressInterval = 1000;
    /**
     * Time of the last progress report; -1 lets the first report of a download through at once.
     */
    private long mLastTick = -1;
    /**
     * Holds the HTTP stream only while a download is being read, so that abort can cut the
     * connection.
     */
    private EofSensorInputStream mEofSensorInputStream = null;

    /**
     * Deletes every registered file that still exists but leaves the paths in sFilenames, so
     * finalize may later try to delete them again.
     */
    public static void clearResources() {
        for (int i = 0; i < sFilenames.size(); i++) {
            String s = sFilenames.get(i);
            File file = new File(s);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * mFirstKey is always the hex-decoded first key, which downloadEx uses. mResKey is either the
     * caller's bytes or the ISO-8859-1 bytes of the 32-character padded ID hash, giving 32 bytes
     * without any hex decoding. Also overwrites the static sFirstSecretKey for every instance.
     */
    public ResourceManager(byte[] iResKey) {
        sFirstSecretKey = InfoManager.getInfoManager().getFirstKey();
        mFirstKey = hexToBytes(sFirstSecretKey);
        if (iResKey == null) {
            try {
                String key = paddingKey(ApiBase.getInfoManager().getAndroidIdHash());
                if (key == null) {
                    key = sFirstSecretKey;
                }
                mResKey = key.getBytes("ISO-8859-1");
            } catch (UnsupportedEncodingException e) {
                mResKey = null;
            }
        } else {
            mResKey = iResKey;
        }
        createSeed();
    }

    @Override
    public void finalize() {
        // このマネージャがダウンロードしたファイルだけを消す
        for (String s : mFilenames) {
            // remove returns true only while the path is still registered, so files already
            // unregistered by downloadEx's callback are skipped.
            if (sFilenames.remove(s)) {
                new File(s).delete();
            }
        }
    }

    public long getProgressInterval() {
        return this.mProgressInterval;
    }

    public void setProgressInterval(long iProgressInterval) {
        this.mProgressInterval = iProgressInterval;
    }

    /**
     * Adds up the ISO-8859-1 bytes of the ID hash with byte wraparound, for example 0x61 + 0x62 =
     * 195, which is stored as the byte -61. Runs once per process; later calls see a nonzero seed
     * and return.
     */
    private static void createSeed() {
        if (sSeed == 0) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                String ih = ApiBase.getInfoManager().getAndroidIdHash();
                if (ih == null) {
                    ih = sFirstSecretKey;
                }
                baos.write(ih.getBytes("ISO-8859-1"));
                byte[] b = baos.toByteArray();
                for (int i = 0; i < b.length; i++) {
                    sSeed = (byte) (sSeed + b[i]);
                }
                // A sum that wraps to exactly zero would look uncomputed, so it is replaced with
                // -1.
                if (sSeed == 0) {
                    sSeed = -1;
                }
            } catch (Exception e) {
                IXVATROApplication.printStackTrace(null, e);
            }
        }
    }

    /**
     * Left-pads with '0' up to 32 characters and then keeps only the first 32. For example "abc"
     * becomes 29 zeros followed by "abc", and a 40-character input loses its last 8 characters.
     */
    private String paddingKey(String iKey) {
        String s = iKey == null ? "" : iKey;
        StringBuilder bld = new StringBuilder(s);
        while (bld.length() < 32) {
            bld.insert(0, "0");
        }
        return bld.toString().substring(0, 32);
    }

    /**
     * Reads the padded 32-character string as 16 hex pairs, for example "0a" becomes 10.
     * Integer.parseInt throws NumberFormatException on any non-hex pair.
     */
    private byte[] hexToBytes(String iKey) {
        String s = paddingKey(iKey);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i += 2) {
            baos.write(Integer.parseInt(s.substring(i, i + 2), 16));
        }
        return baos.toByteArray();
    }

    /**
     * mListener set here also receives onProgress calls from every later decode of this instance,
     * even when a download passes a different listener. An ApiException is reported through
     * onReceived with a null handle.
     */
    public void take(String iResourceGropuId, OnResourceManagerEventListener iListener) {
        this.mListener = iListener;
        try {
            ApiHandle handle = new ApiHandle(new ResList(iResourceGropuId, this, false), ResList.class);
            handle.call();
        } catch (ApiException e) {
            IXVATROApplication.printStackTrace(this, e);
            callListener(null, e);
        }
    }

    public void download(ResItem iItem, OnResourceManagerEventListener iListener) {
        download(iItem.getResUrl(), iItem.getFilename(), iListener);
    }

    /**
     * Registers the absolute path in both lists before the asynchronous request starts, so the
     * callback in downloadEx finds it. deleteOnExit is a further cleanup when the JVM exits.
     */
    public void download(String iUrl, String iFilename, OnResourceManagerEventListener iListener) {
        File file = ApiBase.getContext().getFileStreamPath(iFilename);
        sFilenames.add(file.getAbsolutePath());
        mFilenames.add(file.getAbsolutePath());
        downloadEx(iUrl, file.getPath(), iListener);
        file.deleteOnExit();
    }

    public void downloadEx(final String iUrl, final String iFilename, final OnResourceManagerEventListener iListener) {
        // Downloaded data is always decoded with mFirstKey, not with mResKey from the ResList.
        NetUtils.getAsyncHttp(iUrl, ApiBase.getDefaultHeaders(), null, new NetUtils.OnGetAsyncHttpListener() {
            @Override
            public void onReceive(String iUri, HttpResponse iResponse, InputStream iResult, NetUtils.GetAsyncHttpException iE) {
                Exception cause = iE;
                boolean ok = iE == null;
                if (ok) {
                    try {
                        if (iResult instanceof EofSensorInputStream) {
                            mEofSensorInputStream = (EofSensorInputStream) iResult;
                        }
                        OutputStream os = new FileOutputStream(iFilename);
                        try {
                            // The entity's content length becomes the total passed to progress
                            // reports.
                            ok = innerLoadDecode(mFirstKey, iResult, os, iFilename, iResponse.getEntity().getContentLength());
                        } finally {
                            // Both streams are closed, and the abort handle is cleared, before a
                            // failed file is deleted in the outer finally.
                            iResult.close();
                            os.close();
                            mEofSensorInputStream = null;
                        }
                    } catch (Exception e) {
                        ok = false;
                        cause = e;
                        IXVATROApplication.printStackTrace(this, e);
                    } finally {
                        // Drop the partially written file on failure
                        if (!ok) {
                            new File(iFilename).delete();
                        }
                    }
                }
                try {
                    // Errors thrown by the listener are logged so the cleanup below still runs.
                    iListener.onLoaded(iUrl, iFilename, ok, cause);
                } catch (Exception e2) {
                    IXVATROApplication.printStackTrace(this, e2);
                }
                // After onLoaded returns, a registered file is deleted and unregistered. The
                // listener must therefore use or copy the file inside onLoaded.
                if (sFilenames.indexOf(iFilename) > -1) {
                    File file = new File(iFilename);
                    file.delete();
                    sFilenames.remove(iFilename);
                }
            }
        });
    }

    /**
     * Decodes a file from app-private storage with mResKey. Any exception gives false.
     */
    public boolean loadDecodeToInternal(String iSrcFilename, String iDestFilename) {
        boolean result = false;
        try {
            InputStream is = ApiBase.getContext().openFileInput(iSrcFilename);
            result = loadDecodeToInternal(is, iDestFilename);
            is.close();
        } catch (Exception e) {
            IXVATROApplication.printStackTrace(this, e);
        }
        return result;
    }

    public boolean loadDecodeToInternal(InputStream iSrcStream, String iDestFilename) {
        boolean result = false;
        try {
            // Mode 0 opens the private file for overwriting. An empty filename and a length of 0
            // are passed because no download progress applies here.
            OutputStream destStream = ApiBase.getContext().openFileOutput(iDestFilename, 0);
            try {
                result = innerLoadDecode(this.mResKey, iSrcStream, destStream, "", 0);
            } finally {
                destStream.close();
            }
        } catch (Exception e) {
            IXVATROApplication.printStackTrace(this, e);
        }
        return result;
    }

    public boolean loadDecode(InputStream iSrcStream, OutputStream iDestStream) {
        return innerLoadDecode(this.mResKey, iSrcStream, iDestStream, "", 0);
    }

    /**
     * Returns false at once when the key is null, which happens after onReceived reports a
     * failure. The key bytes are ORed together to choose the branch.
     */
    private boolean innerLoadDecode(byte[] iKey, InputStream iSrcStream, OutputStream iDestStream, String iFilename, long iContentLength) {
        if (iKey == null) {
            return false;
        }
        boolean result = true;
        int sum = 0;
        int i = 0;
        while (i < iKey.length) {
            sum |= iKey[i];
            i++;
        }
        // An all-zero key means the data is copied through unchanged
        if (sum == 0) {
            long length = 0;
            try {
                byte[] b = new byte[1024];
                while (true) {
                    int size = iSrcStream.read(b);
                    // A read of zero bytes is retried; a negative count marks the end of the
                    // stream.
                    if (size == 0) {
                        continue;
                    } else if (size < 0) {
                        break;
                    } else {
                        length += size;
                        if ((iSrcStream instanceof EofSensorInputStream) && this.mListener != null) {
                            // Percentage is length divided by the content length, times 100; for
                            // example 512 of 2048 bytes gives 25.
                            this.mListener.onProgress(iFilename, length, iContentLength, (int) ((double) length / iContentLength * 100.0d));
                        }
                        iDestStream.write(b, 0, size);
                    }
                }
            } catch (Exception e1) {
                result = false;
            }
        } else {
            try {
                // The encoded data is buffered in a temporary file before decoding
                String fn = String.valueOf(new Date().getTime());
                File orgFile = ApiBase.getContext().getFileStreamPath(fn);
                try {
                    ResDecoder rd = new ResDecoder();
                    long len = 0;
                    OutputStream os = ApiBase.getContext().openFileOutput(fn, 0);
                    NetReadEventListener listener = null;
                    try {
                        if (iSrcStream instanceof EofSensorInputStream) {
                            listener = new NetReadEventListener() {
                                @Override
                                public void onProgress(long iLength, long iTotalLength, int iPercentage) {
                                    long now = System.currentTimeMillis();
                                    if (mListener != null) {
                                        if (iPercentage >= 100) {
                                            mListener.onProgress(iFilename, iLength, iTotalLength, iPercentage);
                                            mLastTick = -1;
                                        } else if (now > mLastTick + mProgressInterval) {
                                            mListener.onProgress(iFilename, iLength, iTotalLength, iPercentage);
                                            mLastTick = now;
                                        }
                                    }
                                }
                            };
                        }
                        // The count returned by read is passed to decode as the length of the
                        // encoded data.
                        len = rd.read(iSrcStream, os, listener, 8, true);
                    } catch (Exception e1) {
                        result = false;
                    } finally {
                        os.close();
                    }
                    // Decoding runs only after the temporary file's stream has been closed and the
                    // read has succeeded.
                    if (result) {
                        InputStream is = ApiBase.getContext().openFileInput(fn);
                        try {
                            rd.decode(iKey, is, iDestStream, len);
                        } finally {
                            is.close();
                        }
                    }
                } finally {
                    // The temporary file is deleted whether or not decoding succeeded.
                    orgFile.delete();
                }
            } catch (Exception e1) {
                result = false;
                IXVATROApplication.printStackTrace(this, e1);
            }
        }
        return result;
    }

    /**
     * Writes the encoded form of iSrc to a private file, overwriting it. Returns false if the file
     * cannot be opened or encoding fails.
     */
    public boolean saveEncodeToIntenal(InputStream iSrc, long iSrcLen, String iFilename) {
        boolean result = false;
        try {
            OutputStream os = ApiBase.getContext().openFileOutput(iFilename, 0);
            result = saveEncode(iSrc, iSrcLen, os);
            os.close();
        } catch (Exception e) {
            IXVATROApplication.printStackTrace(this, e);
        }
        return result;
    }

    /**
     * Output is the length header followed by ResDecoder's encoding with mResKey. The source
     * stream is closed here only when encoding succeeds.
     */
    public boolean saveEncode(InputStream iSrc, long iSrcLen, OutputStream iDest) {
        boolean result = true;
        File tmpFile = ApiBase.getContext().getFileStreamPath(String.valueOf(new Date().getTime()));
        try {
            // Source length header: 8 bytes, least significant first
            for (int i = 0; i < 8; i++) {
                // For a length of 300 the header bytes are 0x2C, 0x01 and then six zero bytes.
                iDest.write((int) (iSrcLen & 255));
                iSrcLen >>= 8;
            }
            new ResDecoder().encode(this.mResKey, iSrc, iDest);
            iSrc.close();
        } catch (Exception e) {
            result = false;
            IXVATROApplication.printStackTrace(this, e);
        } finally {
            tmpFile.delete();
        }
        return result;
    }

    /**
     * Each byte is XORed with the seed and written as two lowercase hex digits. For example 0x12
     * with seed 0x05 gives "17". Returns null for null input.
     */
    public static String keyToString(byte[] iKey) {
        if (iKey != null) {
            createSeed();
            StringBuilder bld = new StringBuilder();
            for (int i = 0; i < iKey.length; i++) {
                String hex = Integer.toHexString((iKey[i] ^ sSeed) & 255);
                if (hex.length() < 2) {
                    hex = "0" + hex;
                }
                bld.append(hex);
            }
            return bld.toString();
        }
        return null;
    }

    /**
     * Reverses keyToString by XORing each hex pair with the same seed. ByteArrayOutputStream keeps
     * only the low 8 bits, so a negative seed still gives the right byte. An odd-length string
     * throws on the last substring.
     */
    public static byte[] stringToKey(String iKey) {
        if (iKey != null) {
            createSeed();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            for (int i = 0; i < iKey.length(); i += 2) {
                baos.write(Integer.parseInt(iKey.substring(i, i + 2), 16) ^ sSeed);
            }
            return baos.toByteArray();
        }
        return null;
    }

    /**
     * Passes the current mResKey, which is null after a failed ResList.
     */
    private void callListener(ApiHandle iHandle, Exception iE) {
        if (this.mListener != null) {
            this.mListener.onReceived(this, iHandle, this.mResKey, iE);
        }
    }

    /**
     * Called when the ResList started by take completes. Any error code or unsuccessful handle
     * clears mResKey, so later decodes with it return false. On success a server key, when
     * present, replaces mResKey with its 16 hex-decoded bytes; otherwise the earlier key is kept.
     */
    @Override
    public void onReceived(ResList iResList, Exception iE) {
        ApiHandle iHandle = new ApiHandle(iResList, ResList.class);
        if (iResList.getErrCode() != ResList.ERROR_SUCCESS || !getSuccess(iHandle)) {
            this.mResKey = null;
            callListener(iHandle, iE);
        } else {
            String rk = iResList.getResKey();
            if (rk != null) {
                this.mResKey = hexToBytes(rk);
            }
            callListener(iHandle, iE);
        }
    }

    /**
     * Never returns null; a missing handle, ResList or item list gives a new empty list.
     */
    public List<ResItem> getItems(ApiHandle iHandle) {
        if (iHandle == null) {
            return new ArrayList<>();
        }
        ResList rl = (ResList) iHandle.getApiBase(ResList.class);
        List<ResItem> result = null;
        if (rl != null) {
            result = rl.getItems();
        }
        if (result == null) {
            return new ArrayList<>();
        }
        return result;
    }

    public int getErrorCode(ApiHandle iHandle) {
        ResList rl = getResList(iHandle);
        // JSON_RESULT_NG stands in for the error code when the handle holds no ResList.
        return rl == null ? IXVATROTags.JSON_RESULT_NG : rl.getErrCode();
    }

    public ResList getResList(ApiHandle iHandle) {
        return iHandle == null ? null : (ResList) iHandle.getApiBase(ResList.class);
    }

    public byte[] getResKey() {
        return this.mResKey;
    }

    /**
     * Has an effect only while downloadEx is reading a stream; at other times
     * mEofSensorInputStream is null.
     */
    public void abort() {
        if (this.mEofSensorInputStream != null) {
            try {
                this.mEofSensorInputStream.abortConnection();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * onReceived reports the ResList result from take, onProgress reports decode progress, and
     * onLoaded reports the end of each download.
     */
    public interface OnResourceManagerEventListener {
        void onLoaded(String iUrl, String iFilename, boolean iSuccess, Exception iE);

        void onProgress(String iFilename, long iLength, long iTotalLength, int iPercentage);

        void onReceived(ResourceManager iManager, ApiHandle iHandle, byte[] iResKey, Exception iE);
    }
}
