/*
 * Fluent setup for a view animation. builder takes the animator from an AnimationComposer, the
 * Builder fields collect timing, and target(view) builds a ViewAnimator and starts it at once.
 * start hands the view to the animator, sets the pivots, copies timing and listeners onto it, then
 * starts it.
 */
package com.cyvolio.android.Lyrics;

import app.effect.support.ViewCompat;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimator {

	private View view;
	private BaseViewAnimator target;
	private long duration;
	private long startDelay;
	private List<Animator.AnimatorListener> listeners;
	private float pivotX, pivotY;
	private int repeatCount;
	private int repeatMode;
	private Interpolator interpolator;




	private ViewAnimator(Builder builder) {
		this.target = builder.animator;
		this.duration = builder.duration;
		this.startDelay = builder.startDelay;
		boolean reverse = builder.reverse;
		this.repeatCount = builder.repeatCount;
		this.repeatMode = builder.repeatMode;
		this.interpolator = builder.interpolator;
		this.pivotX = builder.pivotX;
		this.pivotY = builder.pivotY;
		this.listeners = builder.listeners;
		this.view = builder.view;

	}




	public BaseViewAnimator start() {
		target.prepareAndAnimate(view);
		// Float.MAX_VALUE marks an unset pivot, which becomes the centre of the measured size; for
		// example, a 200×100 view pivots at (100, 50), and an unmeasured view gets 0.
		if (pivotX == Float.MAX_VALUE) {
			ViewCompat.setPivotX(view, view.getMeasuredWidth() / 2.0f);
		} else {
			view.setPivotX(pivotX);
		}
		if (pivotY == Float.MAX_VALUE) {
			ViewCompat.setPivotY(view, view.getMeasuredHeight() / 2.0f);
		} else {
			view.setPivotY(pivotY);
		}
		target.setDuration(duration);
		target.setRepeatCount(repeatCount);
		target.setRepeatMode(repeatMode);
		target.setInterpolator(interpolator);
		target.setStartDelay2(startDelay);
		if (listeners.size() > 0) {
			for (Animator.AnimatorListener listener : listeners) {
			target.addAnimatorListener(listener);
			}
		}
		target.start();
		return target;
	}

	public static Builder builder(AnimationComposer player) {
		return new Builder(player);
	}

	public static final class Builder {
		public List<Animator.AnimatorListener> listeners = new ArrayList<>();
		public BaseViewAnimator animator;
		/**
		 * Defaults: one second, no delay, no repeats, restart mode and centred pivots.
		 */
		public long duration = 1000;
		public long startDelay = 0;
		public boolean reverse = false;
		public int repeatCount = 0;
		public int repeatMode = ObjectAnimator.RESTART;
		public float pivotX = Float.MAX_VALUE;
		public float pivotY = Float.MAX_VALUE;
		public Interpolator interpolator;
		public View view;

		private Builder(AnimationComposer player) {
			this.animator = player.getAnimator();
		}


		public Builder setDuration(long duration) {
			this.duration = duration;
			return this;
		}

		/**
		 * Setting the view is the final step: the animation starts inside this call, so every
		 * other field must be set first.
		 */
		public AnimatorResult target(View view) {
			this.view = view;
			return new AnimatorResult(new ViewAnimator(this).start(), this.view);
		}
	}

	public final static class AnimatorResult {
		private View view;

		private AnimatorResult(BaseViewAnimator animator, View view) {
			this.view = view;
		}

	}


}
