package app.effect.support;

/**
 * A NetworkRequest under the name the template list screen uses.
 */
public class RequestBuilder extends NetworkRequest {

    RequestBuilder(Builder builder) {
        super(builder);
    }

    /**
     * Sends the request; the answer is handed over as a JSONObject.
     */
    public void getAsJSONObject(ResponseListener listener) {
        getAsJsonObject(listener);
    }

    /**
     * Collects the request's url, tag and priority.
     */
    public static class Builder extends GetRequestBuilder {

        public Builder(String url) {
            super(url);
        }

        @Override
        public RequestBuilder build() {
            return new RequestBuilder(this);
        }
    }
}
