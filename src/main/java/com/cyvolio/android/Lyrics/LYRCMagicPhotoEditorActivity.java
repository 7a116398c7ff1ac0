/*
 * Edits one photo, whose path comes from the intent extra "FilePath", and saves the result as a
 * JPEG. The photo is loaded into mainImage and backgroundBlurImage, with overlay views added to
 * editLayout. Emoji and text stickers go onto stickerView, and four fragment panels supply the
 * filter, blur, emoji and text tools. A tool button makes editorFlipper visible, selects a child,
 * hides the other panels, shows its own and highlights its tab through updateTabIcons. Saving
 * draws captureLayout into a bitmap, writes it, hands the result over through static fields of
 * LYRCMagicSwapAndEditActivity, then finishes the activity.
 */
package com.cyvolio.android.Lyrics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Layout;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.cyvolio.android.R;
import com.cyvolio.android.mbit.MbitAdManager;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class LYRCMagicPhotoEditorActivity extends AppCompatActivity
        implements View.OnClickListener {

    /**
     * The four tool panels are created in the add...Fragment methods and reassigned by tag in the
     * show...Tab methods, which call isPanelVisible on them without null checks, so all must be
     * set before any tab is opened.
     */
    private FilterFragment filterFragment;
    private BlurSettingsFragment blurFragment;
    private StickerFragment emojiFragment;
    private AddTextFragment textStickerFragment;
    /**
     * Screen-sized layout params with centre gravity, built in loadImage only when the photo
     * decodes; they stay null when decoding fails.
     */
    public FrameLayout.LayoutParams layoutParams;
    /**
     * saveImage draws this view into the output bitmap at its current size, so only what it
     * contains ends up in the saved file.
     */
    private FrameLayout captureLayout;
    private LYRCMagicStickerView stickerView;
    private ImageView backButton;
    ImageView saveButton;
    private RelativeLayout filterButton;
    private RelativeLayout mainLayout;
    /**
     * Children are chosen by index: 1 for filter, 3 for emoji, 4 for text, 5 for blur and after a
     * sticker is added, and 6 at start-up.
     */
    public ViewFlipper editorFlipper;
    /**
     * Full-screen overlay created in loadImage and tinted by setColorOverlay; it stays null if the
     * photo fails to decode.
     */
    ImageView colorOverlay;
    /**
     * Square overlay whose sides both equal the screen width, added to editLayout after
     * colorOverlay.
     */
    ImageView squareOverlay;

    ImageView addTextIcon;
    ImageView blurIcon;
    ImageView emojiIcon;
    ImageView filterIcon;

    TextView addTextLabel;
    TextView blurLabel;
    TextView emojiLabel;
    TextView filterLabel;

    /**
     * Filled on the first initToolViews call and kept from then on.
     */
    private View[] toolViews;
    public FrameLayout mirrorFrame;
    /**
     * Source photo path, kept because both blur methods decode the photo again from it on each
     * call.
     */
    private String filePath;
    private RelativeLayout editLayout;
    /**
     * Holds the bitmap decoded in loadImage, then each result of applyBlurLevel or
     * previewBlurLevel; resetBlurPreview shows whatever it holds at that moment.
     */
    private Bitmap bitmap;
    ImageView mainImage;
    /**
     * Receives the photo file through Glide in loadImage, and the blurred bitmaps from the blur
     * methods.
     */
    ImageView backgroundBlurImage;

    /**
     * Decodes the photo sampled to screen width, rotates it upright by its EXIF data and stores it
     * in bitmap. The two image views are filled from the file path through Glide, not from this
     * bitmap. When decoding returns null, the filter button is disabled, a toast is shown and no
     * overlays are created.
     */
    private void loadImage(String str) {
        new BitmapFactory.Options().inPreferredConfig = Bitmap.Config.ARGB_8888;
        filePath = str;
        bitmap = BitmapUtils.rotateBitmapByExif(filePath, BitmapUtils.decodeSampledBitmap(filePath, ScreenMetrics.screenWidth));
        if (bitmap != null) {

            this.layoutParams = new FrameLayout.LayoutParams(ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
            this.layoutParams.gravity = Gravity.CENTER;

                Glide.with(this.getApplicationContext()).load(str).into(mainImage);
                Glide.with(this.getApplicationContext()).load(str).into(backgroundBlurImage);

            // editLayout must already be bound, which holds because onCreate runs initViews before
            // loadFromIntent.
            this.colorOverlay = ViewFactory.createView(this, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
            this.editLayout.addView(this.colorOverlay);

            this.squareOverlay = ViewFactory.createView(this, ScreenMetrics.screenWidth, ScreenMetrics.screenWidth);
            this.editLayout.addView(this.squareOverlay);
        } else {
            this.filterButton.setEnabled(false);
            Toast.makeText(this, "Images could not load", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Blurs a copy of the pixels and returns a new bitmap with the same size and config, leaving
     * the input bitmap unchanged. Radius 8 runs passes at 8, 4, 2 and 1, while a radius of 0 or
     * less runs none and returns an unblurred copy. Pixels closer than radius to an edge fall
     * outside the loop bounds and keep their values, because some of their neighbours would lie
     * outside the array.
     */
    private Bitmap blurBitmap(Bitmap bitmap, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[(width * height)];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Each pass replaces a pixel by the average of its 8 neighbours at distance radius, in place, halving radius each time
        for (; radius >= 1; radius /= 2) {
            // Because the update is in place, the neighbours above and to the left already hold
            // this pass's averaged values when they are read.
            for (int row = radius; row < height - radius; row++) {
                for (int col = radius; col < width - radius; col++) {
                    int above = ((row - radius) * width) + col;
                    int topLeft = pixels[above - radius];
                    int topRight = pixels[above + radius];
                    int top = pixels[above];
                    int below = ((row + radius) * width) + col;
                    int bottomLeft = pixels[below - radius];
                    int bottomRight = pixels[below + radius];
                    int bottom = pixels[below];
                    int center = (row * width) + col;
                    int left = pixels[center - radius];
                    int right = pixels[center + radius];
                    // Each channel is masked at its byte position, the eight values are summed,
                    // shifted right by 3 to divide by 8, and masked again. For example, four blue
                    // bytes of 0x40 and four of 0x80 sum to 0x300, and 0x300 >> 3 gives 0x60. Even
                    // the red sum, at most 8 × 0xff0000, fits in an int, and alpha is always set
                    // to 0xff.
                    pixels[center] = (topLeft & 0xff00) + (topRight & 0xff00) + (top & 0xff00) + (bottomLeft & 0xff00)
                            + (bottomRight & 0xff00) + (bottom & 0xff00) + (left & 0xff00) + (right & 0xff00) >> 3 & 0xff00
                            | ((topLeft & 0xff) + (topRight & 0xff) + (top & 0xff) + (bottomLeft & 0xff)
                            + (bottomRight & 0xff) + (bottom & 0xff) + (left & 0xff) + (right & 0xff) >> 3 & 0xff
                            | (topLeft & 0xff0000) + (topRight & 0xff0000) + (top & 0xff0000) + (bottomLeft & 0xff0000)
                            + (bottomRight & 0xff0000) + (bottom & 0xff0000) + (left & 0xff0000) + (right & 0xff0000) >> 3 & 0xff0000
                            | 0xff000000);
                }
            }
        }
        Bitmap createBitmap = Bitmap.createBitmap(width, height, bitmap.getConfig());
        createBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return createBitmap;
    }

    private void loadFromIntent() {
        // The path is stored in filePath before loading, so the blur methods can decode from it
        // later.
        filePath = getIntent().getStringExtra("FilePath");
        getIntent().getIntExtra("position", 0);
        loadImage(filePath);
    }

    /**
     * Binds views and click listeners. It must run before loadImage and addFilterFragment, which
     * use editLayout, filterButton and the tab icon and label fields bound here.
     */
    private void initViews() {
        this.saveButton = findViewById(R.id.iv_save);
        this.saveButton.setOnClickListener(this);
        this.backButton = findViewById(R.id.llBackMain);
        this.backButton.setOnClickListener(this);
        this.mirrorFrame = findViewById(R.id.frameLayoutMirror);
        this.mainLayout = findViewById(R.id.rlMainALl);
        this.editLayout = findViewById(R.id.rlMain);
        this.filterButton = findViewById(R.id.iv_filter);
        this.captureLayout = findViewById(R.id.sslayout);
        this.editorFlipper = findViewById(R.id.view_flipper_editor);
        this.editorFlipper.setDisplayedChild(6);

        this.filterIcon=findViewById(R.id.iv_ic_filter);
        this.addTextIcon=findViewById(R.id.iv_ic_addtext);
        this.blurIcon=findViewById(R.id.iv_ic_blur);
        this.emojiIcon=findViewById(R.id.iv_ic_emoji);

        this.filterLabel=findViewById(R.id.txt_ic_filter);
        this.addTextLabel=findViewById(R.id.txt_ic_addtext);
        this.blurLabel=findViewById(R.id.txt_ic_blur);
        this.emojiLabel=findViewById(R.id.txt_ic_emoji);


        // The icon and label fields above must be bound first, because this call paints all four
        // tabs as unselected.
        updateTabIcons(4);
        this.stickerView = findViewById(R.id.sticker_view);
        setupStickerIcons();

        // A tap on the main area hides the flipper and clears the tab highlight, but leaves every
        // fragment panel in whatever state it was.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editorFlipper.setVisibility(View.GONE);
                updateTabIcons(4);

            }
        });
    }

    /**
     * Runs its body only while toolViews is null, so the repeated calls from the tool and sticker
     * methods do nothing after the first.
     */
    private void initToolViews() {
        if (this.toolViews == null) {
            try {
                this.toolViews = new View[6];
                this.toolViews[0] = findViewById(R.id.iv_blur);
                this.toolViews[1] = findViewById(R.id.iv_filter);
                this.toolViews[2] = findViewById(R.id.iv_emoji);
                this.toolViews[3] = findViewById(R.id.iv_addtext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds the drawable as a sticker, closes the emoji panel and switches the flipper to child 5;
     * the flipper stays visible and the tab highlight is left as it was.
     */
    public void addEmojiSticker(Integer drawableRes) {
        this.stickerView.addStickerAt(new DrawableSticker(ContextCompat.getDrawable(this, drawableRes)), 1);
        this.emojiFragment.hidePanel();
        initToolViews();
        this.editorFlipper.setDisplayedChild(5);
    }



    /**
     * Builds a centred text sticker with the given colour, alpha and typeface and adds it to
     * stickerView. The background colour tints R.drawable.tempdrawable and is applied only on API
     * 21 and up, so below that the sticker gets no background drawable. Afterwards the text panel
     * closes, the flipper moves to child 5 and no tab stays highlighted.
     */
    public void addTextSticker(String text, int textColor, int backgroundColor, int alpha, Typeface typeface) {
        TextSticker textSticker = new TextSticker(this);
        textSticker.setText(text);
        textSticker.setTextColor(textColor);
        textSticker.setAlignment(Layout.Alignment.ALIGN_CENTER);
        textSticker.setAlpha(alpha);
        textSticker.setTypeface(typeface);
        this.stickerView.addSticker(textSticker);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = getDrawable(R.drawable.tempdrawable);
            drawable.setTint(backgroundColor);
            textSticker.setDrawable(drawable);
        }
        // Called last, once text, opacity, typeface and drawable are all set.
        textSticker.resizeToFit();
        this.textStickerFragment.hidePanel();
        initToolViews();
        this.editorFlipper.setDisplayedChild(5);
        updateTabIcons(4);
    }

    /**
     * Closes the text panel and resets the flipper child and tab highlight without adding a
     * sticker; any exception is only printed.
     */
    public void applyTextSticker() {
        try {
            this.textStickerFragment.hidePanel();
            initToolViews();
            this.editorFlipper.setDisplayedChild(5);
            updateTabIcons(4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides each other panel that is visible, then shows the blur panel if it is hidden. Each
     * fragment field is reassigned from findFragmentByTag with the same tag string used when that
     * fragment was added; keep the two in step. A failure on one panel is printed and the
     * remaining steps still run. All four fragment fields must already be set, which onCreate does.
     */
    public void showBlurTab() {
        if (this.emojiFragment.isPanelVisible()) {
            try {
                this.emojiFragment = (StickerFragment) getSupportFragmentManager().findFragmentByTag("Emoji");
                this.emojiFragment.hidePanel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.filterFragment.isPanelVisible()) {
            try {
                this.filterFragment = (FilterFragment) getSupportFragmentManager().findFragmentByTag("Filter");
                this.filterFragment.hidePanel();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        if (this.textStickerFragment.isPanelVisible()) {
            try {
                this.textStickerFragment = (AddTextFragment) getSupportFragmentManager().findFragmentByTag("TextSticker");
                this.textStickerFragment.hidePanel();
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }


        if (!this.blurFragment.isPanelVisible()) {
            try {
                this.blurFragment = (BlurSettingsFragment) getSupportFragmentManager().findFragmentByTag("Blur");
                this.blurFragment.showPanel();
            } catch (Exception e6) {
                e6.printStackTrace();
            }
        }
    }

    /**
     * Follows the pattern of showBlurTab: hides the text and emoji panels when they are visible,
     * reassigning each field by tag first, then shows the filter panel if it is hidden.
     */
    public void showFilterTab() {
        if (this.textStickerFragment.isPanelVisible()) {
            try {
                this.textStickerFragment = (AddTextFragment) getSupportFragmentManager().findFragmentByTag("TextSticker");
                this.textStickerFragment.hidePanel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.emojiFragment.isPanelVisible()) {
            try {
                this.emojiFragment = (StickerFragment) getSupportFragmentManager().findFragmentByTag("Emoji");
                this.emojiFragment.hidePanel();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        if (!this.filterFragment.isPanelVisible()) {
            try {
                this.filterFragment = (FilterFragment) getSupportFragmentManager().findFragmentByTag("Filter");
                this.filterFragment.showPanel();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Highlights one tab by giving it its selected icon and the R.color.select label colour, while
     * the other three get their deselected icons and R.color.deSelectColor. The values map as 0
     * filter, 1 text, 2 blur, 3 emoji and 4 none; any other value changes nothing.
     */
    public void updateTabIcons(int tab) {
        switch (tab) {
            case 0:
                filterIcon.setBackgroundResource(R.drawable.ic_funnel_2__1);
                addTextIcon.setBackgroundResource(R.drawable.ic_font_1__2_);
                blurIcon.setBackgroundResource(R.drawable.ic_vector);
                emojiIcon.setBackgroundResource(R.drawable.ic_sticker_1_1);

                filterLabel.setTextColor(getResources().getColor(R.color.select));
                addTextLabel.setTextColor(getResources().getColor(R.color.deSelectColor));
                blurLabel.setTextColor(getResources().getColor(R.color.deSelectColor));
                emojiLabel.setTextColor(getResources().getColor(R.color.deSelectColor));
                break;
            case 1:
                addTextIcon.setBackgroundResource(R.drawable.ic_font_1);
                filterIcon.setBackgroundResource(R.drawable.ic_funnel_1__1);
                blurIcon.setBackgroundResource(R.drawable.ic_vector);
                emojiIcon.setBackgroundResource(R.drawable.ic_sticker_1_1);

                filterLabel.setTextColor(getResources().getColor(R.color.deSelectColor));
                addTextLabel.setTextColor(getResources().getColor(R.color.select));
                blurLabel.setTextColor(getResources().getColor(R.color.deSelectColor));
                emojiLabel.setTextColor(getResources().getColor(R.color.deSelectColor));
                break;
            case 2:
                blurIcon.setBackgroundResource(R.drawable.ic_vector__2_);
                filterIcon.setBackgroundResource(R.drawable.ic_funnel_1__1);
                addTextIcon.setBackgroundResource(R.drawable.ic_font_1__2_);
                emojiIcon.setBackgroundResource(R.drawable.ic_sticker_1_1);

                filterLabel.setTextColor(getResources().getColor(R.color.deSelectColor));
                addTextLabel.setTextColor(getResources().getColor(R.color.deSelectColor));
                blurLabel.setTextColor(getResources().getColor(R.color.select));
                emojiLabel.setTextColor(getResources().getColor(R.color.deSelectColor));
                break;
            case 3:
                emojiIcon.setBackgroundResource(R.drawable.ic_sticker_1);
                filterIcon.setBackgroundResource(R.drawable.ic_funnel_1__1);
                blurIcon.setBackgroundResource(R.drawable.ic_vector);
                addTextIcon.setBackgroundResource(R.drawable.ic_font_1__2_);

                filterLabel.setTextColor(getResources().getColor(R.color.deSelectColor));
                addTextLabel.setTextColor(getResources().getColor(R.color.deSelectColor));
                blurLabel.setTextColor(getResources().getColor(R.color.deSelectColor));
                emojiLabel.setTextColor(getResources().getColor(R.color.select));
                break;
            case 4:
                filterIcon.setBackgroundResource(R.drawable.ic_funnel_1__1);
                blurIcon.setBackgroundResource(R.drawable.ic_vector);
                addTextIcon.setBackgroundResource(R.drawable.ic_font_1__2_);
                emojiIcon.setBackgroundResource(R.drawable.ic_sticker_1_1);

                filterLabel.setTextColor(getResources().getColor(R.color.deSelectColor));
                addTextLabel.setTextColor(getResources().getColor(R.color.deSelectColor));
                blurLabel.setTextColor(getResources().getColor(R.color.deSelectColor));
                emojiLabel.setTextColor(getResources().getColor(R.color.deSelectColor));
                break;
        }

    }
    /**
     * Hides whichever of the text, filter and blur panels are visible, then shows the emoji panel
     * if it is hidden, looking up each field by tag before use.
     */
    public void showEmojiTab() {
        if (this.textStickerFragment.isPanelVisible()) {
            try {
                this.textStickerFragment = (AddTextFragment) getSupportFragmentManager().findFragmentByTag("TextSticker");
                this.textStickerFragment.hidePanel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.filterFragment.isPanelVisible()) {
            try {
                this.filterFragment = (FilterFragment) getSupportFragmentManager().findFragmentByTag("Filter");
                this.filterFragment.hidePanel();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        if (this.blurFragment.isPanelVisible()) {
            try {
                this.blurFragment = (BlurSettingsFragment) getSupportFragmentManager().findFragmentByTag("Blur");
                this.blurFragment.hidePanel();
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
        if (!this.emojiFragment.isPanelVisible()) {
            try {
                this.emojiFragment = (StickerFragment) getSupportFragmentManager().findFragmentByTag("Emoji");
                this.emojiFragment.showPanel();
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        }
    }

    /**
     * Mirror of showEmojiTab, with the text panel as the one shown and the emoji, filter and blur
     * panels hidden.
     */
    public void showTextTab() {
        if (this.emojiFragment.isPanelVisible()) {
            try {
                this.emojiFragment = (StickerFragment) getSupportFragmentManager().findFragmentByTag("Emoji");
                this.emojiFragment.hidePanel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.filterFragment.isPanelVisible()) {
            try {
                this.filterFragment = (FilterFragment) getSupportFragmentManager().findFragmentByTag("Filter");
                this.filterFragment.hidePanel();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        if (this.blurFragment.isPanelVisible()) {
            try {
                this.blurFragment = (BlurSettingsFragment) getSupportFragmentManager().findFragmentByTag("Blur");
                this.blurFragment.hidePanel();
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
        if (!this.textStickerFragment.isPanelVisible()) {
            try {
                this.textStickerFragment = (AddTextFragment) getSupportFragmentManager().findFragmentByTag("TextSticker");
                this.textStickerFragment.showPanel();
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        }
    }

    /**
     * Decodes the photo again from filePath on every call, so blurs never stack: radius 4 after
     * radius 8 gives a radius-4 blur of the original. The result replaces the bitmap field and is
     * shown in backgroundBlurImage.
     */
    public void applyBlurLevel(int blurRadius) {
        try {
            bitmap = blurBitmap(BitmapUtils.rotateBitmapByExif(filePath, BitmapUtils.decodeSampledBitmap(filePath, ScreenMetrics.screenWidth)), blurRadius);
            backgroundBlurImage.setImageBitmap(this.bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Commits the blur panel into R.id.frame_blur already hidden, so it appears only when
     * showBlurTab shows it.
     */
    public void addBlurFragment() {
        try {
            // The tag "Blur" must match the string the show methods pass to findFragmentByTag.
            this.blurFragment = new BlurSettingsFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.frame_blur, this.blurFragment, "Blur");
            transaction.hide(this.blurFragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the emoji panel hidden in R.id.frame_emoji under the tag "Emoji" that the show methods
     * look up.
     */
    public void addEmojiFragment() {
        try {
            this.emojiFragment = new StickerFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.frame_emoji, this.emojiFragment, "Emoji");
            transaction.hide(this.emojiFragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the blur, emoji and text add methods, this one adds its panel to R.id.frame_filter
     * without hiding it, and it resets the tab highlight to none.
     */
    public void addFilterFragment() {
        try {
            this.filterFragment = new FilterFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.frame_filter, this.filterFragment, "Filter");
            transaction.commit();
            initToolViews();
            transaction.show(this.filterFragment);
            updateTabIcons(4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the text panel hidden in R.id.frame_text under the tag "TextSticker" that the show
     * methods look up.
     */
    public void addTextFragment() {
        try {
            this.textStickerFragment = new AddTextFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.frame_text, this.textStickerFragment, "TextSticker");
            transaction.hide(this.textStickerFragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Output goes to com.lyricalvideo/ under the external storage root. Files are named by how
     * many entries the folder already holds, e.g. 3 existing files give "3.jpeg", counting up
     * past any name already taken. The image is captureLayout drawn at its current size into
     * ARGB_8888. Once saved, the editor closes, whether a tool is open or not.
     */
    public void saveImage() {
        try {
            File file = new File(Environment.getExternalStorageDirectory(), "com.lyricalvideo/");
            if (!file.exists()) {
                file.mkdirs();
            }
            File[] listFiles = file.listFiles();
            try {
                Bitmap createBitmap = Bitmap.createBitmap(captureLayout.getWidth(), captureLayout.getHeight(), Bitmap.Config.ARGB_8888);
                captureLayout.draw(new Canvas(createBitmap));
                String str = String.valueOf(file.getAbsoluteFile());
                // Counting starts at the number of entries in the folder and steps up past taken
                // names. For example, with 3 entries where 3.jpeg already exists, 4.jpeg is tried
                // next.
                int length = listFiles.length;
                while (new File(str, length + ".jpeg").exists()) {
                    length++;
                }
                StringBuilder sb = new StringBuilder();
                sb.append(str);
                sb.append("/");
                sb.append(length);
                sb.append(".jpeg");
                // The result of saveBitmapAsJpeg is stored in
                // LYRCMagicSwapAndEditActivity.editedImage; a null result is turned into an
                // IOException so it takes the failure path below.
                LYRCMagicSwapAndEditActivity.editedImage = BitmapUtils.saveBitmapAsJpeg(new File(sb.toString()).getAbsolutePath(), createBitmap);
                if (LYRCMagicSwapAndEditActivity.editedImage == null) {
                    throw new IOException("Could not write " + sb);
                }
            } catch (Exception e) {
                // On failure, stickerView is unlocked and the method returns before finish, so the
                // user stays in the editor.
                e.printStackTrace();
                this.stickerView.setLocked(false);
                Toast.makeText(this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                return;
            }
            // Set only after a successful write, because the failure path returns before reaching
            // this line.
            LYRCMagicSwapAndEditActivity.isImageEdited = Boolean.valueOf(true);
        } catch (Exception e2) {
            // An exception thrown before the capture begins is printed here, and the activity
            // still finishes with isImageEdited left unset.
            e2.printStackTrace();
        }
        finish();
    }

    /**
     * Gives stickerView three control icons, drawn as close, scale and flip, each with its own
     * event handler, then unlocks the view and turns on constraining.
     */
    public void setupStickerIcons() {
        CircleSticker circleSticker = new CircleSticker(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp), 0);
        circleSticker.setIconEvent(new StickerDefaultListener());
        CircleSticker circleSticker2 = new CircleSticker(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp), 3);
        circleSticker2.setIconEvent(new StickerTouchHandler());
        CircleSticker circleSticker3 = new CircleSticker(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp), 1);
        circleSticker3.setIconEvent(new BasicFilter());
        this.stickerView.setIcons(Arrays.asList(new CircleSticker[]{circleSticker, circleSticker2, circleSticker3}));
        this.stickerView.setLocked(false);
        this.stickerView.setConstrained(true);
    }

    /**
     * Same as applyBlurLevel, except that backgroundBlurImage is made visible before the blur is
     * computed.
     */
    public void previewBlurLevel(int blurRadius) {
        try {
            backgroundBlurImage.setVisibility(View.VISIBLE);
            bitmap = blurBitmap(BitmapUtils.rotateBitmapByExif(filePath, BitmapUtils.decodeSampledBitmap(filePath, ScreenMetrics.screenWidth)), blurRadius);
            backgroundBlurImage.setImageBitmap(this.bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the bitmap field again, which holds the last blur result from either blur method, or
     * the bitmap from loadImage if no blur has run.
     */
    public void resetBlurPreview() {
        try {
            backgroundBlurImage.setImageBitmap(this.bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * android.R.color.transparent hides the overlay. Any other resource id is loaded into it with
     * Glide and shown at 20% opacity. If loadImage failed, colorOverlay is null and the resulting
     * exception is only printed.
     */
    public void setColorOverlay(int resId) {
            if (resId == android.R.color.transparent) {
                try {
                    colorOverlay.setVisibility(View.GONE);
                }
                catch (Exception e){
                    try {
                        e.printStackTrace();
                    }
                    catch (Exception e2){
                        e2.printStackTrace();
                    }
                }
            } else {
                try {
                    colorOverlay.setVisibility(View.VISIBLE);
                    Glide.with(this).load(resId).into(colorOverlay);
                    colorOverlay.setAlpha(0.2f);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
    }

    /**
     * Back first closes an open tool flipper. Only a back press with the flipper already hidden
     * finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if ( editorFlipper.getVisibility() ==  View.GONE){
            finish();
        } else {
            editorFlipper.setVisibility(View.GONE);
        }

    }

    /**
     * Each tool button shows the flipper, selects that tool's child, switches the panel and
     * highlights its tab. The child and updateTabIcons index must stay paired: text 4 and 1, blur
     * 5 and 2, emoji 3 and 3, filter 1 and 0.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_addtext:
                try {
                    this.editorFlipper.setVisibility(View.VISIBLE);
                    initToolViews();
                    this.editorFlipper.setDisplayedChild(4);
                    showTextTab();
                    updateTabIcons(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case R.id.iv_blur:
                try {
                    this.editorFlipper.setVisibility(View.VISIBLE);
                    initToolViews();
                    this.editorFlipper.setDisplayedChild(5);
                    showBlurTab();
                    updateTabIcons(2);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return;
            case R.id.iv_emoji:
                try {
                    this.editorFlipper.setVisibility(View.VISIBLE);
                    initToolViews();
                    this.editorFlipper.setDisplayedChild(3);
                    showEmojiTab();
                    updateTabIcons(3);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                return;
            case R.id.iv_filter:
                try {
                    this.editorFlipper.setVisibility(View.VISIBLE);
                    initToolViews();
                    this.editorFlipper.setDisplayedChild(1);
                    showFilterTab();
                    updateTabIcons(0);
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
                return;
            case R.id.iv_save:
                try {
                    // stickerView is locked before the capture, and saveImage unlocks it only when
                    // saving fails, since a successful save finishes the activity.
                    this.stickerView.setLocked(true);
                    saveImage();
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
                return;
            case R.id.llBackMain:
                // Goes through onBackPressed, so the header back button also closes an open
                // flipper before it leaves the editor.
                onBackPressed();
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The base class receives null instead of bundle, so no saved instance state is passed on
        // to it.
        super.onCreate(null);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The cutout mode exists from API 28.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        setContentView(R.layout.magic_activity_photo_editor);

        MbitAdManager.loadAdaptiveBanner(this, (LinearLayout) findViewById(R.id.llBanner));
        mainImage = findViewById(R.id.img_main);
        backgroundBlurImage = findViewById(R.id.ivBackgroundBlur);


        // Order matters: initViews binds the views that loadFromIntent and addFilterFragment use,
        // and all four add methods must finish before any show...Tab call reads the panel fields.
        initViews();
        addBlurFragment();
        loadFromIntent();
        addTextFragment();
        addEmojiFragment();
        addFilterFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The flags are set again on every resume.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kept in its own try, so a failure of the system UI call above does not stop the ad
        // retry.
        try {
            MbitAdManager.retryAdLoad(this);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
