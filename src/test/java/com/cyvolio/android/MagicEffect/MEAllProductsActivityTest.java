/*
 * Opens the products screen with the Intent returned by MEMyVideoActivity2Test.tapMenu(2), then
 * checks its title strip and bottom bar. The strip behind the title text must be a bitmap of one
 * colour. RATE must start an ACTION_VIEW Intent for the app's store page, and Back and Exit must
 * each finish the screen.
 */
package com.cyvolio.android.MagicEffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvolio.android.MagicEffect.ladyload.MEAllProductsActivity;
import com.cyvolio.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The products screen opens from the Magic Effect menu under its title; RATE opens the app's store page, Back and
 * Exit close the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MEAllProductsActivityTest {

    @Test
    public void opensFromTheMenuAndItsButtonsRateAndClose() {
        Intent open = MEMyVideoActivity2Test.tapMenu(2);
        assertEquals(MEAllProductsActivity.class.getName(), open.getComponent().getClassName());
        MEAllProductsActivity products = Robolectric.buildActivity(MEAllProductsActivity.class, open).setup().get();
        // The title stands on a plain strip, with no word of its own.
        ArrayList<View> titles = new ArrayList<>();
        products.getWindow().getDecorView().findViewsWithText(titles, "BLUEFERN LABS", View.FIND_VIEWS_WITH_TEXT);
        // The strip is the background of the title view's parent; the cast fails the test unless
        // that background is a BitmapDrawable.
        Bitmap strip = ((BitmapDrawable) ((View) titles.get(0).getParent()).getBackground()).getBitmap();
        // Every pixel is compared with the top-left one, so any text or gradient drawn into the
        // strip fails the test.
        for (int x = 0; x < strip.getWidth(); x++) {
            for (int y = 0; y < strip.getHeight(); y++) {
                assertEquals(strip.getPixel(0, 0), strip.getPixel(x, y));
            }
        }

        button(products, "RATE").performClick();
        Intent store = shadowOf(products).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.cyvolio.android", store.getDataString());
        button(products, "Back").performClick();
        assertTrue(products.isFinishing());
        // Exit is tried on a fresh instance because the first one is already finishing after Back.
        MEAllProductsActivity again = Robolectric.buildActivity(MEAllProductsActivity.class, open).setup().get();
        button(again, "Exit").performClick();
        assertTrue(again.isFinishing());
    }

    /** The bottom bar's button with the text. */
    private static View button(MEAllProductsActivity products, String text) {
        FrameLayout root = products.findViewById(R.id.frameRoot);
        // The bottom bar is taken to be the root's last child. Each of its children is cast to
        // TextView, so a child of any other type throws ClassCastException.
        ViewGroup bar = (ViewGroup) root.getChildAt(root.getChildCount() - 1);
        for (int i = 0; i < bar.getChildCount(); ++i) {
            if (text.equals(((TextView) bar.getChildAt(i)).getText().toString())) {
                return bar.getChildAt(i);
            }
        }
        // When no button has that text, the AssertionError carries the text so the failure names
        // the missing button.
        throw new AssertionError(text);
    }
}
