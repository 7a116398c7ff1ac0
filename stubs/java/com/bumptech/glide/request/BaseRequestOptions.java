// Stands in for Glide's com.bumptech.glide.request.BaseRequestOptions: the options a load can be given.
package com.bumptech.glide.request;

import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * The options of a load: priority, disk cache strategy, memory cache use, placeholder and error
 * images and the fit of the image in its target. Each setter changes this object and returns it.
 */
public abstract class BaseRequestOptions<T> {
    private Priority priority;
    private DiskCacheStrategy diskCacheStrategy;
    private boolean skipMemoryCache;
    private int placeholderId;
    private int errorId;
    private ImageView.ScaleType scaleType;

    /**
     * Sets how soon the load is started.
     */
    public T priority(Priority priority) {
        this.priority = priority;
        return self();
    }

    /**
     * Sets whether a download is kept on disk for later loads.
     */
    public T diskCacheStrategy(DiskCacheStrategy strategy) {
        this.diskCacheStrategy = strategy;
        return self();
    }

    /**
     * Sets whether the memory cache of decoded images is passed by.
     */
    public T skipMemoryCache(boolean skip) {
        this.skipMemoryCache = skip;
        return self();
    }

    /**
     * Sets the drawable resource shown in an ImageView while the load runs.
     */
    public T placeholder(int resourceId) {
        this.placeholderId = resourceId;
        return self();
    }

    /**
     * Sets the drawable resource shown in an ImageView when the load fails.
     */
    public T error(int resourceId) {
        this.errorId = resourceId;
        return self();
    }

    /**
     * Fills the target, cropping what lies outside it.
     */
    public T centerCrop() {
        this.scaleType = ImageView.ScaleType.CENTER_CROP;
        return self();
    }

    /**
     * Fits the whole image into the target without enlarging it.
     */
    public T centerInside() {
        this.scaleType = ImageView.ScaleType.CENTER_INSIDE;
        return self();
    }

    /**
     * Fits the whole image into the target, enlarging it if need be.
     */
    public T fitCenter() {
        this.scaleType = ImageView.ScaleType.FIT_CENTER;
        return self();
    }

    /**
     * Takes over every option set on the given options.
     */
    public T apply(BaseRequestOptions<?> options) {
        if (options.priority != null) {
            priority = options.priority;
        }
        if (options.diskCacheStrategy != null) {
            diskCacheStrategy = options.diskCacheStrategy;
        }
        skipMemoryCache |= options.skipMemoryCache;
        if (options.placeholderId != 0) {
            placeholderId = options.placeholderId;
        }
        if (options.errorId != 0) {
            errorId = options.errorId;
        }
        if (options.scaleType != null) {
            scaleType = options.scaleType;
        }
        return self();
    }

    /** Returns the priority, NORMAL unless set. */
    public Priority getPriority() {
        return priority == null ? Priority.NORMAL : priority;
    }

    /** Returns the disk cache strategy, AUTOMATIC unless set. */
    public DiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy == null ? DiskCacheStrategy.AUTOMATIC : diskCacheStrategy;
    }

    /** Returns whether the memory cache is passed by. */
    public boolean isSkipMemoryCacheSet() {
        return skipMemoryCache;
    }

    /** Returns the placeholder resource, 0 for none. */
    public int getPlaceholderId() {
        return placeholderId;
    }

    /** Returns the error resource, 0 for none. */
    public int getErrorId() {
        return errorId;
    }

    /** Returns the fit of the image in its target, null to keep the image as decoded. */
    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }
}
