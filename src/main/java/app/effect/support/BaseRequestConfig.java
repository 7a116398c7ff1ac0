package app.effect.support;

/**
 * Glide's BaseRequestOptions under this package's name.
 */
public class BaseRequestConfig<T> extends GlideOptions<T> {
}
