package app.effect.support;

/**
 * Why a network request failed: no answer, an HTTP error status, or an answer that is not the
 * JSON asked for.
 */
public class RequestError extends Exception {

    public RequestError(Throwable cause) {
        super(cause.toString(), cause);
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
