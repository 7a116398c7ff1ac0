// Stands in for Glide's com.bumptech.glide.load.DataSource: where a loaded resource came from.
package com.bumptech.glide.load;

/**
 * Where a loaded resource came from. The values are of the obfuscated subclass a, so a listener
 * written against either name receives them.
 */
public class DataSource {
    /** Read from a file, an asset, a content Uri, a resource or a Bitmap in memory. */
    public static final a LOCAL = new a();
    /** Downloaded over http(s). */
    public static final a REMOTE = new a();
    /** Read from a download kept on disk earlier. */
    public static final a DATA_DISK_CACHE = new a();
    /** Taken from the memory cache of decoded images. */
    public static final a MEMORY_CACHE = new a();

    DataSource() {
    }
}
