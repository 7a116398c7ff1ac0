package app.effect.support;

import org.json.JSONArray;

/**
 * Errors and JSON array responses arrive through separate callbacks; the success path also gets
 * the originating request.
 */
public interface ResponseHandler {
    void onError(RequestError error);
    void onJsonResponse(Request request, JSONArray response);
}
