package app.effect.support;

import android.util.Log;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends form requests and reads each answer as a JSONObject. Its calls block, so they belong on a
 * background thread.
 */
public class ApiClient {

    /**
     * Sends params to url, in the query for "GET" and as a form body for "POST", and returns the
     * answer as a JSONObject, or null when the request fails or the answer is not a JSON object.
     */
    public JSONObject request(String url, String method, List<NameValuePair> params) {
        try {
            Request.Builder request = new Request.Builder();
            if ("POST".equals(method)) {
                FormBody.Builder form = new FormBody.Builder();
                for (NameValuePair param : params) {
                    form.add(param.getName(), param.getValue());
                }
                request.url(url).post(form.build());
            } else {
                HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
                for (NameValuePair param : params) {
                    query.addQueryParameter(param.getName(), param.getValue());
                }
                request.url(query.build());
            }
            try (Response response = NetworkClient.getClient().newCall(request.build()).execute()) {
                return new JSONObject(response.body().string());
            }
        } catch (IOException | JSONException | IllegalArgumentException e) {
            Log.e("ApiClient", "Request to " + url + " failed", e);
            return null;
        }
    }
}
