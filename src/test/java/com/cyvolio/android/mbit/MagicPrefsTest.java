/*
 * Checks that MagicPrefs returns what was saved, on a plain Application so no app start-up runs.
 * One test stores a list of ids and the other a date. The list comes back in the order it was
 * saved, and the date comes back cut to whole seconds.
 */
package com.cyvolio.android.mbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * The "new" badges of the template lists rest on the ids and the last date MagicPrefs keeps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MagicPrefsTest {

    @Test
    public void savedIdsComeBackInOrder() {
        Application app = RuntimeEnvironment.getApplication();
        // Nothing has been saved on a fresh application, so the list loads empty rather than null.
        assertTrue(MagicPrefs.loadSelectedIds(app).isEmpty());
        MagicPrefs.saveSelectedIds(app, new ArrayList<>(Arrays.asList(12, 3, 40)));
        assertEquals(Arrays.asList(12, 3, 40), MagicPrefs.loadSelectedIds(app));
    }

    @Test
    public void lastDateComesBackToTheSecond() {
        Application app = RuntimeEnvironment.getApplication();
        // 789 ms is added to a time that is already a whole second. The load returns
        // 1700000000000, so those 789 ms are dropped.
        Date date = new Date(1700000000000L + 789);
        MagicPrefs.saveLastDate(app, date);
        assertEquals(1700000000000L, MagicPrefs.loadLastDate(app).getTime());
    }
}
