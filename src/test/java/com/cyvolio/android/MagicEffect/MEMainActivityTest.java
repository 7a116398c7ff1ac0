/*
 * Runs the effect screen on the sparkle pack unzipped from the test content, with the template
 * copied from assets and three photos in a fake MediaStore. It checks the values the screen loads
 * into AppState, waits for the ffmpeg-built preview, and probes that preview's length and audio.
 * It then goes through the gallery screen's permission, album and grid steps. Finally it advances
 * the playing preview and compares each slot's layout with that frame's key frame. Looper idling
 * and short sleeps give the background threads time.
 */
package com.cyvolio.android.MagicEffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyvolio.android.MagicEffect.lib.CropRect;
import com.cyvolio.android.MagicEffect.lib.StoragePaths;
import com.cyvolio.android.MagicEffect.lib.ViewFactory;
import com.cyvolio.android.TestDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The effect screen on the stand-in's "sparkle" pack: infor.txt and data&lt;i&gt;.txt are read
 * into AppState, each slot's placeholder has that slot's size, the preview is built with the
 * ffmpeg chain at the effect's length and sound, the gallery gives back exactly as many photos as
 * the effect has slots (another count is refused), and in the playing preview the photos sit, turn and fade as the key frames say.
 */
@RunWith(RobolectricTestRunner.class)
public class MEMainActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void pickedPhotosMoveInTheBuiltPreviewAsTheKeyFramesSay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The pack as the download leaves it, and the template as the tab copies it.
        StoragePaths.createFolders();
        ViewFactory.unzip("stubs/content/Magi/sparkle/sparkle.ip", StoragePaths.getSourceEffectDir());
        ViewFactory.copyAssets(app, app.getAssets(), "video_ex", StoragePaths.getVideoExDir());
        TestDevice.MediaStoreProvider media = TestDevice.MediaStoreProvider.install();
        // Three 60x90 JPEGs of different colours go into one album, Camera with bucket id 7, with
        // DATE_TAKEN values 0 to 2.
        for (int photo = 0; photo < 3; ++photo) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DATA, photoFile("photo" + photo + ".jpg", 0xff102030 + photo * 0x400000));
            row.put(MediaStore.Images.Media.DISPLAY_NAME, "photo" + photo + ".jpg");
            row.put(MediaStore.Images.Media.BUCKET_ID, "7");
            row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
            row.put(MediaStore.Images.Media.DATE_TAKEN, photo);
            media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        List<MediaPlayer> players = new ArrayList<>();
        // Every player reports 4000 ms and prepares at once, and each is kept so that the last one
        // can be driven later.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        Intent intent = new Intent(app, MEMainActivity.class);
        intent.putExtra("source_link", "sparkle");
        intent.putExtra("name", "Star Sparkle");
        intent.putExtra("icon_link", "thumb.jpg");
        intent.putExtra("music", "Night Stars");
        MEMainActivity activity = Robolectric.buildActivity(MEMainActivity.class, intent).setup().get();
        // Two entries in AppState.objects mean both slots' key frames were loaded. The idle that
        // follows runs posted UI work before the fields are read.
        waitFor(() -> AppState.objects.size() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, AppState.scrollX);
        assertEquals(270, AppState.frameIndex);
        assertEquals(480, AppState.frameCount);
        assertEquals(4000, AppState.segmentLength);
        assertEquals(120, AppState.currentPosition);
        // This is key frame 30 of the second slot. Left and top are in the 270x480 space that the
        // later checks divide by, width is a percentage of the box, height carries the rotation in
        // degrees, and alpha is in percent (50.4 becomes 0.504).
        CropRect second = AppState.objects.get(1).get(30);
        assertEquals(155f, second.left, 0f);
        assertEquals(340f, second.top, 0f);
        assertEquals(50f, second.width, 0f);
        assertEquals(6f, second.height, 0f);
        assertEquals(50.4f, second.alpha, 0.01f);
        assertEquals(-1f, AppState.objects.get(0).get(30).alpha, 0f);
        // The prompt names the slot count, which is two here.
        assertEquals("Please select 2 photos", activity.photoPromptLabel.getText().toString());
        // Each slot's placeholder has that slot's size: 200x300, then 240x240.
        assertEquals(2, AppState.bitmaps.size());
        assertEquals(200, AppState.bitmaps.get(0).getWidth());
        assertEquals(300, AppState.bitmaps.get(0).getHeight());
        assertEquals(240, AppState.bitmaps.get(1).getWidth());
        assertEquals(240, AppState.bitmaps.get(1).getHeight());

        SurfaceTexture texture = new SurfaceTexture(false);
        // The texture size matches the 270x480 key frame space; outputLink is set once the preview
        // build finishes.
        activity.onSurfaceTextureAvailable(texture, 270, 480);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return activity.outputLink != null;
        });
        String probe = ffprobe(activity.outputLink);
        assertTrue(probe, probe.contains("codec_type=audio"));
        // The regex keeps the format duration from ffprobe's output, which must be about 4 s.
        assertEquals(4.0, Double.parseDouble(probe.replaceAll("(?s).*duration=([0-9.]+).*", "$1")), 0.2);

        // The gallery asks for the photos, lists the album, and takes two photos, not one.
        activity.photoPromptLabel.performClick();
        // The photo prompt starts the gallery for a result with limit_number 2, the slot count.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(magiGalleryActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(2, pick.intent.getIntExtra("limit_number", 0));
        magiGalleryActivity picker = Robolectric.buildActivity(magiGalleryActivity.class, pick.intent).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(picker).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // Robolectric records the permission request but does not answer it, so the test grants
        // the permission and calls the callback by hand.
        picker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> picker.albumAdapter != null);
        assertEquals("0 Photos Selected", picker.selectedCountText.getText().toString());
        picker.albumListView.performItemClick(null, 0, 0);
        waitFor(() -> picker.gridAdapter != null);
        assertEquals(3, picker.gridView.getAdapter().getCount());
        // With one photo picked, Next is refused with a toast and the screen stays open. A second
        // pick makes the count match, and Next then finishes the screen.
        picker.gridView.performItemClick(null, 0, 0);
        picker.nextButton.performClick();
        assertEquals("Select 2 photos", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        picker.gridView.performItemClick(null, 1, 1);
        assertEquals("2 Photos Selected", picker.selectedCountText.getText().toString());
        picker.nextButton.performClick();
        waitFor(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // AppState holds the two picked paths and still two bitmaps before the effect screen
        // receives its result.
        assertEquals(2, AppState.paths.size());
        assertEquals(2, AppState.bitmaps.size());
        // Delivering the result fills the thumbnail strip with one view per photo and hides the
        // prompt.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(2, activity.thumbnailStrip.getChildCount());
        assertEquals(View.INVISIBLE, activity.photoPromptLabel.getVisibility());

        // Playing, each frame puts the picked photos where that frame's key frame says. Android
        // tells the prepared listener once prepare() is done; the screen sets it just after
        // prepare(), and Robolectric tells only a listener set before.
        MediaPlayer player = players.get(players.size() - 1);
        shadowOf(player).invokePreparedListener();
        FrameLayout box = activity.previewContainer;
        for (int step = 0; step < 2; ++step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            activity.onSurfaceTextureUpdated(texture);
            // At 30 frames per second the playback position picks the key frame; for example, 1000
            // ms gives frame 30.
            int frame = player.getCurrentPosition() * 30 / 1000;
            CropRect key = AppState.objects.get(1).get(frame);
            ImageView slot = activity.frameViews.get(1);
            FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) slot.getLayoutParams();
            int boxWidth = box.getLayoutParams().width;
            int boxHeight = box.getLayoutParams().height;
            // The slot's width is key.width percent of the box. Its centre, not its corner, sits
            // at the key frame's left and top scaled from 270x480 to the box. A tolerance of 1
            // pixel on the width and 0.01 on the fractions covers rounding.
            assertEquals((int) (boxWidth * key.width / 100f), place.width, 1);
            assertEquals(key.left / 270f, (place.leftMargin + place.width / 2f) / boxWidth, 0.01);
            assertEquals(key.top / 480f, (place.topMargin + place.height / 2f) / boxHeight, 0.01);
            // The rotation comes from the height field and the alpha from a percentage, and the
            // slot must show the second photo's own bitmap.
            assertEquals(key.height, slot.getRotation(), 0f);
            assertEquals(key.alpha / 100f, slot.getAlpha(), 0.001f);
            assertSame(AppState.bitmaps.get(1), ((BitmapDrawable) slot.getDrawable()).getBitmap());
        }
        // frameImage must hold a drawable by the end of playback.
        assertNotNull(activity.frameImage.getDrawable());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of idling plus a 25 ms sleep, about 10 s, run before the final
        // assertTrue fails the test.
        for (int wait = 0; !done.getAsBoolean() && wait < 400; ++wait) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Writes a 60x90 single-colour JPEG into the per-test temporary folder; its path goes into the
     * MediaStore row.
     */
    private String photoFile(String name, int color) throws Exception {
        File file = temp.newFile(name);
        Bitmap bitmap = Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    private static String ffprobe(String path) throws Exception {
        // Prints the format duration and each stream's codec_type, with stderr merged in. The exit
        // code is not checked, and the whole output becomes the message of the assertions that use
        // it.
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                "format=duration:stream=codec_type", path).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), "UTF-8");
        process.waitFor();
        return out;
    }
}
