/*
 * Drives the colour picker dialog under Robolectric with synthetic taps and checks the colour
 * handed to the positive button's listener. showDialog builds, shows and lays out the dialog, and
 * its listener stores each delivered colour in picked. pickDarkRed taps the wheel and the
 * brightness bar, and done presses the positive button and drains the main looper so the listener
 * has run before any assertion. The second test shows a fresh dialog without tapping it and
 * expects the colour from the first Done again.
 */
package com.cyvolio.android.Lyrics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.cyvolio.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ColorPickerDialogBuilderTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Written only by the positive listener; the second test zeroes it so a value left from the
     * first Done cannot satisfy its assertion.
     */
    private int picked;

    /**
     * The video editor's text colour dialog, shown and laid out.
     */
    private AlertDialog showDialog() {
        ColorPickerDialogBuilder builder = new ColorPickerDialogBuilder(activity, 4);
        builder.applyTitle("Text Color");
        // The second test relies on the colour chosen under this name being offered again by the
        // next dialog built with it.
        builder.setPreferenceName2("textcolor");
        builder.applyPositiveCallback("Done", new SelectionListener() {
            @Override
            public void onSelectionChanged(Settings settings, boolean commited) {
                picked = settings.getValue();
            }
        });
        builder.getColorPickerView().setFlagView(new TintedSticker(activity, R.layout.magic_flag_layout));
        AlertDialog dialog = builder.show();
        // Draining the looper runs the pending layout pass, so the picker and slider have real
        // widths and heights for the tap coordinates.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static void tap(View view, float x, float y) {
        // A DOWN then an UP at the same point, both stamped at time 0; each obtained event is
        // recycled once dispatched.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * Channels are compared with a tolerance of 3, so rounding in the brightness maths passes: 127
     * or 130 both match an expected 128.
     */
    private static void assertColor(int expected, int actual) {
        assertEquals(Color.alpha(expected), Color.alpha(actual), 3);
        assertEquals(Color.red(expected), Color.red(actual), 3);
        assertEquals(Color.green(expected), Color.green(actual), 3);
        assertEquals(Color.blue(expected), Color.blue(actual), 3);
    }

    private static void done(AlertDialog dialog) {
        // The click's callback may be posted, so the looper is drained before picked is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Picks the wheel's rim on the right, which is red, from a tap beyond it, at half
     * brightness.
     */
    private AlertDialog pickDarkRed() {
        AlertDialog dialog = showDialog();
        View picker = dialog.findViewById(R.id.ColorPickerView);
        View brightness = dialog.findViewById(R.id.BrightnessSlideBar);
        // x is the last pixel column and y the vertical middle, which lands at or beyond the
        // wheel's right rim.
        tap(picker, picker.getWidth() - 1, picker.getHeight() / 2f);
        // The slider's middle means half brightness, so full red 255 becomes about 128.
        tap(brightness, brightness.getWidth() / 2f, brightness.getHeight() / 2f);
        return dialog;
    }

    @Test
    public void doneDeliversThePaletteColourAtTheBrightnessPicked() {
        done(pickDarkRed());
        // Full red at half brightness: 255 × 0.5 ≈ 128, with green and blue staying 0.
        assertColor(Color.rgb(128, 0, 0), picked);
    }

    @Test
    public void theDialogReopensAtTheColourLastDone() {
        done(pickDarkRed());
        picked = 0;

        // Nothing is tapped here, so the delivered colour can come only from the state the first
        // Done left.
        done(showDialog());
        assertColor(Color.rgb(128, 0, 0), picked);
    }
}
