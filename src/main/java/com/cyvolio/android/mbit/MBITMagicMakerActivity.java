/*
 * Lets the user fill a video template with photos and encode it with ffmpeg. onCreate starts a
 * looping preview player and copies a bundled tune to a temp file, while a background task loads
 * the template JSON and sizes the photo slots. Picking photos goes through a separate screen,
 * whose result is read in onResume. Pressing create builds the ffmpeg argument list from the
 * template, starts an async encode and shows a progress dialog. Callbacks from library worker
 * threads go through a static task queue that the main thread drains every 200 ms; it updates
 * progress and finally hands off to the share screen.
 */
package com.cyvolio.android.mbit;


import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.ramijemli.percentagechartview.PercentageChartView;
import com.ramijemli.percentagechartview.callback.ProgressTextFormatter;
import com.cyvolio.android.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MBITMagicMakerActivity extends Activity {

    /**
     * Path of the video being encoded. It is set in startEncoding and read again by
     * EncodeResultTask for the share intent.
     */
    String outputPath;
    private String sourceUri = "";
    public MBITMagicMyApplication app;
    /**
     * List first handed to the adapter, with one empty string per template slot, so every card
     * starts hidden.
     */
    public ArrayList selectedPhotos = new ArrayList();
    /**
     * Chosen image path for each slot. An empty string marks an unfilled slot, which blocks
     * encoding.
     */
    public ArrayList selectedPaths = new ArrayList();
    /**
     * ffmpeg input paths, indexed like the template's images array: buildFfmpegArguments reads
     * entry i for image i.
     */
    public ArrayList inputPaths = new ArrayList();
    private TextView totalsText;
    private PhotoAdapter photoAdapter;
    private RecyclerView photoList;
    RelativeLayout loaderLayout;
    AlertDialog videoDialog;
    /**
     * Index of the first empty slot found by the create button. It is cleared whenever a slot is
     * tapped.
     */
    public Integer pendingPosition;
    PercentageChartView progressChart;
    public TextView progressText;
    public AlertDialog progressDialog;
    private File tempAudioFile;
    private SimpleExoPlayerView playerView;
    SimpleExoPlayer player;
    /**
     * Parsed template. It stays null until PrepareDataTask reads it, or if reading fails.
     */
    JSONObject templateJson;
    private Statistics ffmpegStats;
    Activity hostActivity;
    /**
     * Template length in seconds, taken from d[1]. The progress percentage divides by it.
     */
    int startIndex;
    public static int sharedValue = 0;

    /**
     * Static and concurrent, so worker-thread callbacks can add tasks while the main thread polls.
     * Tasks outlive the activity and run on the next drain.
     */
    protected static final Queue<Callable<Object>> taskQueue = new ConcurrentLinkedQueue<>();
    /**
     * Handler() binds to the Looper of the thread that runs this class's static initialization.
     */
    protected static final Handler mainHandler = new Handler();

    /**
     * Can be called from any thread. The task runs later, on the drainer's thread, in FIFO order.
     */
    public static void postTask(Callable<Object> task) {
        MBITMagicMakerActivity.taskQueue.add(task);
    }

    /* Runs all queued tasks on the main thread, then reschedules itself. */
    protected static final Runnable queueDrainer = new Runnable() {
        @Override
        public void run() {
            Callable<Object> task;
            do {
                task = MBITMagicMakerActivity.taskQueue.poll();
                if (null != task) {
                    // Exceptions from one task are swallowed, so the rest of the queue and the
                    // reschedule still happen.
                    try {
                        task.call();
                    } catch (Exception ignore) {
                    }
                }
            } while (null != task);
            // Reposting itself turns this into a 200 ms polling loop that runs until
            // removeCallbacks stops it.
            MBITMagicMakerActivity.mainHandler.postDelayed(this, 200);
        }
    };

    private void onCreateVideoClicked(View this_) {
        this_.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_bounce));

        // Every slot is checked before encoding may start.
        boolean allSelected = true;
        for (int i = 0; i < selectedPaths.size(); i++) {
            if (selectedPaths.get(i) == "") {
                // Only the first empty slot is recorded. Later empty slots, and any value left
                // from an earlier click, leave pendingPosition unchanged.
                if (pendingPosition == null) {
                    pendingPosition = i;
                }

                allSelected = false;
            }
        }

        // An empty selectedPaths list, as before PrepareDataTask finishes, passes this check.
        if (allSelected) {
            startEncoding();
        } else {
            Toast.makeText(getApplicationContext(), "Please Select All Image First!", Toast.LENGTH_LONG).show();
        }
    }

    private String buildOutputFileName() {
        // Produces names like video_<year>_<Mon>_<day>_<HH>_<mm>_<ss>.mp4 with English month
        // abbreviations. Two encodes in the same second get the same name.
        return "video_" + new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date()) + ".mp4";
    }

    /* Reads all lines of the text file joined without separators; returns an empty string on failure. */
    public static String readFileText(String fileName) {
        {
            try {
                // Any failure, including a missing file, yields an empty string, and parsing that
                // as a JSONObject throws.
                FileInputStream stream = new FileInputStream(new File(fileName));
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                StringBuilder sb = new StringBuilder();
                for (; ; ) {
                    String line = reader.readLine();
                    if (null == line)
                        break;
                    sb.append(line);
                }
                stream.close();
                return sb.toString();
            } catch (Throwable e) {
                return "";
            }
        }
    }

    public static void startQueueDrainer() {
        // Removing first means repeated onResume calls keep a single drain loop instead of
        // stacking several.
        mainHandler.removeCallbacks(queueDrainer);
        mainHandler.postDelayed(queueDrainer, 200);
    }

    /**
     * Builds the command in a fixed order. First, for each template image, its prefix tokens, the
     * image path and its postfix tokens. Then each initial input as thumbnail folder plus name,
     * with its own prefix and postfix. Then the optional audio input, the a, b, c and d token
     * groups with placeholders expanded, and finally the bitrate and output path. For one image
     * with prefix [-loop, 1] and postfix [-t, 3], the list begins -loop 1 <path> -t 3.
     */
    public void buildFfmpegArguments() {

        ArrayList arrayList = new ArrayList();

        try {
            JSONArray jSONArray = this.templateJson.getJSONArray("images");
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                JSONArray jSONArray2 = jSONObject.getJSONArray("prefix");
                if (jSONArray2.length() > 0) {
                    for (int i2 = 0; i2 < jSONArray2.length(); i2++) {
                        arrayList.add(jSONArray2.getString(i2));
                    }
                }
                // inputPaths must have at least as many entries as images; otherwise the index
                // exception ends the build here.
                arrayList.add(this.inputPaths.get(i));
                JSONArray jSONArray3 = jSONObject.getJSONArray("postfix");
                if (jSONArray3.length() > 0) {
                    for (int i3 = 0; i3 < jSONArray3.length(); i3++) {
                        arrayList.add(jSONArray3.getString(i3));
                    }
                }
            }

            JSONArray jSONArray4 = this.templateJson.getJSONArray("initial_inputs");
            for (int j = 0; j < jSONArray4.length(); j++) {
                JSONObject jSONObject2 = jSONArray4.getJSONObject(j);
                JSONArray jSONArray5 = jSONObject2.getJSONArray("prefix");
                if (jSONArray5.length() > 0) {
                    for (int i4 = 0; i4 < jSONArray5.length(); i4++) {
                        arrayList.add(jSONArray5.getString(i4));
                    }
                }

                StringBuilder sb = new StringBuilder();
                sb.append("" + this.app.getThumbnailPath());
                sb.append(File.separator);
                sb.append(jSONObject2.getString("name"));

                System.out.println("jSONObject2= " + sb.toString());
                arrayList.add(sb.toString());
                JSONArray jSONArray6 = jSONObject2.getJSONArray("postfix");
                if (jSONArray6.length() > 0) {
                    for (int i5 = 0; i5 < jSONArray6.length(); i5++) {
                        arrayList.add(jSONArray6.getString(i5));
                    }
                }
            }

            // The temp tune is added as an extra input only when the application's mediaReady flag
            // is set.
            if (this.app.mediaReady) {
                arrayList.add("-i");
                arrayList.add(this.tempAudioFile.getAbsolutePath());
            }
            JSONArray jSONArray7 = this.templateJson.getJSONArray("a");
            if (jSONArray7.length() > 0) {
                for (int i6 = 0; i6 < jSONArray7.length(); i6++) {
                    arrayList.add(expandPlaceholders(jSONArray7.getString(i6)));
                }
            }
            JSONArray jSONArray8 = this.templateJson.getJSONArray("b");
            if (jSONArray8.length() > 0) {
                for (int i7 = 0; i7 < jSONArray8.length(); i7++) {
                    arrayList.add(expandPlaceholders(jSONArray8.getString(i7)));
                }
            }
            JSONArray jSONArray9 = this.templateJson.getJSONArray("c");
            if (jSONArray9.length() > 0) {
                for (int i8 = 0; i8 < jSONArray9.length(); i8++) {
                    arrayList.add(expandPlaceholders(jSONArray9.getString(i8)));
                }
            }
            JSONArray jSONArray10 = this.templateJson.getJSONArray("d");
            if (jSONArray10.length() > 0) {
                for (int i9 = 0; i9 < jSONArray10.length(); i9++) {
                    arrayList.add(expandPlaceholders(jSONArray10.getString(i9)));
                    // Parses d[1] as an integer on every pass without keeping the result. A
                    // non-integer d[1] throws and ends the build before -b and the output path.
                    Integer.valueOf(expandPlaceholders(jSONArray10.getString(1))).intValue();
                }
            }
            // -b 5000k sets the bitrate, and the output path is appended as the final token.
            arrayList.add("-b");
            arrayList.add("5000k");
            arrayList.add(this.outputPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String[] strArr = new String[arrayList.size()];
        arrayList.toArray(strArr);

        // Starts the encode asynchronously, then builds the dialog. This method and the drainer
        // both run on the main thread, so the dialog's progress views exist before any queued
        // statistics task runs.
        runFfmpegSafely(strArr);
        showProgressDialog();
    }

    /**
     * Each call inflates a fresh full-screen encode dialog and rebinds progressText and
     * progressChart to its views.
     */
    public void buildProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.myFullscreenAlertDialogStyle);
        @SuppressLint("InflateParams") View progDailogView = getLayoutInflater().inflate(R.layout.magic_dialog_createvideo, null);
        builder.setView(progDailogView);
        progressText = (progDailogView.findViewById(R.id.txtProgress));
        progressChart = (progDailogView.findViewById(R.id.view_id));
        TextView txtRunning = progDailogView.findViewById(R.id.txtWait);
        progressText.setText("0%");
        MbitAdManager.loadAdaptiveBanner(MBITMagicMakerActivity.this, progDailogView.findViewById(R.id.llBanner));

        MediaUtils.applyCalibriTypeface(this, progressText);
        MediaUtils.applyCalibriTypeface(this, txtRunning);
        videoDialog = builder.create();
        // A transparent background, full-window size and no dimming let the dialog's own layout
        // cover the whole screen.
        videoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        videoDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        videoDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // On Android P and above, the window may draw into the display cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            videoDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            videoDialog.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        try {
            videoDialog.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Not cancelable, so it stays up for the whole encode. EncodeResultTask dismisses it on
        // failure, or finishes the activity on success.
        videoDialog.setCancelable(false);
        videoDialog.setCanceledOnTouchOutside(false);
        if (!videoDialog.isShowing()) {
            videoDialog.show();
        }
    }

    public void startEncoding() {
        try {
            // Set before the arguments are built, because buildFfmpegArguments appends this path
            // as the last token.
            outputPath = new File(MediaUtils.appFolder, buildOutputFileName()).getAbsolutePath();
            Log.d("Hello123", "outputPathmagic-" + outputPath);
            buildFfmpegArguments();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerStatsCallback() {
        // mobile-ffmpeg reports statistics on its own thread. Each report is forwarded through the
        // queue so that views are touched only on the main thread.
        com.arthenica.mobileffmpeg.Config.enableStatisticsCallback(new StatisticsCallback() {
            public void apply(final Statistics statistics) {
                MBITMagicMakerActivity.postTask(new Callable<Object>() {

                    public Object call() {
                        // Only the latest statistics object is kept; each queued task overwrites
                        // it before redrawing.
                        ffmpegStats = statistics;
                        MBITMagicMakerActivity.this.updateProgressFromStats();
                        return null;
                    }
                });
            }
        });
    }


    /**
     * str is the output path, which is passed on to the completion callback.
     */
    public void executeFfmpeg(String[] strArr, String str) {
        Log.d("Hello123", "strArr-" + strArr.toString());
        Log.d("Hello123", "str-" + str);
        try {
            // Clears statistics from any earlier run so progress starts from the new encode.
            resetStatistics();
            // executeAsync returns an execution id at once; completion arrives later in
            // FfmpegExecuteCallback.apply.
            long executeAsync = FFmpeg.executeAsync(strArr, new FfmpegExecuteCallback(this, str));
            Log.d("BackGround", String.format("Async FFmpeg process started with executionId %d.", Long.valueOf(executeAsync)));
        } catch (Exception e) {
            Log.e("BackGround", e.toString());
        }
    }

    /**
     * Queues a task that does nothing; FfmpegExecuteCallback posts it ahead of the result task.
     */
    protected void postEmptyTask() {
        MBITMagicMakerActivity.postTask(new Callable<Object>() {
            public Object call() {
                return null;
            }
        });
    }

    public void runFfmpegSafely(String[] strArr) {
        try {
            executeFfmpeg(strArr, outputPath);
        } catch (Exception e) {
            Log.d("Hello123", "Exception-" + e.getMessage());
        }
    }

    /* Replaces the template's placeholder tokens with ffmpeg option and filter names. */
    public String expandPlaceholders(String str) {
        // Replacement runs left to right, and every token includes its braces, so {system} does
        // not match inside {systembeta}. For example, [0:v]{sarlog}=1 becomes [0:v]setsar=1.
        return str.replace("{sarlog}", "setsar").replace("{dashcode}", "-map")
                .replace("{scancode}", "fade").replace("{syscon}", "concat")
                .replace("{logdash}", "overlay").replace("{pythonmerge}", "alphamerge")
                .replace("{system}", "-filter_complex").replace("{systembeta}", "alphamerge")
                .replace("{pythono}", "overlay").replace("{alphaversion}", "zoompan")
                .replace("{pythonz}", "zoom").replace("{pythonf}", "fade")
                .replace("{pythoncomplex}", "filter_complex");
    }

    /**
     * Stores the tapped image's w and h from the template in the application, then opens the photo
     * picker.
     */
    public void onPhotoChosen(int i) {
        try {
            // A missing key is caught here. Other exceptions, such as a non-numeric size or a null
            // template, reach the click handler's catch, and the picker is then not opened.
            this.app.setScreenWidth(Integer.valueOf(this.templateJson.getJSONArray("images").getJSONObject(i).getString("w")));
            this.app.setScreenHeight(Integer.valueOf(this.templateJson.getJSONArray("images").getJSONObject(i).getString("h")));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(new Intent(this, MBITMagicSelectPhotosActivity.class));
        startActivityForResult(intent, 102);
        pendingPosition = null;
    }

    @SuppressLint("NewApi")
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Only calls super. The picker's choice is picked up in onResume through
     * MBITMagicSelectPhotosActivity.selectionComplete.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen window, with cutout drawing on Android P and above, matching the encode
        // dialog.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            this.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        setContentView(R.layout.magic_activity_make);
        hostActivity = this;
        MbitAdManager.loadAdaptiveBanner(MBITMagicMakerActivity.this, findViewById(R.id.llBanne));

        // A non-cancelable dialog is built into progressDialog here; this activity's own code
        // never shows it.
        AlertDialog.Builder progressDialogBuilder = new AlertDialog.Builder(MBITMagicMakerActivity.this);
        @SuppressLint("InflateParams") View progressDialogLayoutView = MBITMagicMakerActivity.this.getLayoutInflater().inflate(R.layout.magic_progress_dialog_layout, null);
        progressDialogBuilder.setView(progressDialogLayoutView);
        TextView progressDialogText = progressDialogLayoutView.findViewById(R.id.progressDialogText);
        progressDialog = progressDialogBuilder.create();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);


        // Pressing Home closes the maker outright; recent-apps presses are only logged.
        HomeKeyWatcher mHomeKeyWatcher = new HomeKeyWatcher(hostActivity);
        mHomeKeyWatcher.setListener(new HomeKeyWatcher.HomeKeyListener() {
            @Override
            public void onHomePressed() {
                Log.e("StatusActivity", "onHomePressed");
                finish();
            }

            @Override
            public void onRecentAppsPressed() {
                Log.e("StatusActivity", "onHomeLongPressed");
            }
        });
        mHomeKeyWatcher.register();

        CardView cvVideoplayer = findViewById(R.id.videoCardViews);
        totalsText = findViewById(R.id.txtTotals);
        TextView txtTemplateName = findViewById(R.id.txtCatName);
        TextView txtCatName = findViewById(R.id.txtVideoName);
        loaderLayout = findViewById(R.id.rlLoader);

        // Resets the media-ready flag, so the audio input is left out until something sets it
        // again.
        this.app = MBITMagicMyApplication.getInstance();
        this.app.mediaReady = false;
        this.sourceUri = this.app.getAlbumName();

        playerView = findViewById(R.id.exoPlayer1);

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Any setup failure is swallowed, which can leave player null; onPause and onDestroy check
        // for that.
        try {
            DefaultBandwidthMeter trackSelector = new DefaultBandwidthMeter();
            // The preview streams the application's album name, parsed as a URI, through an HTTP
            // data source.
            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(trackSelector)));
            Uri uri = Uri.parse(this.sourceUri);

            DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            ExtractorMediaSource mp4MediaSource = new ExtractorMediaSource(uri, dataSourceFactory, extractorsFactory, null, null);

            playerView.setPlayer(player);
            player.prepare(mp4MediaSource);
            player.setPlayWhenReady(true);
            // Playback starts at 1 ms.
            player.seekTo(1L);
            player.addListener(new Player.EventListener() {
                @Override
                public void onPlayerError(ExoPlaybackException error) {

                }

                @Override
                public void onPositionDiscontinuity(int reason) {

                }

                @Override
                public void onTimelineChanged(Timeline timeline, int reason) {
                    Player.EventListener.super.onTimelineChanged(timeline, reason);
                }

                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

                }

                @Override
                public void onLoadingChanged(boolean isLoading) {
                    Player.EventListener.super.onLoadingChanged(isLoading);
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {
                    Player.EventListener.super.onRepeatModeChanged(repeatMode);
                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                }

                @Override
                public void onPlaybackStateChanged(int playbackState) {

                }

                @Override
                public void onSeekProcessed() {

                }

                // Buffering shows the loader overlay and ready hides it. Ended seeks to 0 and
                // plays again, so the preview loops.
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // 1 idle, 2 buffering, 3 ready, 4 ended
                    switch (playbackState) {
                        case 2:
                            loaderLayout.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            loaderLayout.setVisibility(View.GONE);
                            break;
                        case 4:
                            Log.i("EventListenerState", "Playback ended!");
                            player.seekTo(0L);
                            player.setPlayWhenReady(true);
                            break;
                        case 1:
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onIsLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters error) {

                }

            });
        } catch (Exception e) {
        }

        final ImageView imgCreateVideo = findViewById(R.id.imgCreateVideo);
        MediaUtils.startScaleAnimation(this, imgCreateVideo);

        // Clicks go to onCreateVideoClicked, which checks the slots before encoding.
        imgCreateVideo.setOnClickListener(view -> onCreateVideoClicked(view));

        try {
            // Copies the bundled tune to temp.mp3, replacing any old copy, in 1 KB chunks. read
            // returns -1 at end of stream, so the loop stops on any non-positive count.
            File folder = MediaUtils.tempAudioFolder;
            folder.mkdirs();
            File file = new File(folder, "temp.mp3");
            this.tempAudioFile = file;
            if (this.tempAudioFile.exists()) {
                MediaUtils.deleteRecursive(this.tempAudioFile);
            }
            InputStream openRawResource = getResources().openRawResource(R.raw.mytune);
            FileOutputStream fileOutputStream = new FileOutputStream(this.tempAudioFile);
            byte[] bArr = new byte[1024];
            while (true) {
                int read = openRawResource.read(bArr);
                if (read <= 0) {
                    break;
                }
                fileOutputStream.write(bArr, 0, read);
            }
            fileOutputStream.close();
            openRawResource.close();
            EmptyPlaceholder h = new EmptyPlaceholder();
            file.getAbsolutePath();
            this.app.markMediaNotReady(h);

        } catch (Exception e) {
        }
        // Loads the template and sizes the slot lists off the main thread; the photo list appears
        // in onPostExecute.
        new PrepareDataTask(this).execute(new Void[0]);

    }

    /**
     * doInBackground fills templateJson, startIndex and inputPaths. onPostExecute then runs on the
     * main thread, fills selectedPhotos and selectedPaths to the same size, and builds the list.
     */
    public class PrepareDataTask extends AsyncTask<Void, Void, Void> {
        final MBITMagicMakerActivity activity;

        public PrepareDataTask(MBITMagicMakerActivity mBITMagicMakerActivity) {
            this.activity = mBITMagicMakerActivity;
        }

        @Override
        public Void doInBackground(Void... voidArr) {
            try {
                StringBuilder sb = new StringBuilder();
                sb.append(this.activity.app.getThumbnailPath());
                sb.append("/system_log.json");
                String sb2 = sb.toString();
                StringBuilder sb3 = new StringBuilder();
                sb3.append(this.activity.app.getThumbnailPath());
                sb3.append("/system_log.json");
                // The template is read from <thumbnail path>/system_log.json. An unreadable file
                // gives an empty string, whose parse throws and leaves templateJson null.
                MBITMagicMakerActivity.this.templateJson = new JSONObject(MBITMagicMakerActivity.readFileText(sb3.toString()));
                StringBuilder sb4 = new StringBuilder();
                sb4.append("jsonObject");
                sb4.append("" + String.valueOf(this.activity.templateJson));
                System.out.println(sb4.toString());


            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // If d has fewer than two entries, or the template is null, the exception is
                // ignored and startIndex stays 0.
                JSONArray jSONArray = MBITMagicMakerActivity.this.templateJson.getJSONArray("d");
                if (jSONArray.length() > 0) {
                    this.activity.startIndex = Integer.valueOf(this.activity.expandPlaceholders(jSONArray.getString(1))).intValue();
                }

            } catch (Exception e) {
            }
            // Adds one empty input path per column reported by the application; this count sets
            // the number of slots.
            for (int i = 0; i < this.activity.app.getColumnCount(); i++) {
                MBITMagicMakerActivity.this.inputPaths.add("");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);


            for (int i = 0; i < this.activity.inputPaths.size(); i++) {
                // selectedPhotos must be filled before setupPhotoList, which hands it to the
                // adapter and shows its size.
                MBITMagicMakerActivity.this.selectedPhotos.add("");
            }
            MBITMagicMakerActivity.this.setupPhotoList();


            // selectedPaths gets the same number of empty entries, so the create button treats
            // every slot as unfilled until photos are picked.
            for (int i2 = 0; i2 < this.activity.inputPaths.size(); i2++) {
                MBITMagicMakerActivity.this.selectedPaths.add("");
            }
        }

        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    public void onDestroy() {
        super.onDestroy();
        SimpleExoPlayer currentPlayer = this.player;
        if (currentPlayer != null) {
            currentPlayer.release();
        }
        // Stops the drain loop. Tasks still queued stay in the static queue until a drainer starts
        // again.
        mainHandler.removeCallbacks(queueDrainer);
    }

    public void onPause() {
        super.onPause();
        // Only pauses playback; the drain loop keeps running while the activity is paused.
        SimpleExoPlayer currentPlayer = this.player;
        if (currentPlayer != null) {
            currentPlayer.setPlayWhenReady(false);
        }
    }

    @SuppressLint("CheckResult")
    protected void onResume() {
        super.onResume();
        try {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Restarts the drain loop, which onDestroy stops.
        startQueueDrainer();

        try {

            // The picker signals a finished selection through a static flag. The flag is cleared
            // first so that a later resume does not apply the selection again.
            if (MBITMagicSelectPhotosActivity.selectionComplete) {
                MBITMagicSelectPhotosActivity.selectionComplete = false;
                // Both lists are rebuilt from the application's selected items, so their size
                // becomes the number of items picked rather than the template's slot count.
                inputPaths.clear();
                selectedPaths.clear();

                for (ImageData simpleImageItem : (ArrayList<ImageData>) this.app.getSelectedItems()) {
                    inputPaths.add(simpleImageItem.imagePath);
                    selectedPaths.add(simpleImageItem.imagePath);
                }

                // From here the adapter holds selectedPaths itself. If setupPhotoList has not run
                // yet, photoAdapter is null and the catch below absorbs the failure.
                photoAdapter.setPhotos(selectedPaths);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The statistics callback is registered again on every resume.
        refreshStatsCallback();
        try {
            MbitAdManager.retryAdLoad(MBITMagicMakerActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshStatsCallback() {

        registerStatsCallback();
    }

    public void setupPhotoList() {
        photoList = findViewById(R.id.recyclePhotos);
        photoList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter keeps the list reference it is given, here selectedPhotos.
        this.photoAdapter = new PhotoAdapter(this, this.selectedPhotos);
        photoList.setAdapter(this.photoAdapter);
        // For example, a template with 5 slots shows "This requires 5 Images".
        this.totalsText.setText("This requires " + this.selectedPhotos.size() + " Images");
    }

    public void showProgressDialog() {
        buildProgressDialog();
    }

    /**
     * Horizontal list of slots. An empty path hides the card, a non-empty one shows the decoded
     * image, and tapping a slot opens the picker for that position.
     */
    public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public ArrayList photoPaths = new ArrayList();

        public class PhotoViewHolder extends RecyclerView.ViewHolder {
            CardView cardView;
            ImageView thumbView;

            PhotoViewHolder(View view) {
                super(view);
                thumbView = view.findViewById(R.id.selectImg);
                cardView = view.findViewById(R.id.cvselectImg);
                TextView innerTxtNumber = view.findViewById(R.id.txtNumber);
                @SuppressLint("WrongViewCast") ImageView selThumb = view.findViewById(R.id.imgSelectThumb);
            }
        }

        /**
         * context is not used. The list is kept by reference, so later changes to it show after a
         * notify.
         */
        public PhotoAdapter(Context context, ArrayList arrayList) {
            this.photoPaths = arrayList;
        }

        /**
         * Swaps in a new list and redraws every item.
         */
        public void setPhotos(ArrayList arrayList) {
            this.photoPaths = arrayList;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            ArrayList arrayList = this.photoPaths;
            if (arrayList != null) {
                return arrayList.size();
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int finalI) {
            // Decodes the whole file with default options each time the item is bound.
            if (!((String) this.photoPaths.get(finalI)).equals("")) {
                ((PhotoViewHolder) holder).thumbView.setImageBitmap(
                        BitmapFactory.decodeFile((String) this.photoPaths.get(finalI), new BitmapFactory.Options()));
                ((PhotoViewHolder) holder).thumbView.setVisibility(View.VISIBLE);
                ((PhotoViewHolder) holder).cardView.setVisibility(View.VISIBLE);
            } else {
                ((PhotoViewHolder) holder).thumbView.setVisibility(View.GONE);
                ((PhotoViewHolder) holder).cardView.setVisibility(View.GONE);
            }

            ((PhotoViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // finalI is the position at bind time. reloadMedia runs before the picker
                    // opens, and any exception skips opening it.
                    try {
                        MBITMagicMakerActivity.this.app.reloadMedia();
                        onPhotoChosen(finalI);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new PhotoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.magic_choose_photo_item, viewGroup, false));
        }
    }


    protected void resetStatistics() {
        // With ffmpegStats cleared, updateProgressFromStats returns early until new statistics
        // arrive.
        this.ffmpegStats = null;
        com.arthenica.mobileffmpeg.Config.resetStatistics();
    }

    /**
     * Percent is the encoded time over the template's length, d[1] seconds (startIndex), truncated
     * to an int. For example, 3000 ms of a 6 s template shows 50%.
     */
    protected void updateProgressFromStats() {
        if (this.ffmpegStats == null) {
            return;
        }
        // Progress updates only once some time has been encoded; a report with time 0 changes
        // nothing.
        if (this.ffmpegStats.getTime() > 0) {
            progressText.setText((int) (this.ffmpegStats.getTime() / (startIndex * 10.0f)) + "%");

            String percent = (int) (this.ffmpegStats.getTime() / (startIndex * 10.0f)) + "%";
            int Percentage = (int) (this.ffmpegStats.getTime() / (startIndex * 10.0f));
            // The formatter returns the captured string whatever value the chart passes, so the
            // chart's text matches progressText.
            progressChart.setTextFormatter(new ProgressTextFormatter() {
                public String provideFormattedText(float value) {
                    return percent;
                }
            });
            // The change is animated, and the percentage is truncated: 3500 ms of a 6 s template
            // gives 58.
            progressChart.setProgress(Percentage, true);
        }
    }

}
