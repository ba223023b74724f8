package net.ixvatro.sqmk.android.lib;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ixvatro.sqmk.android.lib.utils.net.NetUtils;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Plays the network for the members' API: its URLs can't be sent under the www stand-in, so the
 * test answers each one as NetUtils would. Plain http URLs go through NetUtils for real.
 */
@Implements(NetUtils.class)
public class ShadowNetUtils {
	public static final List<String> uris = new ArrayList<>();
	private static final List<NetUtils.OnGetAsyncHttpListener> listeners = new ArrayList<>();

	@Implementation
	protected static void innerGetAsyncHttp(int iMethod, String iUri, Map<String, List<String>> iHeaders, Map<String, String> iParams,
			NetUtils.OnGetAsyncHttpListener iListener, boolean iSyncCookie, Context iContext) {
		if (iUri.startsWith("http")) {
			Shadow.directlyOn(NetUtils.class, "innerGetAsyncHttp", ClassParameter.from(int.class, iMethod),
					ClassParameter.from(String.class, iUri), ClassParameter.from(Map.class, iHeaders),
					ClassParameter.from(Map.class, iParams), ClassParameter.from(NetUtils.OnGetAsyncHttpListener.class, iListener),
					ClassParameter.from(boolean.class, iSyncCookie), ClassParameter.from(Context.class, iContext));
			return;
		}
		uris.add(iUri);
		listeners.add(iListener);
	}

	/** Answers the oldest request with this body (JSON); returns its URI. */
	public static String answer(Object iBody) {
		String uri = uris.remove(0);
		listeners.remove(0).onReceive(uri, null, new ByteArrayInputStream(iBody.toString().getBytes(StandardCharsets.UTF_8)), null);
		return uri;
	}

	/** A JSON object from name, value pairs. */
	public static JSONObject json(Object... iPairs) throws Exception {
		JSONObject o = new JSONObject();
		for (int i = 0; i < iPairs.length; i += 2) {
			o.put((String) iPairs[i], iPairs[i + 1]);
		}
		return o;
	}
}
