// Stands in for Glide's com.bumptech.glide.load.engine.DiskCacheStrategy under its obfuscated name ud.
package P783.P883.p383.p378;

/**
 * Whether a load keeps what it downloads on disk for later loads. Here the strategies that cache
 * the source data keep the downloaded file; the others download afresh each time.
 */
public class ud {
    /** Keeps downloads. */
    public static final ud ALL = new ud(true);
    /** Keeps downloads. */
    public static final ud DATA = new ud(true);
    /** Keeps only decoded results, which are held in memory instead: downloads are not kept. */
    public static final ud RESOURCE = new ud(false);
    /** Keeps downloads of remote data. */
    public static final ud AUTOMATIC = new ud(true);
    // d stands for RESOURCE
    public static final ud d = RESOURCE;

    private final boolean cachesData;

    protected ud(boolean cachesData) {
        this.cachesData = cachesData;
    }

    /**
     * Returns whether a download is kept on disk.
     */
    public boolean isDataCacheable() {
        return cachesData;
    }
}
