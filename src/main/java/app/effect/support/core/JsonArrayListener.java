package app.effect.support.core;

import app.effect.support.RequestError;

import org.json.JSONArray;

/**
 * Receives, on the main thread, a request's answer as a JSONArray or its error.
 */
public interface JsonArrayListener {
    void onResponse(JSONArray response);

    void onError(RequestError error);
}
