/*
 * Maps animation progress t to 1 − e^(−t/damping)·cos(frequency·t). At t=0 this gives exactly 0,
 * then it overshoots and oscillates.
 */
package com.cyvolio.android.mbit;

import android.view.animation.Interpolator;

public class SpringInterpolator implements Interpolator {
    double damping = 1.0;
    double frequency = 10.0;


    public SpringInterpolator(double damp, double freq) {
        this.damping = damp;
        this.frequency = freq;
    }

    // Damped cosine oscillation that settles at 1
    @Override
    public float getInterpolation(float input) {
        return (float) (Math.pow(Math.E, -input / damping) * -1 * Math.cos(frequency * input) + 1);
    }
}
