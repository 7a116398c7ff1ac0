package com.cyvolio.android.Lyrics;

/**
 * The line, or point, from which confetti start: each one starts at a random place along it.
 */
public class ConfettiSource {
    private final int x0;
    private final int y0;
    private final int x1;
    private final int y1;

    public ConfettiSource(int x0, int y0, int x1, int y1) {
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
    }

    /**
     * The x at fraction t of the way from the first end to the second.
     */
    public float getInitialX(float t) {
        return x0 + (x1 - x0) * t;
    }

    /**
     * The y at fraction t of the way from the first end to the second.
     */
    public float getInitialY(float t) {
        return y0 + (y1 - y0) * t;
    }
}
