package app.effect.support;

/**
 * The network client's entry point under the name the template list screen uses.
 */
public class RequestFactory {

    /**
     * Starts a GET request to url.
     */
    public static RequestBuilder.Builder forUrl(String url) {
        return new RequestBuilder.Builder(url);
    }
}
