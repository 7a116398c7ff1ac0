/*
 * Drives the MV maker through its whole flow with Robolectric. Each test opens the maker for the
 * Circle Glow template served by the local content server. The helpers play the child screens by
 * hand: they build the photo picker, cropper and song list from the intents the maker recorded,
 * then feed their results back while the maker is paused and resume it afterwards. create taps the
 * create button, answers the watermark sheet and waits until either the share screen is started or
 * the encode dialog closes. Setup resets static state and seeds a fake media store with two camera
 * photos.
 */
package com.cyvolio.android.Boo;

import static com.cyvolio.android.Boo.BooTestSupport.openMaker;
import static com.cyvolio.android.Boo.BooTestSupport.runFor;
import static com.cyvolio.android.Boo.BooTestSupport.waitUntil;
import static com.cyvolio.android.TestDevice.ffmpeg;
import static com.cyvolio.android.TestDevice.probe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvolio.android.ContentServerRule;
import com.cyvolio.android.R;
import com.cyvolio.android.TestDevice;
import com.cyvolio.android.mbit.MBITMagicActivityCrop;
import com.cyvolio.android.mbit.MBITMagicSelectPhotosActivity;
import com.cyvolio.android.mbit.MBITMagicShareActivity;
import com.cyvolio.android.mbit.MediaUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * The MV maker, opened from a template's preview: its photo slots, the photo picker and the song
 * list it opens, the watermark sheet and the encode.
 */
@RunWith(RobolectricTestRunner.class)
public class MagicStatusMakerMVActivityTest {
    /** The home grid's Circle Glow: two photos cut by a mask over the background video. */
    private static final int CIRCLE_GLOW = 1;

    /**
     * Installed again for every test; tests add songs to it before opening the maker so the song
     * list can find them.
     */
    private TestDevice.MediaStoreProvider media;

    /**
     * An instance rule, so JUnit applies it around each test rather than once per class.
     */
    @Rule
    public final ContentServerRule server = new ContentServerRule();

    @Before
    public void setUp() throws Exception {
        BooTestSupport.prepareDevice();
        // What a new process starts with.
        MediaUtils.tempText = "";
        MagicStatusMakerMVActivity.watermarkChosen = false;
        media = TestDevice.MediaStoreProvider.install();
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // Two transparent 400 by 600 PNGs are written to DCIM/Camera and registered in the store,
        // giving the picker exactly the two photos Circle Glow needs.
        for (int i = 0; i < 2; i++) {
            File photo = new File(camera, "photo" + i + ".png");
            TestDevice.writePng(photo, 400, 600, Color.TRANSPARENT);
            media.addImage(photo, "camera", "Camera", i);
        }
    }

    /** Fills the maker's slots through the photo picker, cropping each photo of the album. */
    private static void pickPhotos(ActivityController<MagicStatusMakerMVActivity> maker) throws Exception {
        RecyclerView slots = maker.get().findViewById(R.id.recyclePhotos);
        // Tapping the first slot opens the picker for all slots at once.
        slots.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Robolectric does not start the picker, so the intent and request code 102 the maker
        // recorded are replayed here.
        IntentForResult pick = shadowOf(maker.get()).getNextStartedActivityForResult();
        assertEquals(MBITMagicSelectPhotosActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(102, pick.requestCode);
        // Pausing the maker mimics it sitting behind the picker; resume at the end brings it back
        // once the picker has finished.
        maker.pause();

        MBITMagicSelectPhotosActivity picker = Robolectric.buildActivity(MBITMagicSelectPhotosActivity.class, pick.intent).setup().get();
        RecyclerView photos = picker.findViewById(R.id.recycleFolderRight);
        // The picker loads photos in the background, so its grid is polled until both rows appear.
        waitUntil(() -> photos.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            photos.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.mView1).performClick();
            IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
            MBITMagicActivityCrop cropper = Robolectric.buildActivity(MBITMagicActivityCrop.class, crop.intent).setup().get();
            cropper.findViewById(R.id.btnDone).performClick();
            // Each photo tap launches a cropper for result. The cropper is built from that intent,
            // Done is pressed, and its result code and intent are handed back to the picker by
            // hand, once per photo.
            shadowOf(picker).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        }
        picker.findViewById(R.id.imgDone).performClick();
        assertTrue(picker.isFinishing());
        maker.resume();
        // Idling the main looper lets work posted on resume run before the caller inspects the
        // slots.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the song of the title from the song list the maker's music button opens. */
    private static void pickSong(ActivityController<MagicStatusMakerMVActivity> maker, String title) throws Exception {
        maker.get().findViewById(R.id.imgChoosemusic).performClick();
        IntentForResult open = shadowOf(maker.get()).getNextStartedActivityForResult();
        assertEquals(MagicStatusAllSongListActivity.class.getName(), open.intent.getComponent().getClassName());
        // 201 is the request code the maker uses for the song list, and the result is delivered
        // back under the same intent.
        assertEquals(201, open.requestCode);
        maker.pause();

        MagicStatusAllSongListActivity list = Robolectric.buildActivity(MagicStatusAllSongListActivity.class, open.intent).setup().get();
        ListView songs = list.findViewById(R.id.listMusiclibGL);
        // Each test that calls this helper seeds exactly one song, so the list is polled until its
        // single row shows.
        waitUntil(() -> songs.getChildCount() == 1);
        View row = songs.getChildAt(0);
        assertEquals(title, ((TextView) row.findViewById(R.id.tvTitleGL)).getText().toString());
        row.performClick();
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // The song list's result intent is passed to the maker as if the system had returned it.
        shadowOf(maker.get()).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        maker.resume();
    }

    /** Taps create, answers the watermark sheet, and returns the intent the maker then starts. */
    private static Intent create(MagicStatusMakerMVActivity maker, int answer) throws Exception {
        // getNextStartedActivity removes each intent it returns, so draining the queue here means
        // any intent seen after the tap can only come from create.
        while (shadowOf(maker).getNextStartedActivity() != null) {
            // Leaves the screens opened before: the picker, the cropper and the song list.
        }
        maker.findViewById(R.id.imgCreateVideo).performClick();
        // With every slot filled, create opens the watermark sheet instead of a toast; the id
        // passed in picks its yes or no view.
        assertTrue(maker.watermarkSheet.isShowing());
        maker.watermarkSheet.findViewById(answer).performClick();
        Intent[] next = new Intent[1];
        // The wait ends on either outcome: a started share screen on success, or the encode dialog
        // dismissed with no intent on failure, in which case null is returned.
        waitUntil(() -> (next[0] = shadowOf(maker).getNextStartedActivity()) != null
                || maker.createVideoDialog != null && !maker.createVideoDialog.isShowing());
        return next[0];
    }

    @Test
    public void slotsComeFromThePackAndThePickerFillsThemWithPhotosOfTheSlotSize() throws Exception {
        ActivityController<MagicStatusMakerMVActivity> maker = openMaker(CIRCLE_GLOW);
        RecyclerView slots = maker.get().findViewById(R.id.recyclePhotos);
        // The two slots and the label below come from the downloaded pack, not from anything the
        // test sets.
        assertEquals(2, slots.getChildCount());
        assertTrue(slots.getGlobalVisibleRect(new Rect()));
        assertEquals("This requires 2 images", ((TextView) maker.get().findViewById(R.id.txtTotals)).getText().toString());

        pickPhotos(maker);

        assertEquals(2, maker.get().selectedPaths.size());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile((String) maker.get().selectedPaths.get(0), size);
        // The stored photo is 270 by 480, the slot size, instead of the 400 by 600 original;
        // inJustDecodeBounds reads only the dimensions.
        assertEquals(270, size.outWidth);
        assertEquals(480, size.outHeight);
        ImageView slot = slots.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.selectImg);
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertTrue(slot.getDrawable() != null);
    }

    @Test
    public void createWithAnEmptySlotAsksForEveryPhoto() throws Exception {
        MagicStatusMakerMVActivity maker = openMaker(CIRCLE_GLOW).get();

        // Create is tapped before any photo is picked.
        maker.findViewById(R.id.imgCreateVideo).performClick();

        assertEquals("Please Select All Image First!", ShadowToast.getTextOfLatestToast());
        // The sheet field stays null, so the empty-slot check runs before the sheet is ever built.
        assertNull(maker.watermarkSheet);
    }

    @Test
    public void yesEncodesThePhotosAndTheSongIntoAVideoAndOpensTheShareScreen() throws Exception {
        File song = new File(Environment.getExternalStorageDirectory(), "Music/evening.mp3");
        song.getParentFile().mkdirs();
        // A three-second 440 Hz sine sampled at 44100 Hz is written with ffmpeg, so the output's
        // audio rate shows that this song was used.
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=3", "-ar", "44100", song.getPath());
        media.addSong(song, "Evening");
        ActivityController<MagicStatusMakerMVActivity> maker = openMaker(CIRCLE_GLOW);
        pickPhotos(maker);
        pickSong(maker, "Evening");

        Intent share = create(maker.get(), R.id.imgyes);

        assertEquals(MBITMagicShareActivity.class.getName(), share.getComponent().getClassName());
        assertFalse(share.getBooleanExtra("backFromGallery", true));
        File video = new File(share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(MediaUtils.videoFolder, video.getParentFile());
        // The file name is video_ followed by a four-digit year, a three-letter month and four
        // two-digit fields.
        assertTrue(video.getName(), video.getName().matches("video_\\d{4}_[A-Z][a-z]{2}_\\d{2}_\\d{2}_\\d{2}_\\d{2}\\.mp4"));
        // The probe yields one line per stream; audio at 44100 Hz matches the song picked above.
        assertEquals("audio,44100\nvideo", probe(video, "stream=codec_type,sample_rate"));
        // The progress label must have reached a nonzero percentage.
        assertTrue(maker.get().progressLabel.getText().toString().matches("[1-9]\\d*%"));
        assertTrue(maker.get().isFinishing());

        TestDevice.readMetadata(video);
        MBITMagicShareActivity shareScreen = Robolectric.buildActivity(MBITMagicShareActivity.class, share).setup().get();
        // The share screen keeps the path from EXTRA_TEXT in its static videoUrl field.
        assertEquals(video.getPath(), MBITMagicShareActivity.videoUrl);
        assertFalse(shareScreen.isFinishing());
    }

    @Test
    public void noAsksForTheRewardedAdAndWithoutOneEncodesAnyway() throws Exception {
        ActivityController<MagicStatusMakerMVActivity> maker = openMaker(CIRCLE_GLOW);
        pickPhotos(maker);

        Intent share = create(maker.get(), R.id.imgno);

        assertEquals(MBITMagicShareActivity.class.getName(), share.getComponent().getClassName());
        // No rewarded ad loads in this environment; the logged FailedToLoad marks the path that
        // encodes anyway.
        assertTrue(ShadowLog.getLogsForTag("RewardAd").stream().anyMatch(log -> log.msg.contains("FailedToLoad")));
        File video = new File(share.getStringExtra(Intent.EXTRA_TEXT));
        // No song is picked here, and the audio comes out at 22050 Hz, unlike the 44100 Hz of the
        // song in the yes test.
        assertEquals("audio,22050\nvideo", probe(video, "stream=codec_type,sample_rate"));
    }

    @Test
    public void aFailingEncodeLetsTheUserBackToTheMaker() throws Exception {
        File song = new File(Environment.getExternalStorageDirectory(), "Music/broken.mp3");
        song.getParentFile().mkdirs();
        // Plain text under an .mp3 name is listed as a song, so the encode fails on it.
        Files.write(song.toPath(), "not a song".getBytes());
        media.addSong(song, "Broken");
        ActivityController<MagicStatusMakerMVActivity> maker = openMaker(CIRCLE_GLOW);
        pickPhotos(maker);
        pickSong(maker, "Broken");

        assertNull(create(maker.get(), R.id.imgyes));
        // Lets time run on so that a late share intent or finish would show up in the checks
        // below.
        runFor(500);

        assertFalse(maker.get().createVideoDialog.isShowing());
        assertFalse(maker.get().isFinishing());
        assertNull(shadowOf(maker.get()).getNextStartedActivity());
    }
}
