/*
 * Lets the user fill a row of photo slots and builds an FFmpeg argument list from a JSON config
 * that PythonLoadTask reads in the background. Tapping create checks that every slot is filled and
 * shows the watermark sheet. When the sheet closes, the video is encoded either directly or after
 * a Facebook or AdMob rewarded ad. encodeVideo picks an output path, and buildFfmpegCommand
 * assembles the arguments, starts FFmpeg asynchronously and shows the progress dialog. FFmpeg
 * statistics and completion never touch views directly: they are added to the static taskQueue,
 * which taskPoller drains every 250 ms on mainHandler from onResume until onDestroy removes it.
 */
package com.cyvolio.android.Boo;


import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ramijemli.percentagechartview.PercentageChartView;
import com.ramijemli.percentagechartview.callback.ProgressTextFormatter;
import com.cyvolio.android.R;
import com.cyvolio.android.mbit.MBITMagicMyApplication;
import com.cyvolio.android.mbit.MBITMagicSelectPhotosActivity;
import com.cyvolio.android.mbit.ImageData;
import com.cyvolio.android.mbit.EmptyPlaceholder;
import com.cyvolio.android.mbit.HomeKeyWatcher;
import com.cyvolio.android.mbit.MbitAdManager;
import com.cyvolio.android.mbit.MediaUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MagicStatusMakerMVActivity extends AppCompatActivity {
    /**
     * Length in milliseconds of the background song, taken from MediaPlayer in onCreate, and the
     * divisor for the encode percentage. If it is 0 while encoded time is positive, the float
     * division gives infinity and the percentage is capped at 100.
     */
    public int musicDuration;
    public TextView progressLabel;
    /**
     * Index of the first empty slot seen by onCreateVideoClicked. It is set only while null, so
     * later scans keep the first index found, and onPhotoSelected clears it.
     */
    public Integer emptyIndex;
    /**
     * The list first handed to PhotoAdapter. onPostExecute adds one "" per slot, and its size is
     * the count shown in totalLabel.
     */
    public ArrayList selectedImages = new ArrayList();
    /**
     * One path per slot, where "" marks an empty slot. onCreateVideoClicked refuses to encode
     * while any entry is "", and onResume refills the list from the picker and rebinds the adapter
     * to it.
     */
    public ArrayList selectedPaths = new ArrayList();
    /**
     * Image paths that buildFfmpegCommand reads by the index of each "images" config entry. There
     * must be at least as many paths as entries, or the index error is caught and nothing is
     * encoded.
     */
    public ArrayList photoPaths = new ArrayList();
    /**
     * True while the user is waiting for a rewarded ad that had not loaded at dismiss time. A load
     * callback that sees it shows the ad at once, and an AdMob load failure encodes without an ad.
     */
    public boolean rewardPending = false;
    /**
     * Parsed python.json. It stays null if the file cannot be read or parsed, and
     * buildFfmpegCommand then fails inside its try and returns before FFmpeg starts.
     */
    JSONObject pythonConfig;
    public MBITMagicMyApplication app;
    public AlertDialog progressDialog;
    /**
     * Static choice from the watermark sheet. It decides whether the ad step is skipped and which
     * of the two watermark files buildFfmpegCommand adds as an input.
     */
    public static boolean watermarkChosen = false;
    com.google.android.gms.ads.reward.RewardedVideoAd admobRewardedAd;
    private RewardedVideoAd rewardedAd;
    PercentageChartView progressChart;
    /**
     * Absolute path of the file being encoded. It is replaced on each encodeVideo call and passed
     * to FFmpegCallback, and EncodeDoneTask reads it for the share intent.
     */
    String outputPath;
    /**
     * Set to this activity in onCreate. EncodeDoneTask uses it as the Context for the media scan
     * and the share intent.
     */
    Activity activity;
    private TextView totalLabel;
    private Statistics statistics;
    /**
     * Full-screen progress dialog built for each encode. EncodeDoneTask dismisses it when the
     * return code is non-zero.
     */
    AlertDialog createVideoDialog;
    BottomSheetDialog watermarkSheet;
    ImageView musicButton;
    RelativeLayout loaderLayout;
    SimpleExoPlayer player;
    private SimpleExoPlayerView playerView;
    /**
     * Whole number parsed from the second entry of the config's "d" array in PythonLoadTask. It
     * stays 0 when that array is too short or the entry is not numeric.
     */
    int timeFactor;
    private RecyclerView photoRecycler;
    private String storageDir = "";
    private PhotoAdapter photoAdapter;
    /**
     * Set by AdMob's onRewarded and read on close, so only a video that granted the reward
     * triggers an encode.
     */
    boolean rewardEarned = false;

    /**
     * Swaps the five curly-brace tokens for FFmpeg filter names, one replace pass per token. For
     * example, "[1]{pythonz}...,{pythonf}=t=in" becomes "[1]zoom...,fade=t=in".
     */
    private String replacePythonTokens(String replacePythonTokens) {

        String replacePythonTokens2 = replacePythonTokens.replace("{pythoncomplex}", "filter_complex");
        String replacePythonTokens22 = replacePythonTokens2.replace("{pythonmerge}", "alphamerge");
        String replacePythonTokens3 = replacePythonTokens22.replace("{pythono}", "overlay");
        String replacePythonTokens4 = replacePythonTokens3.replace("{pythonz}", "zoom");
        return replacePythonTokens4.replace("{pythonf}", "fade");

    }

    /**
     * Does the same five substitutions as replacePythonTokens. buildFfmpegCommand uses it for the
     * "r" and "i" config arrays.
     */
    private String replacePythonTokensLegacy(String replacePythonTokens) {
        String replacePythonTokens2 = replacePythonTokens.replace("{pythoncomplex}", "filter_complex");
        String replacePythonTokens22 = replacePythonTokens2.replace("{pythonmerge}", "alphamerge");
        String replacePythonTokens3 = replacePythonTokens22.replace("{pythono}", "overlay");
        String replacePythonTokens4 = replacePythonTokens3.replace("{pythonz}", "zoom");
        return replacePythonTokens4.replace("{pythonf}", "fade");
    }

    /**
     * Loads the Facebook rewarded ad once its placement id is known. While the id is null or
     * empty, it triggers MbitAdManager.fetchRemoteConfig and calls itself again every 2 seconds on
     * a Handler bound to the calling thread's looper.
     */
    private void loadRewardedAd(final Context context) {
        if (MbitAdManager.fbRewardedId == null || MbitAdManager.fbRewardedId.equals("")) {
            MbitAdManager.fetchRemoteConfig();
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadRewardedAd(context);
                }
            }, 2000);
        } else {
            rewardedAd = new RewardedVideoAd(this, MbitAdManager.fbRewardedId);
            RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // A Facebook load error falls through to AdMob, so the dismiss listener or
                    // rewardPending can still end in an ad or an encode.
                    loadAdmobRewardAd(MagicStatusMakerMVActivity.this);
                    Log.e("RewardAd", " fb Rewarded err: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.d("RewardAd", "FB Rewarded loaded!");
                    // The ad is shown only when the user already asked for it and the activity is
                    // not finishing, so a preload from onCreate stays hidden until create is
                    // tapped.
                    if (rewardPending && !isFinishing() && rewardedAd.isAdLoaded()) {
                        rewardPending = false;
                        rewardedAd.show();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }

                @Override
                public void onRewardedVideoCompleted() {
                    Log.d("RewardAd", "FB Rewarded video completed!");
                    try {
                        // Encoding starts when the Facebook video completes, not when it is
                        // closed. A viewer who closes early gets no video from this path.
                        encodeVideo();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }

                @Override
                public void onRewardedVideoClosed() {
                    Log.d("RewardAd", "FB Rewarded video ad closed!");
                }
            };
            rewardedAd.loadAd(
                    rewardedAd.buildLoadAdConfig()
                            .withAdListener(rewardedVideoAdListener)
                            .build());
        }
    }

    /**
     * Blocks encoding until every slot has a path. If the check passes, the watermark sheet opens
     * and its dismiss listener decides what happens next.
     */
    private void onCreateVideoClicked(View view) {
        Boolean valueOf = true;
        for (int i = 0; i < this.selectedPaths.size(); i++) {
            if (this.selectedPaths.get(i) == "") {
                if (this.emptyIndex == null) {
                    this.emptyIndex = Integer.valueOf(i);
                }
                valueOf = false;
            }
        }
        Log.d("Hello123", "valueOf---" + valueOf);
        if (valueOf.booleanValue()) {

            // The sheet does not block, so the returned value is the choice left over from before.
            // The real decision is read again in the dismiss listener after a button has set
            // watermarkChosen.
            watermarkChosen = showWatermarkDialog();
            watermarkSheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Checked in this order: a watermark choice encodes at once; otherwise a
                    // loaded Facebook ad is shown, then a loaded AdMob ad; otherwise rewardPending
                    // is set so the next load shows the ad. Dismissing without pressing a button
                    // uses whatever watermarkChosen already held.
                    if (watermarkChosen) {
                        encodeVideo();
                    } else if (rewardedAd != null && rewardedAd.isAdLoaded()) {
                        rewardedAd.show();
                    } else if (admobRewardedAd != null && admobRewardedAd.isLoaded()) {
                        admobRewardedAd.show();
                    } else {
                        rewardPending = true;
                        loadRewardedAd(MagicStatusMakerMVActivity.this);
                    }
                }
            });
            return;
        }
        // Reached only when a slot is still "". The text asks for all images, not for the slot
        // recorded in emptyIndex.
        Toast.makeText(getApplicationContext(), "Please Select All Image First!", Toast.LENGTH_LONG).show();
    }

    /**
     * Builds a name from the current time using an English month abbreviation and precision to the
     * second, so two encodes started in the same second get the same file name.
     */
    private String buildVideoFileName() {
        return "video_" + new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date()) + ".mp4";
    }

    /**
     * Returns the whole file as one string with the line breaks dropped, or "" on any failure,
     * which the JSONObject constructor in PythonLoadTask then rejects.
     */
    public static String readFileText(String str) {
        try {
            FileInputStream fileInputStream = new FileInputStream(new File(str));
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
            StringBuilder sb = new StringBuilder();
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                sb.append(readLine);
            }
            fileInputStream.close();
            return sb.toString();
        } catch (Throwable th2) {
            Log.e("FileException>>>>", Log.getStackTraceString(th2));
            return "";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The flags are set again on every resume because the system shows the bars again
            // after leaving.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Restarts the poller on every resume, because onDestroy removes it. Without the poller,
        // FFmpeg statistics and completion tasks would stay in the queue and never reach the UI.
        startTaskPoller();
        try {
            // The picker reports a finished selection through this static flag instead of
            // onActivityResult. The flag is cleared first so each selection is applied once, and
            // both lists are rebuilt from the application's selected items in order.
            if (MBITMagicSelectPhotosActivity.selectionComplete) {
                MBITMagicSelectPhotosActivity.selectionComplete = false;
                this.photoPaths.clear();
                this.selectedPaths.clear();
                Iterator<ImageData> it2 = app.getSelectedItems().iterator();
                while (it2.hasNext()) {
                    ImageData next = it2.next();
                    this.photoPaths.add(next.imagePath);
                    this.selectedPaths.add(next.imagePath);
                }
                // The adapter is switched from selectedImages to selectedPaths, so the filled
                // slots are what it displays after a selection.
                this.photoAdapter.setItems(this.selectedPaths);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }


        // Registers the FFmpeg statistics callback again on each resume.
        onVideoTabActivated();
        // Asks MbitAdManager to retry its ad loading with this activity.
        MbitAdManager.retryAdLoad(this);
    }

    /**
     * A concurrent queue, so FFmpeg callback threads can add tasks while the main thread polls. It
     * is static and shared by every instance, and tasks left in it when an activity is destroyed
     * stay queued.
     */
    protected static final Queue<Callable<Object>> taskQueue = new ConcurrentLinkedQueue<>();
    /**
     * Created during static initialisation, so it is bound to the looper of the thread that first
     * initialises this class.
     */
    protected static final Handler mainHandler = new Handler();
    // Runs queued tasks on the main thread every 250 ms
    protected static final Runnable taskPoller = new Runnable() {
        // Drains every queued task before rescheduling. Exceptions are swallowed so one failing
        // task cannot stop the tasks behind it or the next 250 ms cycle.
        public void run() {
            while (true) {
                Callable<Object> pop = taskQueue.poll();
                if (pop == null) {
                    break;
                }
                try {
                    pop.call();
                } catch (Exception ignored) {
                }
            }
            mainHandler.postDelayed(this, 250);
        }
    };


    /**
     * Callable from any thread. The task runs on the next poller cycle, up to 250 ms later.
     */
    public static void postTask(Callable<Object> callable) {
        taskQueue.add(callable);
    }

    /**
     * Posts one delayed run, and each run then posts the next one.
     */
    public static void startTaskPoller() {
        mainHandler.postDelayed(taskPoller, 250);
    }

    /**
     * Mirrors loadRewardedAd for AdMob: it retries every 2 seconds until the unit id is set, then
     * loads with a G maximum content rating through the AdMob adapter's network extras.
     */
    public void loadAdmobRewardAd(final Context context) {
        if (MbitAdManager.admobRewardedVideoId == null || MbitAdManager.admobRewardedVideoId.equals("")) {
            MbitAdManager.fetchRemoteConfig();
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAdmobRewardAd(context);
                }
            }, 2000);
        } else {
            MobileAds.initialize(context, getResources().getString(R.string.admob_app_id));
            Bundle extras = new Bundle();
            extras.putString("max_ad_content_rating", "G");

            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            AdRequest request = builder.build();
            admobRewardedAd = MobileAds.getRewardedVideoAdInstance(context);
            // The old listener is cleared on the shared rewarded-ad instance before the new one is
            // attached.
            admobRewardedAd.setRewardedVideoAdListener(null);
            com.google.android.gms.ads.reward.RewardedVideoAdListener rewardedVideoAdListener = new com.google.android.gms.ads.reward.RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    Log.d("RewardAd", "ADMOB onRewardedVideoAdLoaded: ");
                    // Shows the ad at once only if the user is still waiting and the activity is
                    // not finishing.
                    if (rewardPending && !isFinishing()) {
                        rewardPending = false;
                        admobRewardedAd.show();
                    }

                }

                @Override
                public void onRewardedVideoAdOpened() {

                }

                @Override
                public void onRewardedVideoStarted() {

                }

                @Override
                public void onRewardedVideoAdClosed() {
                    Log.d("RewardAd", "ADMOB onRewardedVideoAdClosed: ");
                    // onRewarded sets the flag before close, so only a rewarded view encodes. The
                    // flag is reset first so a later close without a reward does nothing.
                    if (rewardEarned) {
                        rewardEarned = false;
                        try {
                            encodeVideo();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    Log.d("RewardAd", "onRewarded: ");
                    rewardEarned = true;
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {
                    Log.d("RewardAd", "onRewardedVideoAdFailedToLoad: " + i);
                    // Encodes without an ad when loading fails while the user is waiting, so the
                    // user is not left with no video, and then clears the wait flag.
                    if (rewardPending) {
                        try {
                            encodeVideo();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        rewardPending = false;
                    }
                }

                @Override
                public void onRewardedVideoCompleted() {
                    Log.d("RewardAd", "onRewardedVideoCompleted: ");

                }
            };
            admobRewardedAd.setRewardedVideoAdListener(rewardedVideoAdListener);
            admobRewardedAd.loadAd(MbitAdManager.admobRewardedVideoId, request);
        }
    }

    /**
     * Builds the argument list in a fixed order: each "images" entry as prefix, slot path,
     * postfix; each "static_inputs" entry the same way with a file under the thumbnail path; the
     * watermark input; an optional text input; then the m, r or i, n, g, c, o, d and s arrays; and
     * finally the output flags and path. Any missing key or bad index throws, and the catch
     * returns before FFmpeg runs.
     */
    public void buildFfmpegCommand() {
        ArrayList arrayList = new ArrayList();
        try {
            JSONArray jSONArray = pythonConfig.getJSONArray("images");
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                JSONArray jSONArray2 = jSONObject.getJSONArray("prefix");
                // Example: an entry with prefix ["-loop","1","-t","3","-i"] and an empty postfix
                // adds "-loop 1 -t 3 -i" followed by that slot's path.
                if (jSONArray2.length() > 0) {
                    for (int i2 = 0; i2 < jSONArray2.length(); i2++) {
                        arrayList.add(jSONArray2.getString(i2));
                    }
                }
                arrayList.add(photoPaths.get(i));
                JSONArray jSONArray3 = jSONObject.getJSONArray("postfix");
                if (jSONArray3.length() > 0) {
                    for (int i3 = 0; i3 < jSONArray3.length(); i3++) {
                        arrayList.add(jSONArray3.getString(i3));
                    }
                }
            }

            JSONArray jSONArray4 = pythonConfig.getJSONArray("static_inputs");
            for (int i4 = 0; i4 < jSONArray4.length(); i4++) {
                JSONObject jSONObject2 = jSONArray4.getJSONObject(i4);
                JSONArray jSONArray5 = jSONObject2.getJSONArray("prefix");
                if (jSONArray5.length() > 0) {
                    for (int i5 = 0; i5 < jSONArray5.length(); i5++) {
                        arrayList.add(jSONArray5.getString(i5));
                    }
                }
                StringBuilder sb = new StringBuilder();
                // Static inputs are files named in the config and resolved inside the
                // application's thumbnail directory.
                sb.append("" + app.getThumbnailPath());
                sb.append(File.separator);
                sb.append(jSONObject2.getString("name"));
                System.out.println("jSONObject2= " + sb.toString());
                arrayList.add(sb.toString());
                JSONArray jSONArray6 = jSONObject2.getJSONArray("postfix");
                if (jSONArray6.length() > 0) {
                    for (int i6 = 0; i6 < jSONArray6.length(); i6++) {
                        arrayList.add(jSONArray6.getString(i6));
                    }
                }
            }
            String valueOf;
            // Both branches add an input from the work directory. Only the file name resource
            // differs between a chosen and a declined watermark.
            if (watermarkChosen) {
                arrayList.add("-i");
                StringBuilder sb2 = new StringBuilder();
                sb2.append(getWorkDirectory(this));
                sb2.append(getString(R.string.watermark_image));
                valueOf = sb2.toString();
            } else {
                arrayList.add("-i");
                StringBuilder sb3 = new StringBuilder();
                sb3.append(getWorkDirectory(this));
                sb3.append(getString(R.string.watermark_images));
                valueOf = sb3.toString();
            }
            arrayList.add(valueOf);

            // A non-empty MediaUtils.tempText adds one more input and switches the later choices:
            // "i" is used instead of "r", the "o" array is added, and the audio copy flags are
            // skipped.
            if (!MediaUtils.tempText.equals("")) {
                arrayList.add("-i");
                arrayList.add(MediaUtils.tempText);
            }
            JSONArray jSONArray7 = this.pythonConfig.getJSONArray("m");
            if (jSONArray7.length() > 0) {
                for (int i7 = 0; i7 < jSONArray7.length(); i7++) {
                    arrayList.add(replacePythonTokens(jSONArray7.getString(i7)));
                }
            }
            // Without text, the "r" array is used, passed through the legacy token replacement.
            if (MediaUtils.tempText.equals("")) {
                JSONArray jSONArray8 = this.pythonConfig.getJSONArray("r");
                if (jSONArray8.length() != 0) {
                    for (int i8 = 0; i8 < jSONArray8.length(); i8++) {
                        arrayList.add(replacePythonTokensLegacy(jSONArray8.getString(i8)));
                    }
                }
            } else {
                JSONArray jSONArray9 = this.pythonConfig.getJSONArray("i");
                if (jSONArray9.length() != 0) {
                    for (int i9 = 0; i9 < jSONArray9.length(); i9++) {
                        arrayList.add(replacePythonTokensLegacy(jSONArray9.getString(i9)));
                    }
                }
            }
            JSONArray jSONArray10 = this.pythonConfig.getJSONArray("n");
            if (jSONArray10.length() != 0) {
                for (int i10 = 0; i10 < jSONArray10.length(); i10++) {
                    arrayList.add(replacePythonTokens(jSONArray10.getString(i10)));
                }
            }
            JSONArray jSONArray11 = this.pythonConfig.getJSONArray("g");
            if (jSONArray11.length() != 0) {
                for (int i11 = 0; i11 < jSONArray11.length(); i11++) {
                    arrayList.add(replacePythonTokens(jSONArray11.getString(i11)));
                }
            }
            JSONArray jSONArray12 = this.pythonConfig.getJSONArray("c");
            if (jSONArray12.length() != 0) {
                for (int i12 = 0; i12 < jSONArray12.length(); i12++) {
                    arrayList.add(replacePythonTokens(jSONArray12.getString(i12)));
                }
            }

            // The "o" array is added only when the text input exists.
            if (!MediaUtils.tempText.equals("")) {
                JSONArray jSONArray13 = this.pythonConfig.getJSONArray("o");
                if (jSONArray13.length() != 0) {
                    for (int i13 = 0; i13 < jSONArray13.length(); i13++) {
                        arrayList.add(replacePythonTokens(jSONArray13.getString(i13)));
                    }
                }
            }
            JSONArray jSONArray14 = this.pythonConfig.getJSONArray("d");
            if (jSONArray14.length() != 0) {
                for (int i14 = 0; i14 < jSONArray14.length(); i14++) {
                    arrayList.add(replacePythonTokens(jSONArray14.getString(i14)));
                }
            }
            JSONArray jSONArray15 = this.pythonConfig.getJSONArray("s");
            if (jSONArray15.length() != 0) {
                for (int i15 = 0; i15 < jSONArray15.length(); i15++) {
                    arrayList.add(replacePythonTokens(jSONArray15.getString(i15)));
                }
            }
            // The audio stream is copied only when there is no text input.
            if (MediaUtils.tempText.equals("")) {
                arrayList.add("-c:a");
                arrayList.add("copy");
            }
            // These trailing options and the output path always close the list, so the output file
            // is the last argument.
            arrayList.add("-flags");
            arrayList.add("+global_header");
            arrayList.add("-qscale:v");
            arrayList.add("3");
            arrayList.add(outputPath);
        } catch (Exception e) {
            Log.d("BackGround errorr ", e.getMessage());
            e.printStackTrace();
            return;
        }
        // This runs only when every argument above was collected.
        String[] strArr = new String[arrayList.size()];
        // showEncodeProgress runs right after the asynchronous start. Statistics reach the views
        // only through the main-thread queue, so when this runs on the main thread the dialog's
        // views are assigned before any progress update uses them.
        executeFfmpeg((String[]) arrayList.toArray(strArr));
        showEncodeProgress();
    }

    /**
     * Inflates the progress layout, assigns progressLabel and progressChart for
     * updateEncodeProgress, and shows the dialog full screen with a transparent background, no
     * dimming and an ad banner. Any exception is caught and only printed, so the encode continues
     * without a dialog.
     */
    public void createProgressDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyCustomTheme);
            View inflate = getLayoutInflater().inflate(R.layout.magic_dialog_createvideo, null);
            builder.setView(inflate);
            LinearLayout linearLayout = inflate.findViewById(R.id.llBanner);
            progressLabel = inflate.findViewById(R.id.txtProgress);
            progressChart = inflate.findViewById(R.id.view_id);
            TextView textView = inflate.findViewById(R.id.txtWait);
            progressLabel.setText("0 %");
            MbitAdManager.loadAdaptiveBanner(this, linearLayout);
            AlertDialog create = builder.create();
            createVideoDialog = create;
            // ColorDrawable(0) is fully transparent, so only the inflated layout is visible.
            create.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            createVideoDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            createVideoDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Together with the short-edges cutout mode, FLAG_LAYOUT_NO_LIMITS lets the dialog
                // draw under a display cutout.
                createVideoDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                createVideoDialog.getWindow().getAttributes().layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            try {
                createVideoDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The dialog cannot be cancelled by back or outside taps. In this code it goes away
            // only through EncodeDoneTask on failure or when the activity finishes on success.
            createVideoDialog.setCancelable(false);
            createVideoDialog.setCanceledOnTouchOutside(false);
            if (!createVideoDialog.isShowing()) {
                createVideoDialog.show();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Each call takes a new timestamped path in MediaUtils.videoFolder before building the
     * command, so FFmpegCallback and EncodeDoneTask see the file for this encode.
     */
    public void encodeVideo() {
        try {
            outputPath = new File(MediaUtils.videoFolder, buildVideoFileName()).getAbsolutePath();
            buildFfmpegCommand();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the yes/no watermark sheet full screen and non-dimmed, like the progress dialog. Each
     * button sets the static choice and dismisses the sheet, which fires the listener that
     * onCreateVideoClicked attaches after this method returns.
     */
    public boolean showWatermarkDialog() {
        try {
            watermarkSheet = new BottomSheetDialog(this, R.style.MyCustomTheme);
            View inflate = getLayoutInflater().inflate(R.layout.statusmagic_dialog_watermark, null);
            watermarkSheet.setContentView(inflate);
            watermarkSheet.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            watermarkSheet.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            watermarkSheet.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                watermarkSheet.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                watermarkSheet.getWindow().getAttributes().layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            try {
                watermarkSheet.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } catch (Exception e) {
                e.printStackTrace();
            }
            watermarkSheet.show();
            TextView textView = inflate.findViewById(R.id.imgyes);
            TextView textView2 = inflate.findViewById(R.id.imgno);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    watermarkChosen = true;
                    watermarkSheet.dismiss();
                }
            });
            textView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    watermarkChosen = false;
                    watermarkSheet.dismiss();
                }
            });
            if (!watermarkSheet.isShowing()) {
                watermarkSheet.show();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // Returns the static value as it is before any button is pressed, because show() does not
        // wait for the user.
        return watermarkChosen;
    }

    /**
     * Registers a process-wide FFmpeg statistics callback. Each report is stored and applied by
     * updateEncodeProgress inside a queued task, so views change only when the main-thread poller
     * runs it.
     */
    public void enableStatsCallback() {
        Config.enableStatisticsCallback(new StatisticsCallback() {
            public void apply(Statistics statistics) {
                postTask(new Callable<Object>() {
                    public Object call() {
                        Log.d("BackGround", "call Activated");
                        MagicStatusMakerMVActivity.this.statistics = statistics;
                        updateEncodeProgress();
                        return null;
                    }
                });
            }
        });
    }

    /**
     * Statistics are reset before the start so a previous encode's values are not shown. The
     * execution id is only logged, and start errors are logged without reaching the user.
     */
    public void runFfmpegAsync(String[] strArr, String str) {
        try {
            resetStatistics();
            long executeAsync = FFmpeg.executeAsync(strArr, new FFmpegCallback(this, str));
            Log.d("BackGround", String.format("Async FFmpeg process started with executionId %d.", Long.valueOf(executeAsync)));
        } catch (Exception e) {
            Log.e("BackGround", e.toString());
        }
    }

    /**
     * Posts a task that does nothing. FFmpegCallback queues it ahead of EncodeDoneTask.
     */
    protected void enqueueNoOp() {
        postTask(new Callable<Object>() {
            public Object call() {
                return null;
            }
        });
    }

    public void executeFfmpeg(String[] str) {
        try {
            runFfmpegAsync(str, outputPath);
        } catch (Exception e) {
            Log.d("Background", e.getMessage());
        }
    }

    /**
     * Returns the files directory plus the zip_directory resource name, created if missing, with a
     * trailing separator so resource file names can be appended directly, as buildFfmpegCommand
     * does.
     */
    public String getWorkDirectory(Context context) {
        String absolutePath = context.getFilesDir().getAbsolutePath();
        String str = File.separator;
        String string = context.getResources().getString(R.string.zip_directory);
        StringBuilder sb = new StringBuilder();
        sb.append(absolutePath);
        sb.append(str);
        sb.append(string);
        File file = new File(sb.toString());
        if (!file.exists()) {
            file.mkdirs();
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append(file.getAbsolutePath());
        sb2.append(str);
        return sb2.toString();
    }

    @Override
    public void onPause() {
        super.onPause();
        SimpleExoPlayer simpleExoPlayer = player;
        if (simpleExoPlayer != null) {
            // Pauses the preview while the activity is in the background without releasing it.
            simpleExoPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * Covers the five tokens of replacePythonTokens plus eight more; note that "{system}" becomes
     * "-filter_complex" with a leading dash. PythonLoadTask uses it only to read the "d" value.
     */
    public String replaceAllPlaceholders(String str) {
        return str.replace("{pythoncomplex}", "filter_complex").replace("{pythonmerge}", "alphamerge").replace("{pythono}", "overlay").replace("{pythonz}", "zoom").replace("{pythonf}", "fade").replace("{system}", "-filter_complex").replace("{systembeta}", "alphamerge").replace("{sarlog}", "setsar").replace("{alphaversion}", "zoompan").replace("{scancode}", "fade").replace("{syscon}", "concat").replace("{logdash}", "overlay").replace("{dashcode}", "-map");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player and the AdMob ad are released, then the poller is unscheduled. Tasks still in
        // the static queue run after another resume starts the poller.
        SimpleExoPlayer simpleExoPlayer = player;
        if (simpleExoPlayer != null) {
            simpleExoPlayer.release();
        }
        com.google.android.gms.ads.reward.RewardedVideoAd admobRewardedVideoAd = admobRewardedAd;
        if (admobRewardedVideoAd != null) {
            admobRewardedVideoAd.destroy(this);
        }
        mainHandler.removeCallbacks(taskPoller);
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Only an OK result for request 201, the song picker, gets past these checks.
        if (i2 == Activity.RESULT_CANCELED) {
            return;
        }
        if (i2 != Activity.RESULT_OK) {
            return;
        }

        if (i != 201 || i2 != Activity.RESULT_OK) {
            return;
        }

        // A result whose "key" extra is "songPath" only pauses the preview. A result without that
        // extra makes equals() throw on null.
        if (intent.getStringExtra("key").equals("songPath")) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    @SuppressLint({"NewApi"})
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Copies the slot's "w" and "h" strings into the application as integer screen dimensions,
     * then opens the picker. Its result returns through selectionComplete in onResume, since
     * onActivityResult ignores request 102.
     */
    public void onPhotoSelected(int i) {
        try {
            JSONObject jSONObject = pythonConfig.getJSONArray("images").getJSONObject(i);
            app.setScreenWidth(Integer.valueOf(jSONObject.getString("w")));
            app.setScreenHeight(Integer.valueOf(jSONObject.getString("h")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(new Intent(this, MBITMagicSelectPhotosActivity.class));
        startActivityForResult(intent, 102);
        emptyIndex = null;
    }

    public void onVideoTabActivated() {
        Log.d("BackGround", "Video Tab Activated");
        // The statistics callback is registered before any encode can start.
        enableStatsCallback();
    }

    /**
     * Reads python.json off the UI thread, stores the config and timeFactor, and pads photoPaths
     * with one empty slot per column. onPostExecute then builds matching empty lists and the photo
     * row on the UI thread.
     */
    public class PythonLoadTask extends AsyncTask {
        final MagicStatusMakerMVActivity activity;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        public PythonLoadTask(MagicStatusMakerMVActivity magicStatusMakerMVActivity) {
            activity = magicStatusMakerMVActivity;
        }

        @Override
        public Void doInBackground(Object[] objArr) {
            try {
                StringBuilder sb = new StringBuilder();
                sb.append(activity.app.getThumbnailPath());
                sb.append("/python.json");
                sb.toString();
                Log.d("Hello123", activity.app.getThumbnailPath() + "/python.json");
                // If reading fails, readFileText returns "", the constructor throws, and
                // pythonConfig stays null; the next try then fails quietly too.
                pythonConfig = new JSONObject(readFileText(activity.app.getThumbnailPath() + "/python.json"));
                StringBuilder sb2 = new StringBuilder();
                sb2.append("jsonObject");
                sb2.append("" + pythonConfig);
                System.out.println(sb2.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                JSONArray jSONArray = pythonConfig.getJSONArray("d");
                if (jSONArray.length() > 0) {
                    // Takes the second entry after placeholder replacement and parses it as an
                    // integer. For example, ["-t","15"] gives 15, while a non-numeric value throws
                    // into the ignored catch and leaves 0.
                    activity.timeFactor = Integer.valueOf(activity.replaceAllPlaceholders(jSONArray.getString(1))).intValue();

                }
            } catch (Exception ignored) {
            }
            // The number of slots comes from the application's column count, not from the length
            // of the config's "images" array.
            for (int i = 0; i < activity.app.getColumnCount(); i++) {
                photoPaths.add("");

            }


            return null;
        }

        @Override
        protected void onPostExecute(Object obj) {
            super.onPostExecute(obj);
            // selectedImages is padded before the recycler is built so the adapter starts with one
            // hidden slot per path. selectedPaths is padded to the same size afterwards for the
            // fill check.
            for (int i = 0; i < activity.photoPaths.size(); i++) {
                selectedImages.add("");
            }
            setupPhotoRecycler();
            for (int i = 0; i < activity.photoPaths.size(); i++) {
                selectedPaths.add("");
            }
        }
    }

    /**
     * Shows the slots in a horizontal row using selectedImages, and reports how many images are
     * needed from that list's size.
     */
    public void setupPhotoRecycler() {
        photoRecycler = findViewById(R.id.recyclePhotos);
        photoRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        photoAdapter = new PhotoAdapter(this, selectedImages);
        photoRecycler.setAdapter(photoAdapter);

        totalLabel.setText("This requires " + selectedImages.size() + " images");


    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Runs full screen, and on Android P and later it also draws into the display cutout on
        // the short edges.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        Log.d("Crash123", "onCreate");
        setContentView(R.layout.statusmagic_activity_make2);
        activity = this;
        MbitAdManager.loadAdaptiveBanner(this, (LinearLayout) findViewById(R.id.llBanne));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View inflate = getLayoutInflater().inflate(R.layout.magic_progress_dialog_layout, null);
        builder.setView(inflate);
        TextView textView = inflate.findViewById(R.id.progressDialogText);
        // Built here as a non-cancellable dialog, with its layout inflated above.
        progressDialog = builder.create();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // Pressing Home finishes this activity. If registering the watcher fails, only the error
        // is logged.
        HomeKeyWatcher homeKeyWatcher = new HomeKeyWatcher(this);
        try {
            homeKeyWatcher.setListener(new HomeKeyWatcher.HomeKeyListener() {
                public void onRecentAppsPressed() {
                    Log.e("StatusActivity", "onHomeLongPressed");
                }

                public void onHomePressed() {
                    Log.e("StatusActivity", "onHomePressed");

                    finish();

                }
            });
            homeKeyWatcher.register();
        } catch (Exception e) {
            Log.d("Background", String.valueOf(e.getStackTrace()));
            e.getMessage();
        }
        CardView cardView = findViewById(R.id.videoCardViews);
        musicButton = findViewById(R.id.imgChoosemusic);
        totalLabel = findViewById(R.id.txtTotals);
        TextView textView2 = findViewById(R.id.txtCatName);
        loaderLayout = findViewById(R.id.rlLoader);
        // The application holds the shared state used here: thumbnail path, album name, selected
        // items and column count.
        app = MBITMagicMyApplication.getInstance();
        storageDir = app.getAlbumName();
        playerView = findViewById(R.id.exoPlayer1);
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        musicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MagicStatusMakerMVActivity.this, MagicStatusAllSongListActivity.class);
                startActivityForResult(intent, 201);
            }
        });

        // Preloads the Facebook rewarded ad at start so it can be shown as soon as the watermark
        // sheet closes.
        loadRewardedAd(getApplicationContext());
        try {
            DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
            // The preview plays the URI parsed from the album name through an HTTP data source
            // factory. Any exception in this block is swallowed, which leaves the preview empty
            // and musicDuration unset.
            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(defaultBandwidthMeter)));
            Uri parse = Uri.parse(storageDir);
            // Only the duration is needed, so this MediaPlayer is released right after reading it.
            MediaPlayer durationPlayer = MediaPlayer.create(getApplicationContext(), MagicStatusPreview2Activity.backgroundUri);
            musicDuration = durationPlayer.getDuration();
            durationPlayer.release();

            ExtractorMediaSource createMediaSource = new ExtractorMediaSource(parse, new DefaultHttpDataSourceFactory("exoplayer_video"), new DefaultExtractorsFactory(), null, null);
            playerView.setPlayer(player);
            player.prepare(createMediaSource);
            player.setPlayWhenReady(true);
            // Playback starts just after the very beginning, at 1 ms.
            player.seekTo(1L);
            player.addListener(new Player.EventListener() {
                @Override
                public void onPlayerStateChanged(boolean z, int i) {
                    // State 2 shows the loader and state 3 hides it. State 4 calls seekTo(0) and
                    // setPlayWhenReady(true) again, and any other state leaves the loader as it is.
                    if (i == 2) {
                        loaderLayout.setVisibility(View.VISIBLE);
                    } else if (i != 3) {
                        if (i == 4) {
                            Log.i("EventListenerState", "Playback ended!");

                            // Seeking back to the start and resuming makes the preview loop when
                            // playback ends.
                            player.seekTo(0L);
                            player.setPlayWhenReady(true);
                        }
                    } else {
                        loaderLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }

                @Override
                public void onTimelineChanged(Timeline timeline, Object obj, int i) {
                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
                }

                @Override
                public void onShuffleModeEnabledChanged(boolean z) {
                }

                @Override
                public void onPlaybackStateChanged(int i) {
                }

                @Override
                public void onPositionDiscontinuity(int i) {
                }

                @Override
                public void onLoadingChanged(boolean z) {
                    Player.EventListener.super.onLoadingChanged(z);
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                }

                @Override
                public void onRepeatModeChanged(int i) {
                    Player.EventListener.super.onRepeatModeChanged(i);
                }

                @Override
                public void onSeekProcessed() {
                }

                @Override
                public void onTimelineChanged(Timeline timeline, int i) {
                    Player.EventListener.super.onTimelineChanged(timeline, i);
                }

                @Override
                public void onIsLoadingChanged(boolean z) {
                }
            });
        } catch (Exception e2) {

        }


        ImageView imageView = findViewById(R.id.imgCreateVideo);
        MediaUtils.startScaleAnimation(this, imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All of the create flow begins in onCreateVideoClicked.
                onCreateVideoClicked(view);
            }
        });
        try {
            // Copies the raw tune to temp.mp3 in 1 KB chunks, first deleting any old copy. A read
            // returning 0 or less ends the loop.
            MediaUtils.tempAudioFolder.mkdirs();
            File file = new File(MediaUtils.tempAudioFolder, "temp.mp3");

            if (file.exists()) {

                MediaUtils.deleteRecursive(file);
            }
            InputStream openRawResource = getResources().openRawResource(R.raw.mytune);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            byte[] bArr = new byte[1024];
            while (true) {
                int read = openRawResource.read(bArr);
                if (read <= 0) {
                    break;
                }
                fileOutputStream.write(bArr, 0, read);
            }
            openRawResource.close();
            fileOutputStream.close();

            EmptyPlaceholder emptyPlaceholder = new EmptyPlaceholder();
            String absolutePath = file.getAbsolutePath();
            // Marks the application's media as not ready, passing an empty placeholder.
            app.markMediaNotReady(emptyPlaceholder);
        } catch (Exception e5) {
            Log.d("Hello123", e5.getMessage());
        }
        PythonLoadTask pythonLoadTask = new PythonLoadTask(this);
        // Started last, so the config and the slot lists are filled after the view setup above is
        // done.
        pythonLoadTask.execute();
    }

    public void showEncodeProgress() {


        // Only creates and shows the progress dialog; the percentage comes later from
        // updateEncodeProgress.
        createProgressDialog();
    }

    protected void resetStatistics() {
        statistics = null;
        // The cached report is cleared here as well as FFmpeg's own statistics, so
        // updateEncodeProgress logs null until a new report arrives.
        Config.resetStatistics();
    }

    /**
     * Binds a list of path strings to the slot row, showing a thumbnail for each path and hiding
     * the image and card for "". The list reference is shared, not copied, so changes made to it
     * show after a notify.
     */
    public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public ArrayList items = new ArrayList();

        public PhotoAdapter(Context context, ArrayList arrayList) {
            items = arrayList;
        }

        public class PhotoViewHolder extends RecyclerView.ViewHolder {

            ImageView thumbnail;
            CardView cardView;

            PhotoViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.selectImg);
                this.cardView = view.findViewById(R.id.cvselectImg);
                TextView txtNumber = view.findViewById(R.id.txtNumber);
                ImageView imgSelectThumb = view.findViewById(R.id.imgSelectThumb);
            }
        }

        public void setItems(ArrayList arrayList) {
            items = arrayList;
            // notifyDataSetChanged redraws all slots, because the whole list may have changed.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            ArrayList arrayList = items;
            if (arrayList != null) {
                // A null list counts as zero slots.
                return arrayList.size();
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
            // Non-empty entries are decoded at full size from disk with default options on each
            // bind.
            if (!((String) items.get(i)).equals("")) {
                ((PhotoViewHolder) viewHolder).thumbnail.setImageBitmap(BitmapFactory.decodeFile((String) items.get(i), new BitmapFactory.Options()));
                ((PhotoViewHolder) viewHolder).thumbnail.setVisibility(View.VISIBLE);
                ((PhotoViewHolder) viewHolder).cardView.setVisibility(View.VISIBLE);
            } else {
                ((PhotoViewHolder) viewHolder).thumbnail.setVisibility(View.GONE);
                ((PhotoViewHolder) viewHolder).cardView.setVisibility(View.GONE);
            }
            ((PhotoViewHolder) viewHolder).itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        // Each tap reloads the application's media first, then records the tapped
                        // slot's size and opens the picker.
                        app.reloadMedia();
                        onPhotoSelected(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new PhotoViewHolder(LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.magic_choose_photo_item, viewGroup, false));
        }
    }

    /**
     * Progress is shown as the encoded time relative to the song length, capped at 100%.
     */
    protected void updateEncodeProgress() {
        // Example: musicDuration 30000 ms and encoded time 7500 ms give 25%. A time of 31000 ms
        // gives 103, which is capped to 100.
        Statistics statistics2 = statistics;
        if (statistics2 == null) {
            Log.d("BackGround", "statistics Activated null");
        } else if (statistics2.getTime() > 0) {
            Float.parseFloat(String.valueOf(statistics.getTime()));


            int percent = Math.min(100, (int) (statistics.getTime() * 100f / musicDuration));
            final String str = percent + "%";

            Log.d("ghfshghfd", "gggd " + statistics.getVideoFrameNumber() / 100f * 10);

            progressLabel.setText(percent + "%");
            // The formatter returns the fixed percent text, so the chart's label matches
            // progressLabel while the chart animates.
            progressChart.setTextFormatter(new ProgressTextFormatter() {
                public String provideFormattedText(float f) {
                    return str;
                }
            });
            Log.d("Background", "" + percent);
            progressChart.setProgress(percent, true);

        }

    }

}
