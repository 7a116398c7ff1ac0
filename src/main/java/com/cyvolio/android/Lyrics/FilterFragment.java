/*
 * A fragment panel that lists filter icons in a horizontal RecyclerView and, when one is tapped,
 * sets the matching color overlay on the host editor activity. onCreate stores the host as both
 * context and editor, onCreateView inflates the layout and wires the list, and a tap maps the row
 * position into the overlay icons of the FilterItem at selectedIndex. showPanel and hidePanel run
 * show and hide transactions on this fragment and record the result in a shown flag.
 */
package com.cyvolio.android.Lyrics;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvolio.android.R;

import java.util.ArrayList;

public class FilterFragment extends Fragment {
    private boolean shown;
    private Context context;

    /**
     * Holds the overlay drawable ids that tap positions index into.
     */
    public static class FilterItem {
        int[] icons;
        FilterItem(int thumb, int[] icons) {
            this.icons = icons;
        }

    }

    /**
     * Drawable ids shown as list rows; their count sets which positions a tap can report.
     */
    int[] filterIcons = {R.drawable.ic_img_filter_1,
            R.drawable.ic_img_filter_2,
            R.drawable.ic_img_filter_3,
            R.drawable.ic_img_filter_4,
            R.drawable.ic_img_filter_5,
            R.drawable.ic_img_filter_6,
            R.drawable.ic_img_filter_7,
            R.drawable.ic_img_filter_8,
            R.drawable.ic_img_filter_9,
            R.drawable.ic_img_filter_10,
            R.drawable.ic_img_filter_11,
            R.drawable.ic_img_filter_12,
            R.drawable.ic_img_filter_13,
            R.drawable.ic_img_filter_14,
            R.drawable.ic_img_filter_15};

    /**
     * Index 0 is the no-overlay entry, which the click handler answers with a transparent overlay
     * instead of reading this array; from index 1 on, each entry matches the same tap position.
     */
    int[] overlayIcons = {R.drawable.icon_none,
            R.drawable.overly1,
            R.drawable.overly2,
            R.drawable.overly3,
            R.drawable.overly4,
            R.drawable.overly5,
            R.drawable.overly6,
            R.drawable.overly7,
            R.drawable.overly8,
            R.drawable.overly9,
            R.drawable.overly10,
            R.drawable.overly11,
            R.drawable.overly12,
            R.drawable.overly13,
            R.drawable.overly14,
            R.drawable.overly15};

    private FilterAdapter adapter;
    private RecyclerView recyclerView;
    public ArrayList<FilterItem> filterItems;
    public LYRCMagicPhotoEditorActivity editor;

    public FilterFragment() {
    }

    /**
     * Needs context, which is set in onCreate, and recyclerView, which initViews looks up first.
     */
    private void setupRecycler() {

        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so the icons scroll sideways.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        ((LinearLayoutManager) layoutManager).setOrientation(0);

        adapter = new FilterAdapter(context, filterIcons, new FilterClickListener());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Builds a single FilterItem holding overlayIcons, so selectedIndex 0 is the only valid
     * choice.
     */
    private void initFilters() {
        filterItems = new ArrayList<>();
        filterItems.add(new FilterItem(R.drawable.overlay_thumb2, overlayIcons));
    }

    /**
     * recyclerView must be found and filterItems built before setupRecycler wires the adapter.
     */
    private void initViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.recyclerView_filter);
        initFilters();

        setupRecycler();
    }

    public void showPanel() {
        shown = true;
        // context is only set in onCreate and must be a FragmentActivity, so calling this earlier
        // throws.
        FragmentTransaction beginTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        beginTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        beginTransaction.show(this);
        beginTransaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        editor = (LYRCMagicPhotoEditorActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View rootView = inflater.inflate(R.layout.magic_fragment_filter_florance, container,
                false);

        initViews(rootView);
        return rootView;
    }

    /**
     * Reports the flag from the last showPanel or hidePanel call, not the fragment manager's
     * actual state.
     */
    public boolean isPanelVisible() {
        return shown;
    }

    public void hidePanel() {
        shown = false;
        FragmentTransaction beginTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        beginTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        beginTransaction.hide(this);
        // commitAllowingStateLoss lets the hide go through even after the activity has saved its
        // state, where the plain commit used in showPanel would throw.
        beginTransaction.commitAllowingStateLoss();
    }

    class FilterClickListener implements FilterAdapter.OnFilterClickListener {
        @Override
        public void onFilterClick(int position) {
            // Position 0 is the none entry; any other position is looked up in the selected item's
            // overlay array.
            if (position > 0) {
                try {
                    // Tapping position 3 with selectedIndex 0 passes overlayIcons[3], the overly3
                    // drawable; an out-of-range index throws inside the try and is only printed,
                    // leaving the overlay unchanged.
                    editor.setColorOverlay(filterItems.get(selectedIndex).icons[position]);
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            } else {
                editor.setColorOverlay(android.R.color.transparent);   // remove overlay
            }
        }
    }

    /**
     * Picks the FilterItem that taps read; it starts at 0, the one entry initFilters adds.
     */
    public int selectedIndex = 0;
}
