// Stands in for com.google.android.material.tabs.TabLayout with its Tab and
// OnTabSelectedListener.
package com.google.android.material.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs that scrolls sideways when they do not fit. Child 0 is the tab strip; each tab's
 * view is a LinearLayout holding an icon and, at index 1, its text. One tab is selected: the
 * first one added, then the one tapped, with the listener told of each change.
 */
public class TabLayout extends HorizontalScrollView {

    /**
     * Told when a tab is selected, unselected, or selected again.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /**
     * One tab: its text and its place in the row.
     */
    public static class Tab {
        private TabLayout parent;
        private LinearLayout view;
        private TextView textView;
        private CharSequence text;
        private int position = -1;

        public Tab setText(CharSequence text) {
            this.text = text;
            if (textView != null) {
                textView.setText(text);
            }
            return this;
        }

        /**
         * Returns the tab's index in its row, or -1 before it is added.
         */
        public int getPosition() {
            return position;
        }

        /**
         * Makes this the selected tab.
         */
        private void select() {
            if (parent != null) {
                parent.selectTab(this);
            }
        }
    }

    private final LinearLayout strip;
    private final List<Tab> tabs = new ArrayList<>();
    private Tab selectedTab;
    private OnTabSelectedListener selectedListener;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns a new tab that belongs to no row yet.
     */
    public Tab newTab() {
        Tab tab = new Tab();
        tab.parent = this;
        return tab;
    }

    /**
     * Adds the tab at the end of the row; the first tab of an empty row is selected.
     */
    public void addTab(Tab tab) {
        Context context = getContext();
        float density = getResources().getDisplayMetrics().density;
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * density);
        view.setPadding(padding, 0, padding, 0);
        ImageView icon = new ImageView(context);
        icon.setVisibility(GONE);
        view.addView(icon);
        TextView textView = new TextView(context);
        textView.setText(tab.text);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        view.addView(textView);
        view.setOnClickListener(clicked -> tab.select());
        tab.view = view;
        tab.textView = textView;
        tab.position = tabs.size();
        tabs.add(tab);
        strip.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
        if (tabs.size() == 1) {
            tab.select();
        }
    }

    /**
     * Empties the row; no tab is selected afterwards.
     */
    public void removeAllTabs() {
        strip.removeAllViews();
        for (Tab tab : tabs) {
            tab.position = -1;
            tab.view = null;
            tab.textView = null;
        }
        tabs.clear();
        selectedTab = null;
    }

    /**
     * Replaces the listener told of selections.
     */
    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        selectedListener = listener;
    }

    /**
     * Selects the tab: the old tab is unselected and the new one selected, or, for the tab already
     * selected, it is reselected; the listener hears each in that order.
     */
    void selectTab(Tab tab) {
        if (tab == selectedTab) {
            if (tab != null && selectedListener != null) {
                selectedListener.onTabReselected(tab);
            }
            return;
        }
        Tab previous = selectedTab;
        if (previous != null) {
            previous.view.setSelected(false);
            if (selectedListener != null) {
                selectedListener.onTabUnselected(previous);
            }
        }
        selectedTab = tab;
        tab.view.setSelected(true);
        smoothScrollTo(Math.max(0, tab.view.getLeft() - (getWidth() - tab.view.getWidth()) / 2), 0);
        if (selectedListener != null) {
            selectedListener.onTabSelected(tab);
        }
    }
}
