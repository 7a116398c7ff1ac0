// Stands in for Glide's com.bumptech.glide.load.engine.DiskCacheStrategy: whether a load keeps its download on disk.
package com.bumptech.glide.load.engine;

/**
 * Whether a load keeps what it downloads on disk for later loads. Here the strategies that cache
 * the source data keep the downloaded file; the others download afresh each time.
 */
public class DiskCacheStrategy {
    /** Keeps downloads. */
    public static final DiskCacheStrategy ALL = new DiskCacheStrategy(true);
    /** Keeps downloads. */
    public static final DiskCacheStrategy DATA = new DiskCacheStrategy(true);
    /** Keeps only decoded results, which are held in memory instead: downloads are not kept. */
    public static final DiskCacheStrategy RESOURCE = new DiskCacheStrategy(false);
    /** Keeps downloads of remote data. */
    public static final DiskCacheStrategy AUTOMATIC = new DiskCacheStrategy(true);

    private final boolean cachesData;

    protected DiskCacheStrategy(boolean cachesData) {
        this.cachesData = cachesData;
    }

    /**
     * Returns whether a download is kept on disk.
     */
    public boolean isDataCacheable() {
        return cachesData;
    }
}
