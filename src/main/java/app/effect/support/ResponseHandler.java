package app.effect.support;

import org.json.JSONArray;

import okhttp3.Response;

/**
 * Errors and JSON array responses arrive through separate callbacks; the success path also gets
 * the HTTP response, which carries the originating request.
 */
public interface ResponseHandler {
    void onError(RequestError error);
    void onJsonResponse(Response request, JSONArray response);
}
