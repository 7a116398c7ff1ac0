/*
 * Checks that one lyrics slide shows its share of LyricsHolder's lines in the style set by the
 * video editor's statics and NowPlaying.allCaps. The test writes those shared statics directly. It
 * calls NowPlaying.initialize() before createTextViews() and reads back the views that
 * createTextViews() adds to a plain LinearLayout. An @After method puts each static back, so later
 * tests start from the defaults.
 */
package com.cyvolio.android.Lyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NowPlayingTest {

    /**
     * The statics set below outlive the test; their first values come back for the next one.
     */
    @After
    public void restoreStatics() {
        // These are the values the test expects at its start: no lyrics, direction 0, white text,
        // random direction on and all caps off. randomDirection goes back to true because the test
        // expects it to be false after the calls.
        LyricsHolder.lyrics = null;
        LYRCMagicVideoEditActivity.directionIndex = 0;
        LYRCMagicVideoEditActivity.textColor = Color.WHITE;
        LYRCMagicVideoEditActivity.randomDirection = true;
        NowPlaying.allCaps = false;
    }

    /**
     * Sixteen lines make two per slide; slide 3 holds lines 7 and 8, shown at the top right in
     * the editor's colour, in capitals when all caps is on.
     */
    @Test
    public void eachSlideShowsItsShareOfTheLyricsInTheEditorsStyle() {
        StringBuilder lyrics = new StringBuilder();
        for (int line = 1; line <= 16; line++) {
            lyrics.append("line ").append(line).append(line % 4 == 0 ? "\n\n" : "\n");
        }
        LyricsHolder.lyrics = lyrics.toString();
        LYRCMagicVideoEditActivity.directionIndex = 2;
        LYRCMagicVideoEditActivity.textColor = Color.YELLOW;
        NowPlaying.allCaps = true;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout container = new LinearLayout(activity);

        // initialize() runs first so that createTextViews() sees the lyrics just set. The returned
        // array has a third slot that stays null, and only two children are added.
        NowPlaying.initialize();
        TextView[] views = NowPlaying.createTextViews(activity, container, 3, 18f);

        assertEquals("LINE 7", views[0].getText().toString());
        assertEquals("LINE 8", views[1].getText().toString());
        assertNull(views[2]);
        assertEquals(2, container.getChildCount());
        assertEquals(Gravity.RIGHT, views[0].getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(Gravity.TOP, container.getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
        assertEquals(Color.YELLOW, views[1].getCurrentTextColor());
        assertFalse(LYRCMagicVideoEditActivity.randomDirection);
    }
}
