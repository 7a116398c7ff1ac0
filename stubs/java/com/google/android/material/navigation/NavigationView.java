// Stands in for com.google.android.material.navigation.NavigationView with its
// OnNavigationItemSelectedListener.
package com.google.android.material.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The panel shown in a navigation drawer; its content is the views the layout puts in it.
 */
public class NavigationView extends FrameLayout {

    /**
     * Told of menu item selections.
     */
    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(android.view.MenuItem item);
    }

    private OnNavigationItemSelectedListener listener;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the listener told of menu item selections.
     */
    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }
}
