/*
 * Callback receiving resets, a width and height, and range updates with a fraction.
 */
package app.effect.support;

public interface FrameListener {
    void reset();

    void setSize(int width, int height);

    void onUpdate(int x0, int x1, int count, float percent);
}
