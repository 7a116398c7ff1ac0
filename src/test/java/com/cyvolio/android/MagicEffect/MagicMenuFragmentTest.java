package com.cyvolio.android.MagicEffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvolio.android.ContentServerRule;
import com.cyvolio.android.MagicEffect.lib.MEAppConst;
import com.cyvolio.android.MagicEffect.lib.MediaConfig;
import com.cyvolio.android.MainActivity;
import com.cyvolio.android.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Magic Effect tab, opened from the main screen's tab bar: on SDK 35, where storage writing
 * is never granted, the effect list posted for from the server still fills the grid; the tab
 * and menu cards show, a tab reloads the list (two tabs in a row list only the last load), the
 * heart is saved per effect, and a tapped effect opens the preview screen with its entry's extras.
 */
@RunWith(RobolectricTestRunner.class)
public class MagicMenuFragmentTest {

    @ClassRule
    public static final ContentServerRule server = new ContentServerRule();

    @Test
    public void servedEffectsFillTheGridWithTabsHeartsAndOpenThePreview() throws Exception {
        MagicMenuFragment.items.clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.llmagicalvideo).performClick();
        MagicMenuFragment fragment = (MagicMenuFragment) main.getSupportFragmentManager().findFragmentByTag("3");
        waitForItems(2);

        // The stand-in serves "hearts" and "sparkle".
        assertEquals(View.VISIBLE, fragment.topCard.getVisibility());
        assertEquals(View.VISIBLE, fragment.bottomCard.getVisibility());
        MagicMenuFragment.MagicItemAdapter.ItemViewHolder sparkle = holder(fragment, 1);
        assertEquals("#Star Sparkle", sparkle.tvTitle.getText().toString());
        assertEquals("460 Like", sparkle.tvLikeCount.getText().toString());

        // The heart adds a like and is kept for that effect only.
        sparkle.imgLike.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("461 Like", holder(fragment, 1).tvLikeCount.getText().toString());
        assertTrue(MediaConfig.getBooleanPref(main, "sparkle"));
        assertFalse(MediaConfig.getBooleanPref(main, "hearts"));

        // "Trending" marks itself and loads the list again.
        ViewGroup trending = (ViewGroup) ((ViewGroup) fragment.tabBar.getChildAt(1)).getChildAt(0);
        trending.performClick();
        assertEquals(2, MEAppConst.serverType);
        assertEquals(0xffffffff, ((TextView) trending.getChildAt(0)).getCurrentTextColor());
        assertEquals(0, MagicMenuFragment.items.size());
        waitForItems(2);
        assertEquals(2, MagicMenuFragment.items.size());

        holder(fragment, 1).cardView.performClick();
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(MagicalPreviewVideoActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("sparkle", preview.getStringExtra("source_link"));
        assertEquals("thumb.jpg", preview.getStringExtra("icon_link"));
        assertEquals("Star Sparkle", preview.getStringExtra("name"));
        assertEquals("Night Stars", preview.getStringExtra("music"));
        assertEquals("820", preview.getStringExtra("download"));
        assertEquals("460", preview.getStringExtra("like"));

        // "Trending" then at once "Most Like": the grid lists only the last tab's load.
        trending.performClick();
        ((ViewGroup) fragment.tabBar.getChildAt(2)).getChildAt(0).performClick();
        waitForItems(2);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, MEAppConst.serverType);
        assertEquals(2, MagicMenuFragment.items.size());
    }

    private static void waitForItems(int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (MagicMenuFragment.items.size() < count && System.currentTimeMillis() < deadline);
    }

    private static MagicMenuFragment.MagicItemAdapter.ItemViewHolder holder(MagicMenuFragment fragment, int position) {
        return (MagicMenuFragment.MagicItemAdapter.ItemViewHolder) fragment.recyclerView.findViewHolderForAdapterPosition(position);
    }
}
