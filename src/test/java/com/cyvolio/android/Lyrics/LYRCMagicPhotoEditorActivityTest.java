package com.cyvolio.android.Lyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvolio.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LYRCMagicPhotoEditorActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void savedEditReplacesItsImageInTheSwapScreen() throws Exception {
        ArrayList<ImageItem> images = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            File file = folder.newFile("photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            images.add(new ImageItem("Camera", file.getAbsolutePath()));
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("IMAGE", images);
        ActivityController<LYRCMagicSwapAndEditActivity> swap = Robolectric.buildActivity(LYRCMagicSwapAndEditActivity.class,
                new Intent().putExtra("IMAGE", bundle)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = swap.get().findViewById(R.id.rv_swap);

        list.getChildAt(2).findViewById(R.id.thumbnail).performClick();
        Intent edit = shadowOf(swap.get()).getNextStartedActivity();
        assertEquals(images.get(2).getPath(), edit.getStringExtra("FilePath"));
        swap.pause().stop();
        LYRCMagicPhotoEditorActivity editor = Robolectric.buildActivity(LYRCMagicPhotoEditorActivity.class, edit).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.iv_save).performClick();
        swap.restart().start().resume();

        assertTrue(editor.isFinishing());
        // Opening the same image again opens the edited copy.
        list.getChildAt(2).findViewById(R.id.thumbnail).performClick();
        String edited = shadowOf(swap.get()).getNextStartedActivity().getStringExtra("FilePath");
        assertTrue(new File(edited).exists());
        assertTrue(edited.endsWith(".jpeg"));
    }
}
