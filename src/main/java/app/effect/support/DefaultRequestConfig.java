package app.effect.support;

/**
 * Glide's RequestOptions under this package's name: a set of load options on its own.
 */
public class DefaultRequestConfig extends RequestConfig<DefaultRequestConfig> {

    /**
     * Fills the target, cropping what lies outside it: centerCrop under another name.
     */
    public DefaultRequestConfig init() {
        return centerCrop();
    }
}
