package app.effect.support;

import P783.P883.p383.p378.ud;

/**
 * Glide's DiskCacheStrategy under this package's name, with the names its callers give the
 * strategies.
 */
public final class DefaultSettings extends ud {
    /** Keeps downloads (ALL). */
    public static final ud diskCacheStrategy = ALL;
    /** Keeps downloads (ALL). */
    public static final ud DISK_CACHE = ALL;
    /** Keeps downloads (ALL). */
    public static final ud THUMBNAIL = ALL;
    /** Keeps the downloaded source data (DATA). */
    public static final ud STANDARD = DATA;
    /** Keeps the downloaded source data (DATA). */
    public static final ud FULL_IMAGE = DATA;

    private DefaultSettings() {
        super(true);
    }
}
