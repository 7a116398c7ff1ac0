/*
 * Builds an effect preview screen: it loads a template's layout data, lets the user pick and crop
 * photos and a music track, and plays a preview with the chosen photos drawn over the template
 * video. onCreate wires the views, then either opens a download screen or runs LoadVideoTask,
 * which fills the shared AppState with the template's sizes, one placeholder bitmap per photo slot
 * and per-frame placement lists before onPostExecute calls setupPreview. setupPreview adds a
 * TextureView, and once its surface exists startMaking runs a two-step FFmpeg chain that cuts the
 * template and muxes in a sound; the last step hands the file to playMusic. While the player runs,
 * each texture update turns the playback time into a key frame index and moves, scales, rotates
 * and fades each photo overlay from AppState.objects, then shows that frame's numbered image on
 * top. Results from the music picker, gallery, cropper and download screens either rebuild the
 * chain or reload the data.
 */
package com.cyvolio.android.MagicEffect;

import app.effect.support.BitmapListener;
import app.effect.support.BitmapTarget;
import app.effect.support.DefaultRequestConfig;
import app.effect.support.DefaultSettings;
import app.effect.support.GlideException;
import app.effect.support.GlideOptions;
import app.effect.support.ThumbnailAdapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.cyvolio.android.R;
import com.cyvolio.android.MagicEffect.lib.CropRect;
import com.cyvolio.android.MagicEffect.lib.MEAppConst;
import com.cyvolio.android.MagicEffect.lib.MediaConfig;
import com.cyvolio.android.MagicEffect.lib.StoragePaths;
import com.cyvolio.android.MagicEffect.lib.ViewFactory;
import com.cyvolio.android.mbit.MbitAdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The TextureView callbacks drive the screen: surface creation starts the FFmpeg chain, and every
 * texture update repositions the photo overlays for the current playback time.
 */
public class magiMainActivity extends Activity implements TextureView.SurfaceTextureListener {
    TextView musicText;
    ImageView deleteMusicButton;

    ImageView startButton;

    TextView titleView;

    FrameLayout  rootLayout;

    /**
     * Read from the "source_link" extra; every template file path (infor.txt, data files, numbered
     * frame images, static image) is derived from it.
     */
    String sourceLink;
    String musicName;
    FrameLayout videoContainer;
    ImageView backButton;

    TextView hintText;
    RecyclerView thumbList;
    LinearLayout thumbRow;

    /**
     * Loaded off the UI thread by LoadVideoTask when infor.txt reports a static image, and set on
     * coverView on each texture update while playback is ready.
     */
    Bitmap coverBitmap;
    ImageView coverView;



    /**
     * Static and set in onCreate from the default display; nearly every size on this screen is a
     * fraction of it, mostly 0.97 of the width.
     */
    public static int screenWidth;
    public static int screenHeight;

    FrameLayout.LayoutParams overlayParams;

    FrameLayout previewLayout;
    Surface surface;
    private TextureView textureView;
    /**
     * Assigned only when the last FFmpeg step succeeds, so it stays null until a chain completes;
     * the start button passes it on to the save screen.
     */
    String outputPath;

   /**
    * Scratch values rewritten for each overlay in onSurfaceTextureUpdated before being scaled into
    * that overlay's layout params.
    */
   int overlayWidth,overlayHeight;
    /**
     * One view per photo slot; index i here matches AppState.objects.get(i) and
     * AppState.bitmaps.get(i) in onSurfaceTextureUpdated.
     */
    ArrayList<ImageView>frameViews=new ArrayList<>();
    /**
     * Full-preview-sized view added last by addFrameViews and resetOverlayView, so it draws above
     * the photo overlays and the cover.
     */
    ImageView frameView;

    /**
     * Gates overlay updates: cleared while the player is being prepared or the activity is paused,
     * set again when playback starts or restarts.
     */
    boolean playbackReady=false;
    private MediaPlayer mediaPlayer;

    /**
     * Called from setupPreview; playMusic later resets this player before each new data source, so
     * a single instance serves every preview file.
     */
    private void initPlayer() {
        mediaPlayer = new MediaPlayer();
    }


    ThumbnailAdapter thumbAdapter;
    FrameLayout addPhotoView;
    /**
     * Applies the same spacing to all four sides of each thumbnail item.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;
        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Because each item gets the gap on both sides, two neighbours end up twice the
            // spacing apart, for example 5 + 5 = 10 px with the value set in onCreate.
            outRect.set(spacing, spacing, spacing, spacing);
        }
    }

    /**
     * Deletes children depth-first and then the file itself, returning true only if every delete
     * succeeded.
     */
    public static boolean deleteRecursively(File file) {
        try {
            if (file.isDirectory()) {
                String[] children = file.list();
                // Stops at the first child that cannot be removed and returns false, leaving the
                // remaining children and the directory in place.
                for (String child : children) {
                    boolean deleted = deleteRecursively(new File(file, child));
                    if (!deleted) {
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
     * Path of the track chosen in the music picker; when that file is missing, the template's own
     * sound path replaces it.
     */
    String newMusicPath;
    /**
     * Selects which branch startMaking takes; set by a music pick and cleared at the end of
     * startMaking or by the delete-music button.
     */
    boolean replacingMusic=false;
    /**
     * Rebuilds the preview video: it clears the temp output folder, recreates the overlay views,
     * then queues a cut step and a mux step for runFfmpegChain, whose final file goes to
     * playMusic.
     */
    private void startMaking() {
        if (!replacingMusic) {
            String tempFolder = StoragePaths.getOutTempVideoDir();
            File outFolder = new File(tempFolder);
            // Clearing the temp folder first keeps outputs from an earlier chain from being picked
            // up as this run's result.
            deleteRecursively(outFolder);

            // The overlay views must exist before playback starts, since onSurfaceTextureUpdated
            // only updates views already in frameViews.
            addFrameViews();

            String videoFile = StoragePaths.getVideoTemplatePath();
            String newAudio = StoragePaths.newOutTempVideoFile("add_audio.mp4");
            String audio = StoragePaths.newOutTempVideoFile("trim_audio.mp4");
            // A previously chosen track stays in use while its file exists; otherwise the
            // template's sound for AppState.lastValue is used and remembered.
            String sound = AppState.currentDir;
            if(!ViewFactory.fileExists(sound)){
                sound =StoragePaths.getSourceSoundPath(AppState.lastValue);
                AppState.currentDir=sound;
            }else{
                String name=(new File(sound)).getName();
                // Names longer than 20 characters keep their first 19 plus "..", so a 25-character
                // name shows as 21 characters.
                if(name.length()>20)name=name.substring(0,19)+"..";
                musicText.setText(name);
            }
            // The first command is split on single spaces, so no path in it may contain a space.
            // The mux arguments are built as an array, so the sound path may contain spaces.
            // The first command cuts the template. The second muxes in the sound with -shortest,
            // which ends at the shorter of the two inputs.
            String cmd = "-ss 0 -i " + videoFile + " -t " + AppState.segmentLength / 1000.0f + " -c copy " + audio;
            String cmd1 = "-i " + audio + " -i " + sound + " -codec copy -shortest -s " + AppState.frameIndex + "x" + AppState.frameCount + " " + newAudio;
            String[] commands = cmd.split(" ");
            // The -s value is built from AppState.frameIndex and AppState.frameCount, which
            // LoadVideoTask fills from MediaConfig.getVideoWidth and getVideoHeight.
            String[] commands1 = new String[]{"-i", audio, "-i", sound, "-codec", "copy", "-shortest", "-s", AppState.frameIndex + "x" + AppState.frameCount, newAudio};
            ArrayList<String[]> all = new ArrayList<>();
            all.add(commands);
            all.add(commands1);
            isFinishing();
            // executeAsync returns at once, so this method finishes before any output file exists;
            // playback starts from the FFmpeg callback.
            runFfmpegChain(0, all, newAudio);
        } else {
            // Stopping first keeps the old preview from playing while the new file is built;
            // playMusic resets the player afterwards.
            if (mediaPlayer != null) mediaPlayer.stop();
            deleteMusicButton.setVisibility(View.VISIBLE);
         String out = StoragePaths.newOutTempVideoFile("new_audio.mp4");

            deleteRecursively(new File(StoragePaths.getOutTempVideoDir()));
            addFrameViews();
            String videoFile = StoragePaths.getVideoTemplatePath();

            String audio = StoragePaths.newOutTempVideoFile("trim_audio.mp4");
            replacingMusic = true;
            String sound = newMusicPath;
            AppState.currentDir = sound;

            if(!ViewFactory.fileExists(sound)){
                sound=StoragePaths.getSourceSoundPath(AppState.lastValue);
                newMusicPath=sound;
                AppState.currentDir=sound;
            }else{
                String name=(new File(sound)).getName();
                if(name.length()>20)name=name.substring(0,19)+"..";
                musicText.setText(name);
            }
            String CMD = "-ss 0:0:0 -i " + videoFile + " -t " + AppState.segmentLength / 1000.0f + " -c copy " + audio;
            String[] args = new String[]{"-i", audio, "-i", sound, "-codec", "copy", "-shortest", "-s", AppState.frameIndex + "x" + AppState.frameCount, out};
            String[] command = CMD.split(" ");
            ArrayList<String[]> all = new ArrayList<>();
            all.add(command);
            all.add(args);
            isFinishing();

            runFfmpegChain(0, all, out);

        }
        // Runs right after the chain is queued, not after it finishes, so a later startMaking call
        // falls back to the default branch.
        replacingMusic = false;
    }

    /**
     * Called by the thumbnail adapter with the tapped slot; the slot is stored so the crop result
     * can be written back to the same index.
     */
    private void cropThumbnail(int index) {
        selectedIndex = index;
        CropImage.ActivityBuilder builder = CropImage.activity(
                Uri.fromFile(new File(AppState.paths.get(index)))
        );
        // infor.txt entries are 1-based, so slot 0 reads image entry 1 for its width and height.
        int w = MediaConfig.getImageWidth(index + 1,
                StoragePaths.getSourceEffectSubdir(sourceLink) + "/infor.txt");

        int h = MediaConfig.getImageHeight(index + 1,
                StoragePaths.getSourceEffectSubdir(sourceLink) + "/infor.txt");

        // Locks the crop frame to the slot's aspect ratio, so the cropped photo matches the
        // overlay shape computed in onSurfaceTextureUpdated.
        builder.setAspectRatio(w, h);
        builder.start(this);
    }

    /**
     * Runs startMaking from the surface callback and only logs exceptions, such as missing views
     * or files, so the activity keeps running.
     */
    private void makeVideoSafely() {
        try {
            startMaking();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches the surface before release and nulls the field, so the null checks elsewhere skip
     * the player after destruction.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);  // Release surface
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    /**
     * Adds one square thumbnail to the given row; tapping it opens the cropper for that slot, as
     * cropThumbnail does.
     */
    public void addThumbnail(LinearLayout container, String uri, int index) {
        GlideOptions<DefaultRequestConfig>options=new DefaultRequestConfig();
        options.setCacheStrategy(DefaultSettings.DISK_CACHE);
        options.apply();
        // With screenWidth 720, w1 = 0.97*720*150/720 = 145.5, so the frame is 123 px square and
        // the image inside is int(145.5*0.65) = 94 px.
        double w1= 0.97*screenWidth*150/720;
        int w=(int)(0.85*w1);
        FrameLayout frameLayout = ViewFactory.createFrameLayout(
                this,
                0,
                0,
                w,
                w
        );
        double w2=screenWidth*0.97*150/720*0.65;
        int width=(int)w2;
        ImageView imageView=ViewFactory.createImageView(
                this,
                0,
                0,
                width,
                width
        );

        // Glide loads the file asynchronously into the view, using the disk cache strategy set on
        // the options above.
        Glide.with(this)
                .load(uri)
                .apply(options)
                .into(imageView);
        frameLayout.addView(imageView);
        container.addView(frameLayout);
        // The click repeats cropThumbnail's steps but crops the uri given to this method rather
        // than re-reading AppState.paths.
        imageView.setOnClickListener(view->{
        selectedIndex = index;
        CropImage.ActivityBuilder builder = CropImage.activity(
        Uri.fromFile(new File(uri))
        );
        int wi = MediaConfig.getImageWidth(index + 1,
        StoragePaths.getSourceEffectSubdir(sourceLink) + "/infor.txt");

        int h = MediaConfig.getImageHeight(index + 1,
         StoragePaths.getSourceEffectSubdir(sourceLink) + "/infor.txt");

         builder.setAspectRatio(wi, h);
         builder.start(this);

        });

    }

    /**
     * Shared between starting a crop and the requestCode 203 result, which writes the cropped path
     * and bitmap back at this index.
     */
    int selectedIndex;

    /**
     * Runs the argument arrays in order, one per FFmpeg call: each success starts index i+1 from
     * the callback, and success of the last one publishes finalFile and starts playback.
     */
    public void runFfmpegChain(int i, ArrayList<String[]>all,String finalFile){

       int next=i+1;
        try {
            String[] commands1 = all.get(i);
            String value="";
            for(String v:commands1)
                value+=v;
            Log.d("BackGround","commands  ="+ Arrays.toString(all.get(i)));
            // The callback fires after FFmpeg finishes, so the next step always sees the previous
            // step's output file.
            FFmpeg.executeAsync(all.get(i), new ExecuteCallback() {
                @Override
                public void apply(long executionId, int returnCode) {
                    if (returnCode == 0) {
                        Log.d("BackGround", "Async command execution completed successfully.");
                        // Only the last step's success sets outputPath and AppState.currentName; a
                        // failed step before it leaves both unchanged.
                        if(next==all.size()){
                            outputPath=finalFile;
                            AppState.currentName=finalFile;
                            playMusic(finalFile);
                            return;
                        }
                        // A non-zero return code ends the chain in the branches below, so playback
                        // never starts for that run.
                        runFfmpegChain(next,all,finalFile);

                        Log.d("mobile-ffmpeg", "Async command execution completed successfully.");
                    } else if (returnCode == 255) {
                        Log.d("ffmpge","Fail with output "+finalFile);

                    } else {
                        Log.i("mobile-ffmpeg", String.format("Async command execution failed with returnCode=%d.", returnCode));
                    }
                }
            });

        } catch (Exception e) {
        }
    }
    /**
     * Runs on the UI thread after LoadVideoTask, so AppState holds the template's photo count and
     * size when the TextureView is sized and attached.
     */
    public void setupPreview() {
        String hint = "Please select " + AppState.scrollX + " photos";
        hintText.setText(hint);
        initPlayer();
        textureView = new TextureView(this);
        // Width over height of the template; with 720x1280 the ratio is 0.5625, so it is handled
        // as portrait.
        float ratio = 1.0f * AppState.frameIndex / AppState.frameCount;
        int cmp;
        if (ratio > 1.0f) {
            cmp = 1;
        } else if (ratio == 1.0f) {
            cmp = 0;
        } else {
            cmp = -1;
        }

        // Portrait keeps full 0.97 width as the height: with screenWidth 1080 the view is
        // int(1047.6*0.5625) = 589 wide and 1047 tall; square and landscape use the full width
        // instead.
        if (cmp < 0)
            textureView.setLayoutParams(new FrameLayout.LayoutParams((int) (screenWidth * 0.97 * ratio), (int) (0.97 * screenWidth)));
        else
            textureView.setLayoutParams(new FrameLayout.LayoutParams((int) (screenWidth * 0.97), (int) (screenWidth * 0.97 / ratio)));
        // A zero height from infor.txt falls back to a 9:16 portrait container.
        if (AppState.frameCount == 0) {
            FrameLayout.LayoutParams p1 = new FrameLayout.LayoutParams((int) (0.97 * screenWidth * 9 / 16), (int) (0.97 * screenWidth));
            p1.gravity = Gravity.CENTER;
            videoContainer.setLayoutParams(p1);
        } else {
            FrameLayout.LayoutParams p1 = cmp < 0 ? new FrameLayout.LayoutParams((int) (0.97 * screenWidth * ratio), (int) (0.97 * screenWidth)) : new FrameLayout.LayoutParams((int) (0.97 * screenWidth), (int) (0.97 * screenWidth / ratio));
            p1.gravity = Gravity.CENTER;
            videoContainer.setLayoutParams(p1);
        }
        // Registering the listener before adding the view means onSurfaceTextureAvailable, and
        // with it startMaking, fires once the view is laid out.
        textureView.setSurfaceTextureListener(this);
        videoContainer.addView(textureView);


    }
    /**
     * Reads the "music" extra shown as the screen title in onCreate.
     */
    public void setupBackAndIntent(){

            backButton.setOnClickListener(view -> finish());
            Intent result = getIntent();
            musicName = result.getStringExtra("music");


    }

    /**
     * Sets up the music, start and hint controls and a first preview size; it runs before
     * LoadVideoTask, so AppState values used here are those held before loading.
     */
    public void setupViews(){

            getApplicationContext();
            musicText.setText("Replace music");
            // Clears the trim temp folder before opening the picker, whose result returns under
            // request code 304.
            musicText.setOnClickListener(view -> {
                ViewFactory.clearDirectory(new File(StoragePaths.getMusicTrimTempDir()));
                Intent intent=new Intent(this,MEListMusicActivity.class);
                startActivityForResult(intent, 304);
            });

            deleteMusicButton.setVisibility(View.GONE);

            // Reverts to the template's own sound: it rebuilds the same two-step chain with the
            // default sound and output name and clears replacingMusic.
            deleteMusicButton.setOnClickListener(view -> {
                deleteMusicButton.setVisibility(View.GONE);
                musicText.setText("Replace music");
                String videoFile = StoragePaths.getVideoTemplatePath();
                String audio = StoragePaths.newOutTempVideoFile("trim_audio.mp4");
                String out=StoragePaths.newOutTempVideoFile("add_audio.mp4");
                String sound = StoragePaths.getSourceSoundPath(AppState.lastValue);
                AppState.currentDir = sound;
                newMusicPath = sound;
                replacingMusic = false;
                String CMD = "-ss 0:0:0 -i " + videoFile + " -t " + AppState.segmentLength / 1000.0f + " -c copy " + audio;
                String[] args = new String[]{"-i", audio, "-i", sound, "-codec", "copy", "-shortest", "-s", AppState.frameIndex + "x" + AppState.frameCount, out};
                String[] command = CMD.split(" ");
                ArrayList<String[]>all=new ArrayList<>();
                all.add(command);
                all.add(args);
                isFinishing();
                 runFfmpegChain(0,all,out);
            });
        HorizontalScrollView scrollView = new HorizontalScrollView(this);
        FrameLayout.LayoutParams p1 = new FrameLayout.LayoutParams((int) (0.85 * screenWidth), (int) (0.95 * screenWidth*150f/720));
        p1.gravity = Gravity.RIGHT;
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setLayoutParams(p1);
        thumbRow = new LinearLayout(this);

        FrameLayout.LayoutParams p2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p2.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        thumbRow.setLayoutParams(p2);
        addPhotoView = ViewFactory.createPositionedFrameLayout(
                this,
                0,

                (int) (0.97 * screenWidth*150f/720) + screenWidth + (int) (0.9 * screenWidth*150f/720),
                screenWidth,
                (int) ((0.97 * screenWidth*150f/720) + screenHeight * 0.0)
        );

        getApplicationContext();
        // Shows the slot count as it stands now; setupPreview rewrites this text once
        // LoadVideoTask has read the real count.
        String hintTxt = "Please select " + AppState.scrollX + " photos";
        hintText.setText(hintTxt);
        // Opens the gallery limited to AppState.scrollX photos; its result returns under request
        // code 256.
        hintText.setOnClickListener(v -> {
            Intent intent = new Intent(this, magiGalleryActivity.class);
            intent.putExtra("limit_number", AppState.scrollX);
            startActivityForResult(intent, 256);
        });
        // Needs at least one selected photo, then passes the last FFmpeg output to the save screen
        // with encoding enabled and closes this screen.
        startButton.setOnClickListener(view -> {
            if (AppState.paths.size() == 0) {
                Toast.makeText(this, "Please select photos", Toast.LENGTH_SHORT).show();
                return;
            }
            alertDialog = null;
            MEAppConst.premiumUnlocked = true;
            Intent i = new Intent(this, magiSaveActivityMediaEncoder.class);
            i.putExtra("KEY_LINK_VIDEO", outputPath);
            i.putExtra("encode", true);
            startActivity(i);
            finish();
        });
        FrameLayout backElement = ViewFactory.createPositionedFrameLayout(
                this,
                0,
                0,
                (int) (0.97* screenWidth),
                (int) (0.97* screenWidth)
        );

        backElement.setBackgroundColor(Color.BLACK);
        // Sizes the preview the same way setupPreview does: 9:16 when the height is 0, otherwise
        // fitted to 0.97 of the screen width by aspect ratio.
        if (AppState.frameCount == 0){ previewLayout = ViewFactory.createPreviewFrameLayout(
                this,
                0,
                0,
                (int) (0.97* screenWidth*9/16),
                (int) (0.97* screenWidth)
        );}
        else {
            float aspectRatio = 1.0f * AppState.frameIndex / AppState.frameCount;
            if (aspectRatio <1.0f) { previewLayout = ViewFactory.createPreviewFrameLayout(
                    this,
                    0,
                    0,
                    (int) (0.97* screenWidth*aspectRatio),
                    (int) (0.97* screenWidth)
            );}
            else {
                previewLayout = ViewFactory.createPreviewFrameLayout(
                        this,
                        0,
                        0,
                        (int) (0.97* screenWidth),
                        (int) (0.97* screenWidth/aspectRatio)
                );
            }
        }
        previewLayout.setBackgroundColor(Color.BLACK);
        // Only the size is taken from previewLayout; setupPreview sets the container's params
        // again once the template data is loaded.
        videoContainer.setLayoutParams(previewLayout.getLayoutParams());
    }
    /**
     * Setup order matters: views are found and the static screen size stored before setupViews
     * uses them, and the template load only starts after all listeners are wired.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        int sdk=Build.VERSION.SDK_INT;

        super.onCreate(savedInstanceState);
        // Fullscreen from Lollipop up; from Android P the layout also extends into the short-edge
        // display cutout.
        if (sdk >= Build.VERSION_CODES.LOLLIPOP ) {
           try {
               getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                       WindowManager.LayoutParams.FLAG_FULLSCREEN);

               if (sdk >= Build.VERSION_CODES.P) {
                   getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                           WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                   WindowManager.LayoutParams lp = getWindow().getAttributes();
                   lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
               }
           } catch (Exception e) {
               e.printStackTrace();
           }
       }
        setContentView(R.layout.magiactivity_main);
        // Portrait is requested on every SDK level except Android O (API 26).
        if (sdk != Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        LinearLayout m = findViewById(R.id.magillBanner);

        MbitAdManager.loadAdaptiveBanner(this, m);
        Display display = getWindowManager().getDefaultDisplay();
        // Stored in static fields read by every sizing calculation in this class.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        rootLayout =  findViewById(R.id.layoutRoot);
        rootLayout.setBackgroundColor(Color.WHITE);
        startButton =  findViewById(R.id.imgStartMaking);
        titleView = findViewById(R.id.txtTitle);
        videoContainer = findViewById(R.id.rlVideo);

        backButton = findViewById(R.id.imgBack);
        hintText = findViewById(R.id.txtMsg);
        musicText =findViewById(R.id.txtMsgAudio);

        deleteMusicButton = findViewById(R.id.icon_delete_music);

        thumbList = findViewById(R.id.recycleChoose);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        thumbList.setLayoutManager(layoutManager);
        thumbList.addItemDecoration(new SpacingDecoration(5));

        // The adapter shares AppState.paths and calls cropThumbnail with the tapped index.
        thumbAdapter = new ThumbnailAdapter(this, AppState.paths, index -> cropThumbnail(index));
        thumbList.setAdapter(thumbAdapter);
        thumbList.setVisibility(View.GONE);
    setupBackAndIntent();


        // "source_link" names the template; "icon_link" is only forwarded to the download screen.
        Intent res=getIntent();
        sourceLink=res.getStringExtra("source_link");
        res.getStringExtra("name");
        String linkicon=res.getStringExtra("icon_link");
        String sourcePath = StoragePaths.getSourceVideoExDir(sourceLink)+"/"+"video.mp4";
        setupViews();
        // A missing infor.txt means the template is not on disk yet, so the download screen runs
        // first and its result (request code 288) starts the load.
        if(!ViewFactory.fileExists(StoragePaths.getSourceEffectSubdir(sourceLink) + "/infor.txt")) {
            Intent intent = new Intent(this, MEDownloadActivity.class);
           intent.putExtra("linkvideo",sourceLink);
           intent.putExtra("linkicon",linkicon);
            startActivityForResult(intent, 288);
        }
        else {
            // AppState is reset before each load because LoadVideoTask appends to its bitmap and
            // object lists.
            AppState.reset();
              new LoadVideoTask(sourceLink).execute();
        }
        titleView.setText(""+musicName);

    }

    /**
     * Releasing the player here frees it even if the surface callbacks never ran.
     */
    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    /**
     * Static, so it is shared across instances of this activity; onResume only restarts playback
     * when it is set.
     */
    static boolean paused=false;
    @Override
    public void onPause() {
        // Pausing and clearing playbackReady stops overlay updates while the screen is hidden.
        if (mediaPlayer != null) mediaPlayer.pause();
        playbackReady = false;
        paused = true;
        Log.d("Pause",""+paused);
        super.onPause();
    }

    @Override
    public void onResume() {
        try {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try{

            Log.d("Pause",""+paused);
            if(paused) {
                // A fresh top view replaces the old one before playback restarts at position 0.
                resetOverlayView();
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();
                    }

                playbackReady = true;
            }
            paused=false;
        }
        catch (Exception e){
            e.getMessage();
        }
        MbitAdManager.retryAdLoad(this);
        super.onResume();

    }

    /**
     * The view's SurfaceTexture is wrapped so playMusic can attach it, then the FFmpeg chain
     * starts; playMusic returns early while surface is still null.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int i, int i1) {
        surface=new Surface(st);
        try {
            makeVideoSafely();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The player's surface is released here, and returning true lets the view release the
     * SurfaceTexture.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null) mediaPlayer.setSurface(null);
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }
    ArrayList<CropRect> frameData;
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        // Called for every new video frame; when the player is running and ready, it lays out each
        // photo overlay from the key frame data for the current position.
        Log.d("xx","load");
        if (mediaPlayer != null && mediaPlayer.isPlaying() && playbackReady) {

            // 30 keyframes per second of playback
            int currentFrameIndex = (int) ((mediaPlayer.getCurrentPosition() * 30L) / 1000);
            // Only indexes below AppState.currentPosition, the key frame count read from
            // infor.txt, have entries; for example 1500 ms gives 1500*30/1000 = 45, used only when
            // more than 45 key frames exist.
            if (currentFrameIndex < AppState.currentPosition && currentFrameIndex >= 0 && playbackReady) {
                for (int i = 0; i < frameViews.size(); i++) {
                    try {
                        // One list per photo slot; a slot missing data or a frame throws and is
                        // skipped by the empty catch below.
                        frameData = AppState.objects.get(i);
                        CropRect object = frameData.get(currentFrameIndex);
                        // Positions are divided by template width and height, giving fractions of
                        // the preview used for margins below.
                        float l = object.left / AppState.frameIndex;
                        float t = object.top / AppState.frameCount;
                        // The CropRect's height field is used as rotation in degrees and its width
                        // field as a percentage scale.
                        float rotation = object.height;
                        float scale = object.width;
                        float alpha = object.alpha;
                        // Photo aspect from infor.txt; a 3:4 photo gives 0.75.
                        float imageRatio = 1.0f* MediaConfig.getImageWidth(i + 1,
                                StoragePaths.getSourceEffectSubdir(sourceLink) + "/infor.txt")
                                / MediaConfig.getImageHeight(i + 1,
                                StoragePaths.getSourceEffectSubdir(sourceLink) + "/infor.txt");

                        float screenRatio = 1.0f * AppState.frameIndex / AppState.frameCount;

                        int length, width;

                        // length is the preview's on-screen width and width its height; a 720x1280
                        // template on a 1080 px screen gives 589 by 1047.
                        if (screenRatio > 1.0f) {
                            length = (int) (0.97 * screenWidth);
                            width = (int) (0.97 * screenWidth / screenRatio);
                        } else {
                            length = (int) (0.97 * screenWidth * screenRatio);
                            width = (int) (0.97 * screenWidth);
                        }

                        // quyết định kích thước bên ngoài theo chiều cạnh nào nhỏ hơn
                        if (length < width) {
                            overlayWidth = (int) (length);          // width theo chiều nhỏ hơn của viewer
                            overlayHeight = (int) (length / imageRatio);   // scale height theo tỉ lệ ảnh
                        } else {
                            overlayHeight = (int) (width);          // height theo chiều nhỏ hơn của viewer
                            overlayWidth = (int) (width * imageRatio);   // scale width theo tỉ lệ ảnh
                        }
                        // Both branches give the same placement: size scaled by scale/100, centred
                        // on the fraction point.
                        if (AppState.frameIndex > AppState.frameCount) {
                            overlayParams = new FrameLayout.LayoutParams(
                                    (int) (overlayWidth * scale / 100f),
                                    (int) (overlayHeight * scale / 100f)
                            );
                            overlayParams.gravity = Gravity.LEFT | Gravity.TOP;
                            // Example: overlay 589x785 at scale 50 is 294x392; with l = 0.5 the
                            // left margin is 589*0.5 - 294/2 = 147, centring the photo on that
                            // point.
                            overlayParams.leftMargin = (int) (length * l - (int) (overlayWidth * scale / 100f) / 2);
                            overlayParams.topMargin = (int) (width * t - (int) (overlayHeight * scale / 100f) / 2);
                            frameViews.get(i).setRotation(rotation);

                            frameViews.get(i).setLayoutParams(overlayParams);
                            frameViews.get(i).setImageBitmap(null);
                            frameViews.get(i).setImageBitmap(AppState.bitmaps.get(i));
                            // An alpha of -1 leaves the view's current alpha; other values are
                            // percentages.
                            if (alpha != -1)
                                frameViews.get(i).setAlpha(alpha / 100.0f);

                        } else {
                            overlayParams = new FrameLayout.LayoutParams((int) (overlayWidth * scale / 100f), (int) (overlayHeight * scale / 100f));
                            overlayParams.gravity = Gravity.LEFT | Gravity.TOP;
                            overlayParams.leftMargin = (int) (length * l - (int) (overlayWidth * scale / 100f) / 2);
                            overlayParams.topMargin = (int) (width * t - (int) (overlayHeight * scale / 100f) / 2);
                            frameViews.get(i).setRotation(rotation);
                            frameViews.get(i).setLayoutParams(overlayParams);
                            frameViews.get(i).setImageBitmap(null);
                            frameViews.get(i).setImageBitmap(AppState.bitmaps.get(i));
                            if (alpha != -1)
                                frameViews.get(i).setAlpha(alpha / 100.0f);

                        }

                    } catch (Exception e) {

                    }


                }
                try {
                    // The cover image is set on every update once both view and bitmap exist.
                    if (coverView != null&&coverBitmap!=null)
                        coverView.setImageBitmap(coverBitmap);
                    // Each key frame can have an image d<index>.png or .jpg in the template's data
                    // folder; PNG is tried first, and the file is decoded from disk on every
                    // update.
                    if (ViewFactory.fileExists(StoragePaths.getSourceEffectSubdir(sourceLink) + "/data/d" + currentFrameIndex + ".png")) {
                        BitmapFactory.Options ops = new BitmapFactory.Options();
                        Bitmap bitmap = BitmapFactory.decodeFile(StoragePaths.getSourceEffectSubdir(sourceLink) + "/data/d" + currentFrameIndex + ".png", ops);
                        if (frameView != null) {
                            frameView.setImageBitmap(null);
                            frameView.destroyDrawingCache();
                            frameView.setImageBitmap(bitmap);
                        }
                    } else if (ViewFactory.fileExists(StoragePaths.getSourceEffectSubdir(sourceLink) + "/data/d" + currentFrameIndex + ".jpg")) {
                        BitmapFactory.Options ops = new BitmapFactory.Options();
                        Bitmap bitmap = BitmapFactory.decodeFile(StoragePaths.getSourceEffectSubdir(sourceLink) + "/data/d" + currentFrameIndex + ".jpg", ops);
                        if (frameView != null) {
                            frameView.setImageBitmap(null);
                            frameView.destroyDrawingCache();
                            frameView.setImageBitmap(bitmap);
                        }
                    }
                }catch (Exception e){}

            }

        }
    }


    /**
     * Plays the FFmpeg output on the TextureView surface and loops it; nothing is played until the
     * surface exists.
     */
    public void playMusic(String file){
        if(surface==null)return;
        try {
            playbackReady=false;
            // reset returns the player to the idle state, which setDataSource requires after
            // earlier playback.
            mediaPlayer.reset();
            mediaPlayer.setSurface(surface);
            mediaPlayer.setDataSource(file);
            mediaPlayer.prepare();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Restarting on completion loops the preview, and playbackReady is set again so
            // overlays keep updating.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp2) {
                    playbackReady=true;
                    mp2.start();
                }

            });
            // Starting playback also marks the preview ready, which lets onSurfaceTextureUpdated
            // begin moving the overlays.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp1) {
                    mp1.start();
                    playbackReady=true;
                }

            });

        } catch (Exception e) {
            // Preparation or data source errors only log and show a short message; the preview
            // stays blank.
            Log.e("mobile-ffmpeg", "Preview playback failed", e);
            Toast.makeText(this, "Unable to play preview", Toast.LENGTH_SHORT).show();
        }
    }

   /**
    * Rebuilds the overlay stack inside videoContainer; views added later draw on top, so the order
    * is photos, then cover, then frameView.
    */
   public void addFrameViews(){
        for (ImageView old : frameViews) videoContainer.removeView(old);
        frameViews.clear();
        if (coverView != null) videoContainer.removeView(coverView);
        if (frameView != null) videoContainer.removeView(frameView);
        // One view per slot from infor.txt, starting at 0x0 size until onSurfaceTextureUpdated
        // lays it out.
        for (int i=0;i<AppState.scrollX;i++){
            ImageView v=new ImageView(this);
            FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(0, 0);
            params.gravity= Gravity.CENTER;
            v.setLayoutParams(params);
            // Slots whose placeholder failed to load have no bitmap and start empty.
            if(i<AppState.bitmaps.size())
            v.setImageBitmap(AppState.bitmaps.get(i));
            videoContainer.addView(v);
            frameViews.add(v);
        }
        frameView = new ImageView(this);
        float ratio=1.0f*AppState.frameIndex/AppState.frameCount;
        int cmp=0;
        if (ratio > 1.0f) {
            cmp = 1;
        } else if (ratio != 1.0f) {
            cmp = -1;
        }

        // Square and landscape ratios fill the 0.97 screen width; portrait keeps 0.97 width as the
        // height and narrows the width by the ratio.
        FrameLayout.LayoutParams p1=cmp<0?new FrameLayout.LayoutParams((int)(0.97*screenWidth*ratio), (int)(0.97*screenWidth)):new FrameLayout.LayoutParams((int)(0.97*screenWidth), (int)(0.97*screenWidth/ratio));
        p1.gravity= Gravity.CENTER;
        frameView.setLayoutParams(p1);


        // The cover view is only created when infor.txt reports a static image, otherwise the
        // previous cover stays removed.
        if(MediaConfig.hasStaticImage(StoragePaths.getSourceEffectSubdir(sourceLink) + "/infor.txt")){
            coverView=new ImageView(this);

            FrameLayout.LayoutParams p=cmp<0?new FrameLayout.LayoutParams((int)(0.97*screenWidth*ratio), (int)(0.97*screenWidth)):new FrameLayout.LayoutParams((int)(0.97*screenWidth), (int)(0.97*screenWidth/ratio));
            p.gravity= Gravity.CENTER;

            coverView.setLayoutParams(p);


            videoContainer.addView(coverView);


        }
        // Added last so frame images from the data folder cover the photos and the cover view.
        videoContainer.addView(frameView);

   }

   /**
    * Replaces only the top view; the photo overlays and cover remain, so per-frame images start
    * from an empty view again.
    */
   public void resetOverlayView(){
        videoContainer.removeView(frameView);
        frameView = new ImageView(this);
        float ratio = 1.0f * AppState.frameIndex / AppState.frameCount;
        // Unlike addFrameViews, this chooses portrait only for ratios below 1, so square templates
        // take the full-width branch in both.
        FrameLayout.LayoutParams p=ratio<1.0f?new FrameLayout.LayoutParams((int)(0.97*screenWidth*ratio), (int)(0.97*screenWidth)):new FrameLayout.LayoutParams((int)(0.97*screenWidth), (int)(0.97*screenWidth/ratio));
        p.gravity= Gravity.CENTER;

        frameView.setLayoutParams(p);
        videoContainer.addView(frameView);
    }

    /**
     * Cleared by the start button before leaving the screen.
     */
    Dialog alertDialog;

    /**
     * Loads the template's data on a background thread and then builds the preview; each run
     * appends to AppState lists, so callers reset AppState first.
     */
    public class LoadVideoTask extends AsyncTask<Void,Void,Void> {
       String videoLink;

       public LoadVideoTask(String link){
           videoLink =link;
       }

        @Override
        public Void doInBackground(Void... params) {
            GlideOptions<DefaultRequestConfig>options=new DefaultRequestConfig();
            options.setCacheStrategy(DefaultSettings.DISK_CACHE);
            options.apply();
            String folder= Environment.getExternalStorageDirectory().getPath();

            String jsonPath=  StoragePaths.getSourceEffectSubdir(videoLink)+"/infor.txt";
            // The slot count, duration, key frame count and template size all come from infor.txt
            // and are shared through AppState with the rest of this class.
            int count = MediaConfig.getImageCount(jsonPath);
            AppState.lastValue = videoLink;
            AppState.scrollX = count;
            AppState.segmentLength = MediaConfig.getVideoDuration(jsonPath);
            AppState.currentPosition = MediaConfig.getKeyFrameCount(jsonPath);
            AppState.frameIndex = MediaConfig.getVideoWidth(jsonPath);
            AppState.frameCount = MediaConfig.getVideoHeight(jsonPath);
            int c=0;
            // placeholder images cycle through d1..d6
            for(int i=1;i<=count;i++){
                c++;
                if(c>6)c=1;
                try {
                    // If the placeholder image for this slot is missing, the whole "image_ex"
                    // asset folder is copied out before loading.
                    if(!ViewFactory.fileExists(StoragePaths.getImageExDir()+"/d" + c + ".jpg")){
                        ViewFactory.copyAssetFolder(magiMainActivity.this,getAssets(), "image_ex",
                                StoragePaths.getImageExDir());
                    }
                    int w= MediaConfig.getImageWidth(i,jsonPath);
                    int h= MediaConfig.getImageHeight(i,jsonPath);
                    RequestBuilder<Bitmap> builder = Glide.with(magiMainActivity.this).asBitmap();
                    builder.load(StoragePaths.getImageExDir()+"/d" + c + ".jpg");
                    // get() blocks until Glide finishes, which is allowed because this runs off
                    // the UI thread; the bitmap is sized to the slot's width and height from
                    // infor.txt.
                    Bitmap bitmap = builder.apply(options).submit(w, h).get();
                // A failed load adds nothing, so AppState.bitmaps can be shorter than the slot
                // count.
                if(bitmap!=null)
                    AppState.bitmaps.add(bitmap);}
                catch (Exception e){
                  e.getMessage();
                }
            }

            // data<i>.txt holds one line per key frame: field 0 is skipped, then left, top, width
            // and height, with an optional sixth alpha field.
            for(int i=1;i<=count;i++) {
                String content = ViewFactory.readTextFile(StoragePaths.getSourceEffectSubdir(videoLink) + "/data" + i + ".txt");
                // A missing data file ends the load early, skipping later slots and the static
                // image, but onPostExecute still runs setupPreview.
                if (content == null)
                    return null;
                String keyValuePairs[] = content.split("\n");
                ArrayList<CropRect> object = new ArrayList<>();
                for (int j = 0; j < keyValuePairs.length; j++) {
                    String keyValue[] = keyValuePairs[j].split(" ");
                    float l = Float.parseFloat(keyValue[1]);
                    float t = Float.parseFloat(keyValue[2]);
                    float w = Float.parseFloat(keyValue[3]);
                    float h = Float.parseFloat(keyValue[4]);
                    if (keyValue.length > 5) {
                        float a = Float.parseFloat(keyValue[5]);
                        object.add(new CropRect(l, t, w, h, a));
                        Log.d("xxxxx"+j, "" + l + " " + t + " " + w);
                    } else {
                        object.add(new CropRect(l, t, w, h));
                        Log.d("xxxxx"+j, "" + l + " " + t + " " + w);

                    }
                }
                AppState.objects.add(object);
            }

                try {
                    // The static image is loaded at its own size and kept in coverBitmap for the
                    // per-frame update.
                    if (MediaConfig.hasStaticImage(StoragePaths.getSourceEffectSubdir(videoLink) + "/infor.txt")) {
                        String imagePath = StoragePaths.getStaticImagePath(videoLink);
                        RequestBuilder<Bitmap> builder = Glide.with(magiMainActivity.this).asBitmap();
                        builder.load(imagePath);
                        coverBitmap = builder.submit().get();
                    }
                }
                catch (Exception e){
                    e.getMessage();
                }

        return null;
    }

        /**
         * Runs on the UI thread after the data is loaded, which is where the TextureView can be
         * added.
         */
        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            setupPreview();
        } @Override
        public void onCancelled() {
            super.onCancelled();

        }
    }

    /**
     * Handles the music picker (304), cropper (203), gallery (256) and download screen (288); the
     * music, gallery and download codes are the ones this activity passes to
     * startActivityForResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stores the picked track and shows its name; the chain is only rebuilt here if the
        // surface exists, otherwise replacingMusic makes startMaking use this track when the
        // surface arrives.
        if (requestCode == 304 && resultCode == RESULT_OK) {
             newMusicPath = data.getStringExtra("new_music");
             String newName = data.getStringExtra("name_music");
            if(newName.length()>20){
                newName=newName.substring(0,19)+"..";
            }
            musicText.setText(newName);
            replacingMusic = true;
            // Same steps as startMaking's music branch, with the overlay top view also reset
            // before rebuilding.
            if (surface != null){
                if (mediaPlayer != null) mediaPlayer.stop();
                deleteMusicButton.setVisibility(View.VISIBLE);
                resetOverlayView();
                String out = StoragePaths.newOutTempVideoFile("new_audio.mp4");

                deleteRecursively(new File(StoragePaths.getOutTempVideoDir()));
                addFrameViews();
                String videoFile = StoragePaths.getVideoTemplatePath();

                String audio = StoragePaths.newOutTempVideoFile("trim_audio.mp4");
                replacingMusic = true;
                String sound = newMusicPath;
                AppState.currentDir = sound;

                if (!ViewFactory.fileExists(sound)) {
                    sound = StoragePaths.getSourceSoundPath(AppState.lastValue);
                    newMusicPath = sound;
                    AppState.currentDir = sound;
                } else {
                    String name = newName;
                    if (name.length() > 20) name = name.substring(0, 19) + "..";
                    musicText.setText(name);
                }
                String CMD = "-ss 0:0:0 -i " + videoFile + " -t " + AppState.segmentLength / 1000.0f + " -c copy " + audio;
                String[] args = new String[]{"-i", audio, "-i", sound, "-codec", "copy", "-shortest", "-s", AppState.frameIndex + "x" + AppState.frameCount, out};
                String[] command = CMD.split(" ");
                ArrayList<String[]> all = new ArrayList<>();
                all.add(command);
                all.add(args);
                isFinishing();

                runFfmpegChain(0, all, out);
            }

        }
        // 203 is handled as the crop screen's result, read with CropImage.getActivityResult.
        if (requestCode == 203) {
            final CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            // The thumbnail row is rebuilt from AppState.paths after the cropped
                            // file replaces the selected slot.
                            thumbRow.removeAllViews();
                            hintText.setVisibility(View.INVISIBLE);
                            AppState.paths.set(selectedIndex, resultUri.getPath());
                            thumbAdapter.refresh();
                            for (int i=0;i<AppState.paths.size();i++){
                                addThumbnail(thumbRow, AppState.paths.get(i), i);
                            }

                            RequestBuilder<Bitmap> builder = Glide.with(magiMainActivity.this).asBitmap();
                            builder.load(resultUri.getPath());
                            // The bitmap arrives later on Glide's callback and replaces the slot's
                            // bitmap, so the next texture update draws the cropped photo; the slot
                            // must already exist in the list.
                            builder.addListener(new BitmapListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, BitmapTarget<Bitmap> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, BitmapTarget<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    AppState.bitmaps.set(selectedIndex, resource);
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
        // The gallery result is checked only through AppState.paths; a non-empty list hides the
        // hint and shows the thumbnail list.
        if(requestCode==256){
          if(resultCode==RESULT_OK){
              if(AppState.paths.size()>0){
                  hintText.setVisibility(View.GONE);
                  thumbList.setVisibility(View.VISIBLE);
                  thumbAdapter.refresh();

              }
          }
        }
        // After a successful download the template is loaded only if infor.txt now exists;
        // otherwise the screen stays without a preview.
        if(requestCode==288){
            if(resultCode==RESULT_OK){

                if(ViewFactory.fileExists(StoragePaths.getSourceEffectSubdir(sourceLink) + "/infor.txt")) {
                    AppState.reset();
                    new LoadVideoTask(sourceLink).execute();}
            }
            // Without the download this screen cannot continue, so it closes.
            if(resultCode==RESULT_CANCELED)
                finish();
        }
    }

}
