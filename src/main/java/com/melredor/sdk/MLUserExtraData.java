package com.melredor.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The named values of one game event, kept in the order they were set.
 */
public class MLUserExtraData {

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void setParam(String key, String value) {
        params.put(key, value);
    }

    public Map<String, String> getParams() {
        return params;
    }
}
