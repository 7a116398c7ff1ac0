// Stands in for Glide's com.bumptech.glide.request.RequestListener: told how a load ended.
package com.bumptech.glide.request;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

/**
 * Told on the main thread how a load ended. Returning true means the listener has dealt with the
 * outcome itself, so the resource (or the error placeholder) is not put into the target.
 */
public interface RequestListener<R> {

    /**
     * Called when the model could not be loaded.
     */
    boolean onLoadFailed(GlideException e, Object model, Target<R> target, boolean isFirstResource);

    /**
     * Called with the loaded resource.
     */
    boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource, boolean isFirstResource);
}
