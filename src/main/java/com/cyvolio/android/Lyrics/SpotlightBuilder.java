package com.cyvolio.android.Lyrics;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * What a tour step shows: the target's place on screen and snapshot, a title and description,
 * and how the spotlight looks. Colours are colour resource ids, text sizes sp, the radius dp.
 */
public class SpotlightBuilder {
    final CharSequence title;
    final CharSequence description;
    Rect anchorRect;
    Drawable anchorDrawable;

    int outerColor = android.R.color.black;
    float outerAlpha = 0.96f;
    int targetColor = android.R.color.white;
    int titleSize = 20;
    int titleColor = android.R.color.white;
    int descriptionColor = android.R.color.white;
    int descriptionSize = 18;
    Typeface typeface;
    boolean shadow;
    boolean cancelable = true;
    boolean tint;
    boolean transparent;
    int radius = 44;
    int id;

    protected SpotlightBuilder(CharSequence title, CharSequence description) {
        this.title = title;
        this.description = description;
    }

    /**
     * A step that spotlights the view.
     */
    public static SpotlightBuilder create(View view, String title, String description) {
        return new TooltipAnchor(view, title, description);
    }

    /**
     * Fills anchorRect, and anchorDrawable where it can, then runs the callback.
     */
    public void prepare(Runnable callback) {
        callback.run();
    }

    public SpotlightBuilder outerColor(int colorRes) {
        this.outerColor = colorRes;
        return this;
    }

    public SpotlightBuilder outerAlpha(float alpha) {
        this.outerAlpha = alpha;
        return this;
    }

    public SpotlightBuilder targetColor(int colorRes) {
        this.targetColor = colorRes;
        return this;
    }

    public SpotlightBuilder titleSize(int sp) {
        this.titleSize = sp;
        return this;
    }

    public SpotlightBuilder titleColor(int colorRes) {
        this.titleColor = colorRes;
        return this;
    }

    public SpotlightBuilder descriptionColor(int colorRes) {
        this.descriptionColor = colorRes;
        return this;
    }

    public SpotlightBuilder descriptionSize(int sp) {
        this.descriptionSize = sp;
        return this;
    }

    public SpotlightBuilder typeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    /**
     * Draws a shadow under the outer circle.
     */
    public SpotlightBuilder shadow(boolean shadow) {
        this.shadow = shadow;
        return this;
    }

    /**
     * Lets a tap outside the outer circle end the tour.
     */
    public SpotlightBuilder cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * Tints the target's snapshot with the outer colour.
     */
    public SpotlightBuilder tint(boolean tint) {
        this.tint = tint;
        return this;
    }

    /**
     * Leaves the target circle clear, so the live view shows through it instead of the snapshot.
     */
    public SpotlightBuilder transparent(boolean transparent) {
        this.transparent = transparent;
        return this;
    }

    public SpotlightBuilder radius(int dp) {
        this.radius = dp;
        return this;
    }

    public SpotlightBuilder id(int id) {
        this.id = id;
        return this;
    }
}
