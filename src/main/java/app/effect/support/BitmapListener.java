package app.effect.support;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Glide's RequestListener under this package's name, told of a load under this package's target
 * and exception names. A listener overrides onLoadFailed and onResourceReady; returning true keeps
 * the outcome out of the target.
 */
public interface BitmapListener<T> extends RequestListener<T> {

    /**
     * Called on the main thread when the model could not be loaded.
     */
    boolean onLoadFailed(GlideException e, Object model, BitmapTarget<T> target, boolean isFirstResource);

    /**
     * Called on the main thread with the loaded resource. Unless overridden, the resource goes
     * into the target.
     */
    default boolean onResourceReady(T resource, Object model, BitmapTarget<T> target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }

    /**
     * Hands Glide's failure on under this package's names.
     */
    @Override
    default boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, Target<T> target, boolean isFirstResource) {
        return onLoadFailed(new GlideException(e), model, new BitmapTarget<>(target), isFirstResource);
    }

    /**
     * Hands Glide's resource on under this package's names.
     */
    @Override
    default boolean onResourceReady(T resource, Object model, Target<T> target, DataSource dataSource, boolean isFirstResource) {
        return onResourceReady(resource, model, new BitmapTarget<>(target), dataSource, isFirstResource);
    }
}
