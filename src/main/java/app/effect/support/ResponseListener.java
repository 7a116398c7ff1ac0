package app.effect.support;

/**
 * A JsonResponseListener under the name the template list screen uses.
 */
public interface ResponseListener extends JsonResponseListener {
}
