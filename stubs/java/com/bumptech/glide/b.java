// Stands in for Glide's com.bumptech.glide.Glide under its obfuscated name b.
package com.bumptech.glide;

/**
 * Glide under its obfuscated name: b.t(activity) is Glide.with(activity).
 */
public class b extends Glide {
}
