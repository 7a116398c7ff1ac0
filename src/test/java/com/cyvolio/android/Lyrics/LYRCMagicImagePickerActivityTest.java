package com.cyvolio.android.Lyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvolio.android.R;
import com.cyvolio.android.TestDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LYRCMagicImagePickerActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Writes a small JPEG in the bucket's folder and lists it in the gallery. */
    private String addImage(TestDevice.MediaStoreProvider gallery, String bucket, int n) throws Exception {
        // Each bucket gets its own folder, which is created on first use.
        File dir = new File(folder.getRoot(), bucket);
        dir.mkdirs();
        File file = new File(dir, n + ".jpg");
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        // The corner pixel is set to n * 20, so each file's content differs from the others.
        image.setRGB(0, 0, n * 20);
        ImageIO.write(image, "jpg", file);
        // The date is 1000 - n, so image 0 is the newest and is listed first: grid cell i shows
        // image i.
        gallery.addImage(file, bucket, bucket, 1000 - n);
        return file.getPath();
    }

    /**
     * Reads the text of the textId view in each cell currently attached to the group, in the
     * group's child order.
     */
    private static List<String> texts(ViewGroup cells, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < cells.getChildCount(); i++) {
            texts.add(((TextView) cells.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /**
     * Counts the cells whose check mark is VISIBLE; hidden marks may be GONE or INVISIBLE, and
     * neither is counted.
     */
    private static int checked(ViewGroup cells) {
        int count = 0;
        for (int i = 0; i < cells.getChildCount(); i++) {
            count += cells.getChildAt(i).findViewById(R.id.iv_check).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return count;
    }

    @Test
    public void albumsImagesAndExactlyEightPickedLeadToTheSwapScreen() throws Exception {
        TestDevice.MediaStoreProvider gallery = TestDevice.MediaStoreProvider.install();
        List<String> camera = new ArrayList<>();
        // Nine Camera images (0 to 8) and one Download image (9), so there are two albums, and
        // nine pictures are needed to reach the cap.
        for (int i = 0; i < 9; i++) {
            camera.add(addImage(gallery, "Camera", i));
        }
        addImage(gallery, "Download", 9);
        // Opened as the song list opens it, with no extras.
        LYRCMagicImagePickerActivity picker = Robolectric.buildActivity(LYRCMagicImagePickerActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView count = picker.findViewById(R.id.tv_count_selected_img);
        ViewGroup strip = picker.findViewById(R.id.rv_picked_image);

        picker.findViewById(R.id.btn_clear).performClick();
        ViewGroup albums = picker.findViewById(R.id.rv_fr_album);
        assertEquals(List.of("Camera", "Download"), texts(albums, R.id.tv_album_name));
        // The names are readable on the picker's page.
        int page = ((ColorDrawable) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0).getBackground()).getColor();
        // The contrast ratio is (lighter + 0.05) / (darker + 0.05), using relative luminance.
        // White on black gives 1.05 / 0.05 = 21, and 4.5 is the usual minimum for body text.
        float pageLight = Color.luminance(page) + 0.05f;
        float nameLight = Color.luminance(((TextView) albums.getChildAt(0).findViewById(R.id.tv_album_name)).getCurrentTextColor()) + 0.05f;
        assertTrue(Math.max(pageLight, nameLight) / Math.min(pageLight, nameLight) >= 4.5f);

        // Opening the first album, Camera, reuses the same list view to show its nine pictures.
        albums.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup grid = picker.findViewById(R.id.rv_fr_album);
        assertEquals(9, grid.getChildCount());
        // Nine taps are made, but only eight can be picked, so the ninth raises the toast and
        // leaves cell 8 unchecked.
        for (int i = 0; i < 9; i++) {
            grid.getChildAt(i).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Select Only 8 Images", ShadowToast.getTextOfLatestToast());
        assertEquals(8, checked(grid));
        assertEquals(8, strip.getChildCount());
        assertEquals("Selected Images : 8", count.getText().toString());

        // Cancelling the first strip entry removes the first pick, image 0, so grid cell 0 must
        // lose its check too.
        strip.getChildAt(0).findViewById(R.id.iv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, strip.getChildCount());
        assertEquals(7, checked(grid));
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.iv_check).getVisibility());
        // With only seven picked, Next stays on this screen: a fragment tagged "" is shown and no
        // activity is started.
        picker.findViewById(R.id.tv_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(picker.getFragmentManager().findFragmentByTag(""));
        assertNull(shadowOf(picker).getNextStartedActivity());

        // Picking cell 8 brings the count back to eight, which lets the arrow start the swap
        // screen.
        grid.getChildAt(8).performClick();
        picker.findViewById(R.id.iv_next).performClick();
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(LYRCMagicSwapAndEditActivity.class.getName(), next.getComponent().getClassName());
        List<String> picked = new ArrayList<>();
        for (ImageItem image : next.getBundleExtra("IMAGE").<ImageItem>getParcelableArrayList("IMAGE")) {
            picked.add(image.getPath());
        }
        // The picks made were 0 to 7, then 0 was removed and 8 added, so the order sent is images
        // 1 to 8: camera.subList(1, 9).
        assertEquals(camera.subList(1, 9), picked);

        // Clear must empty the strip, uncheck every grid cell and reset the counter to the
        // zero-selection text.
        picker.findViewById(R.id.btn_clear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, strip.getChildCount());
        assertEquals(0, checked(grid));
        assertEquals(picker.getString(R.string.selected_0_image_s), count.getText().toString());

        // The title, like back, returns from the pictures to the albums.
        picker.findViewById(R.id.titleappbar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Camera", "Download"), texts(picker.findViewById(R.id.rv_fr_album), R.id.tv_album_name));
        // So does a tap on the title's text, which takes taps over most of the bar.
        ((ViewGroup) picker.findViewById(R.id.rv_fr_album)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, ((ViewGroup) picker.findViewById(R.id.rv_fr_album)).getChildCount());
        picker.findViewById(R.id.title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Camera", "Download"), texts(picker.findViewById(R.id.rv_fr_album), R.id.tv_album_name));
    }
}
