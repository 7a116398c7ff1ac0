package app.effect.support;

import app.effect.support.core.JsonArrayListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Request;
import okhttp3.Response;

/**
 * One GET request. It is fetched on the network pool, and its answer, read as JSON, or its error
 * goes to the listener on the main thread.
 */
public class NetworkRequest implements Runnable {
    private final String url;
    private final Object tag;
    private final RequestPriority priority;
    private JsonResponseListener objectListener;
    private JsonArrayListener arrayListener;

    protected NetworkRequest(GetRequestBuilder builder) {
        url = builder.url;
        tag = builder.tag;
        priority = builder.priority;
    }

    public RequestPriority getPriority() {
        return priority;
    }

    /**
     * Sends the request; the answer is handed over as a JSONObject.
     */
    public void getAsJsonObject(JsonResponseListener listener) {
        objectListener = listener;
        ServiceLocator.getInstance().getStore().getNetworkPool().execute(this);
    }

    /**
     * Sends the request; the answer is handed over as a JSONArray.
     */
    public void getAsJsonArray(JsonArrayListener listener) {
        arrayListener = listener;
        ServiceLocator.getInstance().getStore().getNetworkPool().execute(this);
    }

    /**
     * Fetches the url on the calling pool thread and posts the parsed answer, or the error, to the
     * main thread.
     */
    @Override
    public void run() {
        Executor mainThread = ServiceLocator.getInstance().getStore().getSerialExecutor();
        try {
            String body = fetch();
            if (objectListener != null) {
                JSONObject response = new JSONObject(body);
                mainThread.execute(() -> objectListener.onResponse(response));
            } else {
                JSONArray response = new JSONArray(body);
                mainThread.execute(() -> arrayListener.onResponse(response));
            }
        } catch (IOException | JSONException | IllegalArgumentException e) {
            RequestError error = new RequestError(e);
            mainThread.execute(() -> {
                if (objectListener != null) {
                    objectListener.onError(error);
                } else {
                    arrayListener.onError(error);
                }
            });
        }
    }

    private String fetch() throws IOException {
        Request request = new Request.Builder().url(url).tag(tag).build();
        try (Response response = NetworkClient.getClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " from " + url);
            }
            return response.body().string();
        }
    }

    /**
     * Collects a GET request's url, tag and priority.
     */
    public static class GetRequestBuilder {
        private final String url;
        private Object tag;
        private RequestPriority priority = RequestPriority.MEDIUM;

        public GetRequestBuilder(String url) {
            this.url = url;
        }

        public GetRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public GetRequestBuilder setPriority(RequestPriority priority) {
            this.priority = priority;
            return this;
        }

        public NetworkRequest build() {
            return new NetworkRequest(this);
        }
    }
}
