// Stand-in for the analytics services (AppsFlyer and Firebase events, analytics logout). It sends
// nothing: each event and logout is printed on one line ("analytics: ...") and kept, in order,
// in `records` for the tests and the start command to read.
package com.melredor.sdk.plugin;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MLAnalytics {

    /** Every call received: "event {json of the params}" or "logout". */
    public static final List<String> records = new ArrayList<String>();

    private static MLAnalytics instance;

    public static MLAnalytics getInstance() {
        if (instance == null) {
            instance = new MLAnalytics();
        }
        return instance;
    }

    public void logEvent(Map<String, String> params) {
        record("event " + new JSONObject(params));
    }

    public void logout() {
        record("logout");
    }

    private static void record(String line) {
        synchronized (records) {
            records.add(line);
        }
        System.out.println("analytics: " + line);
    }
}
