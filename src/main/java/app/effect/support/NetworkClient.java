package app.effect.support;

import android.content.Context;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * The network client's entry point: starts requests and holds the HTTP client they share.
 */
public class NetworkClient {
    private static OkHttpClient client;

    /**
     * Builds the shared HTTP client with a 10 MB response cache in the app's cache folder.
     */
    public static synchronized void initialize(Context context) {
        client = new OkHttpClient.Builder()
                .cache(new Cache(new File(context.getCacheDir(), "network"), 10 * 1024 * 1024))
                .build();
    }

    /**
     * The shared HTTP client; one without a cache when initialize has not run.
     */
    static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /**
     * Starts a GET request to url.
     */
    public static NetworkRequest.GetRequestBuilder get(String url) {
        return new NetworkRequest.GetRequestBuilder(url);
    }
}
