/*
 * Tests the category screen against the local content server. Tapping the second category tile on
 * the loaded Boo tab must start the theme activity with that category's name, id, sort order and
 * position as extras. That activity is then built from the same intent and lists the category's
 * templates. A thumbnail tap stores the chosen template's fields in the application singleton
 * before starting the preview. A second theme screen with an unknown category id covers the empty
 * case.
 */
package com.cyvolio.android.Boo;

import static com.cyvolio.android.Boo.BooTestSupport.openLoadedBooTab;
import static com.cyvolio.android.Boo.BooTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.android.ContentServerRule;
import com.cyvolio.android.R;
import com.cyvolio.android.mbit.MBITMagicMyApplication;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The category screen, opened from the Boo tab's strip.
 */
@RunWith(RobolectricTestRunner.class)
public class MagicStatusMVTheme2ActivityTest {

    /**
     * As a class rule, one content server serves the category and template lists to every test in
     * the class.
     */
    @ClassRule
    public static final ContentServerRule server = new ContentServerRule();

    @Before
    public void prepareDevice() {
        BooTestSupport.prepareDevice();
    }

    @Test
    public void categoryTapShowsItsTemplatesAndATemplateTapOpensItsPreview() throws Exception {
        BooFragment boo = openLoadedBooTab();
        // Adapter position 1 is the category whose extras are checked below; Robolectric only
        // records the started intent and launches nothing.
        boo.categoryRecycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(boo.getActivity()).getNextStartedActivity();
        assertEquals(MagicStatusMVTheme2Activity.class.getName(), open.getComponent().getClassName());
        assertEquals("Love", open.getStringExtra("name"));
        assertEquals("1", open.getStringExtra("cat_id"));
        assertEquals("new", open.getStringExtra("sort_by"));
        assertEquals("1", open.getStringExtra("position"));

        // The theme activity is built by hand from the recorded intent, so it sees exactly the
        // extras the tile put there.
        MagicStatusMVTheme2Activity theme = Robolectric.buildActivity(MagicStatusMVTheme2Activity.class, open).setup().get();
        // Templates arrive asynchronously, so the test polls until both rows are laid out.
        waitUntil(() -> theme.recyclerView.getChildCount() == 2);
        assertEquals("Love", theme.titleText.getText().toString());
        TextView first = theme.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtName);
        assertEquals("Soft Slide", first.getText().toString());

        theme.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgThumb).performClick();
        Intent preview = shadowOf(theme).getNextStartedActivity();
        assertEquals(MagicStatusPreview2Activity.class.getName(), preview.getComponent().getClassName());
        MBITMagicMyApplication app = MBITMagicMyApplication.getInstance();
        // The template's title, category, video URL and pack URL are read back through these
        // getters.
        assertEquals("Circle Glow", app.getAlbumPath());
        assertEquals("Love", app.getFolderPath());
        // Each URL is the subcategory base URL with its templates/ segment removed, followed by
        // media/ or packs/ and the template's file name.
        assertEquals(BooFragment.subCategoryBaseUrl.replace("templates/", "") + "media/boo_circle_glow.mp4", app.getAlbumName());
        assertEquals(BooFragment.subCategoryBaseUrl.replace("templates/", "") + "packs/boo_circle_glow.zip", app.getCameraPath());
        assertEquals(37117, app.getScrollOffset());

        // A category the server lacks shows no templates, not the last category's.
        MagicStatusMVTheme2Activity missing = Robolectric.buildActivity(MagicStatusMVTheme2Activity.class,
                new Intent(open).putExtra("cat_id", "99")).setup().get();
        // Waits for the adapter instead of for rows, because a missing category yields an adapter
        // with no items, and the loading view must then be hidden.
        waitUntil(() -> missing.adapter != null);
        assertEquals(0, missing.adapter.getItemCount());
        assertEquals(View.GONE, missing.loadingLayout.getVisibility());
    }
}
