/*
 * Stand-in for the DorlaTro ad-conversion tracking SDK (an ad service, not rebuilt here): only the
 * members that TrackingThread and the game call, doing the plain work their names say.
 */
package it.dorlatro.sdk.compress;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class HttpRequest {
	private final String url;
	/** The HTTP status, 0 when nothing answered. */
	public int statusCode = 0;
	public String responseBody = null;

	public HttpRequest(String url) {
		this.url = url;
	}

	public void execute() {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			try {
				statusCode = con.getResponseCode();
				InputStream in = statusCode < 400 ? con.getInputStream() : con.getErrorStream();
				responseBody = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
			} finally {
				con.disconnect();
			}
		} catch (Exception e) {
			SdkUtils.log("request failed: " + e);
		}
	}
}
