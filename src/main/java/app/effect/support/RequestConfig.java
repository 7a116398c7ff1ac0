package app.effect.support;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Glide's BaseRequestOptions under this package's name, with the names its callers give some of
 * its options.
 */
public class RequestConfig<T> extends app.effect.support.request.RequestConfig<T> {

    /**
     * Sets whether a download is kept on disk: diskCacheStrategy under another name.
     */
    public T applySetting(DiskCacheStrategy strategy) {
        return diskCacheStrategy(strategy);
    }

    /**
     * Sets whether a download is kept on disk: diskCacheStrategy under another name.
     */
    public T applySettings(DiskCacheStrategy strategy) {
        return diskCacheStrategy(strategy);
    }

    /**
     * Sets whether the memory cache is passed by: skipMemoryCache under another name.
     */
    public T setOptionEnabled(boolean skip) {
        return skipMemoryCache(skip);
    }

    /**
     * Sets whether the memory cache is passed by: skipMemoryCache under another name.
     */
    public T skipCache(boolean skip) {
        return skipMemoryCache(skip);
    }

    /**
     * Fills the target, cropping what lies outside it: centerCrop under another name.
     */
    public T prepare() {
        return centerCrop();
    }
}
