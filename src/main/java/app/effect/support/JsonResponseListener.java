package app.effect.support;

import org.json.JSONObject;

/**
 * Receives, on the main thread, a request's answer as a JSONObject or its error.
 */
public interface JsonResponseListener {
    void onResponse(JSONObject response);

    void onError(RequestError error);
}
