/*
 * Tests the more-apps screen, reached from the main screen's drawer. The screen's intent is
 * captured and the activity built from it, then the test waits for the three served apps and their
 * logos. handles registers which app on the device takes which link. checkActivities makes any
 * start that nothing takes fail, so each tap has to land on a link that is registered. The first
 * app's market link is taken by the store; the second app's is not, so its http page opens
 * instead.
 */
package com.cyvolio.android.mbit;

import static com.cyvolio.android.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvolio.android.ContentServerRule;
import com.cyvolio.android.MainActivity;
import com.cyvolio.android.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The more-apps screen, opened from the main screen's drawer, lists the apps of the URL native-lib
 * gives (here answered by the content stand-in) and opens an app's store page.
 */
@RunWith(RobolectricTestRunner.class)
public class MbitMoreAppActivityTest {

    @ClassRule
    public static final ContentServerRule server = new ContentServerRule();

    /** Makes the device's app named able to open the link. */
    private static void handles(MbitMoreAppActivity activity, String link, String app) {
        // The ResolveInfo is tied to ACTION_VIEW and this exact Uri, so only this link resolves to
        // the app.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = app;
        info.activityInfo.name = app + ".Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), info);
    }

    @Test
    public void theGridShowsTheServedAppsAndATapOpensTheStoreOrElseTheWebPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The drawer is opened first so its More Apps row can be clicked.
        main.findViewById(R.id.imgdrawer).performClick();
        main.findViewById(R.id.llMoreApp).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MbitMoreAppActivity.class.getName(), open.getComponent().getClassName());
        MbitMoreAppActivity activity = Robolectric.buildActivity(MbitMoreAppActivity.class, open).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // Waits for three rows, one for each app in the served list.
        waitFor(() -> grid.getChildCount() == 3);
        String[] names = {"Photo Frames", "Quote Maker", "Slide Studio"};
        for (int i = 0; i < 3; i++) {
            View row = grid.getChildAt(i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.txtName)).getText().toString());
            // The logo's progress bar hides once loading ends; only after that is the image
            // expected to be set.
            waitFor(() -> row.findViewById(R.id.progressBarLogo).getVisibility() == View.GONE);
            assertNotNull(((ImageView) row.findViewById(R.id.imgLogo)).getDrawable());
        }
        // The icon URL comes from the more-apps URL by replacing apps.json with icons/app1.png, so
        // .../apps.json becomes .../icons/app1.png.
        assertEquals(MbitMoreAppActivity.GetMoreAppUrl().replace("apps.json", "icons/app1.png"), activity.apps.get(0).getIconUrl());

        // A store app opens the first app's page; the second app's page opens in the browser,
        // as no store app takes it.
        shadowOf(activity.getApplication()).checkActivities(true);
        handles(activity, "market://details?id=org.sample.photoframes", "com.android.vending");
        handles(activity, "http://play.google.com/store/apps/details?id=org.sample.quotemaker", "com.android.browser");
        grid.getChildAt(0).performClick();
        // The first app's market link is taken by the store entry registered above.
        assertEquals("market://details?id=org.sample.photoframes", shadowOf(activity).getNextStartedActivity().getDataString());
        grid.getChildAt(1).performClick();
        // No store entry covers the second app's market link, so the screen falls back to the http
        // page, which the browser entry takes.
        assertEquals("http://play.google.com/store/apps/details?id=org.sample.quotemaker", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
