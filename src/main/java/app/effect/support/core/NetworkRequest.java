package app.effect.support.core;

/**
 * Holds the GET request builder under the name the more-apps screen uses.
 */
public final class NetworkRequest {

    private NetworkRequest() {
    }

    /**
     * Collects a GET request's url, tag and priority.
     */
    public static class GetBuilder extends app.effect.support.NetworkRequest.GetRequestBuilder {

        public GetBuilder(String url) {
            super(url);
        }
    }
}
