package cn.brilelix.goa.common.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the outcome of a NetworkImpl request. parseJson gets NetworkImpl.NETWORK_ERROR and a
 * null response on failure.
 */
public interface NetworkCallback {
    void getNetwork(String tag, String params);

    void parseJson(int statusCode, JSONObject response, String tag) throws JSONException;
}
