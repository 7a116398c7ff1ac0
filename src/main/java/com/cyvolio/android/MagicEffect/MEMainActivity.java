/*
 * Fills a downloaded template effect with the user's photos, previews it with music and leads on
 * to the save screen. onCreate builds the views, then either opens MEDownloadActivity or runs
 * FrameDataLoader, which fills the static AppState with template metadata, placeholder bitmaps and
 * per-frame placements before setupPreview adds a TextureView. Once that view has a surface, a
 * two-step FFmpeg chain trims the template video and muxes in the audio. Each step returns through
 * the static callback queue to NextCommandCallable, which plays the result. During playback
 * onSurfaceTextureUpdated places one ImageView per photo slot and the frame's overlay, and a
 * dialog reaches the save screen directly or through a rewarded ad.
 */
package com.cyvolio.android.MagicEffect;

import app.effect.support.AdmobRewardedAdListener;
import app.effect.support.BaseRequestConfig;
import app.effect.support.BitmapListener;
import app.effect.support.BitmapTarget;
import app.effect.support.DefaultRequestConfig;
import app.effect.support.DefaultSettings;
import app.effect.support.GlideException;
import app.effect.support.RewardItem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.theartofdev.edmodo.cropper.CropImage;
import com.cyvolio.android.R;
import com.cyvolio.android.MagicEffect.lib.MEAppConst;
import com.cyvolio.android.MagicEffect.lib.StoragePaths;
import com.cyvolio.android.MagicEffect.lib.CropRect;
import com.cyvolio.android.MagicEffect.lib.MediaConfig;
import com.cyvolio.android.MagicEffect.lib.ViewFactory;
import com.cyvolio.android.mbit.MbitAdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MEMainActivity extends Activity implements TextureView.SurfaceTextureListener {
    /**
     * A concurrent queue lets callbacks from any thread hand work to queuePoller. enqueue is the
     * only place in this file that adds to it; FfmpegCompletionCallback and the statistics
     * callback both go through it.
     */
    protected static final Queue<Callable<Object>> callbackQueue = new ConcurrentLinkedQueue<Callable<Object>>();
    /**
     * Built with no Looper argument, so it binds to the looper of the thread that first loads this
     * class. queuePoller and its 250 ms reposts run on that thread.
     */
    protected static final Handler mainHandler = new Handler();

    /**
     * Can be called from any thread, since the queue is concurrent. The item is not run here: it
     * waits for the next poll, up to about 250 ms later.
     */
    public static void enqueue(Callable<Object> item) {
        callbackQueue.add(item);
    }

    // Drains the queued callbacks on the main thread every 250 ms
    protected static final Runnable queuePoller = new Runnable() {
        @Override
        public void run() {
            Callable<Object> item;
            // Polls until the queue is empty, so everything queued before the pass ends runs in
            // this one pass, in FIFO order.
            do {
                item = callbackQueue.poll();
                if (item != null) {
                    try {
                        // Any exception from one item is dropped here, so the items after it in
                        // the queue still run in this pass.
                        item.call();
                    } catch (Exception e) {

                    }
                }
            } while (item != null);
            // Reposting itself keeps the poller alive for as long as the handler lives.
            // startQueuePolling removes any pending copy before posting, so repeated starts do not
            // stack up several loops.
            mainHandler.postDelayed(this, 250);
        }
    };


    /**
     * Set when playback starts or restarts and cleared on pause or before a new source loads.
     * onSurfaceTextureUpdated moves the photo views only while this is true.
     */
    boolean isPlaying = false;
    /**
     * Marks a newly chosen track that the next onSurfaceTextureAvailable should apply. That method
     * reads it to pick its branch and clears it at the end; the delete button clears it too.
     */
    boolean replacingMusic = false;
    /**
     * Holds one view per template photo slot, in slot order. The view at index i is placed from
     * AppState.objects.get(i) and shows AppState.bitmaps.get(i).
     */
    ArrayList<ImageView> frameViews = new ArrayList<>();

    /**
     * Read from the default display in onCreate. Nearly every size and offset on this screen is a
     * fraction of these two values.
     */
    public static int screenWidth;
    public static int screenHeight;
    ImageView backgroundImage;

    FrameLayout.LayoutParams frameParams;

    /**
     * Scratch reference to the placement list of the slot that onSurfaceTextureUpdated is
     * currently moving.
     */
    ArrayList<CropRect> currentFrameData;
    ImageView frameImage;
    FrameLayout pageLayout;


    LinearLayout contentLayout;
    FrameLayout musicRow;
    FrameLayout photoRow;
    ImageView deleteMusicButton;
    TextView musicLabel;
    TextView photoPromptLabel;

    /**
     * Template identifier from the launching intent. StoragePaths turns it into the folder that
     * holds infor.txt, the dataN.txt placement files and the per-frame overlay images.
     */
    String sourceLink;


    LinearLayout thumbnailStrip;
    FrameLayout headerContainer;
    FrameLayout makeButtonHolder;

    ScrollView scrollView;


    String musicName;

    /**
     * Zero-based slot of the thumbnail last tapped. The crop result written back in
     * onActivityResult replaces both the path and the bitmap at this slot.
     */
    int selectedIndex;
    Dialog rateDialog;
    View rateDialogView;
    private Statistics ffmpegStatistics;

    private RewardedVideoAd rewardedVideoAd;
    com.google.android.gms.ads.reward.RewardedVideoAd admobRewardedAd;
    /**
     * Set by the AdMob onRewarded callback. The AdMob close callback opens the save screen only
     * when this is true.
     */
    boolean rewardEarned = false;
    FrameLayout rootLayout;
    Surface previewSurface;
    /**
     * Audio file for the next replace-music chain. It falls back to the template's own sound when
     * the chosen file does not exist.
     */
    String newMusicPath;
    /**
     * Path of the last finished FFmpeg output, set by NextCommandCallable. Every route to the save
     * screen passes it as KEY_LINK_VIDEO, and it stays null until a chain has finished.
     */
    String outputLink;
    /**
     * Decoded by FrameDataLoader, and only when the template's infor.txt reports a static image.
     * onSurfaceTextureUpdated draws it into backgroundImage on each frame.
     */
    Bitmap backgroundBitmap;
    private MediaPlayer player;

    /**
     * Static, so it is shared by all instances. onPause sets it, and onResume uses it to replay
     * the preview from the start instead of resuming mid-clip.
     */
    static boolean paused;


    private TextureView previewTexture;
    FrameLayout previewContainer;
    /**
     * playMusic resets and reuses this one player, so setupPreview creates it before the texture
     * listener is attached.
     */
    private void initPlayer() {
        player = new MediaPlayer();
    }

    /**
     * Works depth-first, deleting children before their directory; the first child that fails
     * stops the walk and returns false. If list() yields null, the exception lands in the catch,
     * which tries a plain delete and still reports false.
     */
    public static boolean deleteRecursively(File file) {
        try {
            if (file.isDirectory()) {
                for (String child : file.list()) {
                    if (!deleteRecursively(new File(file, child))) {
                        return false;
                    }
                }
            }
            return file.delete();
        } catch (Exception e) {
            file.delete();
            return false;
        }
    }

    /**
     * Detaches previewSurface before releasing the player. Nulling the field makes the later
     * player null checks skip it.
     */
    private void releasePlayer() {
        if (player != null) {
            player.setSurface(null);
            player.release();
            player = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status bar. On Android P and later the window also extends into the display
        // cutout along the short edges.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        setContentView(R.layout.magic_activity_main);

        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // These statics size the whole layout built below, so they must be set before
        // setupTitleBar and setupContent run.
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        rootLayout = findViewById(R.id.layoutRoot);
        rootLayout.setBackgroundColor(Color.WHITE);

        // No save choice is made yet on this screen, so an ad that fails to load now sends no one
        // to the save screen.
        MEAppConst.premiumUnlocked = false;
        loadRewardedAd(this);

        setupTitleBar();

        sourceLink = getIntent().getStringExtra("source_link");
        String name = getIntent().getStringExtra("name");
        String iconLink = getIntent().getStringExtra("icon_link");
        String outPathCustom = StoragePaths.getSourceVideoExDir(sourceLink) + "/video.mp4";
        // Runs before the template data is loaded. The labels and preview sizes it derives from
        // AppState stay provisional until setupPreview sets them again.
        setupContent();

        // Without infor.txt, the template's files are first fetched by MEDownloadActivity. It
        // answers under request 288, and onActivityResult then starts the same loader.
        if (!ViewFactory.fileExists(StoragePaths.getSourceEffectSubdir(sourceLink) + "/infor.txt")) {
            Intent intent= new Intent(this, MEDownloadActivity.class);
            intent.putExtra("linkvideo", sourceLink);
            intent.putExtra("linkicon", iconLink);

            startActivityForResult(intent,288);
        } else {
            // The loader appends to AppState's shared lists, so reset is called before any
            // appending starts.
            AppState.reset();
            FrameDataLoader migration = new FrameDataLoader(sourceLink);
            migration.execute();
            // The banner and header are added only on this branch. After the download route, the
            // loader runs but this block does not.
            LinearLayout bannerContainer = new LinearLayout(this);
            FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bannerParams.gravity = 50;
            bannerContainer.setLayoutParams(bannerParams);
            MbitAdManager.loadAdaptiveBanner(this, bannerContainer);
            headerContainer.addView(bannerContainer);
            // The header is 10% of the screen height tall and full screen width.
            headerContainer.addView(ViewFactory.createHeaderLayout(this, 0, 0, screenWidth, (int) ((float) screenHeight * 0.1F)));

        }
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The static paused flag tells the next onResume to rebuild the overlay view and replay
        // from position 0.
        if (player != null) {
            player.pause();
        }
        isPlaying = false;
        paused = true;
        String pausedInfo = paused + "";
        super.onPause();
    }

    @Override
    public void onResume() {
        try {
            // Immersive sticky mode hides the navigation bar again on every resume; a failure is
            // only printed.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Polling restarts on each resume, and the queued FFmpeg steps only advance while it runs.
        startQueuePolling();
        try {
            String pausedInfo = paused + "";
            // After a pause, the old overlay view is swapped for a fresh one and the clip restarts
            // from 0 so the overlays stay in step with playback.
            if (paused) {
                resetFrameView();
                if (player != null) {
                    player.seekTo(0);
                    player.start();
                }
                isPlaying = true;
            }
            paused = false;
        } catch (Exception e) {
            e.getMessage();
        }
        // Re-registers the FFmpeg statistics callback. Its updates go through the queue, so
        // ffmpegStatistics is written only by the poller.
        refreshStatistics();
        super.onResume();
    }


    /**
     * Loads one template's metadata, placeholder bitmaps and placement lists off the main thread,
     * then builds the preview in onPostExecute. A new instance is needed for each run, since an
     * AsyncTask executes only once.
     */
    public class FrameDataLoader extends AsyncTask<Void, Void, Void> {
        String sourcePath;

        public FrameDataLoader(String sourcePath) {
            this.sourcePath = sourcePath;
        }


        @Override
        public Void doInBackground(Void... voids) {
            // Placeholder bitmaps are center-cropped to each slot's box and use the shared disk
            // cache setting.
            BaseRequestConfig defaultOptions = new DefaultRequestConfig();
            defaultOptions.diskCacheStrategy(DefaultSettings.diskCacheStrategy);
            defaultOptions.centerCrop();
            String sdcardPath = Environment.getExternalStorageDirectory().getPath();

            // All values come from the same infor.txt. getImageCount feeds both totalFrames and
            // AppState.scrollX, getVideoDuration feeds segmentLength, getKeyFrameCount feeds
            // currentPosition, and getVideoWidth and getVideoHeight feed frameIndex and
            // frameCount.
            int totalFrames = MediaConfig.getImageCount(StoragePaths.getSourceEffectSubdir(sourcePath) + "/infor.txt");
            AppState.lastValue = sourcePath;
            AppState.scrollX = totalFrames;
            AppState.segmentLength = MediaConfig.getVideoDuration(StoragePaths.getSourceEffectSubdir(sourcePath) + "/infor.txt");
            AppState.currentPosition = MediaConfig.getKeyFrameCount(StoragePaths.getSourceEffectSubdir(sourcePath) + "/infor.txt");
            AppState.frameIndex = MediaConfig.getVideoWidth(StoragePaths.getSourceEffectSubdir(sourcePath) + "/infor.txt");
            AppState.frameCount = MediaConfig.getVideoHeight(StoragePaths.getSourceEffectSubdir(sourcePath) + "/infor.txt");
            // copyIndex cycles from 1 to 6. With 8 slots, the placeholders are d1, d2, d3, d4, d5,
            // d6, d1 and d2.jpg.
            int copyIndex = 0;
            for(int current = 1; current <= totalFrames; ++current) {
                ++copyIndex;
                if (copyIndex > 6) {
                    copyIndex = 1;
                }

                try {
                    // If the placeholder is missing, the whole image_ex asset folder is copied out
                    // first. The check repeats for every slot, so later slots find the copy
                    // already made.
                    if (!ViewFactory.fileExists(StoragePaths.getImageExDir() + "/d" + copyIndex + ".jpg")) {
                        ViewFactory.copyAssetFolder(MEMainActivity.this, MEMainActivity.this.getAssets(), "image_ex", StoragePaths.getImageExDir());
                    }

                    // Slot numbers in infor.txt are 1-based, so current is passed as is. The
                    // placeholder is decoded to that slot's width and height.
                    int targetWidth = MediaConfig.getImageWidth(current, StoragePaths.getSourceEffectSubdir(sourcePath) + "/infor.txt");
                    int targetHeight = MediaConfig.getImageHeight(current, StoragePaths.getSourceEffectSubdir(sourcePath) + "/infor.txt");
                    RequestBuilder builder = Glide.with(MEMainActivity.this).asBitmap();
                    builder.load(StoragePaths.getImageExDir() + "/d" + copyIndex + ".jpg");
                    // submit().get() blocks until Glide finishes decoding, which Glide rejects on
                    // the main thread; doInBackground runs off it.
                    Bitmap bitmap = (Bitmap) builder.apply(defaultOptions).submit(targetWidth, targetHeight).get();
                    // A slot whose decode throws adds no bitmap. addFrameViews guards its index
                    // against bitmaps.size() for that case.
                    if (bitmap != null) {
                        AppState.bitmaps.add(bitmap);
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }

            // dataN.txt holds one placement line per video frame for slot N. The list built from
            // it goes to AppState.objects at index N-1, and onSurfaceTextureUpdated reads it by
            // frame number.
            for(int current = 1; current <= totalFrames; ++current) {
                String fileContent = ViewFactory.readTextFile(StoragePaths.getSourceEffectSubdir(sourcePath) + "/data" + current + ".txt");
                // A missing file ends the whole task early, so later slots get no placement list.
                // onPostExecute still runs and builds the preview.
                if (fileContent == null) {
                    return null;
                }

                String[] lines = fileContent.split("\n");
                ArrayList<CropRect> frameRects = new ArrayList<>();

                for(int index = 0; index < lines.length; ++index) {
                    String line = lines[index];
                    // Fields are separated by single spaces, and parts[0] is not read. Five fields
                    // give x, y and two more values; a sixth field adds angle and selects the
                    // five-argument CropRect.
                    String[] parts = line.split(" ");
                    float x = Float.parseFloat(parts[1]);
                    float y = Float.parseFloat(parts[2]);
                    float scaleW, scaleH;
                    if (parts.length > 5) {
                        scaleW = Float.parseFloat(parts[3]);
                        scaleH = Float.parseFloat(parts[4]);
                        float angle = Float.parseFloat(parts[5]);
                        frameRects.add(new CropRect(x, y, scaleW, scaleH, angle));
                    } else {
                        scaleW = Float.parseFloat(parts[3]);
                        scaleH = Float.parseFloat(parts[4]);
                        frameRects.add(new CropRect(x, y, scaleW, scaleH));
                    }

                    String positionInfo = "xxxxx" + index;
                    String debugInfo = "";
                    debugInfo = x + " " + y + " " + scaleW;
                }

                AppState.objects.add(frameRects);
            }

            try {
                // The static image is loaded only when infor.txt reports one. Otherwise
                // backgroundBitmap is left as it was.
                if (MediaConfig.hasStaticImage(StoragePaths.getSourceEffectSubdir(sourcePath) + "/infor.txt")) {
                    RequestBuilder<Bitmap> builder = Glide.with(MEMainActivity.this).asBitmap();
                    builder.load(StoragePaths.getStaticImagePath(sourcePath));
                    MEMainActivity.this.backgroundBitmap = (Bitmap) builder.submit().get();
                }
            } catch (Exception e) {
                e.getMessage();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after loading, so setupPreview can touch views and sees the
            // filled AppState.
            setupPreview();
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }
    }

    public static void startQueuePolling() {
        // removeCallbacks first drops any pending poller, so calling this again restarts the 250
        // ms cycle instead of adding a second one.
        mainHandler.removeCallbacks(queuePoller);
        mainHandler.postDelayed(queuePoller, 250);
    }

    FrameLayout titleBar;
    /**
     * Adds a white bar 8% of the screen height tall at the top of rootLayout, holding a back
     * button and a two-line music credit. setupContent places its scroll view just below that 8%.
     */
    public void setupTitleBar() {
        BaseRequestConfig<DefaultRequestConfig> requestOptions = new DefaultRequestConfig();
        requestOptions.centerInside();
        requestOptions.priority(Priority.HIGH);
        titleBar = ViewFactory.createOverlayLayout(MEMainActivity.this, 0, 0, screenWidth, (int) (screenHeight * 0.08));
        rootLayout.addView(titleBar);
        titleBar.setBackgroundColor(Color.WHITE);

        int backIconSize = (int) (screenHeight * 0.03);
        ImageView backButton = ViewFactory.createPositionedImageView(MEMainActivity.this, (int) (screenWidth * 0.04), (int) (0.0 * screenHeight), backIconSize, backIconSize);
        Glide.with(MEMainActivity.this).load(Uri.parse("file:///android_asset/icon/icon_back_dark.png")).apply(requestOptions).into(backButton);
        titleBar.addView(backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MEMainActivity.this.finish();
            }
        });

        TextView bylabel = new TextView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.topMargin = (int) (screenHeight * 0.01);
        bylabel.setLayoutParams(params);
        bylabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        bylabel.setTypeface(bylabel.getTypeface(), Typeface.NORMAL);
        int color = Color.parseColor("#808080");
        bylabel.setTextColor(color);
        titleBar.addView(bylabel);
        bylabel.setText("Music by");

        // This local label shadows the field of the same name. setText calls on the field change
        // the music row label, not this title-bar line.
        TextView musicLabel = new TextView(this);
        FrameLayout.LayoutParams musicParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        musicParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        musicParams.bottomMargin = (int) (screenHeight * 0.01);
        musicLabel.setLayoutParams(musicParams);
        ViewFactory.setTextAppearance(musicLabel, this, android.R.style.TextAppearance_Small);
        musicLabel.setTypeface(musicLabel.getTypeface(), Typeface.BOLD);
        int textColor = Color.parseColor("#282828");
        musicLabel.setTextColor(textColor);
        titleBar.addView(musicLabel);
        musicName = getIntent().getStringExtra("music");
        // A null or empty music extra shows "Magic Slideshow" instead.
        musicLabel.setText(musicName != null && !musicName.equals("") ? musicName : "Magic Slideshow");
    }

    /**
     * Builds the scrolling body: pageLayout holds the preview, photo row, music row and make
     * button at absolute offsets derived from screenWidth. headerContainer comes after it in the
     * vertical layout and later receives the banner.
     */
    @SuppressLint("WrongConstant")
    public void setupContent() {
        FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(screenWidth, (int) (screenHeight - screenHeight * 0.08));
        scrollParams.topMargin = (int) (screenHeight * 0.08);
        scrollView = new ScrollView(MEMainActivity.this);
        scrollView.setLayoutParams(scrollParams);
        rootLayout.addView(scrollView);
        contentLayout = new LinearLayout(MEMainActivity.this);
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, FrameLayout.LayoutParams.WRAP_CONTENT));
        scrollView.addView(contentLayout);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams photoParams = new FrameLayout.LayoutParams(screenWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        photoParams.gravity = Gravity.TOP;
        pageLayout = new FrameLayout(MEMainActivity.this);
        headerContainer = new FrameLayout(MEMainActivity.this);
        pageLayout.setLayoutParams(layoutParams);
        headerContainer.setLayoutParams(layoutParams);
        contentLayout.addView(pageLayout);
        contentLayout.addView(headerContainer);
        BaseRequestConfig<DefaultRequestConfig> options = new DefaultRequestConfig();
        options.centerInside();
        options.priority(Priority.HIGH);
        // Rows are placed by fractions of the width. On a 1080 px wide screen, photoRow starts at
        // y 874 and is 186 tall, and musicRow starts at 1058 and is 135 tall.
        photoRow = ViewFactory.createOverlayLayout(MEMainActivity.this, 0, (int) (0.81 * screenWidth), screenWidth, (int) (screenWidth * 0.95 * 100.0 / 550.0 + screenHeight * 0.0));
        pageLayout.addView(photoRow);
        musicRow = ViewFactory.createOverlayLayout(MEMainActivity.this, 0, (int) (screenWidth * 0.98), screenWidth, (int) (screenWidth * 0.9 * 100.0 / 720.0 + screenHeight * 0.0));
        pageLayout.addView(musicRow);

        // screenWidth * 0.97 * 150 / 720 is the make-button height and serves as the base unit for
        // icons. At 1080 px that unit is 218, so the photo icon is 76 px.
        int photoIconSize = (int) (screenWidth * 0.97 * 150.0 / 720.0 * 0.35);
        ImageView photoIcon = ViewFactory.createPositionedImageView(MEMainActivity.this, (int) (screenWidth * 0.02), (int) (screenWidth * 0.0), photoIconSize, photoIconSize);
        photoRow.addView(photoIcon);
        if (!this.isFinishing()) {
            Glide.with(MEMainActivity.this).load(Uri.parse("file:///android_asset/icon/picture_icon.png")).apply(options).into(photoIcon);
        }

        int musicIconSize = (int) (screenWidth * 0.97 * 150.0 / 720.0 * 0.25);
        ImageView musicIcon = ViewFactory.createPositionedImageView(MEMainActivity.this, (int) (screenWidth * 0.02), (int) (screenWidth * 0.0), musicIconSize, musicIconSize);
        musicRow.addView(musicIcon);
        if (!this.isFinishing()) {
            Glide.with(MEMainActivity.this).load(Uri.parse("file:///android_asset/icon/music_icon.png")).apply(options).into(musicIcon);
        }

        // The label starts just right of a photo-icon-sized box plus a 5% gap: 76 + 54 = 130 px at
        // 1080 px.
        musicLabel = ViewFactory.createTextView(getApplicationContext(), (int) (screenWidth * 0.97 * 150.0 / 720.0 * 0.35) + (int) (screenWidth * 0.05), (int) (MagicMenuFragment.screenHeight * 0.0), FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        ViewFactory.setTextAppearance(musicLabel, this, android.R.style.TextAppearance_Small);
        musicLabel.setText("Replace music");
        int musicLabelColor = Color.parseColor("#282828");
        musicLabel.setTextColor(musicLabelColor);
        musicRow.addView(musicLabel);
        // Empties the music trim temp folder, then opens the music list. Its choice comes back
        // under request 304.
        musicRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(MEMainActivity.this, R.anim.anim_bounce);
                v.startAnimation(animation);
                ViewFactory.clearDirectory(new File(StoragePaths.getMusicTrimTempDir()));
                Intent musicIntent = new Intent(MEMainActivity.this, MEListMusicActivity.class);
                MEMainActivity.this.startActivityForResult(musicIntent, 304);
            }
        });

        int nextIconSize = (int) (screenWidth * 0.97 * 150.0 / 720.0 * 0.25);
        ImageView nextIcon = ViewFactory.createImageView(MEMainActivity.this, (int) (screenWidth * 0.02), (int) (screenWidth * 0.0), nextIconSize, nextIconSize);
        musicRow.addView(nextIcon);
        if (!this.isFinishing()) {
            Glide.with(MEMainActivity.this).load(Uri.parse("file:///android_asset/icon/music_next.png")).apply(options).into(nextIcon);
        }

        int deleteIconSize = (int) (screenWidth * 0.97 * 150.0 / 720.0 * 0.4);
        deleteMusicButton = ViewFactory.createImageView(MEMainActivity.this, (int) (0.13 * screenWidth), (int) (screenWidth * 0.0), deleteIconSize, deleteIconSize);
        musicRow.addView(deleteMusicButton);
        if (!this.isFinishing()) {
            Glide.with(MEMainActivity.this).load(Uri.parse("file:///android_asset/icon/delete_icon.png")).apply(options).into(deleteMusicButton);
        }

        // Stays hidden until a replacement track has been applied.
        deleteMusicButton.setVisibility(View.GONE);
        // Reverts to the template's own sound by running the same two-command chain with the
        // source sound path.
        deleteMusicButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(MEMainActivity.this, R.anim.anim_bounce);
                v.startAnimation(animation);
                deleteMusicButton.setVisibility(View.GONE);
                musicLabel.setText("Replace music");
                String inputVideo = StoragePaths.getVideoTemplatePath();
                String tempVideo = StoragePaths.newOutTempVideoFile("trim_audio.mp4");
                String outputVideo = StoragePaths.newOutTempVideoFile("add_audio.mp4");
                String audioFile = StoragePaths.getSourceSoundPath(AppState.lastValue);
                // currentDir records the active audio, so onSurfaceTextureAvailable reuses it the
                // next time the surface appears.
                AppState.currentDir = audioFile;
                newMusicPath = audioFile;
                replacingMusic = false;

                // With segmentLength 12500, the first command copies the first 12.5 s of the
                // template video without re-encoding. cmd1 is one string that is split on spaces
                // into arguments.
                String cmd1 = "-ss 0:0:0 -i " + inputVideo + " -t " + AppState.segmentLength / 1000.0F + " -c copy " + tempVideo;

                // Muxes the trimmed video with the audio, stops at the shorter stream, and passes
                // the template size as WxH from frameIndex and frameCount, for example 720x1280.
                String[] cmd2 = new String[]{"-i", tempVideo, "-i", audioFile, "-codec", "copy", "-shortest", "-s", AppState.frameIndex + "x" + AppState.frameCount, outputVideo};
                String[] parts1 = cmd1.split(" ");
                ArrayList<String[]> commands = new ArrayList<>();
                commands.add(parts1);
                commands.add(cmd2);
                if (!MEMainActivity.this.isFinishing()) {
                    (LoadingDialogHelper.showLoadingDialog(MEMainActivity.this, "Creating..", false)).show();
                }

                // The loading dialog stays up until NextCommandCallable dismisses it, either after
                // the last command or on an exception.
                runCommandChain(0, commands, outputVideo);
            }
        });

        HorizontalScrollView scrollViewRow = new HorizontalScrollView(MEMainActivity.this);
        // The strip is 85% of the width and right-aligned, leaving the photo icon at the left
        // uncovered.
        FrameLayout.LayoutParams rowScrollParams = new FrameLayout.LayoutParams((int) (screenWidth * 0.85), (int) (screenWidth * 0.95 * 150.0 / 720.0));
        rowScrollParams.gravity = Gravity.RIGHT;
        scrollViewRow.setHorizontalScrollBarEnabled(false);
        scrollViewRow.setLayoutParams(rowScrollParams);
        photoRow.addView(scrollViewRow);
        thumbnailStrip = new LinearLayout(MEMainActivity.this);
        FrameLayout.LayoutParams stripParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        stripParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        thumbnailStrip.setLayoutParams(stripParams);
        scrollViewRow.addView(thumbnailStrip);

        // The make button sits one gap below a square as wide as the screen: at 1080 px the gap is
        // 74, so y = 74 + 1080 + 74 = 1228.
        int makeButtonGap = (int) (0.33 * screenWidth * 150.0 / 720.0);
        makeButtonHolder = ViewFactory.createOverlayLayout(MEMainActivity.this, 0, makeButtonGap + screenWidth + makeButtonGap, screenWidth, (int) (screenWidth * 0.97 * 150.0 / 720.0 + screenHeight * 0.0));
        pageLayout.addView(makeButtonHolder);
        photoPromptLabel = ViewFactory.createTextView(getApplicationContext(), (int) (screenWidth * 0.97 * 150.0 / 720.0 * 0.35) + (int) (screenWidth * 0.05), (int) (MagicMenuFragment.screenHeight * 0.0), FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        ViewFactory.setTextAppearance(photoPromptLabel, this, android.R.style.TextAppearance_Small);
        // AppState.scrollX may still be stale here; setupPreview rewrites this text after loading.
        photoPromptLabel.setText("Please select " + AppState.scrollX + " photos");
        int promptLabelColor = Color.parseColor("#282828");
        photoPromptLabel.setTextColor(promptLabelColor);
        photoRow.addView(photoPromptLabel);
        photoPromptLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Animation animation = AnimationUtils.loadAnimation(MEMainActivity.this, R.anim.anim_bounce);
                v.startAnimation(animation);
                // The gallery is limited to the slot count. Its result comes back under request
                // 256.
                Intent galleryIntent = new Intent(MEMainActivity.this, magiGalleryActivity.class);
                galleryIntent.putExtra("limit_number", AppState.scrollX);
                MEMainActivity.this.startActivityForResult(galleryIntent, 256);
            }
        });

        // Same action as tapping the prompt label.
        photoIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(MEMainActivity.this, R.anim.anim_bounce);
                v.startAnimation(animation);
                Intent galleryIntent = new Intent(MEMainActivity.this, magiGalleryActivity.class);
                galleryIntent.putExtra("limit_number", AppState.scrollX);
                MEMainActivity.this.startActivityForResult(galleryIntent, 256);
            }
        });

        int makeButtonOffset = -(int) (screenHeight * 0.01);
        double makeButtonWidth = screenWidth * 0.97;
        ImageView makeButtonIcon = ViewFactory.createBackgroundImageView(MEMainActivity.this, 0, makeButtonOffset, (int) makeButtonWidth, (int) (makeButtonWidth * 150.0 / 720.0));
        Glide.with(MEMainActivity.this).load(Uri.parse("file:///android_asset/icon/icon_making.png")).apply(options).into(makeButtonIcon);
        makeButtonHolder.addView(makeButtonIcon);
        makeButtonIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(MEMainActivity.this, R.anim.anim_bounce);
                v.startAnimation(animation);
                // With no photo paths chosen, only a toast appears and the save dialog never
                // opens.
                if(AppState.paths.size() == 0){
                    Toast.makeText(MEMainActivity.this, "Please select photos",Toast.LENGTH_SHORT).show();

                    return;
                }
                showRateDialog(MEMainActivity.this);

            }
        });

        int videoFrameSize = (int) (screenWidth * 0.8);
        FrameLayout videoPaddingContainer = ViewFactory.createOverlayLayout(MEMainActivity.this, 0, 0, videoFrameSize, videoFrameSize);
        videoPaddingContainer.setBackgroundColor(Color.BLACK);
        pageLayout.addView(videoPaddingContainer);
        // previewContainer keeps the template's aspect, with its longer side at 97% of the width:
        // 720x1280 on a 1080 px screen gives 589 by 1047. A frameCount of 0 skips the division and
        // uses a 9:16 box.
        if (AppState.frameCount != 0 && (float) AppState.frameIndex / (float) AppState.frameCount < 1.0F) {
            previewContainer = ViewFactory.createContainerLayout(MEMainActivity.this, 0, 0, (int) (screenWidth * 0.97 * ((float) AppState.frameIndex / (float) AppState.frameCount)), (int) (screenWidth * 0.97));
        } else {
            if (AppState.frameCount == 0) {
                previewContainer = ViewFactory.createContainerLayout(MEMainActivity.this, 0, 0, (int) (screenWidth * 0.97 * 9.0 / 16.0), (int) (screenWidth * 0.97));
            } else {
                previewContainer = ViewFactory.createContainerLayout(MEMainActivity.this, 0, 0, (int) (screenWidth * 0.97), (int) (screenWidth * 0.97 / ((float) AppState.frameIndex / (float) AppState.frameCount)));
            }
        }
        previewContainer.setBackgroundColor(Color.BLACK);
        videoPaddingContainer.addView(previewContainer);
    }

    /**
     * Refreshes the prompt with the loaded slot count and creates the player. It then adds a
     * TextureView and resizes previewContainer to the template's aspect. The listener is attached
     * last, so onSurfaceTextureAvailable, which starts the FFmpeg chain, can only follow this
     * setup.
     */
    public void setupPreview(){
        photoPromptLabel.setText("Please select " + AppState.scrollX + " photos");
        initPlayer();

        previewTexture = new TextureView(this);
        float ratio = (float) AppState.frameIndex / AppState.frameCount;
        // Portrait templates, with a ratio below 1, fix the height and scale the width. Square and
        // landscape templates fix the width and divide it by the ratio, so 1280x720 gives 1047 by
        // 589.
        int orientation = ratio > 1 ? 1 : (ratio == 1 ? 0 : -1);

        previewTexture.setLayoutParams(
                (orientation < 0)
                        ? new FrameLayout.LayoutParams((int) (screenWidth * 0.97 * ratio),
                        (int) (screenWidth * 0.97))
                        : new FrameLayout.LayoutParams((int) (screenWidth * 0.97),
                        (int) (screenWidth * 0.97 / ratio))
        );
        previewContainer.addView(previewTexture);
        // With frameCount 0 the ratio is not finite, so the container falls back to a centered
        // 9:16 box.
        if (AppState.frameCount == 0) {
            FrameLayout.LayoutParams newParams = new FrameLayout.LayoutParams((int) (screenWidth * 0.97 * 9.0 / 16), (int) (screenWidth * 0.97));
            newParams.gravity = Gravity.CENTER;
            previewContainer.setLayoutParams(newParams);
        }else{
            FrameLayout.LayoutParams newParams = (orientation < 0) ? new FrameLayout.LayoutParams((int) (screenWidth * 0.97 * ratio), (int) (screenWidth * 0.97)) : new FrameLayout.LayoutParams((int) (screenWidth * 0.97), (int) (screenWidth * 0.97 / ratio));
            newParams.gravity = Gravity.CENTER;
            previewContainer.setLayoutParams(newParams);
        }

        previewTexture.setSurfaceTextureListener(this);
    }
    /**
     * Plays the file at musicPath onto previewSurface; callers pass the muxed FFmpeg output. If no
     * surface exists yet, nothing happens.
     */
    public void playMusic(String musicPath) {
        if (previewSurface != null) {
            try {
                isPlaying = false;
                // reset returns the player to its idle state, which setDataSource requires when
                // the player has been used before.
                player.reset();
                player.setSurface(previewSurface);
                player.setDataSource(musicPath);
                player.prepare();
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Restarting on completion loops the preview, and setting isPlaying again keeps
                // the overlays updating on each loop.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        isPlaying = true;
                        mp.start();
                    }
                });

                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        isPlaying = true;
                    }
                });
            } catch (Exception e) {
                Log.e("MEMainActivity", "Preview playback failed", e);
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(MEMainActivity.this, "Cannot play preview", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A title longer than 20 characters is cut to its first 19 plus "..", so a 25-character
        // title shows as 21 characters.
        if (requestCode == 304 && resultCode == Activity.RESULT_OK) {
            newMusicPath = data.getStringExtra("new_music");
            String musicTitle = data.getStringExtra("name_music");
            if (musicTitle.length() > 20) {
                musicTitle = musicTitle.substring(0, 19) + "..";
            }
            musicLabel.setText(musicTitle);
            replacingMusic = true;
            // Without a surface, only the label and replacingMusic change. The chain then runs
            // from onSurfaceTextureAvailable once the surface appears.
            if (previewSurface != null){
                if(player != null){
                    player.stop();
                }

                deleteMusicButton.setVisibility(View.VISIBLE);
                resetFrameView();
                String outputVideo = StoragePaths.newOutTempVideoFile("new_audio.mp4");
                // Clears the temp output folder and removes the old photo, background and overlay
                // views before addFrameViews builds new ones, so no views are left stacked in
                // previewContainer.
                File dir = new File(StoragePaths.getOutTempVideoDir());
                deleteRecursively(dir);
                for (ImageView oldView : frameViews) {
                    previewContainer.removeView(oldView);
                }
                frameViews.clear();
                previewContainer.removeView(backgroundImage);
                previewContainer.removeView(frameImage);
                addFrameViews();
                String inputVideo = StoragePaths.getVideoTemplatePath();
                String tempVideo = StoragePaths.newOutTempVideoFile("trim_audio.mp4");
                replacingMusic = true;
                // The assignment inside the test records newMusicPath as the current audio. If
                // that file is missing, both fall back to the template sound.
                if (!ViewFactory.fileExists(AppState.currentDir = newMusicPath)) {
                    AppState.currentDir = newMusicPath = StoragePaths.getSourceSoundPath(AppState.lastValue);

                } else {
                    if(musicTitle.length() > 20){
                        musicTitle = musicTitle.substring(0, 19) + "..";
                    }
                    musicLabel.setText(musicTitle);
                }
                String cmd1 = "-ss 0:0:0 -i " + inputVideo + " -t " + AppState.segmentLength / 1000.0F + " -c copy " + tempVideo;

                String[] cmd2 = new String[]{"-i", tempVideo, "-i", newMusicPath, "-codec", "copy", "-shortest", "-s", AppState.frameIndex + "x" + AppState.frameCount, outputVideo};
                String[] parts1 = cmd1.split(" ");
                ArrayList<String[]> commands = new ArrayList<>();
                commands.add(parts1);
                commands.add(cmd2);
                if (!MEMainActivity.this.isFinishing()) {
                    (LoadingDialogHelper.showLoadingDialog(MEMainActivity.this, "Creating..", false)).show();
                }

                runCommandChain(0, commands, outputVideo);

            }

        }

        // Replaces the chosen slot's path, rebuilds the thumbnail strip in index order and decodes
        // the cropped file asynchronously. The new bitmap reaches the preview through
        // AppState.bitmaps on the next frame update.
        if (requestCode == 203) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {

                final Uri resultUri = result.getUri();

                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            MEMainActivity.this.thumbnailStrip.removeAllViews();
                            photoPromptLabel.setVisibility(View.INVISIBLE);
                            AppState.paths.set(selectedIndex, resultUri.getPath());

                            for(int pathIndex = 0; pathIndex < AppState.paths.size(); ++pathIndex) {
                                MEMainActivity.this.addThumbnail(thumbnailStrip, AppState.paths.get(pathIndex), pathIndex);
                            }

                            RequestBuilder<Bitmap> builder = Glide.with(MEMainActivity.this).asBitmap();
                            builder.load(resultUri.getPath());
                            builder.addListener(new BitmapListener<Bitmap>() {
                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, BitmapTarget<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    AppState.bitmaps.set(selectedIndex, resource);
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, BitmapTarget<Bitmap> target, boolean isFirstResource) {
                                    return false;
                                }
                            });
                            builder.submit();
                        } catch (Exception e) {
                            e.getMessage();
                        }

                    }
                });
            } else if (resultCode == 204) {
                result.getError();
            }
        }

        if (requestCode == 256 && resultCode == Activity.RESULT_OK) {
            thumbnailStrip.removeAllViews();
            photoPromptLabel.setVisibility(View.INVISIBLE);

            // Thumbnails are added from the last index down, so the strip shows the last path
            // first. Each view keeps its real index, so a tap crops the right slot.
            for(int pathIndex = AppState.paths.size() - 1; pathIndex >= 0; --pathIndex) {
                this.addThumbnail(thumbnailStrip, AppState.paths.get(pathIndex), pathIndex);
                int imageIndex = pathIndex + 1;
                int imageWidth = MediaConfig.getImageWidth(imageIndex, StoragePaths.getSourceEffectSubdir(AppState.lastValue) + "/infor.txt");
                int imageHeight = MediaConfig.getImageHeight(imageIndex, StoragePaths.getSourceEffectSubdir(AppState.lastValue) + "/infor.txt");
            }
        }

        if (requestCode == 288) {
            // A successful download with infor.txt in place loads the template as onCreate would.
            // A cancel closes this screen; any other result leaves it as it is.
            if (resultCode == Activity.RESULT_OK && ViewFactory.fileExists(StoragePaths.getSourceEffectSubdir(sourceLink) + "/infor.txt")) {


                AppState.reset();
                FrameDataLoader migration = new FrameDataLoader(sourceLink);
                migration.execute();

            }
            else if(resultCode == Activity.RESULT_CANCELED) {
                finish();
            }

        }
    }

    /**
     * At 1080 px each thumbnail box is 185 px with a 141 px image. A tap records the slot and
     * opens the cropper locked to that slot's aspect from infor.txt, using the 1-based index.
     */
    public void addThumbnail(LinearLayout layout, final String imagePath, final int index) {
        BaseRequestConfig<DefaultRequestConfig> options = new DefaultRequestConfig();
        options.diskCacheStrategy(DefaultSettings.diskCacheStrategy);
        options.centerCrop();
        int containerSize = (int) ((double)screenWidth * 0.97 * 150.0 / 720.0 * 0.85);
        FrameLayout container = ViewFactory.createFrameLayout(MEMainActivity.this, 0, 0, containerSize, containerSize);
        int imageSize = (int) ((double)screenWidth * 0.97 * 150.0 / 720.0 * 0.65);
        ImageView thumbnail = ViewFactory.createThumbnailView(MEMainActivity.this, 0, 0, imageSize, imageSize);
        Glide.with(MEMainActivity.this).load(imagePath).apply(options).into(thumbnail);
        container.addView(thumbnail);
        layout.addView(container);
        thumbnail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedIndex = index;
                int targetWidth = MediaConfig.getImageWidth(selectedIndex + 1, StoragePaths.getSourceEffectSubdir(sourceLink) + "/infor.txt");
                int targetHeight = MediaConfig.getImageHeight(selectedIndex + 1, StoragePaths.getSourceEffectSubdir(sourceLink) + "/infor.txt");
                CropImage.ActivityBuilder cropLauncher = CropImage.activity(Uri.fromFile(new File(imagePath)));
                cropLauncher.setAspectRatio(targetWidth, targetHeight);
                cropLauncher.start(MEMainActivity.this);
            }
        });
    }

    /**
     * Entry point of the preview pipeline. Once the texture has a surface, the template video is
     * re-muxed with the current audio, and NextCommandCallable plays the result onto this surface.
     */
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        previewSurface = new Surface(surfaceTexture);
        resetFrameView();
        if (!replacingMusic) {
            // The temp output folder is deleted and the overlay views are added before the chain
            // starts.
            File dir = new File(StoragePaths.getOutTempVideoDir());
            deleteRecursively(dir);
            addFrameViews();
            String inputVideo = StoragePaths.getVideoTemplatePath();
            String outputVideo = StoragePaths.newOutTempVideoFile("add_audio.mp4");
            String tempVideo = StoragePaths.newOutTempVideoFile("trim_audio.mp4");
            String audioFile = AppState.currentDir;
            // If the recorded audio file is gone, the template sound is used. Otherwise its file
            // name, cut to 19 characters plus "..", becomes the label.
            if (!ViewFactory.fileExists(audioFile)) {
                audioFile = StoragePaths.getSourceSoundPath(AppState.lastValue);
                AppState.currentDir = audioFile;
            } else {
                String fileName = new File(audioFile).getName();
                if(fileName.length() > 20){
                    fileName = fileName.substring(0, 19) + "..";
                }
                musicLabel.setText(fileName);
            }

            String cmd1 = "-ss 0 -i " + inputVideo + " -t " + AppState.segmentLength / 1000.0F + " -c copy " + tempVideo;
            String[] parts1 = cmd1.split(" ");
            String[] parts2 = new String[]{"-i", tempVideo, "-i", audioFile, "-codec", "copy", "-shortest", "-s", AppState.frameIndex + "x" + AppState.frameCount, outputVideo};
            ArrayList<String[]> commands = new ArrayList<>();
            commands.add(parts1);
            commands.add(parts2);
            if(!isFinishing()) {
                (LoadingDialogHelper.showLoadingDialog(MEMainActivity.this, "Creating..", false)).show();
            }

            runCommandChain(0, commands, outputVideo);

        } else {
            // This branch applies a track chosen while no surface existed. It matches the
            // request-304 path in onActivityResult.
            if(player != null){
                player.stop();
            }
            deleteMusicButton.setVisibility(View.VISIBLE);
            String outputVideo = StoragePaths.newOutTempVideoFile("new_audio.mp4");
            File dir = new File(StoragePaths.getOutTempVideoDir());
            deleteRecursively(dir);
            addFrameViews();
            String inputVideo = StoragePaths.getVideoTemplatePath();
            String tempVideo = StoragePaths.newOutTempVideoFile("trim_audio.mp4");
            replacingMusic = true;
            if (!ViewFactory.fileExists(AppState.currentDir = newMusicPath)) {
                AppState.currentDir = newMusicPath = StoragePaths.getSourceSoundPath(AppState.lastValue);
            } else {
                String title = new File(newMusicPath).getName();
                if(title.length() > 20){
                    title = title.substring(0, 19) + "..";
                }
                musicLabel.setText(title);
            }
            String cmd1 = "-ss 0:0:0 -i " + inputVideo + " -t " + AppState.segmentLength / 1000.0F + " -c copy " + tempVideo;

            String[] cmd2 = new String[]{"-i", tempVideo, "-i", newMusicPath, "-codec", "copy", "-shortest", "-s", AppState.frameIndex + "x" + AppState.frameCount, outputVideo};
            String[] parts1 = cmd1.split(" ");
            ArrayList<String[]> commands = new ArrayList<>();
            commands.add(parts1);
            commands.add(cmd2);
            if(!isFinishing()){
                (LoadingDialogHelper.showLoadingDialog(MEMainActivity.this, "Creating..", false)).show();
            }

            runCommandChain(0, commands, outputVideo);
        }
        // Cleared after either branch. A later surface uses the default branch with
        // AppState.currentDir, which already holds the chosen track.
        replacingMusic = false;

    }
    /**
     * Starts command index asynchronously. Its callback carries index + 1, and NextCommandCallable
     * calls back here with that value, so commands run one after another. Once index passes the
     * last command, commands.get throws and the empty catch ends the chain.
     */
    public void runCommandChain(final int index, final ArrayList<String[]> commands, final String outputPath) {
        int nextIndex = index + 1;

        try {
            String[] command = commands.get(index);
            String commandLine = "";
            for(String part : command) {
                commandLine = commandLine + part;
            }

            ExecuteCallback callback = new FfmpegCompletionCallback(this, nextIndex, commands, outputPath);
            FFmpeg.executeAsync(commands.get(index), callback);

        } catch (Exception e) {
        }
    }

    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }


    int w, h;

    /**
     * Detaches the player before releasing the surface. Returning true lets the TextureView
     * release its SurfaceTexture.
     */
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (player != null) {
            player.setSurface(null);
        }
        if (previewSurface != null) {
            previewSurface.release();
            previewSurface = null;
        }
        return true;
    }

    /**
     * Called for each new preview frame. It maps the playback time to a template frame and moves
     * every photo view to that frame's placement.
     */
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        if (player != null && player.isPlaying() && isPlaying) {
            long playbackMillis = player.getCurrentPosition();
            // Assumes 30 frames per second, so 2000 ms gives frame 60. Frames at or past
            // AppState.currentPosition get no update, and the views keep their last placement.
            int videoFrame = (int) (playbackMillis * 30L / 1000L);
            if (videoFrame >= 0 && videoFrame < AppState.currentPosition && isPlaying) {
                int screenHeight1 = 0;
                int screenWidth1 = 0;

                for(int objIndex = 0; objIndex < frameViews.size(); ++objIndex) {
                    try {
                        // Slot objIndex's list is indexed by frame number. A missing entry or
                        // bitmap throws, and only that slot is skipped for this frame.
                        currentFrameData = AppState.objects.get(objIndex);
                        CropRect cropRect = currentFrameData.get(videoFrame);
                        // left and top are divided by the template width and height to get
                        // fractions, so 360 of 720 gives 0.5. height is used as rotation in
                        // degrees, width as a percentage scale and alpha as a percentage, where -1
                        // leaves opacity unchanged.
                        float centerX = cropRect.left / AppState.frameIndex;
                        float centerY = cropRect.top / AppState.frameCount;

                        float rotation = cropRect.height;
                        float scaleX = cropRect.width;
                        float alpha = cropRect.alpha;
                        int originalWidth = MediaConfig.getImageWidth(objIndex + 1, StoragePaths.getSourceEffectSubdir(sourceLink) + "/infor.txt");
                        int originalHeight = MediaConfig.getImageHeight(objIndex + 1, StoragePaths.getSourceEffectSubdir(sourceLink) + "/infor.txt");
                        float aspectRatio = (float) originalWidth / (float) originalHeight;
                        float containerRatio = (float) AppState.frameIndex / (float) AppState.frameCount;


                        // Recomputes the same aspect box as setupPreview, so the fractions map
                        // onto the visible preview area.
                        if (containerRatio > 1.0F) {
                            screenWidth1 = (int) (screenWidth * 0.97);
                            screenHeight1 = (int) (screenWidth * 0.97 / containerRatio);
                        } else {
                            screenHeight1 = (int) (screenWidth * 0.97);
                            screenWidth1 = (int) (screenWidth * 0.97 * containerRatio);

                        }

                        // The photo's own aspect from infor.txt is fitted into the box. In a
                        // taller box the width is filled, so a square photo in 589 by 1047 becomes
                        // 589 by 589; otherwise the height is filled.
                        if (screenHeight1 > screenWidth1) {
                            h = (int) ((float) screenWidth1 / aspectRatio);
                            w = screenWidth1;
                        } else {
                            h = screenHeight1;
                            w = (int) ((float) screenHeight1 * aspectRatio);
                        }

                        if (AppState.frameIndex > AppState.frameCount) {
                            // Scales by the percentage and centers on the fractional point. At 50%
                            // and 0.5, 0.5 in a 589 by 1047 box, the view is 294 square at margins
                            // 147 and 376.
                            frameParams = new FrameLayout.LayoutParams((int) ((float) this.w * scaleX / 100.0F), (int) ((float) this.h * scaleX / 100.0F));
                            frameParams.gravity = Gravity.TOP | Gravity.LEFT;
                            frameParams.leftMargin = (int) (screenWidth1 * centerX - (int) (this.w * scaleX / 100.0F) / 2);
                            frameParams.topMargin = (int) (screenHeight1 * centerY - (int) (this.h * scaleX / 100.0F) / 2);
                            frameViews.get(objIndex).setRotation(rotation);
                            frameViews.get(objIndex).setLayoutParams(frameParams);
                            frameViews.get(objIndex).setImageBitmap((Bitmap) null);
                            frameViews.get(objIndex).setImageBitmap(AppState.bitmaps.get(objIndex));
                            if (alpha != -1) {
                                frameViews.get(objIndex).setAlpha(alpha / 100);
                            }
                        } else {
                            frameParams = new FrameLayout.LayoutParams((int) ((float) this.w * scaleX / 100.0F), (int) ((float) this.h * scaleX / 100.0F));
                            frameParams.gravity = Gravity.TOP | Gravity.LEFT;
                            frameParams.leftMargin = (int) (screenWidth1 * centerX - (int) (this.w * scaleX / 100.0F) / 2);
                            frameParams.topMargin = (int) (screenHeight1 * centerY - (int) (this.h * scaleX / 100.0F) / 2);
                            frameViews.get(objIndex).setRotation(rotation);
                            frameViews.get(objIndex).setLayoutParams(frameParams);
                            frameViews.get(objIndex).setImageBitmap((Bitmap) null);
                            frameViews.get(objIndex).setImageBitmap(AppState.bitmaps.get(objIndex));
                            if (alpha != -1) {
                                frameViews.get(objIndex).setAlpha(alpha / 100);
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                try {
                    if (backgroundImage != null && backgroundBitmap != null) {
                        backgroundImage.setImageBitmap(backgroundBitmap);
                    }

                    // The frame's overlay is read from data/dN.png, else from data/dN.jpg, and is
                    // decoded from disk on every update. With neither file present, the previous
                    // overlay stays.
                    Bitmap frameBitmap;
                    if (ViewFactory.fileExists(StoragePaths.getSourceEffectSubdir(sourceLink) + "/data/d" + videoFrame + ".png")) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        frameBitmap = BitmapFactory.decodeFile(StoragePaths.getSourceEffectSubdir(sourceLink) + "/data/d" + videoFrame + ".png", options);
                        if (frameImage != null) {
                            frameImage.setImageBitmap((Bitmap) null);
                            frameImage.destroyDrawingCache();
                            frameImage.setImageBitmap(frameBitmap);
                        }
                    } else if (ViewFactory.fileExists(StoragePaths.getSourceEffectSubdir(sourceLink) + "/data/d" + videoFrame + ".jpg")) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        frameBitmap = BitmapFactory.decodeFile(StoragePaths.getSourceEffectSubdir(sourceLink) + "/data/d" + videoFrame + ".jpg", options);
                        if (frameImage != null) {
                            frameImage.setImageBitmap((Bitmap) null);
                            frameImage.destroyDrawingCache();
                            frameImage.setImageBitmap(frameBitmap);
                        }
                    }
                } catch (Exception e) {
                }

            }
        }
    }

    /**
     * Adds one view per slot, then the optional background, then frameImage. FrameLayout draws
     * children in the order added, so the overlay sits above the background, which sits above the
     * photos. Photo views start at 0 by 0 and get their size on the first frame update.
     */
    public void addFrameViews() {
        for(int index = 0; index < AppState.scrollX; ++index) {
            ImageView frameView = new ImageView(this);
            FrameLayout.LayoutParams frameViewParams = new FrameLayout.LayoutParams(0, 0);
            frameViewParams.gravity = Gravity.CENTER;
            frameView.setLayoutParams(frameViewParams);
            // The guard covers slots whose placeholder failed to decode in FrameDataLoader.
            if (index < AppState.bitmaps.size()) {
                frameView.setImageBitmap(AppState.bitmaps.get(index));
            }

            previewContainer.addView(frameView);
            frameViews.add(frameView);
        }

        frameImage = new ImageView(this);
        float ratio = (float) AppState.frameIndex / (float) AppState.frameCount;
        int orientation = ratio > 1.0F ? 1 : (ratio == 1.0F ? 0 : -1);
        FrameLayout.LayoutParams imageParams = (orientation < 0) ? new FrameLayout.LayoutParams((int) (screenWidth * 0.97 * ratio), (int) (screenWidth * 0.97)) : new FrameLayout.LayoutParams((int) (screenWidth * 0.97), (int) (screenWidth * 0.97 / ratio));
        imageParams.gravity = Gravity.CENTER;
        frameImage.setLayoutParams(imageParams);
        if (MediaConfig.hasStaticImage(StoragePaths.getSourceEffectSubdir(sourceLink) + "/infor.txt")) {
            backgroundImage = new ImageView(this);
            imageParams = (orientation < 0) ? new FrameLayout.LayoutParams((int) (screenWidth * 0.97 * ratio), (int) (screenWidth * 0.97)) : new FrameLayout.LayoutParams((int) (screenWidth * 0.97), (int) (screenWidth * 0.97 / ratio));
            imageParams.gravity = Gravity.CENTER;
            backgroundImage.setLayoutParams(imageParams);
            previewContainer.addView(backgroundImage);
        }

        previewContainer.addView(frameImage);
    }

    /**
     * Swaps frameImage for a fresh view added on top of previewContainer, sized to the template
     * aspect like setupPreview.
     */
    public void resetFrameView() {
        previewContainer.removeView(frameImage);
        frameImage = new ImageView(this);
        float ratio = (float) AppState.frameIndex / (float) AppState.frameCount;
        FrameLayout.LayoutParams imageParams = (ratio < 1.0F) ? new FrameLayout.LayoutParams((int) (screenWidth * 0.97 * ratio), (int) (screenWidth * 0.97)) : new FrameLayout.LayoutParams((int) (screenWidth * 0.97), (int) (screenWidth * 0.97 / ratio));
        imageParams.gravity = Gravity.CENTER;
        frameImage.setLayoutParams(imageParams);
        previewContainer.addView(frameImage);
    }

    /**
     * Runs on each resume, so the statistics callback is registered again every time.
     */
    public void refreshStatistics() {
        this.enableStatistics();
    }
    public void enableStatistics() {
        Config.enableStatisticsCallback(new StatisticsCallback() {
            public void apply(final Statistics newStatistics) {
                enqueue(new Callable<Object>() {
                    public Object call() {
                        ffmpegStatistics = newStatistics;
                        return null;
                    }
                });
            }
        });
    }

    /**
     * Loads a Facebook rewarded ad when its placement ID is set. Otherwise it asks MbitAdManager
     * to fetch remote config and retries every 2 s, with no limit on attempts.
     */
    private void loadRewardedAd(final Context context) {

        if (MbitAdManager.fbRewardedId != null && !MbitAdManager.fbRewardedId.equals("")) {
            rewardedVideoAd = new RewardedVideoAd(this, MbitAdManager.fbRewardedId);

            RewardedVideoAdListener listener = new RewardedVideoAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    Log.d("RewardAd","FB Rewarded loaded!" );
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                // A Facebook load error falls back to loading an AdMob rewarded ad.
                @Override
                public void onError(Ad ad, AdError adError) {
                    loadAdmobRewarded(MEMainActivity.this);
                    Log.e("RewardAd", " fb Rewarded err: " + adError.getErrorMessage());
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }


                // Finishing the Facebook video opens the save screen with the current output and
                // closes this screen.
                @Override
                public void onRewardedVideoCompleted() {
                    Log.d("RewardAd","FB Rewarded video completed!" );
                    try {
                        Intent encodeIntent = new Intent(MEMainActivity.this, magiSaveActivityMediaEncoder.class);
                        encodeIntent.putExtra("KEY_LINK_VIDEO", outputLink);
                        encodeIntent.putExtra("encode",true);
                        MEMainActivity.this.startActivity(encodeIntent);
                        MEMainActivity.this.finish();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRewardedVideoClosed() {
                    Log.d("RewardAd","FB Rewarded video ad closed!" );

                }
            };

            rewardedVideoAd.loadAd(
                    rewardedVideoAd.buildLoadAdConfig()
                            .withAdListener(listener)
                            .build());
        } else {
            MbitAdManager.fetchRemoteConfig();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadRewardedAd(context);
                }
            },2000);
        }
    }

    /**
     * Uses the same 2 s retry as loadRewardedAd while the AdMob ID is unset. The request asks for
     * G-rated ads only through the AdMob network extras.
     */
    public void loadAdmobRewarded(final Context context){

        if (MbitAdManager.admobRewardedVideoId != null && !MbitAdManager.admobRewardedVideoId.equals("")) {
            MobileAds.initialize(context, MbitAdManager.admobRewardedVideoId);
            Bundle extras = new Bundle();
            extras.putString("max_ad_content_rating", "G");
            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            AdRequest adRequest = requestBuilder.build();
            admobRewardedAd = MobileAds.getRewardedVideoAdInstance(context);
            // The rewarded ad instance comes from MobileAds, so any earlier listener is cleared
            // before this one is set.
            admobRewardedAd.setRewardedVideoAdListener(null);
            admobRewardedAd.setRewardedVideoAdListener(new AdmobRewardedAdListener() {
                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                @Override
                public void onRewardedVideoAdOpened() {
                }

                @Override
                public void onRewardedVideoStarted() {
                }

                @Override
                public void onRewardedVideoAdLoaded() {
                    Log.d("RewardAd", "ADMOB onRewardedVideoAdLoaded: ");
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    Log.d("RewardAd", "ADMOB onRewardedVideoAdClosed: ");
                    // Closing the ad opens the save screen only if onRewarded fired first.
                    if (rewardEarned) {
                        try {
                            Intent encodeIntent = new Intent(MEMainActivity.this, magiSaveActivityMediaEncoder.class);
                            encodeIntent.putExtra("KEY_LINK_VIDEO", outputLink);
                            encodeIntent.putExtra("encode",true);

                            MEMainActivity.this.startActivity(encodeIntent);
                            MEMainActivity.this.finish();


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onRewarded(RewardItem reward) {
                    Log.d("RewardAd", "onRewarded: ");
                    rewardEarned = true;
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    Log.d("RewardAd", "onRewardedVideoAdFailedToLoad: " + errorCode);
                    // With no ad to watch, a user who chose to save without the watermark goes on
                    // to the save screen anyway; a load that fails before that choice waits.
                    if (!MEAppConst.premiumUnlocked) {
                        return;
                    }
                    try {
                        Intent encodeIntent = new Intent(MEMainActivity.this, magiSaveActivityMediaEncoder.class);
                        encodeIntent.putExtra("KEY_LINK_VIDEO", outputLink);
                        encodeIntent.putExtra("encode",true);

                        MEMainActivity.this.startActivity(encodeIntent);
                        MEMainActivity.this.finish();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onRewardedVideoCompleted() {
                    Log.d("RewardAd", "onRewardedVideoCompleted: ");
                }
            });
            admobRewardedAd.loadAd(MbitAdManager.admobRewardedVideoId, adRequest);
        } else {
            MbitAdManager.fetchRemoteConfig();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAdmobRewarded(context);
                }
            },2000);
        }

    }

    /**
     * Shows a full-screen, transparent, non-cancelable dialog with two choices. imageView2 goes
     * straight to the save screen and then shows an interstitial. imageView sets premiumUnlocked
     * and plays a rewarded ad, whose callbacks open the save screen.
     */
    public void showRateDialog(Activity context){
        rateDialog = new Dialog(context);
        rateDialogView = getLayoutInflater().inflate(R.layout.magic_layout_rate1, null);
        rateDialog.setContentView(rateDialogView);

        rateDialog.show();

        rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rateDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        rateDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            rateDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            rateDialog.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        try {
            rateDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        rateDialog.setCancelable(false);
        ImageView remove = rateDialogView.findViewById(R.id.imageView2);
        ImageView download = rateDialogView.findViewById(R.id.imageView);
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                rateDialog = null;
                // This choice clears premiumUnlocked, so a later AdMob load failure does not open
                // the save screen a second time.
                MEAppConst.premiumUnlocked = false;
                Intent encodeIntent = new Intent(MEMainActivity.this, magiSaveActivityMediaEncoder.class);
                encodeIntent.putExtra("KEY_LINK_VIDEO", outputLink);
                encodeIntent.putExtra("encode",true);
                MEMainActivity.this.startActivity(encodeIntent);
                MEMainActivity.this.finish();
                MbitAdManager.showInterstitial(MEMainActivity.this);
            }
        });

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateDialog = null;
                // Must be set before any ad call, because the AdMob load-failure callback checks
                // it to decide whether to go on to the save screen.
                MEAppConst.premiumUnlocked = true;
                // The Facebook ad is tried first, then AdMob. With neither loaded, loading starts
                // over from the Facebook ad.
                if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
                    rewardedVideoAd.show();
                } else if (admobRewardedAd != null && admobRewardedAd.isLoaded()){
                    admobRewardedAd.show();
                } else {
                    loadRewardedAd(MEMainActivity.this);
                }
            }
        });

    }

}
