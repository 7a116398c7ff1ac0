package com.cyvolio.android.Lyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.cyvolio.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LYRCMagicImagePickerActivityTest {

    @Test
    public void exactlyEightPickedImagesLeadToTheSwapScreen() {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        GalleryImageLoaderTest.GalleryProvider gallery = Robolectric.buildContentProvider(GalleryImageLoaderTest.GalleryProvider.class).create(info).get();
        for (int i = 0; i < 9; i++) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
            values.put(MediaStore.Images.Media.DATA, "/sdcard/DCIM/" + i + ".jpg");
            values.put(MediaStore.Images.Media.DATE_TAKEN, 100 - i);
            gallery.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        LYRCMagicImagePickerActivity picker = Robolectric.buildActivity(LYRCMagicImagePickerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        picker.onAlbumClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 9; i++) {
            picker.onImageToggle(i);
        }

        assertEquals("Select Only 8 Images", ShadowToast.getTextOfLatestToast());
        assertEquals("Selected Images : 8", ((TextView) picker.findViewById(R.id.tv_count_selected_img)).getText().toString());
        picker.findViewById(R.id.iv_next).performClick();
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(LYRCMagicSwapAndEditActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<ImageItem> picked = next.getBundleExtra("IMAGE").getParcelableArrayList("IMAGE");
        assertEquals(8, picked.size());
        assertEquals("/sdcard/DCIM/7.jpg", picked.get(7).getPath());

        // One image fewer shows the count dialog instead.
        picker.onImageToggle(0);
        picker.findViewById(R.id.iv_next).performClick();
        assertNull(shadowOf(picker).getNextStartedActivity());
    }
}
