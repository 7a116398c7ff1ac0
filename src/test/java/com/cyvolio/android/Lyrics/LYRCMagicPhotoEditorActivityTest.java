/*
 * Tests the photo editor as it is reached from the swap screen. openThirdImage writes eight 40 ×
 * 40 JPEGs and passes them to the swap screen in the bundle the picker sends. It then taps the
 * third thumbnail and starts the editor from the resulting intent, while the stopped swap
 * controller is kept. The tests add, drag and delete an emoji sticker, and build a text sticker
 * whose paint is checked by reflection. The last test applies a filter and a blur, saves, and
 * resumes the swap screen to confirm that its third entry now opens the saved file.
 */
package com.cyvolio.android.Lyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvolio.android.R;
import com.cyvolio.android.mbit.MbitFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LYRCMagicPhotoEditorActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The same list is sent to the swap screen, so entry 2's path is what the editor intent must
     * carry.
     */
    private final ArrayList<ImageItem> images = new ArrayList<>();
    /**
     * Kept as a controller so the save test can restart and resume the swap screen after the
     * editor finishes.
     */
    private ActivityController<LYRCMagicSwapAndEditActivity> swap;
    private LYRCMagicPhotoEditorActivity editor;
    private LYRCMagicStickerView stickers;

    /**
     * Opens the third image in the editor from the swap screen, as the picker leaves it.
     */
    @Before
    public void openThirdImage() throws Exception {
        // Eight images, the count the picker sends; the 40 px width is checked again on the
        // blurred copy.
        for (int i = 0; i < 8; i++) {
            File file = folder.newFile("photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            images.add(new ImageItem("Camera", file.getAbsolutePath()));
        }
        Bundle bundle = new Bundle();
        // The list sits in a bundle under "IMAGE", which goes into the intent under "IMAGE" too,
        // the same nesting the picker's intent has.
        bundle.putParcelableArrayList("IMAGE", images);
        swap = Robolectric.buildActivity(LYRCMagicSwapAndEditActivity.class, new Intent().putExtra("IMAGE", bundle)).setup();
        idle();
        // Position 2 is the third image; its thumbnail starts the editor with that image's path
        // under "FilePath".
        swapThumbnail(2).performClick();
        Intent edit = shadowOf(swap.get()).getNextStartedActivity();
        assertEquals(images.get(2).getPath(), edit.getStringExtra("FilePath"));
        // The swap screen is paused and stopped as if the editor covered it, so the save test can
        // bring it back through restart.
        swap.pause().stop();
        // The main screen's Mbit tab keeps its activity here; the font list loads fonts through it.
        MbitFragment.activity = swap.get();
        editor = Robolectric.buildActivity(LYRCMagicPhotoEditorActivity.class, edit).setup().get();
        idle();
        stickers = editor.findViewById(R.id.sticker_view);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getChildAt indexes the children currently attached, which matches the adapter position only
     * while the list starts at its first item.
     */
    private View swapThumbnail(int position) {
        return ((RecyclerView) swap.get().findViewById(R.id.rv_swap)).getChildAt(position).findViewById(R.id.thumbnail);
    }

    /**
     * Opens a tool tab and returns the panel's list.
     */
    private <T extends View> T openTool(int tab, int panelView) {
        editor.findViewById(tab).performClick();
        idle();
        return editor.findViewById(panelView);
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Maps the current sticker's centre through its matrix into view coordinates; the two float
     * arrays are scratch space for the call.
     */
    private PointF stickerCentre() {
        PointF centre = new PointF();
        stickers.getCurrentSticker().getMappedCenter(centre, new float[2], new float[2]);
        return centre;
    }

    @Test
    public void aStickerIsAddedMovedAndDeleted() {
        // Tapping the first emoji adds it as a DrawableSticker and makes it the current sticker.
        RecyclerView grid = openTool(R.id.iv_emoji, R.id.rvSticker);
        grid.getChildAt(0).findViewById(R.id.imageView).performClick();
        BaseSticker sticker = stickers.getCurrentSticker();
        assertTrue(sticker instanceof DrawableSticker);
        PointF from = stickerCentre();

        // A DOWN, MOVE and UP drag by (30, 20) should move the centre by exactly that, within 0.01
        // px.
        touch(stickers, MotionEvent.ACTION_DOWN, from.x, from.y);
        touch(stickers, MotionEvent.ACTION_MOVE, from.x + 30, from.y + 20);
        touch(stickers, MotionEvent.ACTION_UP, from.x + 30, from.y + 20);
        assertEquals(from.x + 30, stickerCentre().x, 0.01);
        assertEquals(from.y + 20, stickerCentre().y, 0.01);

        // The close icon sits on the top left corner.
        float[] corners = new float[8];
        // The corners come in the sticker's own space and are mapped in place into view space.
        // Entries 0 and 1 are the x and y of the top left corner.
        sticker.getCorners(corners);
        sticker.mapPoints(corners, corners);
        tap(stickers, corners[0], corners[1]);
        // The tap on the close icon deletes the sticker, and a later DOWN where it was dragged to
        // then finds nothing to select.
        assertNull(stickers.getCurrentSticker());
        touch(stickers, MotionEvent.ACTION_DOWN, from.x + 30, from.y + 20);
        assertNull(stickers.getCurrentSticker());
    }

    @Test
    public void textIsAddedInThePickedFontColourAndOpacity() throws Exception {
        // The text tool opens, the style tab shows the font list, and the second font is picked
        // for the input field.
        openTool(R.id.iv_addtext, R.id.recyclerView_font);
        editor.findViewById(R.id.rl_style).performClick();
        idle();
        ((RecyclerView) editor.findViewById(R.id.recyclerView_font)).getChildAt(1).performClick();
        EditText input = editor.findViewById(R.id.ed_add_text);

        editor.findViewById(R.id.rl_textcolor).performClick();
        idle();
        // The colour tab opens the colour picker as the latest AlertDialog; its wheel is tapped at
        // the right edge, then Done is pressed.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        View picker = dialog.findViewById(R.id.ColorPickerView);
        // The wheel's rim on the right is red.
        tap(picker, picker.getWidth() - 1, picker.getHeight() / 2f);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        editor.findViewById(R.id.rl_alpha).performClick();
        ((SeekBar) editor.findViewById(R.id.seekBar)).setProgress(128);
        input.setText("Hello");
        editor.findViewById(R.id.iv_done_text).performClick();

        TextSticker text = (TextSticker) stickers.getCurrentSticker();
        assertEquals("Hello", text.getText());
        // The paint the sticker draws its text with.
        Field textPaint = TextSticker.class.getDeclaredField("textPaint");
        textPaint.setAccessible(true);
        Paint paint = (Paint) textPaint.get(text);
        int colour = paint.getColor();
        // The test checks for red within a small tolerance rather than an exact Color.RED, since
        // the wheel tap may be off by a few units.
        assertTrue(Color.red(colour) > 240 && Color.green(colour) < 15 && Color.blue(colour) < 15);
        assertEquals(128, paint.getAlpha());
        // The same Typeface instance as the input field shows that the picked font is carried
        // over, not rebuilt.
        assertSame(input.getTypeface(), paint.getTypeface());
        // It comes in inside the sticker view, as the emoji stickers do.
        float[] corners = new float[8];
        text.getCorners(corners);
        text.mapPoints(corners, corners);
        // Even entries hold x and odd entries hold y; all four mapped corners must lie within the
        // sticker view's bounds.
        for (int i = 0; i < 8; i += 2) {
            assertTrue(corners[i] >= 0 && corners[i] <= stickers.getWidth());
            assertTrue(corners[i + 1] >= 0 && corners[i + 1] <= stickers.getHeight());
        }
    }

    @Test
    public void filterAndBlurGoIntoTheSavedCopyThatReplacesItsImage() throws Exception {
        ((RecyclerView) openTool(R.id.iv_filter, R.id.recyclerView_filter)).getChildAt(3).performClick();
        idle();
        assertEquals(View.VISIBLE, editor.colorOverlay.getVisibility());
        // The overlay image loads on a thread of its own.
        for (int i = 0; i < 200 && editor.colorOverlay.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(editor.colorOverlay.getDrawable() != null);
        assertEquals(0.2f, editor.colorOverlay.getAlpha(), 0.001);

        SeekBar blur = openTool(R.id.iv_blur, R.id.seekBar_blur);
        Drawable photo = editor.backgroundBlurImage.getDrawable();
        // The listener is driven directly: progress 10 marked as from the user, then stop
        // tracking, which is when the blurred copy is expected.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(blur).getOnSeekBarChangeListener();
        listener.onProgressChanged(blur, 10, true);
        listener.onStopTrackingTouch(blur);
        assertEquals(View.VISIBLE, editor.backgroundBlurImage.getVisibility());
        // The background now shows the blurred copy of the photo.
        Bitmap blurred = ((BitmapDrawable) editor.backgroundBlurImage.getDrawable()).getBitmap();
        // A new bitmap rather than the original, with the photo's 40 px width.
        assertNotSame(((BitmapDrawable) photo).getBitmap(), blurred);
        assertEquals(40, blurred.getWidth());

        // Saved with the blur panel still open.
        editor.findViewById(R.id.iv_save).performClick();
        assertTrue(editor.isFinishing());
        // The swap screen is brought back through restart, start and resume. Its third entry must
        // now open a saved .jpeg file that exists.
        swap.restart().start().resume();
        swapThumbnail(2).performClick();
        String edited = shadowOf(swap.get()).getNextStartedActivity().getStringExtra("FilePath");
        assertTrue(new File(edited).exists());
        assertTrue(edited.endsWith(".jpeg"));
    }
}
