// Stands in for Glide's com.bumptech.glide.load.DataSource: where a loaded resource came from.
package com.bumptech.glide.load;

/**
 * Where a loaded resource came from.
 */
public class DataSource {
    /** Read from a file, an asset, a content Uri, a resource or a Bitmap in memory. */
    public static final DataSource LOCAL = new DataSource();
    /** Downloaded over http(s). */
    public static final DataSource REMOTE = new DataSource();
    /** Read from a download kept on disk earlier. */
    public static final DataSource DATA_DISK_CACHE = new DataSource();
    /** Taken from the memory cache of decoded images. */
    public static final DataSource MEMORY_CACHE = new DataSource();

    DataSource() {
    }
}
