package app.effect.support;

/**
 * Glide's GlideException under this package's name: why a load failed.
 */
public class GlideException extends com.bumptech.glide.load.engine.GlideException {

    GlideException(com.bumptech.glide.load.engine.GlideException failure) {
        super(failure.getMessage(), failure.getCause());
    }
}
