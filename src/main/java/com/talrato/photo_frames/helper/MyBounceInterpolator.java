/*
 * Produces a decaying bounce, 1 - e^(-t/amplitude)·cos(frequency·t): 0 at time 0, then swings
 * around 1 and settles; larger amplitude slows the settling.
 */
package com.talrato.photo_frames.helper;

import android.view.animation.Interpolator;

public class MyBounceInterpolator implements Interpolator {
    private double mAmplitude = 1;
    private double mFrequency = 10;

    public MyBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) *
                Math.cos(mFrequency * time) + 1);
    }
}
