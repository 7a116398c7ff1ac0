package app.effect.support.request;

/**
 * Glide's BaseRequestOptions under this package's name.
 */
public class BaseRequestConfig<T> extends app.effect.support.BaseRequestConfig<T> {
}
