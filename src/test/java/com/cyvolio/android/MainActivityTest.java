/*
 * Tests MainActivity as the launcher reaches it: openMain runs the splash until it starts the main
 * screen, then builds that screen from the splash's intent. Each test checks one part of the main
 * screen: tab switching across the four fragments tagged "0" to "3", the drawer rows and the
 * intents they start, the exit dialog, and permission results handed to the main screen and its
 * fragments. The content server runs once for the whole class, and each test gets its own
 * temporary folder for files it makes.
 */
package com.cyvolio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.cyvolio.android.Lyrics.AppStorage;
import com.cyvolio.android.mbit.MBITMagicMyApplication;
import com.cyvolio.android.mbit.MBITMagicMyCreationActivity;
import com.cyvolio.android.mbit.MbitAdManager;
import com.cyvolio.android.mbit.MbitMoreAppActivity;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * One string is used to grant the permission and to report it in results, so the two always
     * match.
     */
    private static final String WRITE_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    /**
     * A fresh folder for each test, deleted afterwards.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * A class rule: one server serves every test here.
     */
    @ClassRule
    public static final ContentServerRule server = new ContentServerRule();

    /**
     * The four tabs each show their own fragment alone and set the title; the app bar, which
     * does not scroll, sets the window title; the banner loads on resume and, with no ad, the
     * banner layout stays empty.
     */
    @Test
    public void tabsShowOneFragmentAtATimeAndSetTheTitle() {
        // Fragment "0" is the one shown when the screen opens.
        MainActivity main = openMain();
        assertShown(main, "0");
        int[] tabs = {R.id.llmbit, R.id.lllyrical, R.id.llmagicalvideo, R.id.llboo};
        String[] titles = {"Mbit Song", "Lyric Song", "Magical Video", "Cyvolio Video"};
        // Tab i shows fragment (i + 1) % 4. For example, llmbit (i = 0) shows "1", and llboo (i =
        // 3) wraps to "0".
        for (int tab = 0; tab < tabs.length; tab++) {
            main.findViewById(tabs[tab]).performClick();
            // Fragment transactions from the click run on the main looper, so it is idled before
            // visibility is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(titles[tab], ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
            assertShown(main, String.valueOf((tab + 1) % 4));
        }
        assertEquals("Title To Show", main.getTitle().toString());
        // A failed banner shows only as a log line under MbitAdManager.logTag, so the log is
        // searched by prefix.
        assertTrue(ShadowLog.getLogsForTag(MbitAdManager.logTag).stream().anyMatch(item -> item.msg.startsWith("banner failed")));
        // With no ad loaded, nothing is added to the banner layout.
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.llBanner)).getChildCount());
    }

    /**
     * The drawer button opens and closes the drawer; its rows open My Creation and More Apps
     * (closing the drawer), share the store link, rate on the store (else on the web) and open
     * the privacy policy.
     */
    @Test
    public void drawerRowsOpenTheirScreensAndLinks() {
        MainActivity main = openMain();
        ShadowActivity shadow = shadowOf(main);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layoutD);
        // The same button both opens and closes the drawer.
        main.findViewById(R.id.imgdrawer).performClick();
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        main.findViewById(R.id.imgdrawer).performClick();
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        // Each row is clicked with the drawer open. The closed check after it then shows that the
        // row itself closed it.
        main.findViewById(R.id.imgdrawer).performClick();
        main.findViewById(R.id.llMyCreation).performClick();
        assertEquals(MBITMagicMyCreationActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        main.findViewById(R.id.imgdrawer).performClick();
        main.findViewById(R.id.llMoreApp).performClick();
        assertEquals(MbitMoreAppActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        // The store page without its scheme, reused for the https share text and the http web
        // fallback.
        String store = "play.google.com/store/apps/details?id=" + main.getPackageName();
        main.findViewById(R.id.llShare).performClick();
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Only the end of the shared text is fixed; any text before the link is free.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://" + store));

        main.findViewById(R.id.llRate).performClick();
        // Robolectric starts any intent by default, so the first attempt with the market: URI is
        // what gets recorded.
        assertEquals("market://details?id=" + main.getPackageName(), shadow.getNextStartedActivity().getDataString());
        // Without a store app only a browser answers.
        shadowOf(main.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + store));
        Intent privacy = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy"));
        // A browser is registered for exactly these two URIs. The privacy intent needs one too, or
        // its click would throw now that activities are checked.
        for (Intent page : new Intent[]{web, privacy}) {
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new ActivityInfo();
            browser.activityInfo.packageName = "org.sample.browser";
            browser.activityInfo.name = "Browser";
            shadowOf(main.getPackageManager()).addResolveInfoForIntent(page, browser);
        }
        main.findViewById(R.id.llRate).performClick();
        assertEquals(web.getDataString(), shadow.getNextStartedActivity().getDataString());

        main.findViewById(R.id.privicypolicy).performClick();
        Intent opened = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(privacy.getDataString(), opened.getDataString());
    }

    /**
     * Back opens the exit dialog; Cancel closes it and the app stays; Exit finishes the app.
     */
    @Test
    public void backOpensTheExitDialog() {
        MainActivity main = openMain();
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancel only dismisses the dialog; the screen must not finish.
        dialog.findViewById(R.id.txtCancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.txtExit).performClick();
        // Finishing happens after a posted step, so the clock is advanced 100 ms before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(main.isFinishing());
    }

    /**
     * A result for the main screen's own request code makes the folders and reads the gallery
     * again. (No fragment asks on SDK 35: the Magic Effect tab asks for storage below Android 13
     * only, where it may still be granted.)
     */
    @Test
    public void permissionResultsReachTheMainScreenAndTheFragments() throws Exception {
        // An 8x8 JPEG is listed in album "7" ("Camera"), so reading the gallery has one photo to
        // find.
        File photo = temp.newFile("photo.jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        TestDevice.MediaStoreProvider.install().addImage(photo, "7", "Camera", System.currentTimeMillis());
        MainActivity main = openMain();
        MBITMagicMyApplication application = MBITMagicMyApplication.getInstance();
        // No bucket map exists until a permission result makes the gallery be read.
        assertNull(application.getBucketMap());

        // The lyric folder is deleted first, so its reappearance shows the result made the
        // folders.
        new File(AppStorage.lyricVideoDir).delete();
        shadowOf(main.getApplication()).grantPermissions(WRITE_STORAGE);
        // 200 is the main screen's own request code, handled by the activity itself.
        main.onRequestPermissionsResult(200, new String[]{WRITE_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(new File(AppStorage.lyricVideoDir).isDirectory());
        // The map is keyed by bucket id; album "7" must hold exactly the one photo.
        List<?> camera = (List<?>) application.getBucketMap().get("7");
        assertEquals(1, camera.size());

        // The Magic Effect tab's own request (code 289, asked up to Android 12L) is answered
        // through the main screen to that fragment.
        Fragment magic = (Fragment) main.getSupportFragmentManager().findFragmentByTag("3");
        magic.requestPermissions(new String[]{WRITE_STORAGE}, 289);
        // The code the activity recorded is read back rather than assuming 289, because that code
        // is what routes the answer to the fragment.
        int code = shadowOf(main).getLastRequestedPermission().requestCode;
        main.onRequestPermissionsResult(code, new String[]{WRITE_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Storege Permission Denied", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the main screen the way the app does: the launcher's splash opens it once the remote
     * config has come.
     */
    static MainActivity openMain() {
        // The launcher activity is started as Android would start it.
        ShadowActivity splash = shadowOf(SplashActivityTest.launch().get());
        // 5100 ms covers the 5 s the splash waits after its config fetch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        // Intents without a component, such as the permission request, are skipped; the first
        // explicit one must be the main screen.
        for (Intent next; (next = splash.getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) {
                assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
                // Building from the splash's own intent keeps any extras it passes.
                MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
                // Idling lets the fragment setup posted during onCreate run before tests look at
                // the tabs.
                shadowOf(Looper.getMainLooper()).idle();
                return main;
            }
        }
        // Reached only if the splash started no explicit intent within the time run.
        throw new AssertionError("The splash opened no screen");
    }

    /**
     * Exactly the fragment with the given tag must be visible. All four tags must be present,
     * since isVisible() is called on each, and the failure message names the fragment.
     */
    private static void assertShown(MainActivity main, String tag) {
        for (String each : new String[]{"0", "1", "2", "3"}) {
            assertEquals("fragment " + each, each.equals(tag), main.getSupportFragmentManager().findFragmentByTag(each).isVisible());
        }
    }
}
