/*
 * Runs a continuous stream of confetti sprites rising from just below the bottom edge of a
 * container. create loads the size and velocity dimensions into static fields and builds a
 * ConfettiManager whose particles are drawn at random from bitmaps made for the given colors;
 * launch then starts emitting. Each create builds a new manager, and launch must follow create on
 * the same instance.
 */
package com.cyvolio.android.Lyrics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.cyvolio.android.R;

import java.util.List;
import java.util.Random;

public class ConfettiLauncher {
    private static int normalVelocity;
    private static int slowVelocity;
    private static int confettiSize;
    private ConfettiManager emitter;


    private ConfettiLauncher(ViewGroup container) {
        loadDimensions(container);
    }

    private void configureEmitter(ViewGroup parent, ConfettiSource location, int[] colors) {
        ConfettiManager manager = new ConfettiManager(parent.getContext(), createParticleFactory(colors), location, parent);
        // Negative values move particles left and up: horizontal speed lies between 0 and
        // -slowVelocity, vertical between -normalVelocity and -slowVelocity, with no rotation.
        manager.setVelocityX(0.0f, (float) (-slowVelocity));
        manager.setVelocityY(-normalVelocity, -slowVelocity);
        manager.setInitialRotation(0, 0);
        manager.setRotationalAcceleration(0.0f, 0.0f);
        manager.setTargetRotationalVelocity(0.0f);
        this.emitter = manager;
    }

    /**
     * Runs only while confettiSize is still 0, so the dimensions, and the branch chosen by
     * NowPlaying.useAlternateVelocity, are fixed by the first container seen and shared by every
     * later launcher.
     */
    private static void loadDimensions(ViewGroup container) {
        int resFast;
        if (confettiSize == 0) {
            Resources resources = container.getResources();
            confettiSize = resources.getDimensionPixelSize(R.dimen.default_confetti_size);
            if (NowPlaying.useAlternateVelocity) {
                slowVelocity = resources.getDimensionPixelOffset(R.dimen.default_velocity_slow1);
                normalVelocity = resources.getDimensionPixelOffset(R.dimen.default_velocity_normal1);
                resFast = R.dimen.default_velocity_fast1;
            } else {
                slowVelocity = resources.getDimensionPixelOffset(R.dimen.default_velocity_slow);
                normalVelocity = resources.getDimensionPixelOffset(R.dimen.default_velocity_normal);
                resFast = R.dimen.default_velocity_fast;
            }
            resources.getDimensionPixelOffset(resFast);
            resources.getDimensionPixelOffset(R.dimen.default_explosion_radius);
        }
    }

    /**
     * Each new particle takes a random bitmap from the list; an empty list makes random.nextInt
     * throw IllegalArgumentException.
     */
    private AnimationFactory createParticleFactory(int[] colors) {
        final List bitmaps = NowPlaying.createConfettiBitmaps(colors, 100);
        final int size = bitmaps.size();
        return new AnimationFactory() {
            @Override
            public StickerAnimator create(Random random) {
                return new BitmapSprite((Bitmap) bitmaps.get(random.nextInt(size)));
            }
        };
    }

    public static ConfettiLauncher create(ViewGroup container, int[] colors) {
        ConfettiLauncher launcher = new ConfettiLauncher(container);
        // The source is a horizontal line from x 0 to the container width at y = height +
        // confettiSize, one confetti size below the bottom edge; the container must already be
        // laid out, since an unmeasured one reports 0 width and height.
        launcher.configureEmitter(container, new ConfettiSource(0, container.getHeight() + confettiSize, container.getWidth(), container.getHeight() + confettiSize), colors);
        return launcher;
    }

    public ConfettiManager launch() {
        ConfettiManager manager = emitter;
        manager.setInitialCount(0);
        // With no initial burst and a duration of Long.MAX_VALUE, emission at rate 10.0 does not
        // end on its own; the returned manager is the caller's handle to it.
        manager.setEmissionDuration(Long.MAX_VALUE);
        manager.setEmissionRate(10.0f);
        manager.animate();
        return manager;
    }
}
