/*
 * Runs one SDK task on its own thread, picked by the constructor used: the server handshake,
 * tracking a code or a name, or tracking an event object. The handshake sends the stored collector
 * version and reads a JSON reply. It can replace the stored collector script, and it sets
 * SdkState's status, SSL flag and resolved identifiers before enabling sending on EventTracker.
 * The tracking tasks run only while SdkUtils reports the device online, and each calls
 * EventTracker.setSending(false) after it tracks. All results go into static SdkState and
 * EventTracker state, not back to the caller.
 */
package it.dorlatro.sdk.compress;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TrackingThread extends Thread {
    // 1: initialize, 2: track by code or name, 3: track event object
    private int mode = 0;
    /**
     * Zero means no code was given, so mode 2 falls back to name.
     */
    private int code = 0;
    private String name = null;
    private TrackEvent event = null;

    public TrackingThread() {
        mode = 1;
    }

    public TrackingThread(TrackEvent event) {
        mode = 3;
        this.event = event;
    }

    /**
     * Only one of code and name is set, and the other keeps its default; a code of 0 with no name
     * makes run track nothing.
     */
    public TrackingThread(int code) {
        mode = 2;
        this.code = code;
    }

    public TrackingThread(String name) {
        mode = 2;
        this.name = name;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 1:
                EventTracker.track("start_event");
                SortedMap<String, String> params = new TreeMap<String, String>();
                String version = SdkUtils.getProperty("collector_js_version");
                // With no stored version, "0.0" is sent, so the parameter is always present.
                params.put("adtruth_js_collector_version", (version == null ? "0.0" : version));
                HttpRequest request = new HttpRequest(SdkUtils.buildRequestUrl(params));
                request.execute();
                // A 4xx reply marks the SDK inactive (status 0), while any other non-200 reply
                // only logs and leaves the status unchanged.
                if (request.statusCode >= 400 && request.statusCode < 500) {
                    SdkUtils.log("Failed to initialize request");
                    SdkUtils.log("Please check APP_ID, APP_KEY, and PartTrack's settings your application");
                    SdkState.status = 0;
                } else if (request.statusCode != 200) {
                    SdkUtils.log("Failed to initialize request");
                    SdkUtils.log("Please check your device could connect internet");
                    SdkUtils.log("Another case, DorlaTro server might be buzy, so please check later or contact us");
                } else {
                    try {
                        JSONObject json_objs = new JSONObject(request.responseBody);
                        if (json_objs.has("adtruth_js_collector_version")) {
                            String newVersion = json_objs.getString("adtruth_js_collector_version");
                            // The stored script is replaced only for a non-empty version; a
                            // missing script key throws and lands in the catch below.
                            if (newVersion != null && newVersion.length() != 0) {
                                SdkUtils.store("collector_js_version", newVersion);
                                SdkUtils.store("collector_js", json_objs.getString("adtruth_js_collector"));
                            }
                        }
                        // getInt throws when "status" is absent, which also ends in status 0.
                        SdkState.status = json_objs.getInt("status");
                        if (SdkState.status != 1) {
                            SdkUtils.log("Invalid app status received");
                            SdkUtils.log("Please cehck your app status about PartyTack");
                            EventTracker.flush();
                        } else {
                            // SSL is switched off only by an explicit 0; this code never switches
                            // it back on.
                            if (json_objs.has("ssl") && json_objs.getInt("ssl") == 0) {
                                SdkState.sslEnabled = false;
                            }
                            JSONArray json_ids = json_objs.getJSONArray("identifiers");
                            for (int i = 0; i < json_ids.length(); i++) {
                                String key = json_ids.getString(i);
                                String value = IdentifierHelper.resolve(key);
                                // Identifiers that resolve to an empty string are not stored.
                                if(value.length() > 0) {
                                    SdkState.identifiers.put(key, value);
                                }
                            }
                            EventTracker.setSending(true);
                        }
                    } catch (JSONException jex) {
                        jex.printStackTrace();
                        SdkState.status = 0;
                    }
                }
                break;
            case 3:
                if (SdkUtils.isOnline() && event != null) {
                    EventTracker.trackEvent(event);
                    EventTracker.setSending(false);
                }
                break;
            case 2:
                if (SdkUtils.isOnline()) {
                    // A non-zero code wins over a name.
                    if (code != 0) {
                        EventTracker.trackCode(code);
                        EventTracker.setSending(false);
                    } else if (name != null){
                        EventTracker.track(name);
                        EventTracker.setSending(false);
                    }
                }
                break;
        }
    }
}
