package app.effect.support;

import com.bumptech.glide.request.target.Target;

/**
 * Glide's Target under this package's name: the target a load went to.
 */
public class BitmapTarget<T> implements Target<T> {
    private final Target<T> target;

    BitmapTarget(Target<T> target) {
        this.target = target;
    }
}
