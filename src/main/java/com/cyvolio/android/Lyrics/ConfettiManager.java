package com.cyvolio.android.Lyrics;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Random;

/**
 * Emits confetti from a source into a view laid over the parent and moves them every frame until
 * they leave the parent or stop is called. Velocities are in pixels per second, rotations in
 * degrees, rotational accelerations in degrees per second squared; each value may be varied at
 * random by up to its deviation either way.
 */
public class ConfettiManager {
    private final Random random = new Random();
    private final AnimationFactory factory;
    private final ConfettiSource source;
    private final ViewGroup parent;
    private final ConfettiView confettiView;
    private final List<StickerAnimator> confetti = new ArrayList<>();
    private final Queue<StickerAnimator> recycled = new LinkedList<>();
    private final Rect bounds = new Rect();
    private ValueAnimator animator;
    private float lastEmittedTimestamp;

    private int initialCount;
    private long emissionDuration;
    private float emissionRate;
    private float velocityX;
    private float velocityDeviationX;
    private float velocityY;
    private float velocityDeviationY;
    private float initialRotation;
    private float initialRotationDeviation;
    private float rotationalAcceleration;
    private float rotationalAccelerationDeviation;
    private Float targetRotationalVelocity;

    public ConfettiManager(Context context, AnimationFactory factory, ConfettiSource source, ViewGroup parent) {
        this.factory = factory;
        this.source = source;
        this.parent = parent;
        this.confettiView = new ConfettiView(context, confetti);
    }

    public void setVelocityX(float velocityX, float deviation) {
        this.velocityX = velocityX;
        this.velocityDeviationX = deviation;
    }

    public void setVelocityY(float velocityY, float deviation) {
        this.velocityY = velocityY;
        this.velocityDeviationY = deviation;
    }

    public void setInitialRotation(float initialRotation, float deviation) {
        this.initialRotation = initialRotation;
        this.initialRotationDeviation = deviation;
    }

    public void setRotationalAcceleration(float rotationalAcceleration, float deviation) {
        this.rotationalAcceleration = rotationalAcceleration;
        this.rotationalAccelerationDeviation = deviation;
    }

    /**
     * The rotational speed, in degrees per second, at which the acceleration stops.
     */
    public void setTargetRotationalVelocity(float targetRotationalVelocity) {
        this.targetRotationalVelocity = targetRotationalVelocity;
    }

    /**
     * How many confetti start at once when the animation begins.
     */
    public void setInitialCount(int initialCount) {
        this.initialCount = initialCount;
    }

    /**
     * How long, in ms, new confetti keep being emitted.
     */
    public void setEmissionDuration(long emissionDuration) {
        this.emissionDuration = emissionDuration;
    }

    /**
     * How many confetti are emitted per second.
     */
    public void setEmissionRate(float emissionRate) {
        this.emissionRate = emissionRate;
    }

    /**
     * Lays the confetti view over the parent, which must be laid out, and starts emitting.
     */
    public void animate() {
        stop();
        parent.addView(confettiView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bounds.set(0, 0, parent.getWidth(), parent.getHeight());
        addConfetti(initialCount, 0);
        lastEmittedTimestamp = 0;
        animator = ValueAnimator.ofInt(0).setDuration(Long.MAX_VALUE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long elapsed = animation.getCurrentPlayTime();
                emitNew(elapsed);
                updateConfetti(elapsed);
                confettiView.invalidate();
            }
        });
        animator.start();
    }

    /**
     * Emits the confetti due since the last emission, one every 1000 / emissionRate ms.
     */
    private void emitNew(long elapsed) {
        if (elapsed >= emissionDuration || emissionRate <= 0) {
            return;
        }
        float interval = 1000f / emissionRate;
        int count = (int) ((elapsed - lastEmittedTimestamp) / interval);
        if (count > 0) {
            lastEmittedTimestamp += count * interval;
            addConfetti(count, elapsed);
        }
    }

    private void addConfetti(int count, long startTime) {
        for (int i = 0; i < count; i++) {
            StickerAnimator confetto = recycled.poll();
            if (confetto == null) {
                confetto = factory.create(random);
            }
            confetto.reset();
            float along = random.nextFloat();
            confetto.setStartTime(startTime);
            confetto.setStartX(source.getInitialX(along));
            confetto.setStartY(source.getInitialY(along));
            confetto.setVelocityX(vary(velocityX, velocityDeviationX) / 1000f);
            confetto.setVelocityY(vary(velocityY, velocityDeviationY) / 1000f);
            confetto.setStartRotation(vary(initialRotation, initialRotationDeviation));
            confetto.setRotationAccel(vary(rotationalAcceleration, rotationalAccelerationDeviation) / 1000000f);
            confetto.setRotateEnd(targetRotationalVelocity == null ? null : targetRotationalVelocity / 1000f);
            // No time limit: a confetto lives until it leaves the bounds.
            confetto.setDuration(-1);
            confetto.prepare(bounds);
            confetti.add(confetto);
        }
    }

    private float vary(float value, float deviation) {
        return value + deviation * (random.nextFloat() * 2 - 1);
    }

    /**
     * Moves every confetto to the elapsed time and recycles the ones that are done.
     */
    private void updateConfetti(long elapsed) {
        Iterator<StickerAnimator> iterator = confetti.iterator();
        while (iterator.hasNext()) {
            StickerAnimator confetto = iterator.next();
            if (!confetto.update(elapsed)) {
                iterator.remove();
                recycled.add(confetto);
            }
        }
    }

    /**
     * Stops emitting, removes the confetti view and clears the confetti.
     */
    public void stop() {
        if (animator != null) {
            animator.cancel();
        }
        parent.removeView(confettiView);
        recycled.addAll(confetti);
        confetti.clear();
    }

    /**
     * Draws the live confetti; it takes no touches.
     */
    static class ConfettiView extends View {
        private final List<StickerAnimator> confetti;

        ConfettiView(Context context, List<StickerAnimator> confetti) {
            super(context);
            this.confetti = confetti;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (StickerAnimator confetto : confetti) {
                confetto.draw(canvas);
            }
        }
    }
}
