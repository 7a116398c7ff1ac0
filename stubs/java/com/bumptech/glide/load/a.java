// Stands in for Glide's com.bumptech.glide.load.DataSource under its obfuscated name a.
package com.bumptech.glide.load;

/**
 * DataSource under its obfuscated name.
 */
public class a extends DataSource {

    a() {
    }
}
