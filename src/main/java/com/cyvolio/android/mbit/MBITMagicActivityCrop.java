/*
 * Lets the user pick the final image from the photo passed in the "mUrl" extra, either as a
 * rectangle cropped in an ImageCropView or as a snapshot of a framed, blurred full-image view. The
 * two tabs switch modes through applyCropMode, which swaps the visible views. Done scales the
 * chosen bitmap to the screen size, saves it and returns its path under "cropUrl". Back and exit
 * return a cancelled result. The blur slider redraws the blurred background from the original
 * bitmap.
 */
package com.cyvolio.android.mbit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.naver.android.helloyako.imagecrop.view.ImageCropView;
import com.cyvolio.android.R;

import java.util.Calendar;

public class MBITMagicActivityCrop extends Activity {
    public ImageView doneButton, cropPreview1;
    public Bitmap originalBitmap, croppedBitmap;
    public SeekBar blurSeekBar;
    public ProgressBar loader;
    private TextView catNameLabel, blurLabel, cropsLabel, fullImgLabel;
    private Uri imageUri;
    private ImageView exitButton, cropPreview2;
    LinearLayout blurLayout;
    private CardView imageViewsCard, cropCard;
    public MBITMagicMyApplication application;
    public ImageCropView cropView;
    public PhotoEntry photoEntry;
    public FrameLayout mainFrame;
    /**
     * Read by the done handler to choose between the crop view's output and a capture of
     * mainFrame.
     */
    public boolean cropMode = true;
    private String imagePath;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishWithResult(null, true);
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The display cutout mode only exists from API 28, so these window settings are guarded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        setContentView(R.layout.magic_activity_crop);
        LinearLayout container = findViewById(R.id.llBanner);
        MbitAdManager.loadAdaptiveBanner(this, container);
        catNameLabel = findViewById(R.id.txtCatName);
        blurLabel = findViewById(R.id.txtBlur);
        blurLayout = findViewById(R.id.llBlur);
        cropsLabel = findViewById(R.id.txtCrops);
        fullImgLabel = findViewById(R.id.txtFullImg);
        cropCard = findViewById(R.id.card);
        MediaUtils.applyCalibriFont(this, catNameLabel);
        MediaUtils.applyCalibriTypeface(this, blurLabel);
        MediaUtils.applyCalibriTypeface(this, cropsLabel);
        MediaUtils.applyCalibriTypeface(this, fullImgLabel);
        exitButton = findViewById(R.id.imgExitBack);
        cropView = findViewById(R.id.btncropview);
        doneButton = findViewById(R.id.btnDone);
        MediaUtils.startScaleAnimation(this, doneButton);
        loader = findViewById(R.id.imageLoaders);
        cropPreview2 = findViewById(R.id.imgCrop2);
        cropPreview1 = findViewById(R.id.imgCrop1);
        mainFrame = findViewById(R.id.frameMain1);
        imageViewsCard = findViewById(R.id.relativeImgViews);
        blurSeekBar = findViewById(R.id.seekBlur1);
        application = MBITMagicMyApplication.getInstance();
        // Converted to a string below and used as a file path for both decoding and the crop view.
        imageUri = getIntent().getParcelableExtra("mUrl");
        int highestHeight = application.getScreenHeight();
        long mTime = Calendar.getInstance().getTimeInMillis();
        // A millisecond timestamp makes the saved file name differ from run to run, for example
        // "image" plus the current millis plus ".png".
        String fileName = "image" + mTime + ".png";
        Log.e("file", "file name" + fileName);
        photoEntry = new PhotoEntry(highestHeight, fileName,
                application.getScreenWidth());
        imagePath = imageUri.toString();
        // Must be decoded before applyCropMode, because the full-image branch blurs this bitmap.
        originalBitmap = BitmapFactory.decodeFile(imagePath,
                new BitmapFactory.Options());
        // Opens in crop mode; imagePath and photoEntry are already set, and the crop branch needs
        // both.
        applyCropMode(cropMode);
        cropsLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(
                        MBITMagicActivityCrop.this, R.anim.anim_bounce));
                // The blur slider only applies to the full-image mode, so it is hidden while
                // cropping.
                blurLayout.setVisibility(View.GONE);
                cropMode = true;
                applyCropMode(true);
            }
        });
        fullImgLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(
                        MBITMagicActivityCrop.this, R.anim.anim_bounce));
                blurLayout.setVisibility(View.VISIBLE);
                cropMode = false;
                applyCropMode(false);
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(
                        MBITMagicActivityCrop.this, R.anim.anim_bounce));
                // Hiding the button while the loader shows keeps the save from being started
                // twice.
                doneButton.setVisibility(View.GONE);
                loader.setVisibility(View.VISIBLE);
                // In full-image mode the result is whatever mainFrame currently shows, blurred
                // background included.
                croppedBitmap = (cropMode ? cropView.getCroppedImage()
                        : ImageUtil.captureView(mainFrame));
                // Scaled with filtering to the exact screen width and height, so the saved image
                // always matches the screen, whatever the crop size.
                croppedBitmap = Bitmap.createScaledBitmap(croppedBitmap,
                        application.getScreenWidth(),
                        application.getScreenHeight(), true);
                String imagePath = ImageUtil.saveCroppedBitmap(
                        photoEntry.getTitle(), croppedBitmap,
                        MBITMagicActivityCrop.this);
                // The path from saveCroppedBitmap is passed on as it is and becomes the "cropUrl"
                // extra.
                finishWithResult(imagePath, false);
            }
        });
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // setMin exists only from API 26; on older devices the bar can reach 0, which the listener
        // turns into 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            blurSeekBar.setMin(1);
        }
        // Blur radius range is 1 to 25, starting at 10.
        blurSeekBar.setMax(25);
        blurSeekBar.setProgress(10);
        blurSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        int progress = seekBar.getProgress();
                        StringBuilder log = new StringBuilder();
                        log.append("Progress: ").append(progress);
                        // A radius of 0 is replaced with 1, so the blur always gets a positive
                        // radius.
                        if (progress == 0) {
                            progress = 1;
                        }
                        BlurBuilder blurBuilder = BlurBuilder
                                .create(getApplicationContext());
                        // Each blur starts from the unblurred original, so blurs never stack, and
                        // it runs asynchronously into cropPreview1.
                        blurBuilder.setSource(originalBitmap);
                        blurBuilder.setRadius(progress);
                        blurBuilder.setAsync(true);
                        blurBuilder.into(cropPreview1);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                    }
                });
    }

    /**
     * Sets the result and closes the activity; the cancelled path adds no extra, and OK puts url
     * under "cropUrl".
     */
    public void finishWithResult(String url, boolean isCancelled) {
        Intent i = new Intent();
        int result;
        if (isCancelled) {
            result = Activity.RESULT_CANCELED;
        } else {
            result = Activity.RESULT_OK;
            i.putExtra("cropUrl", url);
        }
        setResult(result, i);
        finish();
    }

    public void applyCropMode(boolean isCrop) {
        // Both tabs are reset to the unselected background first, and then only the active one
        // gets the selected background.
        fullImgLabel.setBackgroundResource(R.drawable.selector_cat1);
        cropsLabel.setBackgroundResource(R.drawable.selector_cat1);
        if (isCrop) {
            cropsLabel.setBackgroundResource(R.drawable.selector_cat2);
            cropView.setVisibility(View.VISIBLE);
            cropCard.setVisibility(View.VISIBLE);
            imageViewsCard.setVisibility(View.GONE);
            // The file is reloaded into the crop view each time crop mode is entered.
            cropView.setImageFilePath(imagePath);
            cropView.setAspectRatio(photoEntry.getCount(), photoEntry.getIndex());
        } else {
            cropCard.setVisibility(View.GONE);
            fullImgLabel.setBackgroundResource(R.drawable.selector_cat2);
            cropView.setVisibility(View.GONE);
            imageViewsCard.setVisibility(View.VISIBLE);
            // Resets the slider to 10 while drawing the first blur at radius 5; later slider moves
            // redraw at the chosen radius.
            blurSeekBar.setProgress(10);
            BlurBuilder blurBuilder = BlurBuilder.create(getApplicationContext());
            blurBuilder.setSource(originalBitmap);
            blurBuilder.setRadius(5.0F);
            blurBuilder.setAsync(true);
            blurBuilder.into(cropPreview1);
            // The unblurred photo is shown in the second preview over the blurred background in
            // cropPreview1.
            cropPreview2.setImageURI(imageUri);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied on each resume so that immersive, navigation-hidden mode is set again whenever
        // the activity returns to the foreground.
        try {
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
