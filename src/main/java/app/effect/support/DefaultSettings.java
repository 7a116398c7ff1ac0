package app.effect.support;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Glide's DiskCacheStrategy under this package's name, with the names its callers give the
 * strategies.
 */
public final class DefaultSettings extends DiskCacheStrategy {
    /** Keeps downloads (ALL). */
    public static final DiskCacheStrategy diskCacheStrategy = ALL;
    /** Keeps downloads (ALL). */
    public static final DiskCacheStrategy DISK_CACHE = ALL;
    /** Keeps downloads (ALL). */
    public static final DiskCacheStrategy THUMBNAIL = ALL;
    /** Keeps the downloaded source data (DATA). */
    public static final DiskCacheStrategy STANDARD = DATA;
    /** Keeps the downloaded source data (DATA). */
    public static final DiskCacheStrategy FULL_IMAGE = DATA;

    private DefaultSettings() {
        super(true);
    }
}
