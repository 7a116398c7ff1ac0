package app.effect.support.core;

/**
 * The network client's entry point under the name the more-apps screen uses.
 */
public class NetworkClient {

    /**
     * Starts a GET request to url.
     */
    public static NetworkRequest.GetBuilder get(String url) {
        return new NetworkRequest.GetBuilder(url);
    }
}
