/*
 * Robolectric test for the maker's photo picker. Before the test, three PNGs are written and
 * registered in the MediaStore: two in bucket "11" (Camera) and one in "22" (Download). The test
 * opens a maker through MBITMagicPreviewActivityTest.openMaker, taps a slot, picks photos from
 * both albums through the crop screen, and returns to the maker. pick clicks a photo, checks that
 * the crop screen was started for result 300 and builds it. returnCrop hands the crop's result
 * back to the picker and returns the saved crop path, so the two helpers are called in that order
 * for each photo.
 */
package com.cyvolio.android.mbit;

import static com.cyvolio.android.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvolio.android.ContentServerRule;
import com.cyvolio.android.R;
import com.cyvolio.android.TestDevice;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/**
 * The maker's photo picker: albums from the MediaStore buckets, the chosen album's photos, each
 * cropped to the slot's shape (or kept whole over a blurred copy), until the slots are filled.
 */
@RunWith(RobolectricTestRunner.class)
public class MBITMagicSelectPhotosActivityTest {

    @ClassRule
    public static final ContentServerRule server = new ContentServerRule();

    private TestDevice.MediaStoreProvider media;
    private File camera1;
    private File camera2;
    private File download1;

    @Before
    public void device() throws Exception {
        TestDevice.prepare();
        media = TestDevice.MediaStoreProvider.install();
        File root = MediaUtils.externalRoot;
        // The three photos differ in shape and color: 400x300 red, 300x400 green and 200x200 blue.
        // The color lets a test tell which photo a crop came from.
        camera1 = TestDevice.writePng(new File(root, "DCIM/Camera/c1.png"), 400, 300, Color.RED);
        camera2 = TestDevice.writePng(new File(root, "DCIM/Camera/c2.png"), 300, 400, Color.GREEN);
        download1 = TestDevice.writePng(new File(root, "Download/d1.png"), 200, 200, Color.BLUE);
        media.addImage(camera1, "11", "Camera", 300);
        media.addImage(camera2, "11", "Camera", 200);
        media.addImage(download1, "22", "Download", 100);
    }

    private static View item(RecyclerView list, int position) {
        // This expects the row at the position to be laid out already; otherwise the view holder
        // lookup yields null.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks the photo at the position of the shown album and returns the crop screen it opens. */
    private static ActivityController<MBITMagicActivityCrop> pick(MBITMagicSelectPhotosActivity picker, RecyclerView photos, int position) {
        item(photos, position).findViewById(R.id.mView1).performClick();
        // Request code 300 is what the picker expects back from the crop screen.
        ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(300, crop.requestCode);
        return Robolectric.buildActivity(MBITMagicActivityCrop.class, crop.intent).setup();
    }

    /** Hands the crop screen's result back to the picker. */
    private static String returnCrop(MBITMagicSelectPhotosActivity picker, MBITMagicActivityCrop crop) {
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent result = shadowOf(crop).getResultIntent();
        // Robolectric matches this intent against the one started for a result to find the request
        // code, so it names the crop class.
        shadowOf(picker).receiveResult(new Intent(picker, MBITMagicActivityCrop.class), Activity.RESULT_OK, result);
        // "cropUrl" is the path of the image file the crop screen saved.
        return result.getStringExtra("cropUrl");
    }

    @Test
    public void aSlotOpensThePickerWhoseCroppedPhotosFillTheMakersSlots() throws Exception {
        ActivityController<MBITMagicMakerActivity> makerController = MBITMagicPreviewActivityTest.openMaker(0);
        MBITMagicMakerActivity maker = makerController.get();
        RecyclerView slots = maker.findViewById(R.id.recyclePhotos);
        // The first home template needs two images, so the maker shows two slots and says so in
        // txtTotals.
        assertEquals(2, slots.getChildCount());
        assertEquals("This requires 2 Images", ((TextView) maker.findViewById(R.id.txtTotals)).getText().toString());

        item(slots, 0).performClick();
        ShadowActivity.IntentForResult open = shadowOf(maker).getNextStartedActivityForResult();
        assertEquals(MBITMagicSelectPhotosActivity.class.getName(), open.intent.getComponent().getClassName());
        // The maker starts the picker for result with request code 102.
        assertEquals(102, open.requestCode);
        MBITMagicSelectPhotosActivity picker = Robolectric.buildActivity(MBITMagicSelectPhotosActivity.class, open.intent).setup().get();
        waitFor(() -> true);

        // The albums are the MediaStore buckets, the first one shown.
        RecyclerView albums = picker.findViewById(R.id.recycleFolderLeft);
        RecyclerView photos = picker.findViewById(R.id.recycleFolderRight);
        assertEquals(2, albums.getChildCount());
        assertEquals("Camera", ((TextView) item(albums, 0).findViewById(R.id.txtALbum)).getText().toString());
        assertEquals("Download", ((TextView) item(albums, 1).findViewById(R.id.txtALbum)).getText().toString());
        // The Camera album is shown first, and it holds two photos.
        assertEquals(2, photos.getChildCount());

        // A photo is cropped to the slot's 240x426 shape.
        ActivityController<MBITMagicActivityCrop> crop = pick(picker, photos, 0);
        // The crop screen receives the chosen photo as a Uri parsed from its file path in "mUrl".
        assertEquals(Uri.parse(camera1.getPath()), crop.getIntent().getParcelableExtra("mUrl"));
        waitFor(() -> true);
        crop.get().findViewById(R.id.btnDone).performClick();
        String first = returnCrop(picker, crop.get());
        Bitmap cropped = BitmapFactory.decodeFile(first);
        assertEquals(240, cropped.getWidth());
        assertEquals(426, cropped.getHeight());
        // The crop is 240x426, and its center pixel (120, 213) is red, so it came from the red
        // camera photo.
        assertEquals(Color.RED, cropped.getPixel(120, 213));
        assertEquals("1", picker.totalText.getText().toString());
        // The album keeps its photo, counted once, and the selection holds the crop.
        ImageData albumPhoto = picker.photoAdapter.getPhotoAt(0);
        assertEquals(camera1.getPath(), albumPhoto.imagePath);
        // The album entry still points at the original file with a count of 1, while the selection
        // below holds the cropped copy.
        assertEquals(1, albumPhoto.imageCount);
        assertEquals(first, ((ImageData) picker.application.getSelectedItems().get(0)).imagePath);

        // With one photo of two, Done says so and the picker stays.
        picker.findViewById(R.id.imgDone).performClick();
        // Done with fewer photos than slots shows a toast and leaves the picker open.
        assertEquals("Please Select 2 Images", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        // The other album's photo is kept whole over a blurred copy of itself.
        item(albums, 1).findViewById(R.id.mView1).performClick();
        waitFor(() -> photos.getChildCount() == 1);
        crop = pick(picker, photos, 0);
        MBITMagicActivityCrop whole = crop.get();
        whole.findViewById(R.id.txtFullImg).performClick();
        // Full image mode builds its preview after the click, so the test waits for cropPreview1
        // to get a drawable before pressing Done.
        waitFor(() -> whole.cropPreview1.getDrawable() != null);
        whole.findViewById(R.id.btnDone).performClick();
        String second = returnCrop(picker, whole);
        Bitmap kept = BitmapFactory.decodeFile(second);
        assertEquals(240, kept.getWidth());
        assertEquals(426, kept.getHeight());
        // The whole blue photo is placed in the same 240x426 frame, with the blurred copy around
        // it, and it covers the center pixel.
        assertEquals(Color.BLUE, kept.getPixel(120, 213));
        assertEquals("2", picker.totalText.getText().toString());

        picker.findViewById(R.id.imgDone).performClick();
        assertTrue(picker.isFinishing());
        // The maker takes up the picker's selection when it resumes, so it is paused and resumed
        // before selectedPaths is checked.
        makerController.pause().resume();
        assertEquals(Arrays.asList(first, second), maker.selectedPaths);
        waitFor(() -> true);
        // The second slot shows its selectImg once filled.
        assertEquals(View.VISIBLE, item(slots, 1).findViewById(R.id.selectImg).getVisibility());
    }
}
