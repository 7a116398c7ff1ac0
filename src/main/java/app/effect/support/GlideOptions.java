package app.effect.support;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Glide's BaseRequestOptions under this package's name, with the names its callers give some of
 * its options.
 */
public class GlideOptions<T> extends BaseRequestOptions<T> {

    /**
     * Sets whether a download is kept on disk: diskCacheStrategy under another name.
     */
    public T setCacheStrategy(DiskCacheStrategy strategy) {
        return diskCacheStrategy(strategy);
    }

    /**
     * Fills the target, cropping what lies outside it: centerCrop under another name.
     */
    public T applyDefaults() {
        return centerCrop();
    }

    /**
     * Fills the target, cropping what lies outside it: centerCrop under another name.
     */
    public T apply() {
        return centerCrop();
    }
}
