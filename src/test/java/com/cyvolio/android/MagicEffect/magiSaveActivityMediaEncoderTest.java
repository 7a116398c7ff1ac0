/*
 * Runs the save flow on the Robolectric device with real media made by ffmpeg. The first test
 * writes a small effect folder and sets up the effect screen with a photo. It then follows the
 * intent that "make" fires into the save screen, waiting on its background work with waitUntil,
 * and checks the saved file's length, pixels, MediaStore row, playback and share intent. It also
 * checks what leaving the screen and a replay error do. The second test gives the save screen a
 * file that is not a video. The tests share static state through AppState, StoragePaths and
 * MEAppConst.debugMode.
 */
package com.cyvolio.android.MagicEffect;

import static com.cyvolio.android.MagicEffect.MEListMusicActivityTest.duration;
import static com.cyvolio.android.MagicEffect.MEListMusicActivityTest.waitUntil;
import static com.cyvolio.android.MagicEffect.MEListMusicActivityTest.write;
import static com.cyvolio.android.MagicEffect.lib.EffectRenderTest.assertColor;
import static com.cyvolio.android.MagicEffect.lib.EffectRenderTest.pixel;
import static com.cyvolio.android.TestDevice.ffmpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.cyvolio.android.MagicEffect.lib.MEAppConst;
import com.cyvolio.android.MagicEffect.lib.StoragePaths;
import com.cyvolio.android.R;
import com.cyvolio.android.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The save job: "make" on the effect screen shows the save choice, and the save screen renders
 * the effect with the picked photo, joins the intro, saves the result in Music_Magic, plays it
 * and shares it, and leaving tears the screen down; a playback error closes the screen but keeps
 * the video; a failed render frees the screen again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class magiSaveActivityMediaEncoderTest {

    @Test
    public void theEffectIsRenderedWithThePhotoJoinedWithTheIntroSavedPlayedAndShared() throws Exception {
        // External storage becomes the parent of basePath, so the app's folders lie on it and the
        // share URI checked below can be built from them.
        ShadowEnvironment.setExternalStorageDirectory(new File(StoragePaths.basePath).getParentFile().toPath());
        // Every source the shadow media player opens reports 2000 ms and no preparation delay, so
        // playback setup completes at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // The save inserts its MediaStore row into this provider; the query near the end reads
        // that row back.
        TestDevice.MediaStoreProvider media = TestDevice.MediaStoreProvider.install();
        // A 2 s effect with one 40x40 slot, centred at half size, and a 1 s intro.
        String effectDir = StoragePaths.getSourceEffectSubdir("fx");
        // ffmpeg does not create folders, so data/ must exist before sound.aac is written into it.
        new File(effectDir + "/data").mkdirs();
        write(effectDir + "/infor.txt", "number_image 1\nsize_image_1 40x40\nsize_video 160x120\n"
                + "dur_video 2000\nnumber_key_frame 60\n");
        // The slot's centre (80, 60) is the middle of the 160x120 frame, the pixel later expected
        // to be red.
        write(effectDir + "/data1.txt", "0 80 60 50 0\n");
        // The 3 s tone outlasts the 2000 ms effect.
        ffmpeg("-f", "lavfi", "-i", "sine=d=3", "-c:a", "aac", effectDir + "/data/sound.aac");
        new File(StoragePaths.getVideoExDir()).mkdirs();
        // The template is solid blue, which is why the corner pixel (5, 5) of the result must be
        // blue.
        video(StoragePaths.getVideoTemplatePath(), "blue", 3);
        String intro = StoragePaths.getSourceEffectDir() + "/intro_h.mp4";
        // ffmpeg's "lime" is pure green, the colour expected in the joined intro part.
        video(intro, "lime", 1);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MEMainActivity.class);
        open.putExtra("source_link", "fx");
        open.putExtra("name", "Fx");
        MEMainActivity effect = Robolectric.buildActivity(MEMainActivity.class, open).setup().get();
        // The effect screen loads on a background thread. The test waits for its one object before
        // handing over a surface.
        waitUntil(() -> AppState.objects.size() == 1);
        // Robolectric never makes a surface available, so the callback is called by hand at the
        // effect's 160x120 size; outputLink is set once the preview is ready.
        effect.onSurfaceTextureAvailable(new SurfaceTexture(false), 160, 120);
        waitUntil(() -> effect.outputLink != null);
        // The gallery hands back one red photo.
        effect.photoPromptLabel.performClick();
        // The started gallery intent is kept only so the test can answer it.
        Intent gallery = shadowOf(effect).getNextStartedActivity();
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // The result intent below is empty. The picked photo and its path must therefore be in
        // AppState before the answer.
        AppState.bitmaps.clear();
        AppState.bitmaps.add(photo);
        AppState.paths.clear();
        AppState.paths.add(effectDir + "/photo.jpg");
        shadowOf(effect).receiveResult(gallery, Activity.RESULT_OK, new Intent());

        // The first child of makeButtonHolder is the make button.
        effect.makeButtonHolder.getChildAt(0).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice.isShowing());
        // This option of the choice dialog starts the save screen with encode=true.
        choice.findViewById(R.id.imageView2).performClick();
        Intent saveIntent = shadowOf(effect).getNextStartedActivity();
        assertTrue(saveIntent.getBooleanExtra("encode", false));
        assertEquals(effect.outputLink, saveIntent.getStringExtra("KEY_LINK_VIDEO"));
        // The controller is kept so the screen's lifecycle can be driven to destroy later.
        ActivityController<magiSaveActivityMediaEncoder> saving = Robolectric.buildActivity(magiSaveActivityMediaEncoder.class, saveIntent).setup();
        magiSaveActivityMediaEncoder save = saving.get();
        assertEquals(View.VISIBLE, save.progressBar.getVisibility());
        // While rendering, the more button only shows a toast.
        save.moreButton.performClick();
        assertEquals("Video are creating..Please wait", ShadowToast.getTextOfLatestToast());
        // Rendered, it still waits while the intro is joined.
        waitUntil(() -> save.progressBar.getVisibility() == View.INVISIBLE);
        ShadowToast.reset();
        save.moreButton.performClick();
        assertEquals("Video are creating..Please wait", ShadowToast.getTextOfLatestToast());

        // videoPath switches to a name ending in final.mp4 only after the join, so this wait
        // covers the whole job.
        waitUntil(() -> save.videoPath.endsWith("final.mp4"));
        String saved = save.videoPath;
        assertEquals(StoragePaths.getMusicMagicDir(), new File(saved).getParent());
        assertEquals(View.INVISIBLE, save.progressBar.getVisibility());
        // 2 s effect plus 1 s intro gives 3.0 s, within 0.3 s.
        assertEquals(3.0, duration(saved), 0.3);
        // Sample 10 lies in the rendered effect, with the red photo in its slot and the blue
        // template around it. Sample 75 lies in the intro, so the intro follows the effect.
        assertColor(Color.RED, pixel(saved, 10, 80, 60));
        assertColor(Color.BLUE, pixel(saved, 10, 5, 5));
        assertColor(Color.GREEN, pixel(saved, 75, 80, 60));
        // The intermediate render is removed once the final file exists.
        assertFalse(new File(save.outputPath).exists());
        assertEquals(Uri.fromFile(new File(saved)).toString(), shadowOf(save.videoView).getVideoURIString());
        // Exactly one row must match the saved path, so the file is registered once.
        try (Cursor row = media.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Video.Media.DATA + "=?", new String[]{saved}, null)) {
            assertEquals(1, row.getCount());
        }

        // Once the video is saved, the same button shares it instead of showing the toast.
        save.moreButton.performClick();
        Intent chooser = shadowOf(save).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream is a FileProvider URI under its "external" root. A raw file URI would fail
        // this.
        assertEquals("content://com.cyvolio.android.fileprovider/external/MagicalVideos/Music_Magic/"
                + new File(saved).getName(), send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        new File(intro).delete();

        // Leaving the finished render tears the screen down.
        saving.pause().stop().destroy();
        assertEquals(0, save.rootLayout.getChildCount());
        // Played again from My videos, a playback error closes the screen but keeps the video.
        Intent play = new Intent(RuntimeEnvironment.getApplication(), magiSaveActivityMediaEncoder.class);
        // Without the "encode" extra, the screen only plays the given file.
        play.putExtra("KEY_LINK_VIDEO", saved);
        magiSaveActivityMediaEncoder replay = Robolectric.buildActivity(magiSaveActivityMediaEncoder.class, play).setup().get();
        // The shadow keeps the error listener the screen set; calling it with MEDIA_ERROR_UNKNOWN
        // stands for a playback failure.
        shadowOf(replay.videoView).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertTrue(replay.isFinishing());
        assertTrue(new File(saved).exists());
    }

    @Test
    public void aFailedRenderLetsTheUserLeave() throws Exception {
        // The folders must exist before a temp file path is taken in them and written.
        StoragePaths.createFolders();
        String broken = StoragePaths.newOutTempVideoFile("add_audio.mp4");
        // Text under an .mp4 name makes the render fail.
        write(broken, "not a video");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), magiSaveActivityMediaEncoder.class);
        intent.putExtra("KEY_LINK_VIDEO", broken);
        intent.putExtra("encode", true);
        magiSaveActivityMediaEncoder save = Robolectric.buildActivity(magiSaveActivityMediaEncoder.class, intent).setup().get();
        // debugMode clearing is taken as the sign that the failed job has ended, before back is
        // tried.
        waitUntil(() -> !MEAppConst.debugMode);

        save.backButton.performClick();
        assertTrue(save.isFinishing());
    }

    /**
     * Writes a one-colour 160x120 H.264 clip at 30 fps for the seconds given, the size the
     * effect's infor.txt declares.
     */
    private static void video(String path, String color, int seconds) throws Exception {
        ffmpeg("-f", "lavfi", "-i", "color=c=" + color + ":s=160x120:r=30:d=" + seconds,
                "-c:v", "libx264", "-pix_fmt", "yuv420p", path);
    }
}
