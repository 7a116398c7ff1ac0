// Stands in for Glide's com.bumptech.glide.request.target.Target: what a load delivers into.
package com.bumptech.glide.request.target;

/**
 * What a load delivers its resource into: an ImageView or the future of submit().
 */
public interface Target<R> {
}
