package com.cyvolio.android.Boo;

import static com.cyvolio.android.Boo.BooTestSupport.openBooTab;
import static com.cyvolio.android.Boo.BooTestSupport.openLoadedBooTab;
import static com.cyvolio.android.Boo.BooTestSupport.runFor;
import static com.cyvolio.android.Boo.BooTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvolio.android.ContentServerRule;
import com.cyvolio.android.MainActivity;
import com.cyvolio.android.R;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Boo tab of the main screen: its category strip and template grid from the content
 * stand-in, and the network dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class BooFragmentTest {

    @ClassRule
    public static final ContentServerRule server = new ContentServerRule();

    @Before
    public void prepareDevice() {
        BooTestSupport.prepareDevice();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so
     * callers ask only for positions the list shows.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void stripShowsCategoriesByDisplayOrderWithoutNewsAndGridShowsNewTemplatesFirst() throws Exception {
        BooFragment boo = openLoadedBooTab();

        RecyclerView strip = boo.categoryRecycler;
        assertEquals(3, strip.getChildCount());
        assertEquals("Birthday", text(strip, 0, R.id.txtCategory));
        assertEquals("Love", text(strip, 1, R.id.txtCategory));
        assertEquals("Nature", text(strip, 2, R.id.txtCategory));

        RecyclerView grid = boo.trendingRecycler;
        assertEquals(3, grid.getChildCount());
        assertEquals("Soft Slide", text(grid, 0, R.id.txtName));
        assertEquals("Circle Glow", text(grid, 1, R.id.txtName));
        assertEquals("Zoom Frame", text(grid, 2, R.id.txtName));
        // The first two templates come first because they are new; the third is not, so its badge
        // stays hidden.
        View badge = grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.txtNew);
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void aFailedTemplateRequestLeavesAnEmptyGrid() throws Exception {
        String base = BooFragment.subCategoryBaseUrl;
        BooFragment.subCategoryBaseUrl = base + "missing/";
        // The adapter is static, so a value left from an earlier test is cleared here, so that the
        // wait below sees the adapter this run builds.
        BooFragment.videoAdapter = null;
        try {
            BooFragment boo = openBooTab(Robolectric.buildActivity(MainActivity.class));
            waitUntil(() -> BooFragment.videoAdapter != null);
            // Gives any late results time to arrive before the grid is checked as empty.
            runFor(300);
            assertEquals(0, boo.trendingRecycler.getChildCount());
            assertEquals(View.GONE, boo.loader.getVisibility());
        } finally {
            BooFragment.subCategoryBaseUrl = base;
        }
    }

    @Test
    public void offlineTheNetworkDialogShowsAndRetryLoadsTheTabOnce() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the tab sees the device as offline and shows the dialog instead
        // of loading.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        BooFragment boo = openBooTab(Robolectric.buildActivity(MainActivity.class));
        runFor(300);
        assertTrue(boo.networkDialog.isShowing());
        assertEquals(0, boo.trendingRecycler.getChildCount());

        // Restores the saved network before the tap, so the retry finds the device online.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        boo.dialogView.findViewById(R.id.txtRetry).performClick();
        assertFalse(boo.networkDialog.isShowing());
        waitUntil(() -> boo.trendingRecycler.getChildCount() == 3);
        // Leaves time for a second load, if one were started, to finish before the layout is
        // measured.
        runFor(1000);

        // One load adds one margin around the grid's items; a second would add another.
        View first = boo.trendingRecycler.findViewHolderForAdapterPosition(0).itemView;
        int margin = (int) boo.getResources().getDimension(R.dimen.item_margin_list);
        int ownMargin = ((ViewGroup.MarginLayoutParams) first.getLayoutParams()).leftMargin;
        // With padding 8, margin 4 and own margin 2, the first item sits at 14 px; a second
        // decoration would push it to 18 px.
        assertEquals(boo.trendingRecycler.getPaddingLeft() + margin + ownMargin, first.getLeft());
    }
}
