/*
 * Shows a video in a square preview that loops, with share, targeted share, delete and back
 * actions that only show a wait toast while MEAppConst.debugMode is true. With the "encode" extra,
 * onCreate calls startEncoding, which renders videoPath through EffectLauncher into a temporary
 * file. If an intro clip exists, three FFmpeg commands are chained through runFfmpegStep to append
 * it. Each ending points videoPath at the result, clears debugMode and registers the file in
 * MediaStore. The FFmpeg execute and statistics callbacks push Callables onto the static
 * pendingTasks queue, which taskPoller drains every 250 ms once onResume has called
 * startTaskPolling. The static screenWidth and screenHeight, set in onCreate, size every view.
 */
package com.cyvolio.android.MagicEffect;

import app.effect.support.request.BaseRequestConfig;
import app.effect.support.request.RequestConfig;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.cyvolio.android.MagicEffect.lib.EffectLauncher;
import com.cyvolio.android.MagicEffect.lib.MEAppConst;
import com.cyvolio.android.MagicEffect.lib.MECircleProgressBar;
import com.cyvolio.android.MagicEffect.lib.StoragePaths;
import com.cyvolio.android.MagicEffect.lib.ViewFactory;
import com.cyvolio.android.R;
import com.cyvolio.android.mbit.MbitAdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MESaveActivityMediaEncoder extends Activity {
    /**
     * Set from the default display in onCreate and read by the constructor and every layout
     * method; both stay 0 until the first onCreate has run.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Work handed over from callbacks. A ConcurrentLinkedQueue lets enqueueTask add from any
     * thread while taskPoller removes items on the handler's thread.
     */
    protected static final Queue<Callable<Object>> pendingTasks = new ConcurrentLinkedQueue<Callable<Object>>();
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * initializes this class, and every queued task runs on that thread.
     */
    protected static final Handler mainHandler = new Handler();

    /**
     * Runs on mainHandler, executes every queued task in turn, then schedules itself again.
     */
    protected final static Runnable taskPoller = new Runnable() {
        @Override
        public void run() {
            Callable<Object> worker = null;
            // Drains the whole queue in one pass: polling continues until poll returns null, so a
            // task added while earlier ones run is executed in the same pass.
            do {
                worker = pendingTasks.poll();
                if (worker != null) {
                    try {
                        // An exception from one task is swallowed, so the remaining tasks and the
                        // reschedule below still run.
                        worker.call();
                    } catch (Exception e) {
                    }
                }
            } while (worker != null);
            // Reposts itself on every pass, so once started it keeps polling; a task enqueued just
            // after a pass waits up to 250 ms.
            mainHandler.postDelayed(taskPoller, 250);
        }
    };

    /**
     * File currently played, shared and deleted. It starts as the intent's input and is switched
     * to the rendered file or the joined file as encoding ends.
     */
    String videoPath;
    FrameLayout rootLayout;
    VideoView videoView;
    /**
     * Created whenever the stored "rate" preference is false; onDestroy passes the activity to its
     * dismissDialog.
     */
    DialogHolder rateDialog;

    /**
     * First child of contentLayout. It holds videoFrame at the top and the share bar placed at a y
     * offset just below that square.
     */
    FrameLayout previewContainer;
    /**
     * Second child of contentLayout, below previewContainer; only the ad banner is added to it.
     */
    FrameLayout bottomContainer;
    LinearLayout contentLayout;
    /**
     * Black square container, 97% of screenWidth on each side. It holds videoView and, while
     * encoding, the progress ring.
     */
    FrameLayout videoFrame;
    ScrollView scrollView;
    /**
     * Source video size read from metadata, falling back to a screenWidth by screenWidth square
     * when it can't be read.
     */
    int videoWidth;
    int videoHeight ;
    /**
     * Render target set by startEncoding. Inside runFfmpegStep and concatVideos a parameter with
     * the same name hides it, so this field keeps the render path that showExitDialog deletes.
     */
    String outputPath;


    /**
     * When true, onDestroy skips all of its cleanup; the encoder's onStart resets it to false.
     */
    boolean cleanupSkipped = false;
    /**
     * Set true by each successful FFmpeg step and read when the last step finishes.
     */
    boolean reuseOutput;

    /**
     * Can be called from any thread. The task is not run at once: it waits for the next taskPoller
     * pass, which only happens after startTaskPolling.
     */
    public static void enqueueTask(Callable<Object> task) {
        pendingTasks.add(task);
    }

    /**
     * Wraps the adaptive banner in a wrap-content LinearLayout and appends it to bottomContainer,
     * so it sits under the preview inside the scrolling content.
     */
    private void addAdBanner() {
        LinearLayout adLayout = ViewFactory.createLinearLayout(getApplicationContext(), 0, 0, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        MbitAdManager.loadAdaptiveBanner(this, adLayout);
        bottomContainer.addView(adLayout);
    }

    /**
     * Copies the static width into both dimensions as a square default; setupPreviewPlayer and
     * setupEncodePlayer overwrite both values.
     */
    public MESaveActivityMediaEncoder() {
        videoWidth = videoHeight = MESaveActivityMediaEncoder.screenWidth;
    }

    /**
     * Removing any pending post first leaves exactly one poller chain, even though onResume calls
     * this on every resume.
     */
    public static void startTaskPolling() {
        mainHandler.removeCallbacks(taskPoller);
        mainHandler.postDelayed(taskPoller, 250);
    }

    /**
     * Registers the file by absolute path with a fixed title and an mp4 MIME type. Returns the new
     * content Uri, or null when the insert throws; the callers in this class don't use the result.
     */
    public Uri insertVideoIntoMediaStore(File videoFile) {
        try {
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Video.Media.TITLE, "Magic Music");
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.Media.DATA, videoFile.getAbsolutePath());

            Uri uri = getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            return uri;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * setPackage limits the ACTION_SEND intent to that single package. The file is exposed through
     * the FileProvider authority read from resources, so videoFilePath must lie under a path that
     * provider is set up for, or getUriForFile throws IllegalArgumentException.
     */
    public void shareToInstagram( String videoFilePath) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Here is the share content body");
        shareIntent.setPackage("com.instagram.android");

        Uri videoUri = FileProvider.getUriForFile(MESaveActivityMediaEncoder.this, getString(R.string.file_provider_authority), new File(videoFilePath)) ;
        shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    /**
     * Registers a statistics callback with the FFmpeg Config. The callback copies the report into
     * a final local and defers storing and logging it to a queued task, so the statistics field is
     * only written on the poller's thread.
     */
    public void enableStatistics(){
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics newStatistics) {
                Log.d("BackGround", "apply Statistics ");
                // update statistic
                final Statistics stats = newStatistics;
                enqueueTask(new Callable<Object>() {
                    @Override
                    public Object call() {
                        Log.d("BackGround", "call Activated");
                        statistics = stats;
                        logStatistics();
                        return null;
                    }
                });


            }
        });
    }

    /**
     * Latest FFmpeg statistics, written only inside queued tasks and read by logStatistics; null
     * until the first report arrives.
     */
    private Statistics statistics;

    /**
     * Adds a percentage ring centred in videoFrame, then has EffectLauncher render videoPath into
     * a new tempvideo.mp4 path kept in outputPath. videoFrame must already exist, which is why
     * onCreate calls setupEncodePlayer first.
     */
    public void startEncoding() {
        final MECircleProgressBar progressBar = new MECircleProgressBar(this);

        // The ring is a square 35% of screenWidth wide, for example (int)(1080 * 0.35) = 378 px on
        // a 1080 px wide screen.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (screenWidth * 0.35), (int) (screenWidth * 0.35));
        params.gravity = Gravity.CENTER;

        progressBar.setLayoutParams(params);
        videoFrame.addView(progressBar);

        progressBar.setProgressColor(Color.parseColor("#0f80f5"));
        progressBar.setBackgroundColor(Color.parseColor("#afc9f5"));
        progressBar.setMaxValue(100);
        progressBar.setProgress(0);
        progressBar.setSuffix("%");
        // Stroke and track widths scale with the screen using integer division: 1080 / 140 = 7.
        progressBar.setStrokeWidth(screenWidth / 140);
        progressBar.setBackgroundWidth(screenWidth / 140);

        ///setup text %
        progressBar.setPrefix("");
        progressBar.setTextColor(Color.WHITE);
        progressBar.setTextSize(screenWidth / 25);

        // Folders are created before the output name is requested, the same order used again after
        // the temp folder is wiped on success.
        StoragePaths.createFolders();
        outputPath = StoragePaths.newMusicMagicFile("tempvideo.mp4");

        // Integer product of the two AppState values and 30: frameCount 16 and frameIndex 9 give
        // 16 * 9 * 30 = 4320. Values large enough to exceed the int range wrap without warning.
        int durationMs = AppState.frameCount * AppState.frameIndex * 30;
        EffectLauncher.startEffect(this, videoPath, outputPath, AppState.frameIndex, AppState.frameCount, durationMs, new EffectLauncher.EffectListener() {
            @Override
            public void onProgress(float progress) {
                // Updates the ring directly from wherever EffectLauncher reports progress; any
                // exception inside is swallowed.
                Log.e("MEVideoSlimmer", "onProgress: ");
                try {
                    // The label is the float's string, cut to four characters only when it is
                    // longer than five: 12.345678 shows as 12.3, while 100.0 has five characters
                    // and is kept whole.
                    String progressText = progress + "";
                    if (progressText.length() > 5)
                        progressText = progressText.substring(0, 4);
                    progressBar.setText(progressText);
                    // The clamp happens after the label is set, so a report of 104.25 labels as
                    // 104. while the ring fills only to 100.
                    if (progress > 100) {
                        progress = 100;
                    }
                    progressBar.setProgress(progress);
                } catch (Exception elipsis) {
                }
            }

            @Override
            public void onFinished(boolean success) {
                // Only success is handled: the ring is hidden, the temp video folder is wiped and
                // recreated, and the render either becomes the final file directly or is joined
                // with the intro clip.
                Log.e("MEVideoSlimmer", "onFinish: ");
                if (success) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.INVISIBLE);
                    }

                    // Xoá mọi file tạm nếu có
                    File tempDir = new File(StoragePaths.getOutTempVideoDir());
                    // Deleting all of OutTempVideoDir removes tab1.ts and tab2.ts left by an
                    // earlier join before concatVideos writes new ones there.
                    ViewFactory.deleteFile(tempDir); // xoá toàn bộ folder OutTempVideoDir

                    // Tạo lại folder rỗng
                    StoragePaths.createFolders();

                    StoragePaths.newOutTempVideoFile("join_temp.mp4");

                    // Target of the join; only used when the intro clip exists.
                    String finalOut  = StoragePaths.newMusicMagicFile("final.mp4");

                    // intro_h check
                    String introPath = StoragePaths.getSourceEffectDir() + "/intro_h.mp4";

                    // Nếu file intro ko tồn tại → trả về outputPath luôn
                    if (!ViewFactory.fileExists(introPath)) {
                        // Without an intro the rendered file is final. It becomes videoPath for
                        // playback, sharing and deletion, and is registered in MediaStore.
                        // Clearing this flag unlocks share, delete and back again; with an intro
                        // the join's last step clears it.
                        MEAppConst.debugMode = false;
                        videoPath = outputPath;
                        videoView.setVideoURI(Uri.fromFile(new File(videoPath)));

                        // Playback starts once the player is prepared and restarts on completion,
                        // so the result loops endlessly.
                        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                videoView.start();
                            }
                        });

                        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                videoView.start(); // Phát lại video liên tục
                            }
                        });

                        /// check rate dialog
                        SharedPreferences perf = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                        // The "rate" flag is read from the SharedPreferences file named after the
                        // package; while it is false a DialogHolder is kept in rateDialog for
                        // onDestroy.
                        boolean isRated = perf.getBoolean("rate", false);
                        if (!isRated) {
                            rateDialog = new DialogHolder();
                            isFinishing();
                        }

                        File img1File = new File(videoPath);
                        // The rendered file is registered in MediaStore, and the return skips the
                        // join below.
                        insertVideoIntoMediaStore(img1File);
                        return;
                    }
                    // CONCAT outputPath + intro
                    concatVideos(outputPath, introPath, finalOut);
                }

            }

            @Override
            public void onStart() {
                // Shows the ring and resets cleanupSkipped, so onDestroy cleans up from this point
                // on.
                Log.e("MEVideoSlimmer", "onStart: ");
                progressBar.setVisibility(View.VISIBLE);
                cleanupSkipped = false;
            }
        });

    }


    // Chạy lệnh FFmpeg thứ stepIndex bất đồng bộ; khi thành công sẽ chạy lệnh kế tiếp qua hàng đợi tác vụ.
    public void runFfmpegStep(int stepIndex, ArrayList<String[]> commands, String inputPath, String outputPath) {
        // currentIndex is the 1-based number of the command run now, so commands.get(currentIndex
        // - 1) is commands.get(stepIndex). With the three commands from concatVideos, step 0 runs
        // command0, and a currentIndex of 3 marks the last one.
        int currentIndex = stepIndex + 1;
        try {
            String[] command = commands.get(currentIndex - 1);
            String commandText = "";
            for (String value : command) {
                commandText += value;

            }


            // Runs the command asynchronously. The callback does no work itself: the result
            // handling and the start of the next step are queued for the poller.
            FFmpeg.executeAsync(commands.get(currentIndex - 1), new ExecuteCallback() {
                @Override
                public void apply(long executionId, int returnCode) {
                    // Writes the last command's output to the log at INFO level for every result,
                    // success or failure.
                    Config.printLastCommandOutput(Log.INFO);
                    // Adds a no-op task ahead of the real one; the poller runs it and discards its
                    // null result.
                    wakeTaskQueue();

                    enqueueTask(new Callable<Object>() {
                        @Override
                        public Object call() {
                            // A returnCode of 0 means the command succeeded; any other value takes
                            // the failure branch, which ends the chain.
                            if (returnCode == 0) {
                                reuseOutput = true;
                                // Only after the final command: clears debugMode, closes the
                                // loading dialog and switches playback to the joined file.
                                if (currentIndex == commands.size()) {
                                    MEAppConst.debugMode = false;
                                    LoadingDialogHelper.dismissLoadingDialog();
                                    StoragePaths.createFolders();
                                    if (reuseOutput) {
                                        // delete input file
                                        ViewFactory.deleteFile(new File(inputPath));
                                        // outputPath here is the parameter, finalOut, not the
                                        // field, which still holds the render path.
                                        videoPath = outputPath;
                                        videoView.setVideoURI(Uri.fromFile(new File(videoPath)));
                                        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                            @Override
                                            public void onPrepared(MediaPlayer mp) {
                                                videoView.start();
                                            }
                                        });

                                        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mp) {
                                                videoView.start(); // Phát lại video liên tục
                                            }
                                        });

                                        /// check rate dialog
                                        SharedPreferences perf = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                                        boolean isRated = perf.getBoolean("rate", false);
                                        if (!isRated) {
                                            rateDialog = new DialogHolder();
                                            isFinishing();
                                        }

                                        // The joined file is registered in MediaStore, as the
                                        // no-intro ending does with the rendered file.
                                        insertVideoIntoMediaStore(new File(videoPath));
                                    } else {
                                        Toast.makeText(MESaveActivityMediaEncoder.this, "Can not make video", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                // Runs even after the last command. commands.get(size) then throws
                                // IndexOutOfBoundsException, the catch below absorbs it, and that
                                // ends the chain. A step with a non-zero returnCode never reaches
                                // this call, so later commands are skipped.
                                runFfmpegStep(currentIndex, commands, inputPath, outputPath);
                            } else {
                                // On failure the un-joined render is kept: debugMode is cleared so
                                // the bar works, and the file at inputPath is played and becomes
                                // the one shared or deleted.
                                MEAppConst.debugMode = false;
                                LoadingDialogHelper.dismissLoadingDialog();
                                videoPath = inputPath;
                                videoView.setVideoURI(Uri.fromFile(new File(videoPath)));
                                videoView.start();
                                Toast.makeText(MESaveActivityMediaEncoder.this, "Can not make video", Toast.LENGTH_SHORT).show();
                            }
                            return null;
                        }

                    });
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Enqueues a Callable that does nothing and returns null.
     */
    protected void wakeTaskQueue() {
        enqueueTask(new Callable<Object>() {
            @Override
            public Object call() {
                return null;
            }
        });
    }

    /**
     * Builds the action bar under the preview square with four icons. Every click handler checks
     * debugMode first and only shows a toast while a video is still being made.
     */
    public void addShareBar() {
        // The top edge is (int)(screenWidth * 0.97) + 2% of screenHeight: on 1080 x 1920 that is
        // 1047 + 38.4, truncated to 1085, just below the 1047 px frame. The bar is 12% of
        // screenHeight tall, 230 px.
        FrameLayout shareBarLayout = ViewFactory.createFrameLayout(MESaveActivityMediaEncoder.this, 0, (int) ((int) (screenWidth * 0.97) + screenHeight * 0.02), (int) (screenWidth * 0.97), (int) (screenHeight * 0.12));
        shareBarLayout.setBackgroundResource(R.drawable.corner_yellow);
        previewContainer.addView(shareBarLayout);

        //icon facebook
        ImageView icon1 = new ImageView(this);

        Uri uri = Uri.parse("file:///android_asset/icon/icon_facebook.png");
        Glide.with(MESaveActivityMediaEncoder.this).load(uri).into(icon1);

        // Each icon is a square 8% of screenHeight wide (153 px on a 1920 px screen). The four sit
        // 5% and 30% of screenWidth from the left and 30% and 5% from the right.
        FrameLayout.LayoutParams lparams1 = new FrameLayout.LayoutParams((int) (screenHeight * 0.08), (int) (screenHeight * 0.08));
        lparams1.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        lparams1.leftMargin = (int) (screenWidth * 0.05);
        icon1.setLayoutParams(lparams1);

        icon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MEAppConst.debugMode) {
                    Toast.makeText(MESaveActivityMediaEncoder.this, "Video are creating..Please wait", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // Generic share: an ACTION_SEND chooser with the videoPath of the moment,
                        // exposed through the FileProvider. Exceptions are logged, not shown to
                        // the user.
                        Intent share = new Intent(android.content.Intent.ACTION_SEND);
                        share.setType("video/*");
                        share.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                        share.putExtra(Intent.EXTRA_TEXT, "Here is the share content body");

                        Uri videoUri = FileProvider.getUriForFile(MESaveActivityMediaEncoder.this, getString(R.string.file_provider_authority), new File(videoPath));
                        share.putExtra(Intent.EXTRA_STREAM, videoUri);
                        startActivity(Intent.createChooser(share, "Share via"));

                    } catch (Exception e) {
                        Log.d("xxx", e.getMessage());
                    }
                }


            }
        });

        shareBarLayout.addView(icon1);

        //icon instagram
        ImageView icon3 = new ImageView(this);

        Uri uri1 = Uri.parse("file:///android_asset/icon/icon_insta.png");
        Glide.with(MESaveActivityMediaEncoder.this).load(uri1).into(icon3);

        FrameLayout.LayoutParams lparams3 = new FrameLayout.LayoutParams((int) (screenHeight * 0.08), (int) (screenHeight * 0.08));
        lparams3.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        lparams3.leftMargin = (int) (screenWidth * 0.30);
        icon3.setLayoutParams(lparams3);

        icon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MEAppConst.debugMode) {
                    Toast.makeText(MESaveActivityMediaEncoder.this, "Video are creating..Please wait", Toast.LENGTH_SHORT).show();
                } else {

                    // Targeted share only when the package is installed; otherwise an alert whose
                    // single OK button just dismisses it.
                    if (isPackageInstalled("com.instagram.android"))
                        shareToInstagram(videoPath);
                    else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MESaveActivityMediaEncoder.this);

                        builder.setTitle("Warning");

                        builder.setMessage("Instagram App not found");

                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder.show();
                    }
                }


            }
        });

        shareBarLayout.addView(icon3);

        //icon more
        ImageView icon2 = new ImageView(this);

        Uri uri2 = Uri.parse("file:///android_asset/icon/icon_more_share.png");
        Glide.with(MESaveActivityMediaEncoder.this).load(uri2).into(icon2);

        FrameLayout.LayoutParams lparams2 = new FrameLayout.LayoutParams((int) (screenHeight * 0.08), (int) (screenHeight * 0.08));
        lparams2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        lparams2.rightMargin = (int) (screenWidth * 0.30);
        icon2.setLayoutParams(lparams2);

        icon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MEAppConst.debugMode) {
                    Toast.makeText(MESaveActivityMediaEncoder.this, "Video are creating..Please wait", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // Same generic share chooser as the first icon.
                        Intent share = new Intent(android.content.Intent.ACTION_SEND);
                        share.setType("video/*");
                        share.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                        share.putExtra(Intent.EXTRA_TEXT, "Here is the share content body");

                        Uri videoUri = FileProvider.getUriForFile(MESaveActivityMediaEncoder.this, getString(R.string.file_provider_authority), new File(videoPath));
                        share.putExtra(Intent.EXTRA_STREAM, videoUri);
                        startActivity(Intent.createChooser(share, "Share via"));

                    } catch (Exception e) {
                        Log.d("xxx", e.getMessage());
                    }
                }


            }
        });

        shareBarLayout.addView(icon2);

        //icon delete
        ImageView icon4 = new ImageView(this);

        Uri uri3 = Uri.parse("file:///android_asset/icon/icon_delete_video.png");
        Glide.with(MESaveActivityMediaEncoder.this).load(uri3).into(icon4);

        FrameLayout.LayoutParams lparams4 = new FrameLayout.LayoutParams((int) (screenHeight * 0.08), (int) (screenHeight * 0.08));
        lparams4.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        lparams4.rightMargin = (int) (screenWidth * 0.05);
        icon4.setLayoutParams(lparams4);

        icon4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MEAppConst.debugMode) {
                    Toast.makeText(MESaveActivityMediaEncoder.this, "Video are creating..Please wait", Toast.LENGTH_SHORT).show();
                } else {
                    // Nothing is removed here; deletion waits for the confirm area in
                    // showDeleteDialog.
                    showDeleteDialog();
                }


            }
        });

        shareBarLayout.addView(icon4);
    }

    /**
     * Builds the same bar, positions and handlers as addShareBar, and onCreate uses it on the
     * encode path. The only difference is the first icon's handler, which drops an exception
     * without logging it.
     */
    public void addShareBarSilent() {
        FrameLayout shareBarLayout = ViewFactory.createFrameLayout(MESaveActivityMediaEncoder.this, 0, (int) ((int) (screenWidth * 0.97) + screenHeight * 0.02), (int) (screenWidth * 0.97), (int) (screenHeight * 0.12));
        shareBarLayout.setBackgroundResource(R.drawable.corner_yellow);
        previewContainer.addView(shareBarLayout);

        //icon facebook
        ImageView icon1 = new ImageView(this);

        Uri uri = Uri.parse("file:///android_asset/icon/icon_facebook.png");
        Glide.with(MESaveActivityMediaEncoder.this).load(uri).into(icon1);

        FrameLayout.LayoutParams lparams1 = new FrameLayout.LayoutParams((int) (screenHeight * 0.08), (int) (screenHeight * 0.08));
        lparams1.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        lparams1.leftMargin = (int) (screenWidth * 0.05);
        icon1.setLayoutParams(lparams1);

        icon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapped during encoding, this only shows a toast. It starts sharing once
                // debugMode is cleared at the end of rendering or joining.
                if (MEAppConst.debugMode) {
                    Toast.makeText(MESaveActivityMediaEncoder.this, "Video are creating..Please wait", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        Intent share = new Intent(android.content.Intent.ACTION_SEND);
                        share.setType("video/*");
                        share.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                        share.putExtra(Intent.EXTRA_TEXT, "Here is the share content body");

                        // videoPath is read at click time, so the share sends whichever file the
                        // encode chain last switched to.
                        Uri videoUri = FileProvider.getUriForFile(MESaveActivityMediaEncoder.this, getString(R.string.file_provider_authority), new File(videoPath));
                        share.putExtra(Intent.EXTRA_STREAM, videoUri);
                        startActivity(Intent.createChooser(share, "Share via"));

                    } catch (Exception e) {
                    }
                }


            }
        });

        shareBarLayout.addView(icon1);

        //icon instagram
        ImageView icon3 = new ImageView(this);

        Uri uri1 = Uri.parse("file:///android_asset/icon/icon_insta.png");
        Glide.with(MESaveActivityMediaEncoder.this).load(uri1).into(icon3);

        FrameLayout.LayoutParams lparams3 = new FrameLayout.LayoutParams((int) (screenHeight * 0.08), (int) (screenHeight * 0.08));
        lparams3.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        lparams3.leftMargin = (int) (screenWidth * 0.30);
        icon3.setLayoutParams(lparams3);

        icon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MEAppConst.debugMode) {
                    Toast.makeText(MESaveActivityMediaEncoder.this, "Video are creating..Please wait", Toast.LENGTH_SHORT).show();
                } else {

                    // The installed check runs on each click, not once when the bar is built.
                    if (isPackageInstalled("com.instagram.android"))
                        shareToInstagram(videoPath);
                    else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MESaveActivityMediaEncoder.this);

                        builder.setTitle("Warning");

                        builder.setMessage("Instagram App not found");

                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder.show();
                    }
                }


            }
        });

        shareBarLayout.addView(icon3);

        //icon more
        ImageView icon2 = new ImageView(this);

        Uri uri2 = Uri.parse("file:///android_asset/icon/icon_more_share.png");
        Glide.with(MESaveActivityMediaEncoder.this).load(uri2).into(icon2);

        FrameLayout.LayoutParams lparams2 = new FrameLayout.LayoutParams((int) (screenHeight * 0.08), (int) (screenHeight * 0.08));
        lparams2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        lparams2.rightMargin = (int) (screenWidth * 0.30);
        icon2.setLayoutParams(lparams2);

        icon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MEAppConst.debugMode) {
                    Toast.makeText(MESaveActivityMediaEncoder.this, "Video are creating..Please wait", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        Intent share = new Intent(android.content.Intent.ACTION_SEND);
                        share.setType("video/*");
                        share.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                        share.putExtra(Intent.EXTRA_TEXT, "Here is the share content body");

                        Uri videoUri = FileProvider.getUriForFile(MESaveActivityMediaEncoder.this, getString(R.string.file_provider_authority), new File(videoPath));
                        share.putExtra(Intent.EXTRA_STREAM, videoUri);
                        startActivity(Intent.createChooser(share, "Share via"));

                    } catch (Exception e) {
                        Log.d("xxx", e.getMessage());
                    }
                }


            }
        });

        shareBarLayout.addView(icon2);

        //icon delete
        ImageView icon4 = new ImageView(this);

        Uri uri3 = Uri.parse("file:///android_asset/icon/icon_delete_video.png");
        Glide.with(MESaveActivityMediaEncoder.this).load(uri3).into(icon4);

        FrameLayout.LayoutParams lparams4 = new FrameLayout.LayoutParams((int) (screenHeight * 0.08), (int) (screenHeight * 0.08));
        lparams4.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        lparams4.rightMargin = (int) (screenWidth * 0.05);
        icon4.setLayoutParams(lparams4);

        icon4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MEAppConst.debugMode) {
                    Toast.makeText(MESaveActivityMediaEncoder.this, "Video are creating..Please wait", Toast.LENGTH_SHORT).show();
                } else {
                    // The same confirm dialog is used in both bars; its confirm deletes only the
                    // file currently in videoPath.
                    showDeleteDialog();
                }


            }
        });

        shareBarLayout.addView(icon4);
    }

    /**
     * Adds a white bar 6% of screenHeight tall to the top of rootLayout, above the ScrollView
     * whose top margin is that same 6%, with a back icon on the left and a centred title.
     */
    public void addTopBar() {
        // icon back + text tittle
        FrameLayout topBarLayout = ViewFactory.createTopBarLayout(this, 0, 0, screenWidth, (int) (screenHeight * 0.06));
        topBarLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        rootLayout.addView(topBarLayout);

        //icon back
        ImageView icon1 = new ImageView(this);

        Uri uri = Uri.parse("file:///android_asset/icon/icon_back_dark.png");
        Glide.with(MESaveActivityMediaEncoder.this).load(uri).into(icon1);

        // The back icon is a square 3% of screenHeight wide (57 px on 1920) and inset by
        // screenWidth / 40, 27 px on a 1080 px screen.
        FrameLayout.LayoutParams lparams1 = new FrameLayout.LayoutParams((int) (screenHeight * 0.03), (int) (screenHeight * 0.03));
        lparams1.gravity = Gravity.CENTER_VERTICAL;
        lparams1.leftMargin = screenWidth / 40;
        icon1.setLayoutParams(lparams1);

        icon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While debugMode is set, back only shows a toast. Otherwise it closes the screen
                // without deleting any file, unlike the exit dialog.
                if (MEAppConst.debugMode) {
                    Toast.makeText(MESaveActivityMediaEncoder.this, "Video are creating..Please wait", Toast.LENGTH_SHORT).show();
                } else {
                    finish();
                }


            }
        });

        topBarLayout.addView(icon1);


        //textView tittle
        TextView textView = new TextView(this);
        textView.setText("Preview & Share");
        // setTextAppearance(int) exists only from API 23 (M); older devices use the Context
        // overload, which is deprecated.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            //noinspection deprecation
            textView.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        } else {
            textView.setTextAppearance(android.R.style.TextAppearance_Medium);
        }
        textView.setTextColor(Color.parseColor("#282828"));

        FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lparams.gravity = Gravity.CENTER;
        textView.setLayoutParams(lparams);
        topBarLayout.addView(textView);
        // A click listener makes the title clickable, so taps on it are consumed there and are not
        // passed to the bar behind it.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {/*do nothing*/}
        });
    }

    // Tạo khung xem trước theo tỷ lệ của video gốc.
    public void setupPreviewPlayer() {
        //setup video size

        videoWidth = screenWidth; videoHeight = screenWidth;
        // Metadata width and height replace the square default. A missing key makes
        // extractMetadata return null, parseInt throws, and the catch sets the square again.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(videoPath);
            String widthString = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String heightString = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            videoWidth = Integer.parseInt(widthString);
            videoHeight = Integer.parseInt(heightString);
        } catch (Exception e) {
            videoHeight = videoWidth = screenWidth;
        } finally {
            try {
                // Released in finally whether or not reading worked; an exception from release is
                // ignored.
                mmr.release();
            } catch (Exception e) {
            }
        }

        // The frame is a black square 97% of screenWidth on each side, 1047 px on a 1080 px
        // screen.
        videoFrame = ViewFactory.createVideoContainer(MESaveActivityMediaEncoder.this, 0, (int) (screenHeight * 0.0), (int) (screenWidth * 0.97), (int) (screenWidth * 0.97));
        videoFrame.setBackgroundColor(Color.parseColor("#000000"));
        previewContainer.addView(videoFrame);

        // Fits the video inside the square: a 1080 x 1920 portrait clip gives ratio 0.5625 and a
        // 589 x 1047 view, while a 1920 x 1080 clip gives 1.78 and a 1047 x 589 view.
        float ratio = videoWidth / (float)videoHeight;
        if (ratio < 1) {
            videoView = ViewFactory.createVideoView(MESaveActivityMediaEncoder.this, 0, 0, (int) (screenWidth * 0.97 * ratio), (int) (screenWidth * 0.97));
        } else {
            videoView = ViewFactory.createVideoView(MESaveActivityMediaEncoder.this, 0, 0, (int) (screenWidth * 0.97), (int) (screenWidth * 0.97 / ratio));
        }
        videoFrame.addView(videoView);

        // finish only asks for the activity to close; the caller keeps building the screen, so
        // setupPlayer still runs on the missing path.
        if (!ViewFactory.fileExists(videoPath)) {
            Toast.makeText(MESaveActivityMediaEncoder.this, "Video can't load", Toast.LENGTH_SHORT).show();
            finish();
        }


    }

    // Tạo khung xem trước cho video sẽ mã hóa, theo tỷ lệ lưu trong AppState.
    public void setupEncodePlayer() {
        //setup video size
        videoWidth = screenWidth; videoHeight = screenWidth;
        // Reads the metadata the same way as setupPreviewPlayer, with the same square fallback.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(videoPath);
            String widthString = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String heightString = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            videoWidth = Integer.parseInt(widthString);
            videoHeight = Integer.parseInt(heightString);
        } catch (Exception e) {
            videoHeight = videoWidth = screenWidth;
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
            }
        }

        videoFrame = ViewFactory.createVideoContainer(MESaveActivityMediaEncoder.this, 0, (int) (screenHeight * 0.0), (int) (screenWidth * 0.97), (int) (screenWidth * 0.97));
        videoFrame.setBackgroundColor(Color.parseColor("#000000"));
        previewContainer.addView(videoFrame);

        // Here the view's shape comes from AppState, not from the metadata: frameIndex 9 and
        // frameCount 16 give 0.5625 and a 589 x 1047 view. A frameCount of 0 makes the ratio
        // Infinity, or NaN when both are 0; neither is below 1, so the else branch gives a view
        // height of 0.
        float ratio = AppState.frameIndex / (float) AppState.frameCount;
        if (ratio < 1) {
            videoView = ViewFactory.createVideoView(MESaveActivityMediaEncoder.this, 0, 0, (int) (screenWidth * 0.97 * ratio), (int) (screenWidth * 0.97));
        } else {
            videoView = ViewFactory.createVideoView(MESaveActivityMediaEncoder.this, 0, 0, (int) (screenWidth * 0.97), (int) (screenWidth * 0.97 / ratio));
        }
        videoFrame.addView(videoView);

        // As in setupPreviewPlayer, finish does not stop onCreate, so startEncoding still runs
        // after this toast.
        if (!ViewFactory.fileExists(videoPath)) {
            Toast.makeText(MESaveActivityMediaEncoder.this, "Video can't load", Toast.LENGTH_SHORT).show();
            finish();
        }


    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and any
     * exception here counts as not installed.
     */
    public boolean isPackageInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // FFmpeg chuyển file MP4 thành MPEG-TS rồi ghép chúng lại, hiện dialog chờ trong lúc xử lý.
    public void concatVideos(String inputPath1, String inputPath2, String outputPath) {
        // show loading
        if (!this.isFinishing()) {
            // The dialog is shown only if the activity is not finishing. runFfmpegStep closes it
            // through LoadingDialogHelper after the last command or on a failure.
            LoadingDialogHelper.showLoadingDialog(this, "making video", false)
                    .show();
        }
        // Both intermediate TS files go into the temp video folder that onFinished emptied just
        // before.
        String tsFile1 = StoragePaths.newOutTempVideoFile("tab1.ts");
        String tsFile2 = StoragePaths.newOutTempVideoFile("tab2.ts");

        // -c copy with the h264_mp4toannexb bitstream filter rewrites each MP4's H.264 stream into
        // Annex B form so it fits in MPEG-TS without re-encoding. The concat protocol then reads
        // both TS files back to back as one input, and -codec copy writes them to outputPath.
        String cmd0 = "-i " + inputPath1 + " -c copy -bsf:v h264_mp4toannexb -f mpegts " + tsFile1;
        String cmd1 = "-i " + inputPath2 + " -c copy -bsf:v h264_mp4toannexb -f mpegts " + tsFile2;
        String cmd2 = "-i concat:" + tsFile1 + "|" + tsFile2 + " -codec copy " + outputPath;

        // Arguments come from splitting on single spaces, so none of the paths may contain a space
        // or it would break into extra arguments.
        String[] command0 = cmd0.split(" ");
        String[] command1 = cmd1.split(" ");
        String[] command2 = cmd2.split(" ");

        // Order matters: both conversions must finish before the concat command reads their TS
        // files. runFfmpegStep ensures this by starting each command only after the previous one
        // returned 0.
        ArrayList<String[]> commands = new ArrayList<String[]>();
        commands.add(command0);
        commands.add(command1);
        commands.add(command2);

        // inputPath1 becomes the chain's inputPath, which is deleted at the end once every
        // command has succeeded (reuseOutput).
        runFfmpegStep(0, commands, inputPath1, outputPath);
    }

    @Override
    public void onBackPressed() {
        // While debugMode is set, back opens the exit dialog, whose confirm deletes both the
        // current file and the render. Otherwise the default back action closes the screen.
        if (!MEAppConst.debugMode) {
            super.onBackPressed();
        } else {
            showExitDialog();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Builds the screen and picks a mode from the intent: with "encode" true it renders the
        // video, otherwise it previews a file that already exists.
        int osVersion = android.os.Build.VERSION.SDK_INT;

        super.onCreate(savedInstanceState);


        try {
            // Always fullscreen. From API 28 (P) the window may also draw into the display cutout
            // on the short edges. Failures are only printed.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (osVersion >= Build.VERSION_CODES.P) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.magic_save_activity);

        // Portrait is locked on every API level except 26 (O).
        if (osVersion != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        rootLayout = findViewById(R.id.layout_root);
        rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));

        // The size comes from the deprecated Display getters and is stored in the statics before
        // any layout code below reads them.
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();  // deprecated
        screenHeight = display.getHeight();  // deprecated

        // KEY_LINK_VIDEO is required; without it the activity closes, and the return keeps any
        // view from being built.
        videoPath = getIntent().getStringExtra("KEY_LINK_VIDEO");
        if (videoPath == null) {
            finish();
            return;
        }

        //setup scrollview
        FrameLayout.LayoutParams tlParams = new FrameLayout.LayoutParams(screenWidth, screenHeight - (int) (screenHeight * 0.06));
        tlParams.gravity = Gravity.TOP;
        tlParams.topMargin = (int) (screenHeight * 0.06);

        scrollView = new ScrollView(this);
        scrollView.setLayoutParams(tlParams);
        rootLayout.addView(scrollView);

        // contentLayout stacks previewContainer above bottomContainer. Both use the same
        // LayoutParams object: full width and wrap-content height.
        contentLayout = new LinearLayout(this);
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView.addView(contentLayout);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        previewContainer = new FrameLayout(this);
        bottomContainer = new FrameLayout(this);

        previewContainer.setLayoutParams(layoutParams);
        bottomContainer.setLayoutParams(layoutParams);

        contentLayout.addView(previewContainer);
        contentLayout.addView(bottomContainer);

        addTopBar();

        // Encode mode: the player must exist before startEncoding adds its ring to videoFrame, and
        // debugMode is raised before encoding starts, so the bar and back stay locked for the
        // whole render.
        if (getIntent().getBooleanExtra("encode", false)) {
            setupEncodePlayer();
            addShareBarSilent();
            MEAppConst.debugMode = true;
            startEncoding();
        } else {
            // Preview mode: the file is already final, so the actions are unlocked at once.
            // setupPlayer needs the videoView made by setupPreviewPlayer.
            setupPreviewPlayer();
            addShareBar();

            MEAppConst.debugMode = false;

            setupPlayer();

            /// check rate dialog
            SharedPreferences perf = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            boolean isRated = perf.getBoolean("rate", false);
            if (!isRated) {
                rateDialog = new DialogHolder();
                isFinishing();
            }
        }

        // The banner is added last in both modes and sits below the preview.
        addAdBanner();

    }

    @Override
    public void onDestroy() {
        // Cleanup runs unless cleanupSkipped is set: close any loading dialog, stop playback,
        // detach drawables through the view tree and dismiss the rate dialog. Any exception is
        // swallowed, so super.onDestroy is always reached.
        try {
            if (!cleanupSkipped) {
                LoadingDialogHelper.dismissLoadingDialog();
                if (videoView != null) {
                    videoView.stopPlayback();
                }
                unbindDrawables(rootLayout);
                // rateDialog is dismissed only when the activity reports that it is not finishing.
                if (rateDialog != null && !isFinishing()) {
                    rateDialog.dismissDialog(MESaveActivityMediaEncoder.this);
                }
            }
        } catch (Exception elipsis) {}
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Hides the navigation bar in sticky immersive mode on every resume; a failure is only
        // printed.
        try {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Restarts the single poller chain and registers the statistics callback again, so queued
        // FFmpeg results are handled after each return to this screen.
        MESaveActivityMediaEncoder.startTaskPolling();
        startStatistics();
    }

    /**
     * Plays videoPath in videoView and restarts it on completion for an endless loop. videoView
     * must already exist from setupPreviewPlayer or setupEncodePlayer.
     */
    public void setupPlayer() {
        videoView.setVideoURI(Uri.fromFile(new File(videoPath)));

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
            }
        });


        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // A playback error closes the screen. Returning
                // false makes MediaPlayer also call the completion listener.
                MESaveActivityMediaEncoder.this.finish();
                return false;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.start(); // Phát lại video liên tục
            }
        });

    }

    /**
     * Logs and hands over to enableStatistics. Because onResume calls it, the callback is
     * registered again on every resume.
     */
    public void startStatistics(){
        Log.d("BackGround", "Video Tab Activated");
        enableStatistics();
    }

    /**
     * Builds a custom confirm dialog: a grey strip, a question, and two half-width touch areas,
     * cancel on the left and confirm on the right.
     */
    public void showDeleteDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.magic_custom_show_music);

        Window window = dialog.getWindow();
        // The window is 90% of screenWidth wide and a third of that tall: 972 x 324 on a 1080 px
        // screen.
        window.setLayout((int) (screenWidth * 0.9), (int) (screenWidth * 0.9 / 3f));
        int width = (int) (screenWidth * 0.9);
        int height = (int) (screenWidth * 0.9 / 3f);
        FrameLayout layoutRootDialog = dialog.findViewById(R.id.layout_root_dialog);
        FrameLayout.LayoutParams linearParams1 = new FrameLayout.LayoutParams(width, height);
        layoutRootDialog.setBackgroundColor(Color.parseColor("#ffffff"));
        FrameLayout topFrameLayout = new FrameLayout(this);
        // The top strip is 20% of the dialog height, 64 px in that example.
        FrameLayout.LayoutParams linearParams2 = new FrameLayout.LayoutParams(width, (int) (height*0.2));
        linearParams2.gravity = Gravity.TOP;
        topFrameLayout.setLayoutParams(linearParams2);
        topFrameLayout.setBackgroundColor(Color.parseColor("#ece8ed"));
        layoutRootDialog.addView(topFrameLayout);

        //Text
        TextView textView =new TextView(this);
        FrameLayout.LayoutParams linearParams3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        linearParams3.gravity= Gravity.TOP|Gravity.CENTER_HORIZONTAL;
        textView.setLayoutParams(linearParams3);
        textView.setText("Are you sure delete this video?");
        textView.setTextColor(Color.parseColor("#484747"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        layoutRootDialog.addView(textView);
        FrameLayout leftFrameLayout = new FrameLayout(this);
        // Each button area is half the width and 40% of the height, 486 x 129 in that example,
        // pinned to a bottom corner.
        FrameLayout.LayoutParams linearParams4 = new FrameLayout.LayoutParams(width/2, (int) (height*0.4));
        linearParams4.gravity= Gravity.BOTTOM|Gravity.LEFT;
        leftFrameLayout.setLayoutParams(linearParams4);
        layoutRootDialog.addView(leftFrameLayout);

        // Icons are squares 23% of the dialog height wide, 74 px there.
        int iconWidth = (int)(height*0.23);
        int iconHeight = (int)(height*0.23);
        ImageView imageView = ViewFactory.createImageView(this, 0, 0, iconWidth, iconHeight);
        imageView.setBackgroundResource(R.drawable.icon_cancel);
        leftFrameLayout.addView(imageView);

        // A touch listener instead of a click listener: DOWN tints the area and UP acts on it.
        // Returning true claims the gesture, so UP arrives even if the finger slid off the area.
        leftFrameLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:{
                        leftFrameLayout.setBackgroundColor(Color.parseColor("#faedfc"));
                        break;
                    }

                    case MotionEvent.ACTION_UP:{
                        leftFrameLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                        dialog.dismiss();
                        break;
                    }

                }
                return true;
            }
        });
        FrameLayout rightFrameLayout = new FrameLayout(this);
        FrameLayout.LayoutParams linearParams5 = new FrameLayout.LayoutParams(width/2, (int) (height*0.4));
        linearParams5.gravity= Gravity.BOTTOM|Gravity.RIGHT;
        rightFrameLayout.setLayoutParams(linearParams5);
        layoutRootDialog.addView(rightFrameLayout);

        ImageView imageView1 = ViewFactory.createImageView(this, 0, 0, iconWidth, iconHeight);
        // Default options with high priority are applied to the Glide load of the confirm icon.
        BaseRequestConfig<RequestConfig> options = new RequestConfig();
        options.applyDefaults();
        options.priority(Priority.HIGH);
        Glide.with(this)
                .load(Uri.parse("file:///android_asset/icon/icon_ok2.png")).apply(options).into(imageView1);
        rightFrameLayout.addView(imageView1);

        rightFrameLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:{
                        rightFrameLayout.setBackgroundColor(Color.parseColor("#faedfc"));
                        break;
                    }

                    // Confirm deletes only videoPath, the file now shown, clears debugMode and
                    // closes the screen.
                    case MotionEvent.ACTION_UP:{
                        rightFrameLayout.setBackgroundColor(Color.parseColor("#ffffff"));

                        dialog.dismiss();

                        //delete file video
                        ViewFactory.deleteFile(new File(videoPath));
                        MEAppConst.debugMode = false;
                        MESaveActivityMediaEncoder.this.finish();

                        break;
                    }

                }
                return true;
            }
        });

        dialog.show();
    }

    /**
     * Same layout and touch handling as showDeleteDialog, with an exit question; onBackPressed
     * opens it while debugMode is set.
     */
    public void showExitDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.magic_custom_show_music);

        Window window = dialog.getWindow();
        window.setLayout((int) (screenWidth * 0.9), (int) (screenWidth * 0.9 / 3f));
        int width = (int) (screenWidth * 0.9);
        int height = (int) (screenWidth * 0.9 / 3f);
        FrameLayout layoutRootDialog = dialog.findViewById(R.id.layout_root_dialog);
        FrameLayout.LayoutParams linearParams1 = new FrameLayout.LayoutParams(width, height);
        layoutRootDialog.setBackgroundColor(Color.parseColor("#ffffff"));
        FrameLayout topFrameLayout = new FrameLayout(this);
        FrameLayout.LayoutParams linearParams2 = new FrameLayout.LayoutParams(width, (int) (height*0.2));
        linearParams2.gravity = Gravity.TOP;
        topFrameLayout.setLayoutParams(linearParams2);
        topFrameLayout.setBackgroundColor(Color.parseColor("#ece8ed"));
        layoutRootDialog.addView(topFrameLayout);

        //Text
        TextView textView =new TextView(this);
        FrameLayout.LayoutParams linearParams3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        linearParams3.gravity= Gravity.TOP|Gravity.CENTER_HORIZONTAL;
        textView.setLayoutParams(linearParams3);
        textView.setText("Are you sure exit?");
        textView.setTextColor(Color.parseColor("#484747"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        layoutRootDialog.addView(textView);
        FrameLayout leftFrameLayout = new FrameLayout(this);
        FrameLayout.LayoutParams linearParams4 = new FrameLayout.LayoutParams(width/2, (int) (height*0.4));
        linearParams4.gravity= Gravity.BOTTOM|Gravity.LEFT;
        leftFrameLayout.setLayoutParams(linearParams4);
        layoutRootDialog.addView(leftFrameLayout);

        int iconWidth = (int)(height*0.23);
        int iconHeight = (int)(height*0.23);
        ImageView imageView = ViewFactory.createImageView(this, 0, 0, iconWidth, iconHeight);
        imageView.setBackgroundResource(R.drawable.icon_cancel);
        leftFrameLayout.addView(imageView);

        leftFrameLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:{
                        leftFrameLayout.setBackgroundColor(Color.parseColor("#faedfc"));
                        break;
                    }

                    case MotionEvent.ACTION_UP:{
                        leftFrameLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                        dialog.dismiss();
                        break;
                    }

                }
                return true;
            }
        });
        FrameLayout rightFrameLayout = new FrameLayout(this);
        FrameLayout.LayoutParams linearParams5 = new FrameLayout.LayoutParams(width/2, (int) (height*0.4));
        linearParams5.gravity= Gravity.BOTTOM|Gravity.RIGHT;
        rightFrameLayout.setLayoutParams(linearParams5);
        layoutRootDialog.addView(rightFrameLayout);

        ImageView imageView1 = ViewFactory.createImageView(this, 0, 0, iconWidth, iconHeight);
        BaseRequestConfig<RequestConfig> options = new RequestConfig();
        options.applyDefaults();
        options.priority(Priority.HIGH);
        Glide.with(this)
                .load(Uri.parse("file:///android_asset/icon/icon_ok2.png")).apply(options).into(imageView1);
        rightFrameLayout.addView(imageView1);

        rightFrameLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:{
                        rightFrameLayout.setBackgroundColor(Color.parseColor("#faedfc"));
                        break;
                    }

                    case MotionEvent.ACTION_UP:{
                        // Confirm removes both videoPath and the field outputPath, the render
                        // target from startEncoding, then clears debugMode and closes.
                        rightFrameLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                        dialog.dismiss();
                        /// delete file video
                        ViewFactory.deleteFile(new File(videoPath));
                        ViewFactory.deleteFile(new File(outputPath));

                        MEAppConst.debugMode = false;

                        MESaveActivityMediaEncoder.this.finish();

                        break;
                    }

                }
                return true;
            }
        });

        dialog.show();
    }

    /**
     * Holds an optional Dialog. dismissDialog does nothing when it is null or the given activity
     * is finishing, and swallows any exception from dismiss.
     */
    public class DialogHolder {
        Dialog dialog;
        public void dismissDialog(Activity activity) {
            try {
                if (dialog != null) {
                    if (!activity.isFinishing()) {
                        dialog.dismiss();
                    }
                }
            } catch (Exception elipsis) {}
        }
    }

    /**
     * Logs the stored statistics. When the reported time is positive it also logs the video frame
     * number times 10 / 100, for example frame 250 gives (int)(2.5 * 10) = 25%.
     */
    protected void logStatistics() {
        Log.d("hgbdrh", "statistic  " + statistics.getTime());
        if (statistics != null) {
            Log.d("BackGround-------", "statistics Activated null");
            if (statistics.getTime() > 0) {
                Log.d("hgbdrh", "int  " + ((int) ((statistics.getVideoFrameNumber() / 100.0f) * 10)) + "%");
                String percentage = ((int) ((statistics.getVideoFrameNumber() / 100.0f) * 10)) + "%";
                statistics.getVideoFrameNumber();
            }
        } else {

            Log.d("BackGround", "statistics Activated null");
        }

    }

    /**
     * Walks the view tree depth first, detaching drawables so they no longer call back into their
     * views, then empties each ViewGroup after its children are done. A null view returns at once.
     */
    public void unbindDrawables(View view) {
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            // setCallback(null) detaches the background drawable from the view it would
            // invalidate.
            view.getBackground().setCallback(null);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        // AdapterView children are neither walked nor removed, because AdapterView.removeAllViews
        // throws UnsupportedOperationException.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            // Children are handled before removeAllViews, so each nested group is cleared before
            // its parent drops it.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            if (!(view instanceof AbsSpinner) && !(view instanceof AbsListView)) {
                ((ViewGroup) view).removeAllViews();
            }
        }
    }

}
