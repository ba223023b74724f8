package jp.co.norlelix.android.plandroid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class PlAndroidWww {
	private static final String TAG = "PlAndroidWww";
	private static final boolean D = false;		// DebugLog出力有効無効
	private static final boolean I = true;		// InfoLog出力有効無効
	private static final boolean V = false;		// 異常ログ出力有効無効
	private static final boolean VV = false;	// Warningログ出力有効無効
	private static final boolean RELEASE = false;	// リリースモードの場合、true
	
	/**
	 * 文字列に書式を設定する（ログ出力用）
	 * @return		"ファイル名(行番号): メソッド名()" 形式の文字列
	 */
	private static String describeCaller() {
		StackTraceElement[] s = (new Exception()).getStackTrace();
		int nLevel;
		
		for( nLevel=1; ; nLevel++ ) {
            String methodName = s[nLevel].getMethodName();
            if( methodName.contains("$") ) {
                continue;
            }
			break;
		}

		return s[nLevel].getFileName() + "(" + s[nLevel].getLineNumber() + "): " + s[nLevel].getMethodName() + "()";
	}
	
	private static byte[] readInputStreamAll(InputStream is) throws IOException {
		ByteArrayOutputStream bout;
		byte[] buf;
		int len;
		bout = new ByteArrayOutputStream();
		buf = new byte[16*1024];
		for(;;) {
			len = is.read(buf);
			if(len < 0) break;
			bout.write(buf, 0, len);
		}
		return bout.toByteArray();
	}
	
	private static class PlWWWObject {
		private MyDefaultHttpClient mmWwwHttpClient;
		private int mmWwwHttpTimeoutSec = 10;
		private volatile byte[] mmWwwHttpData;
		private volatile byte[] mmWwwHttpHeader;
		private volatile int mmWwwHttpResponse;
		private String mmWwwHttpUserAgent = null;
		private ArrayList<NameValuePair> mmWwwHttpPostNameValuePair = new ArrayList<NameValuePair>(1);
		
		/**
		 * constructor.
		 */
		public PlWWWObject() {
			
		}
		
		/**
		 * メモリリソースの開放
		 */
		public void dispose() {
			mmWwwHttpData = null;
			mmWwwHttpHeader = null;
			mmWwwHttpUserAgent = null;
		}
		
		/**
		 * HTTP GET Method
		 * @param urlstr	URL string
		 * @return			0 (the result is read later through getResponse/getBody)
		 */
		public int doGetMethod(String urlstr) {
			int rc = 0;
			mmWwwHttpResponse = 0;
			mmWwwHttpData = null;
			mmWwwHttpHeader = null;
			
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setSoTimeout(params, mmWwwHttpTimeoutSec * 1000);
			HttpConnectionParams.setConnectionTimeout(params, mmWwwHttpTimeoutSec * 1000);
			
			if(mmWwwHttpUserAgent != null) {
				params.setParameter(CoreProtocolPNames.USER_AGENT, mmWwwHttpUserAgent);
			}
			
			// the request runs on its own thread
			mmWwwHttpClient = new MyDefaultHttpClient(params);
			mmWwwHttpClient.executeGet(urlstr);
			
			return rc;
		}
		
		/**
		 * HTTP POST Method
		 * @param urlstr	URL string
		 * @param map		data pair table
		 * @return			0 (the result is read later through getResponse/getBody)
		 */
		
		public int doPostMethod(String urlstr, HashMap<String, String> map) {
			mmWwwHttpResponse = 0;
			mmWwwHttpData = null;
			mmWwwHttpHeader = null;
			
			mmWwwHttpPostNameValuePair.clear();
			Iterator<Entry<String, String>> it = map.entrySet().iterator();
			while(it.hasNext()) {
				Map.Entry<String, String> me = it.next();
				mmWwwHttpPostNameValuePair.add(new BasicNameValuePair(me.getKey(), me.getValue()));
			}
			
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setSoTimeout(params, mmWwwHttpTimeoutSec * 1000);
			HttpConnectionParams.setConnectionTimeout(params, mmWwwHttpTimeoutSec * 1000);
			
			if(mmWwwHttpUserAgent != null) {
				params.setParameter(CoreProtocolPNames.USER_AGENT, mmWwwHttpUserAgent);
			}
			
			// the request runs on its own thread
			mmWwwHttpClient = new MyDefaultHttpClient(params);
			mmWwwHttpClient.executePost(urlstr);
			return 0;
		}
		
		/**
		 * get http transfer result
		 * @return			transfer result
		 */
		public int getResponse() {
			return mmWwwHttpResponse;
		}

		/**
		 * get transfered body data
		 * @return			body data
		 */
		public byte[] getBody() {
			return mmWwwHttpData;
		}

		/**
		 * get http response header data
		 * @return			header data
		 */
		public byte[] getHeader() {
			return mmWwwHttpHeader;
		}

		/**
		 * set http transfer timeout
		 * @param sec	timeout seconds
		 */
		public void setTimeoutSec(int sec) {
			mmWwwHttpTimeoutSec = sec;
		}

		/**
		 * get http transfer timeout
		 * @return	timeout seconds
		 */
		public int getTimeoutSec() {
			return mmWwwHttpTimeoutSec;
		}
		
		/**
		 * ブラウザ呼び出し
		 * @param urlstr	URL string
		 * @return			0
		 */
		public int openBrowser(String urlstr) {
			Intent i = new Intent();
			i.setAction(Intent.ACTION_VIEW);
			i.setData(Uri.parse(urlstr));
			me.startActivity(i);
			
			return 0;
		}
		
		/**
		 * httpリクエストを送る際のUserAgentを設定する
		 * @param agentstr	UserAgent string
		 */
		public void setUserAgent(String agentstr) {
			mmWwwHttpUserAgent = agentstr;
		}
		
		private class MyDefaultHttpClient extends DefaultHttpClient {
			MyDefaultHttpClient(HttpParams params) {
				super(params);
			}
			
			// Response Handler
			private ResponseHandler<byte[]> mmmResponseHandler = new ResponseHandler<byte[]>() {
		        
				@Override
		        public byte[] handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
		    		byte[] rawdata = null;

		    		// response header processing: name\0value\0 ... followed by two spare bytes
		    		Header[] headers = response.getAllHeaders();
					int headerpairlen = 0;
					for(Header h:headers) {
						String key = h.getName();
						String value = h.getValue();
						byte[] keybuf = key.getBytes("UTF-8");
						byte[] valbuf = value.getBytes("UTF-8");
						headerpairlen += keybuf.length + 1 + valbuf.length + 1;
					}
					headerpairlen += 2;
					mmWwwHttpHeader = new byte[headerpairlen];
					int ii = 0;
					for(Header h:headers) {
						String key = h.getName();
						String value = h.getValue();
						byte[] keybuf = key.getBytes("UTF-8");
						byte[] valbuf = value.getBytes("UTF-8");
						System.arraycopy(keybuf, 0, mmWwwHttpHeader, ii, keybuf.length);
						ii += keybuf.length + 1;
						System.arraycopy(valbuf, 0, mmWwwHttpHeader, ii, valbuf.length);
						ii += valbuf.length + 1;
					}

					// response code processing
					StatusLine statusLine = response.getStatusLine();
		    	    switch (statusLine.getStatusCode()) {
		    	       case HttpStatus.SC_OK:
		    	        org.apache.http.HttpEntity entity = response.getEntity();
		    	        rawdata = readInputStreamAll(entity.getContent());
		    	        break;
		    	       default:
		    	        break;
		    	    }
		    	    // the body is in place before the status tells the caller that the request ended
		    	    mmWwwHttpData = rawdata;
		    	    mmWwwHttpResponse = statusLine.getStatusCode();
		    	    return rawdata;
		         }
		    };
		    
		    public void executeGet(String urlstr) {
		    	executeInBackground(new HttpGet(urlstr));
		    }
			
		    public void executePost(String urlstr) {
		    	final HttpPost request = new HttpPost(urlstr);

		    	try {
					request.setEntity(new UrlEncodedFormEntity(mmWwwHttpPostNameValuePair, "UTF-8"));
					executeInBackground(request);
		    	} catch (UnsupportedEncodingException e1) {
		            e1.printStackTrace();
					mmWwwHttpResponse = -1;
		        }
		    }

		    // GET and POST: the request runs on its own thread, then the connection is closed
		    private void executeInBackground(final HttpUriRequest request) {
		    	new Thread(new Runnable() {
		    		public void run() {
		    			try {
		    				execute(request, mmmResponseHandler); // the handler stores the body
		    			} catch(Exception e) {
		    				e.printStackTrace();
		    				mmWwwHttpResponse = -1;
		    			} finally {
		    				getConnectionManager().shutdown();
		    			}
		    		}
		    	}).start();
		    }
		}
	}
	
	@SuppressLint("UseSparseArrays")
	private static HashMap<Integer, PlWWWObject> PlWWWObjectMap = new HashMap<Integer, PlWWWObject>();
	private static int PlWWWObjectId = 0;
	private static Context me;
	
	/**
	 * constructor.
	 */
	public PlAndroidWww() {
	}
	
	/**
	 * ブラウザ起動に使用するContextを設定する
	 */
	public static void SetContext(Context context) {
		me = context;
	}
	
	/**
	 * PlWWWObjectインスタンスを生成する。このメソッドでPlWWWObjectは生成しなければならない
	 * @return 生成したPlWWWObjectのid
	 */
	public static int CreateObject() {
		PlWWWObjectId++;
		PlWWWObject _this = new PlWWWObject();
		PlWWWObjectMap.put(PlWWWObjectId, _this);
		
		return PlWWWObjectId;		// index[1,+2147483647]
	}

	/**
	 * PlWWWObjectが参照するメモリリソースの開放
	 * @param id index[1,+2147483647]
	 * @return -1=異常終了, 0=正常終了
	 */
	public static int ReleaseObject(int id) {
		int rc = 0;
		
		if(!PlWWWObjectMap.containsKey(id)) {
			rc = -1;
			return rc;
		}
		
		PlWWWObject _this = PlWWWObjectMap.get(id);
		PlWWWObjectMap.remove(id);
		_this.dispose();
		
		return rc;
	}
	
	/**
	 * GET Methodでサーバと通信する
	 * @param id index[1,+2147483647]
	 * @param urlstr URL
	 * @return -1=異常終了, 0=正常終了
	 */
	public static int GetMethod(int id, String urlstr) {
		int rc = 0;
		
		if(!PlWWWObjectMap.containsKey(id)) {
			rc = -1;
			return rc;
		}
		
		PlWWWObject _this = PlWWWObjectMap.get(id);
		rc = _this.doGetMethod(urlstr);
		
		return rc;
	}
	
	/**
	 * POST Methodでサーバと通信する
	 * @param id index[1,+2147483647]
	 * @param urlstr URL
	 * @param map postするデータを保持したHashMap
	 * @return -1=異常終了, 0=正常終了
	 */
	public static int PostMethod(int id, String urlstr, HashMap<String, String> map) {
		int rc = 0;
		
		if(!PlWWWObjectMap.containsKey(id)) {
			rc = -1;
			return rc;
		}
		
		PlWWWObject _this = PlWWWObjectMap.get(id);
		rc = _this.doPostMethod(urlstr, map);
		
		return rc;
	}
	
	/**
	 * HTTP直近の通信レスポンスを取得する
	 * @param id index[1,+2147483647]
	 * @return HTTPステータスコード (未完了=0, 異常=-1)
	 */
	public static int GetResponse(int id) {
		int res = -1;
		
		if(!PlWWWObjectMap.containsKey(id)) {
			return res;
		}
		
		PlWWWObject _this = PlWWWObjectMap.get(id);
		res = _this.getResponse();
		
		return res;
	}
	
	/**
	 * HTTP直近の通信レスポンスデータを取得する
	 * @param id index[1,+2147483647]
	 * @return HTTP response data
	 */
	public static byte[] GetBody(int id) {
		byte[] res = null;
		
		if(!PlWWWObjectMap.containsKey(id)) {
			return res;
		}
		
		PlWWWObject _this = PlWWWObjectMap.get(id);
		res = _this.getBody();
		
		return res;
	}

	public static byte[] GetHeader(int id) {
		byte[] res = null;
		
		if(!PlWWWObjectMap.containsKey(id)) {
			return res;
		}
		
		PlWWWObject _this = PlWWWObjectMap.get(id);
		res = _this.getHeader();
		
		return res;
	}
	
	/**
	 * HTTP接続のタイムアウト時間を設定する
	 * @param id 		index[1,+2147483647]
	 * @param second 	time second
	 */
	public static void SetTimeoutSec(int id, int second) {
		if(!PlWWWObjectMap.containsKey(id)) {
			return;
		}
		
		PlWWWObject _this = PlWWWObjectMap.get(id);
		_this.setTimeoutSec(second);
	}
	
	/**
	 * HTTP接続のタイムアウト時間（Second）を取得する
	 * @param id 		index[1,+2147483647]
	 * @return			time second
	 */
	public static int GetTimeoutSec(int id) {
		int res = -1;
		
		if(!PlWWWObjectMap.containsKey(id)) {
			return res;
		}
		
		PlWWWObject _this = PlWWWObjectMap.get(id);
		res = _this.getTimeoutSec();
		
		return res;
	}
	
	/**
	 * システム標準ブラウザを起動する
	 * @param id 		index[1,+2147483647]
	 * @param urlstr	URL string
	 * @return -1=異常終了, 0=正常終了
	 */
	public static int OpenBrowser(int id, String urlstr) {
		int rc = 0;
		
		if(!PlWWWObjectMap.containsKey(id)) {
			rc = -1;
			return rc;
		}
		PlWWWObject _this = PlWWWObjectMap.get(id);
		rc = _this.openBrowser(urlstr);
		
		return rc;
	}
	
	/**
	 * httpリクエストを送る際のUserAgentを設定する
	 * @param id 		index[1,+2147483647]
	 * @param agentstr	UserAgent string
	 */
	public static void SetUserAgent(int id, String agentstr) {
		if(!PlWWWObjectMap.containsKey(id)) {
			return;
		}
		
		PlWWWObject _this = PlWWWObjectMap.get(id);
		_this.setUserAgent(agentstr);
	}

}
