// Stands in for androidx.drawerlayout.widget.DrawerLayout.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * A frame whose children with a start or end layout_gravity are drawers: closed, they are hidden
 * beyond their edge; opened, they slide in over the content, which is dimmed. A tap on the dimmed
 * content closes them.
 */
public class DrawerLayout extends FrameLayout {

    private static final int SCRIM_COLOR = 0x99000000;
    private static final long SLIDE_DURATION = 250;

    private final Set<View> openDrawers = new HashSet<>();

    public DrawerLayout(Context context) {
        this(context, null);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isDrawerOpen(int gravity) {
        return openDrawers.contains(findDrawer(gravity));
    }

    /**
     * Slides the drawer at the edge in.
     */
    public void openDrawer(int gravity) {
        View drawer = requireDrawer(gravity);
        openDrawers.add(drawer);
        drawer.setVisibility(VISIBLE);
        drawer.bringToFront();
        drawer.animate().cancel();
        if (drawer.getWidth() == 0) {
            drawer.setTranslationX(0);
        } else {
            drawer.setTranslationX(hiddenTranslation(drawer));
            drawer.animate().translationX(0).setDuration(SLIDE_DURATION).start();
        }
        invalidate();
    }

    /**
     * Slides the drawer at the edge out of sight.
     */
    public void closeDrawer(int gravity) {
        final View drawer = requireDrawer(gravity);
        openDrawers.remove(drawer);
        drawer.animate().cancel();
        if (drawer.getWidth() == 0 || drawer.getVisibility() != VISIBLE) {
            drawer.setVisibility(INVISIBLE);
        } else {
            drawer.animate().translationX(hiddenTranslation(drawer)).setDuration(SLIDE_DURATION)
                    .withEndAction(() -> {
                        if (!openDrawers.contains(drawer)) {
                            drawer.setVisibility(INVISIBLE);
                        }
                    }).start();
        }
        invalidate();
    }

    private View requireDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer == null) {
            throw new IllegalArgumentException("No drawer view found with gravity " + gravity);
        }
        return drawer;
    }

    /**
     * Returns the drawer at the edge the gravity names, or null.
     */
    private View findDrawer(int gravity) {
        int edge = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (edgeOf(child) == edge) {
                return child;
            }
        }
        return null;
    }

    /**
     * Returns LEFT or RIGHT for a drawer, 0 for content.
     */
    private int edgeOf(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        int edge = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        return edge == Gravity.LEFT || edge == Gravity.RIGHT ? edge : 0;
    }

    private float hiddenTranslation(View drawer) {
        return edgeOf(drawer) == Gravity.LEFT ? -drawer.getWidth() : drawer.getWidth();
    }

    /**
     * Keeps the closed drawers hidden beyond their edge.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (edgeOf(child) != 0 && !openDrawers.contains(child)) {
                child.animate().cancel();
                child.setTranslationX(hiddenTranslation(child));
                child.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Dims the content while a drawer is open.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (edgeOf(child) == 0 && !openDrawers.isEmpty()) {
            canvas.drawColor(SCRIM_COLOR);
        }
        return result;
    }

    /**
     * While a drawer is open, a touch outside it goes to the drawer layout, not the content.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        for (View drawer : openDrawers) {
            if (event.getX() < drawer.getLeft() || event.getX() > drawer.getRight()) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * A tap outside the open drawers closes them.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (openDrawers.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            for (View drawer : new HashSet<>(openDrawers)) {
                closeDrawer(edgeOf(drawer));
            }
        }
        return true;
    }
}
