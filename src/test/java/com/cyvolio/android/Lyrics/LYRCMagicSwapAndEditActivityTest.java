/*
 * Checks the image reorder screen end to end. Eight JPEGs of distinct widths are written to a
 * temporary folder and handed to the activity as parcelled ImageItems. The last thumbnail is then
 * long-pressed and dragged onto the first cell with window-level touch events, and Next is
 * pressed. The test reads back only the header widths of the pages written under
 * AppStorage.imagesDir to confirm the new order. It also checks that the next screen is the video
 * editor and that PlayerState.audioPath took the song path set in PlayerState.returorder.
 */
package com.cyvolio.android.Lyrics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvolio.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LYRCMagicSwapAndEditActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ArrayList<ImageItem> pickedImages() throws Exception {
        ArrayList<ImageItem> images = new ArrayList<>();
        // Each photo has its own width, 40 to 47 px, which tells the pages apart.
        for (int i = 0; i < 8; i++) {
            // Each photo is written at full JPEG quality to its own file; the pixel width survives
            // compression, and it is the only thing pageWidth later reads.
            Bitmap bitmap = Bitmap.createBitmap(40 + i, 30, Bitmap.Config.ARGB_8888);
            File file = folder.newFile("photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            // Only the file path tells the items apart; the "Camera" argument is the same for all
            // eight.
            images.add(new ImageItem("Camera", file.getAbsolutePath()));
        }
        return images;
    }

    /**
     * Sends a single-pointer event to the whole activity at the centre of the given view, in
     * screen coordinates. The event therefore enters through the window's normal dispatch, as a
     * finger over that view would. Both event times are the current uptime.
     */
    private static void touch(LYRCMagicSwapAndEditActivity activity, int action, View over) {
        int[] location = new int[2];
        over.getLocationOnScreen(location);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action,
                location[0] + over.getWidth() / 2f, location[1] + over.getHeight() / 2f, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Decodes only the image header (inJustDecodeBounds), so no pixels are loaded. outWidth alone
     * then tells which source photo became the page with that number.
     */
    private static int pageWidth(int page) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(AppStorage.imagesDir + "/" + page + ".jpg", options);
        return options.outWidth;
    }

    @Test
    public void draggedOrderBecomesThePageOrderAndTheSongGoesOn() throws Exception {
        // Creates the storage directories before the activity starts writing pages into them.
        AppStorage.initDirs();
        // The song path the screen should pass on; the last assertion expects it copied into
        // PlayerState.audioPath.
        PlayerState.returorder = "/sdcard/LyricalVideo/mp3/song.mp3";
        Bundle bundle = new Bundle();
        // The activity receives a Bundle under the "IMAGE" extra, and that Bundle itself holds the
        // list under "IMAGE".
        bundle.putParcelableArrayList("IMAGE", pickedImages());
        Intent intent = new Intent().putExtra("IMAGE", bundle);
        LYRCMagicSwapAndEditActivity activity = Robolectric.buildActivity(LYRCMagicSwapAndEditActivity.class, intent).setup().get();
        // Lets posted work run so the RecyclerView has laid out its eight children before they are
        // indexed.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rv_swap);

        // Hold the last image and drag it onto the first cell.
        list.getChildAt(7).findViewById(R.id.thumbnail).performLongClick();
        // The move and then the up over cell 0 stand for the finger travelling there and lifting.
        // Running the looper afterwards lets the list settle before Next is pressed.
        touch(activity, MotionEvent.ACTION_MOVE, list.getChildAt(0));
        touch(activity, MotionEvent.ACTION_UP, list.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.iv_next).performClick();

        // Moving item 7 to the front shifts the others down one. Page 0 is the 47 px photo, page 1
        // the former first photo (40 px), and page 7 the former seventh (46 px).
        assertEquals(47, pageWidth(0));
        assertEquals(40, pageWidth(1));
        assertEquals(46, pageWidth(7));
        // getNextStartedActivity returns the intent recorded by startActivity, without launching
        // that activity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LYRCMagicVideoEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PlayerState.returorder, PlayerState.audioPath);
    }
}
