/*
 * Stand-in for the DorlaTro tracking server (an ad service's server, not rebuilt here): a small
 * HTTP server on this machine that answers the SDK's initialize request in the shape
 * TrackingThread reads. It knows one app (id and key): that app gets status 1, the identifiers to
 * resolve and the collector script; any other id or key gets 403.
 */
package it.dorlatro.sdk.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class TrackingServer {
	private final HttpServer server;

	public TrackingServer(final int appId, final String appKey) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			Map<String, String> q = new HashMap<String, String>();
			String raw = exchange.getRequestURI().getRawQuery();
			for (String pair : raw == null ? new String[0] : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
			boolean known = String.valueOf(appId).equals(q.get("app_id")) && appKey.equals(q.get("app_key"));
			String version = q.getOrDefault("adtruth_js_collector_version", "0.0");
			String body = known
					? "{\"status\":1,\"ssl\":0,\"identifiers\":[\"android_id\"],"
						+ "\"adtruth_js_collector_version\":\"" + (version.equals("1.1") ? "" : "1.1") + "\","
						+ "\"adtruth_js_collector\":\"collect(1.1);\"}"
					: "{\"error\":\"unknown app\"}";
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(known ? 200 : 403, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
	}

	/** The base URL to give the SDK through SdkUtils.BASE_URL_PROPERTY. */
	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/initialize";
	}

	public void stop() {
		server.stop(0);
	}
}
