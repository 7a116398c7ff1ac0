package com.cyvolio.android.Boo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvolio.android.MainActivity;
import com.cyvolio.android.R;
import com.cyvolio.android.TestDevice;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the Boo tests share: the device with the permissions the app asks for, the main screen
 * with its Boo tab, and waiting on the app's background work with its clock at about real speed.
 */
final class BooTestSupport {

    private BooTestSupport() {
    }

    /**
     * Runs the main looper and its clock along with the app's threads, until the condition holds
     * (20 s at most).
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        boolean holds;
        while (!(holds = condition.getAsBoolean()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(holds);
    }

    /** Runs the main looper and its clock along with the app's threads for the given time. */
    static void runFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /**
     * Prepares the device as TestDevice does, with its Download folder, and grants the storage and
     * audio permissions, as the user does at the app's first start.
     */
    static void prepareDevice() {
        TestDevice.prepare();
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, MagicStatusAllSongListActivity.AUDIO_PERMISSION);
    }

    /** Opens the main screen, whose first tab is the Boo tab, and returns that tab. */
    static BooFragment openBooTab(ActivityController<MainActivity> main) {
        return (BooFragment) main.setup().get().getSupportFragmentManager().findFragmentByTag("0");
    }

    /** Opens the main screen and waits until the Boo tab shows its templates. */
    static BooFragment openLoadedBooTab() throws InterruptedException {
        BooFragment boo = openBooTab(Robolectric.buildActivity(MainActivity.class));
        waitUntil(() -> boo.trendingRecycler.getChildCount() > 0);
        return boo;
    }

    /** Taps the home grid's template at the position and returns the intent that opens its preview. */
    static Intent tapHomeTemplate(BooFragment boo, int position) {
        boo.trendingRecycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgThumb).performClick();
        return shadowOf(boo.getActivity()).getNextStartedActivity();
    }

    /** Opens the preview of the home grid's template at the position. */
    static MagicStatusPreview2Activity openPreview(int template) throws InterruptedException {
        Intent open = tapHomeTemplate(openLoadedBooTab(), template);
        return Robolectric.buildActivity(MagicStatusPreview2Activity.class, open).setup().get();
    }

    /**
     * Opens the maker of the home grid's template at the position through its preview's Create,
     * which downloads the pack, and waits until it shows the pack's photo slots.
     */
    static ActivityController<MagicStatusMakerMVActivity> openMaker(int template) throws InterruptedException {
        MagicStatusPreview2Activity preview = openPreview(template);
        preview.findViewById(R.id.btnCreateVideo).performClick();
        Intent[] open = new Intent[1];
        waitUntil(() -> (open[0] = shadowOf(preview).getNextStartedActivity()) != null);
        ActivityController<MagicStatusMakerMVActivity> maker = Robolectric.buildActivity(MagicStatusMakerMVActivity.class, open[0]).setup();
        RecyclerView slots = maker.get().findViewById(R.id.recyclePhotos);
        waitUntil(() -> slots.getChildCount() > 0);
        return maker;
    }
}
