/*
 * Tests for the Mbit tab. Each one starts the main screen, taps the tab and finds the fragment
 * under tag "1", then waits for loads served by the ContentServerRule. Badge results depend on
 * state shared across tests: the ids and last date in MagicPrefs, seeded before every open, and
 * the static MbitFragment.trendingAdapter, cleared so that each wait sees a fresh load. Activities
 * the screen starts are not launched by Robolectric. The tests read them from the started intents
 * and the application record, and build the category grid by hand from its intent.
 */
package com.cyvolio.android.mbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.cyvolio.android.TestDevice.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvolio.android.Boo.BooFragment;
import com.cyvolio.android.ContentServerRule;
import com.cyvolio.android.MainActivity;
import com.cyvolio.android.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The Mbit tab of the main screen: the category strip, the trending templates served by the
 * content stand-in with their "new" badges, the retry view when offline, and the way on to a
 * category's templates and a template's preview.
 */
@RunWith(RobolectricTestRunner.class)
public class MbitFragmentTest {

    /**
     * The server starts once for the class and every test shares it.
     */
    @ClassRule
    public static final ContentServerRule server = new ContentServerRule();

    /** Starts the main screen with the saved badge state and opens the Mbit tab. */
    private static MainActivity openMbitTab() {
        // By default ids 7 and 42 are saved. Neither matches a trending template, so the trending
        // badges depend on dates alone.
        return openMbitTab(7, 42);
    }

    /** Starts the main screen with the ids saved as new and opens the Mbit tab. */
    private static MainActivity openMbitTab(Integer... savedIds) {
        Application app = RuntimeEnvironment.getApplication();
        // Seeded before the activity is built, so the values are in place whenever the tab reads
        // them.
        MagicPrefs.saveSelectedIds(app, new ArrayList<>(Arrays.asList(savedIds)));
        // The trending list has id 11 dated 02-02-2025 01:01 AM and id 12 dated 03-02-2025
        // 06:01 PM; the window runs to 03-02-2025 12:00 AM.
        try {
            // With the last date at 31-01-2025 and the window ending 03-02-2025, id 11 (02-02)
            // falls inside and gets a badge, while id 12 (03-02 06:01 PM) falls after and gets
            // none.
            MagicPrefs.saveLastDate(app, MediaUtils.dateFormat.parse("31-01-2025 12:00:00 AM"));
        } catch (java.text.ParseException e) {
            // This helper declares no checked exceptions, so a parse failure ends the test as an
            // AssertionError.
            throw new AssertionError(e);
        }
        // The adapter is static and outlives any one activity. Clearing it makes the waits that
        // follow see this load and not one left over from an earlier test.
        MbitFragment.trendingAdapter = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.llmbit).performClick();
        return main;
    }

    /**
     * Opens the Mbit tab and taps the home template at the position; returns the intent that
     * opens its preview.
     */
    static Intent openHomeTemplate(int position) throws InterruptedException {
        MainActivity main = openMbitTab();
        MbitFragment mbit = fragment(main);
        // Waits until the row at the position has been laid out, because item() gets null from
        // findViewHolderForAdapterPosition for rows not on screen.
        waitFor(() -> MbitFragment.trendingAdapter != null && mbit.trendingList.getChildCount() > position);
        item(mbit.trendingList, position).findViewById(R.id.imgThumb).performClick();
        Intent preview = shadowOf(main).getNextStartedActivity();
        // Cleared so the caller starts from an empty queue of started intents.
        shadowOf(main).clearNextStartedActivities();
        return preview;
    }

    private static MbitFragment fragment(MainActivity main) {
        return (MbitFragment) main.getSupportFragmentManager().findFragmentByTag("1");
    }

    private static View item(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void homeShowsTheCategoriesAndTheServedTrendingTemplatesWithTheirBadges() throws Exception {
        MainActivity main = openMbitTab();
        MbitFragment mbit = fragment(main);
        waitFor(() -> MbitFragment.trendingAdapter != null && mbit.loadingView.getVisibility() == View.GONE);

        RecyclerView categories = mbit.categoryList;
        // All 27 categories are laid out at once, so the loop below can read every row.
        assertEquals(27, categories.getChildCount());
        int[] colors = main.getResources().getIntArray(R.array.colorcatbg);
        for (int i = 0; i < 27; i++) {
            View row = item(categories, i);
            assertEquals(MbitFragment.categoryNames[i], ((TextView) row.findViewById(R.id.txtCategory)).getText().toString());
            assertNotNull(((ImageView) row.findViewById(R.id.imgCategory)).getDrawable());
            // Each card's background is a GradientDrawable colored with the colorcatbg entry at
            // the same index.
            GradientDrawable card = (GradientDrawable) row.findViewById(R.id.imgCatBg).getBackground();
            assertEquals(colors[i], card.getColor().getDefaultColor());
        }

        RecyclerView trending = mbit.trendingList;
        assertEquals(2, MbitFragment.trendingAdapter.getItemCount());
        assertEquals("Trending Fade Pair", ((TextView) item(trending, 0).findViewById(R.id.txtName)).getText().toString());
        // The thumbnail is the template's served 135x240 picture.
        ImageView thumbnail = item(trending, 0).findViewById(R.id.imgThumb);
        // Waits until the image view holds a bitmap 240 high, the height of the served picture.
        waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getHeight() == 240);
        assertEquals(View.VISIBLE, item(trending, 0).findViewById(R.id.txtNew).getVisibility());
        assertEquals(View.GONE, item(trending, 1).findViewById(R.id.txtNew).getVisibility());
        // The saved id 7 stays marked even though no served template has that id.
        assertTrue(MbitFragment.trendingAdapter.isMarked(7));
        assertEquals(View.GONE, mbit.noInternetView.getVisibility());

        // A response without the data array keeps the templates and hides the spinner.
        MbitFragment.trendingAdapter = null;
        // The adapter is cleared again so the wait notices when this second load finishes.
        mbit.loadData(BooFragment.categoryUrl);
        waitFor(() -> MbitFragment.trendingAdapter != null);
        assertEquals(2, MbitFragment.trendingAdapter.getItemCount());
        assertEquals(View.GONE, mbit.loadingView.getVisibility());
    }

    @Test
    public void offlineTheRetryViewShowsAndRetryLoadsOnceOnline() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored before the retry.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = openMbitTab();
        MbitFragment mbit = fragment(main);
        // Idling lets the fragment's offline handling run before the views are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, mbit.noInternetView.getVisibility());
        assertEquals(View.GONE, mbit.loadingView.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        mbit.retryButton.performClick();
        // Waits for both templates, which shows the retry loaded the list again.
        waitFor(() -> MbitFragment.trendingAdapter != null && MbitFragment.trendingAdapter.getItemCount() == 2);
        assertEquals(View.GONE, mbit.noInternetView.getVisibility());
    }

    @Test
    public void aTemplateOpensThePreviewClearingItsBadgeAndACategoryOpensItsTemplates() throws Exception {
        MainActivity main = openMbitTab();
        MbitFragment mbit = fragment(main);
        waitFor(() -> MbitFragment.trendingAdapter != null);
        MBITMagicMyApplication app = MBITMagicMyApplication.getInstance();

        // A home template opens the preview with its record in the application, and loses its
        // badge for good.
        item(mbit.trendingList, 0).findViewById(R.id.imgThumb).performClick();
        // The application record is read only after the click, so these values were set by the tap
        // itself.
        assertEquals(MBITMagicPreviewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Trending Fade Pair", app.getAlbumPath());
        assertTrue(app.getAlbumName().endsWith("/mbit/media/mbit_fade_pair.mp4"));
        assertTrue(app.getCameraPath().endsWith("/mbit/packs/mbit_fade_pair.zip"));
        assertEquals(2, app.getColumnCount());
        waitFor(() -> item(mbit.trendingList, 0).findViewById(R.id.txtNew).getVisibility() == View.GONE);
        // The badge clears, but the saved ids stay 7 and 42, because template 11 was new by its
        // date and was never in the list.
        assertEquals(Arrays.asList(7, 42), MagicPrefs.loadSelectedIds(main));

        item(mbit.categoryList, 3).performClick();
        Intent theme = shadowOf(main).getNextStartedActivity();
        assertEquals(MBITMagicTheme2Activity.class.getName(), theme.getComponent().getClassName());
        // The grid is built by hand from the captured intent, because Robolectric only records it.
        MBITMagicTheme2Activity grid = Robolectric.buildActivity(MBITMagicTheme2Activity.class, theme).setup().get();
        assertEquals("TikTik", grid.categoryNameText.getText().toString());
        waitFor(() -> grid.adapter != null && grid.loadingLayout.getVisibility() == View.GONE);
        assertEquals(2, grid.recyclerView.getChildCount());
        View zoomTrio = item(grid.recyclerView, 1);
        assertEquals("TikTik Zoom Trio", ((TextView) zoomTrio.findViewById(R.id.txtName)).getText().toString());
        assertEquals(View.VISIBLE, zoomTrio.findViewById(R.id.txtNew).getVisibility());

        zoomTrio.findViewById(R.id.imgThumb).performClick();
        Intent preview = shadowOf(grid).getNextStartedActivity();
        assertEquals(MBITMagicPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(app.getAlbumName().endsWith("/mbit/media/mbit_zoom_trio.mp4"));
        assertEquals(3, app.getColumnCount());
        // A template opened from a category also records that category's name, "TikTik".
        assertEquals("TikTik", app.getFolderPath());
        waitFor(() -> item(grid.recyclerView, 1).findViewById(R.id.txtNew).getVisibility() == View.GONE);
        // Tapping in the grid does change the saved list: 42 is no longer in it.
        assertFalse(MagicPrefs.loadSelectedIds(main).contains(42));
    }

    @Test
    public void aTappedTemplateWhoseIdWasSavedAsNewLosesItsBadge() throws Exception {
        // Id 11 is saved as new and also dated inside the window.
        MainActivity main = openMbitTab(11);
        MbitFragment mbit = fragment(main);
        waitFor(() -> MbitFragment.trendingAdapter != null);
        item(mbit.trendingList, 0).findViewById(R.id.imgThumb).performClick();
        shadowOf(main).clearNextStartedActivities();
        // Id 11 was the only saved id, so tapping its template leaves the list empty.
        assertEquals(Arrays.asList(), MagicPrefs.loadSelectedIds(main));
        waitFor(() -> item(mbit.trendingList, 0).findViewById(R.id.txtNew).getVisibility() == View.GONE);

        // The same in a category's grid: 42 is saved and both 41 and 42 are dated inside the window.
        MagicPrefs.saveSelectedIds(main, new ArrayList<>(Arrays.asList(42)));
        MagicPrefs.saveLastDate(main, MediaUtils.dateFormat.parse("05-05-2025 12:00:00 AM"));
        item(mbit.categoryList, 3).performClick();
        MBITMagicTheme2Activity grid = Robolectric.buildActivity(MBITMagicTheme2Activity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> grid.adapter != null && grid.loadingLayout.getVisibility() == View.GONE);
        item(grid.recyclerView, 1).findViewById(R.id.imgThumb).performClick();
        // After the grid tap the saved list is exactly [41], with 42 gone.
        assertEquals(Arrays.asList(41), MagicPrefs.loadSelectedIds(main));
        waitFor(() -> item(grid.recyclerView, 1).findViewById(R.id.txtNew).getVisibility() == View.GONE);
    }
}
