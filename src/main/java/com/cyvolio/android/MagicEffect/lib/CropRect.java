/*
 * A mutable float rectangle with an alpha; the four-argument constructor sets alpha to -1, while
 * the five-argument one takes it from the caller.
 */
package com.cyvolio.android.MagicEffect.lib;

public class CropRect {
    public float left, top, width, height, alpha;

    public CropRect(float left, float top, float width, float height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        alpha = -1;
    }

    public CropRect(float left, float top, float width, float height, float alpha) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.alpha = alpha;
    }
}
