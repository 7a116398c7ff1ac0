/*
 * Exercises the video edit screen on eight pages. A before hook chooses a song and pages in the
 * temporary folder, fixes every media length at 30 s, and resets the text colour and direction
 * statics. It also pauses the choreographer, so timing depends only on the looper clock that idle
 * advances. Each test opens the activity with the page paths and runs time in 16 ms steps. It then
 * checks one of: the lyric lines, theme styling and animation, font and colour choices, the
 * direction panel under different themes, or the one-time tour overlay.
 */
package com.cyvolio.android.Lyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyvolio.android.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LYRCMagicVideoEditActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void chooseSong() throws Exception {
        // Called before any activity is opened, so the song and pages exist when open starts the
        // screen.
        LyricsMedia.chooseSongAndPages(folder.getRoot());
        // Every data source reports a 30000 ms duration with no preparation delay, long enough for
        // the 3.5 s lyric changes checked below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        // These statics outlive an activity, so each test starts again from white text and
        // direction index 1.
        LYRCMagicVideoEditActivity.textColor = Color.WHITE;
        LYRCMagicVideoEditActivity.directionIndex = 1;
        // Page turns and animations then take their time on the looper's clock.
        ShadowChoreographer.setPaused(true);
        // Reset together with the paused choreographer, so each test's animations run from the
        // same starting clock.
        AnimationClock.reset();
    }

    /**
     * The swap screen's Next, with the extra it gives.
     */
    private LYRCMagicVideoEditActivity open() {
        ArrayList<String> pages = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            pages.add(AppStorage.imagesDir + "/" + i + ".jpg");
        }
        Intent intent = new Intent().putStringArrayListExtra("patharray", pages);
        // setup() takes the activity through create, start and resume until it is visible. The 200
        // ms idle then lets its first posted work and layout run.
        LYRCMagicVideoEditActivity activity = Robolectric.buildActivity(LYRCMagicVideoEditActivity.class, intent).setup().get();
        idle(200);
        return activity;
    }

    /**
     * Runs the looper for the time, a frame at a time.
     */
    private static void idle(long millis) {
        // Advances in steps of 16 ms, about one 60 Hz frame, with a shorter last step, so
        // frame-driven work sees time pass gradually. For 3500 ms that is 218 full steps and one
        // of 12 ms.
        for (long frame = 0; frame < millis; frame += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, millis - frame)));
        }
    }

    /**
     * Returns the lyric TextViews in their order inside the rlText container; every child is cast
     * to TextView.
     */
    private static List<TextView> lyrics(LYRCMagicVideoEditActivity activity) {
        LinearLayout container = activity.findViewById(R.id.rlText);
        List<TextView> views = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            views.add((TextView) container.getChildAt(i));
        }
        return views;
    }

    /**
     * When shown, the tour is the last child added to the window's decor view; any other last
     * child gives null.
     */
    private static View tour(LYRCMagicVideoEditActivity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View last = decor.getChildAt(decor.getChildCount() - 1);
        return last instanceof TourController ? last : null;
    }

    @Test
    public void lyricsPageOverTheImagesAndAThemeRestylesAndAnimatesThem() {
        LYRCMagicVideoEditActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.container);

        assertEquals("line 1", lyrics(activity).get(0).getText().toString());
        assertEquals("line 2", lyrics(activity).get(1).getText().toString());
        idle(3500);
        assertEquals("line 3", lyrics(activity).get(0).getText().toString());

        // Theme 2: its colours, a scaling page change and an arrow fade on the lyrics.
        activity.findViewById(R.id.lv_theme).performClick();
        idle(100);
        ((RecyclerView) activity.findViewById(R.id.rvThemes)).getChildAt(2).performClick();
        idle(200);
        TextView first = lyrics(activity).get(0);
        assertEquals("line 1", first.getText().toString());
        assertEquals(activity.getColor(R.color.theme2text), first.getCurrentTextColor());
        assertNotNull(first.getAnimation());
        // Kept from before the page turn, so its scale can be read while the pager moves to the
        // second page.
        View page0 = pager.getChildAt(0);
        // Half way through the turn to the second page, the first has shrunk.
        idle(3500 + 1750);
        assertTrue(page0.getScaleX() < 0.9f);
        assertEquals("line 3", lyrics(activity).get(0).getText().toString());

        // Next starts the save screen and passes the audio path in the "audiofile" extra.
        activity.findViewById(R.id.iv_next).performClick();
        Intent save = shadowOf(activity).getNextStartedActivity();
        assertEquals(LYRCMagicSaveActivity.class.getName(), save.getComponent().getClassName());
        assertEquals(PlayerState.audioPath, save.getStringExtra("audiofile"));
    }

    @Test
    public void fontAndPickedColourRestyleTheLyrics() {
        LYRCMagicVideoEditActivity activity = open();

        activity.findViewById(R.id.lv_style).performClick();
        idle(100);
        ((RecyclerView) activity.findViewById(R.id.listviewview)).getChildAt(3).findViewById(R.id.font).performClick();
        idle(200);
        assertSame(activity.fonts.get(3), lyrics(activity).get(0).getTypeface());

        activity.findViewById(R.id.lv_text_color).performClick();
        idle(100);
        // The colour dialog is an AndroidX AlertDialog, so the cast and the ColorPickerView lookup
        // go through it.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        View picker = dialog.findViewById(R.id.ColorPickerView);
        // The wheel's rim on the right is red.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and then an up, one pixel inside the right edge at half height, make a single
            // pick on the wheel.
            MotionEvent event = MotionEvent.obtain(0, 0, action, picker.getWidth() - 1, picker.getHeight() / 2f, 0);
            picker.dispatchTouchEvent(event);
            event.recycle();
        }
        // The positive button applies the picked colour to the lyrics. Red above 240 with green
        // and blue below 15 allows for the wheel's edge pixel not being pure red.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(200);
        int colour = lyrics(activity).get(0).getCurrentTextColor();
        assertTrue(Color.red(colour) > 240 && Color.green(colour) < 15 && Color.blue(colour) < 15);
    }

    @Test
    public void thePositionTabOpensTheDirectionsOnlyOutsideTheme3() {
        LYRCMagicVideoEditActivity activity = open();
        View directions = activity.findViewById(R.id.textDirection_adepter);

        activity.findViewById(R.id.lv_theme).performClick();
        idle(100);
        ((RecyclerView) activity.findViewById(R.id.rvThemes)).getChildAt(3).performClick();
        idle(200);
        activity.findViewById(R.id.lv_position).performClick();
        idle(100);
        // Compared verbatim with the toast text the app shows.
        assertEquals("can't change text diection in this theme", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, directions.getVisibility());

        activity.findViewById(R.id.lv_theme).performClick();
        idle(100);
        ((RecyclerView) activity.findViewById(R.id.rvThemes)).getChildAt(2).performClick();
        idle(200);
        activity.findViewById(R.id.lv_position).performClick();
        idle(100);
        assertEquals(View.VISIBLE, directions.getVisibility());
    }

    @Test
    public void themeTourShowsUntilItsTargetIsTapped() {
        LYRCMagicVideoEditActivity activity = open();
        // A further second of looper time runs before the overlay is looked for.
        idle(1000);
        View tour = tour(activity);
        assertNotNull(tour);
        View theme = activity.findViewById(R.id.lv_theme);
        int[] themeAt = new int[2];
        int[] tourAt = new int[2];
        theme.getLocationOnScreen(themeAt);
        tour.getLocationOnScreen(tourAt);
        // The tap is given in the tour view's own coordinates: the theme button's screen position
        // minus the tour's, plus half the button's size. That lands on the button's centre.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(0, 0, action, themeAt[0] - tourAt[0] + theme.getWidth() / 2f,
                    themeAt[1] - tourAt[1] + theme.getHeight() / 2f, 0);
            tour.dispatchTouchEvent(event);
            event.recycle();
        }
        idle(1000);
        assertNull(tour(activity));
        // After the target is tapped, the saved flag "9" reads false, and a second open within the
        // same test shows no tour.
        assertFalse(LyricsPrefs.getBoolean(activity, "9"));

        LYRCMagicVideoEditActivity again = open();
        idle(1000);
        assertNull(tour(again));
    }
}
