// Stands in for Glide's com.bumptech.glide.load.engine.GlideException: why a load failed.
package com.bumptech.glide.load.engine;

/**
 * Why a load failed, with the failure underneath as its cause.
 */
public class GlideException extends Exception {

    public GlideException(String message, Throwable cause) {
        super(message, cause);
    }
}
