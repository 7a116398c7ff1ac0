/*
 * Encodes the frames in AppStorage.tempImagesDir together with an audio file into a video at a
 * given output path with FFmpeg, showing progress in a notification and through
 * LYRCMagicSaveActivity's static hooks. onStartCommand reads the paths from the start intent and
 * deletes any old output. It then shows the first notification, and one second later builds the
 * FFmpeg arguments and calls encodeVideo. The static fields appContext, running and rendering,
 * together with LYRCMagicSaveActivity.legacyMode, carry state between this service and the save
 * screen.
 */
package com.cyvolio.android.Lyrics;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.cyvolio.android.R;
import com.cyvolio.android.mbit.MBITMagicMyApplication;
import com.cyvolio.android.mbit.MBITMagicShareActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.concurrent.Callable;

public class LYRCMagicBackgroundService extends Service {

    /**
     * Set in onCreate. showProgress builds the notification and its PendingIntent from it.
     */
    public static Context appContext;
    File outputFile;
    public NotificationManager notificationManager;
    androidx.core.app.NotificationCompat.Builder notificationBuilder;
    Intent service;

    String audioPath;
    Boolean savebool = true;
    public static boolean rendering = false;
    /**
     * The service that is running, whose notification the save screen's statistics update.
     */
    public static LYRCMagicBackgroundService running;

    /**
     * True on API 26 and higher, where showProgress posts through startForeground with id 501.
     * Otherwise it uses NotificationManager.notify with id 500.
     */
    Boolean useForeground = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate always runs before onStartCommand, so appContext and running are set before
        // showProgress needs them.
        appContext = this.getApplicationContext();
        running = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        // Clears the id 500 notification. notificationManager is set either by showProgress or by
        // the no-extras branch of onStartCommand.
        notificationManager.cancel(500);
        stopService(new Intent(this, LYRCMagicBackgroundService.class));
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        stopForeground(true);
        notificationManager.cancel(500);
        stopService(new Intent(this, LYRCMagicBackgroundService.class));
        notificationManager.cancelAll();
    }

    public void updateForegroundFlag() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            useForeground = true;
        } else {
            useForeground = false;
        }
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        try {
            // The start intent is kept so that encodeVideo can stop the service with it after a
            // successful encode.
            service = intent;
            updateForegroundFlag();
            LYRCMagicSaveActivity.legacyMode = true;
            if (intent != null && intent.getExtras() != null) {
                // The extras "OutputPath", "audiopath" and "setSave" are read without checks. A
                // missing path extra becomes the text "null" through the concatenation. A
                // non-Boolean setSave throws, and the outer catch then ends the call without
                // rendering.
                this.outputFile = new File(intent.getExtras().get("OutputPath") + "");
                Log.e("mssssggggg", "11" + this.outputFile.toString());
                this.audioPath = intent.getExtras().get("audiopath") + "";
                Log.e("mssssggggg", "22--" + this.audioPath);
                this.savebool = (Boolean) intent.getExtras().get("setSave");
                Log.e("mssssggggg", "33--" + this.savebool);
                // An old file at the output path is removed so the encoder starts with no file
                // there.
                if (this.outputFile.exists()) {
                    this.outputFile.delete();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Cant Get Data",
                        Toast.LENGTH_SHORT).show();
                // Without extras the service gets the manager so that onDestroy, which stopSelf
                // leads to, has one for cancel(500). It also clears legacyMode before stopping.
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                LYRCMagicSaveActivity.legacyMode = false;
                stopSelf();
                return super.onStartCommand(intent, flags, startId);
            }
            // Creates the notification at 0 percent in the video rendering stage before encoding
            // begins.
            showProgress(0, false);
            // The Handler is bound to the main looper, so the encode starts from the main thread
            // one second later. Any failure in building the arguments is only printed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.e("mssssggggg", "44");
                        // The %d pattern names a numbered image sequence for FFmpeg's input,
                        // matching the frames listed from the same directory.
                        File renderedPath = new File(AppStorage.tempImagesDir, "Image-%d.jpg");
                        Log.e("mssssggggg", "filemagic" + renderedPath.toString());
                        File[] files = new File(AppStorage.tempImagesDir).listFiles();
                        // A missing directory makes listFiles return null; the catch below then
                        // swallows the failure and no encode starts.
                        Log.e("mssssggggg", "listFilesmagic" + files.length);
                        // Frame rate so that all rendered frames fill a 30 second clip
                        float framerate = (float) (((double) files.length) / 30.0d);
                        // For example, 90 frames give 3.0, formatted as "3", and 100 frames give
                        // 3.333…, formatted as "3.33", with a point in any locale. No frames give "0".
                        String framerateStr = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format((double) framerate).toString();
                        Log.e("mssssggggg", files.length+"   Framerate "+framerate+" get Value ==>>>"+framerateStr);
                        LYRCMagicBackgroundService.this.encodeVideo(FfmpegArgs.buildFfmpegArgs(framerateStr, renderedPath.getAbsolutePath(), audioPath, LYRCMagicBackgroundService.this.outputFile.getAbsolutePath()), outputFile.getAbsolutePath());

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }, 1000);
            System.gc();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs FFmpeg asynchronously, and its result is handled through
     * LYRCMagicSaveActivity.enqueueTask. On success the service scans the output, opens the share
     * screen and stops itself. On failure it deletes the partial file and keeps running.
     */
    public void encodeVideo(final String[] cmd, final String outputPath) {
        // The notification title is moved to stage 2 only if showProgress has already built the
        // notification.
        if (notificationBuilder != null) {
            notificationBuilder.setContentTitle("Video Rendering (2/2)");
        }

        try {
            // The save screen's statistics are cleared before the run so that the progress it
            // shows belongs to this encode.
            com.cyvolio.android.Lyrics.LYRCMagicSaveActivity.resetStatistics();
            FFmpeg.executeAsync(cmd, new ExecuteCallback() {
                @Override
                public void apply(long executionId, int returnCode) {
                    // FFmpeg's log for the finished command is written at INFO level before the
                    // result is handed on.
                    Config.printLastCommandOutput(Log.INFO);
                    com.cyvolio.android.Lyrics.LYRCMagicSaveActivity.enqueueNoop();
                    com.cyvolio.android.Lyrics.LYRCMagicSaveActivity.enqueueTask(new Callable<Object>() {

                        @Override
                        public Object call() throws Exception {
                            if (returnCode == Config.RETURN_CODE_SUCCESS) {
                                Log.e("mssssggggg ", "onFinish");
                                // The bar's maximum is 10000 (LYRCMagicSaveActivity.onCreate): it shows full.
                                com.cyvolio.android.Lyrics.LYRCMagicSaveActivity.renderProgressBar.setProgress(10000);
                                try {
                                    MediaScannerConnection.scanFile(LYRCMagicBackgroundService.this.getApplicationContext(), new String[]{outputPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                            new StringBuilder().append("file ").append(path).append(" was scanned seccessfully: ").append(uri);
                                        }
                                    });
                                    System.gc();
                                    // Clears rendering and legacyMode before leaving the screen,
                                    // so the save screen no longer treats a render as running.
                                    LYRCMagicBackgroundService.rendering = false;
                                    LYRCMagicSaveActivity.legacyMode = false;
                                    try {
                                        Intent intent = new Intent(LYRCMagicBackgroundService.this.getApplicationContext(), MBITMagicShareActivity.class);
                                        // A service may start an activity only with NEW_TASK.
                                        // CLEAR_TASK also empties that task, so the share screen
                                        // becomes its only activity. backFromGallery is false
                                        // here, whereas the gallery path passes true.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intent.putExtra("android.intent.extra.TEXT", outputPath);
                                        intent.putExtra("backFromGallery", false);
                                        startActivity(intent);
                                    } catch (Exception e3) {
                                        e3.printStackTrace();
                                    }
                                    // The id 500 notification is cancelled only if one was built.
                                    // stopForeground then removes the foreground one.
                                    if (LYRCMagicBackgroundService.this.notificationBuilder != null) {
                                        LYRCMagicBackgroundService.this.notificationManager.cancel(500);
                                    }
                                    if (LYRCMagicBackgroundService.this.service != null) {
                                        stopService(LYRCMagicBackgroundService.this.service);
                                    }
                                    LYRCMagicBackgroundService.this.stopForeground(true);
                                    LYRCMagicBackgroundService.this.stopSelf();
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            } else {
                                Log.e("mssssggggg ", "onFailure  ==>>");
                                // A failed encode leaves the service running and removes any
                                // partial output so no broken file stays at the path.
                                File file = new File(outputPath);
                                if (file.exists()) {
                                    file.delete();
                                }
                                Log.e("mssssggggg", String.format("Encode failed with rc=%d.", returnCode));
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
     * Pushes progress to the save screen first; a failure there is only printed, so the
     * notification still updates. On the first call there is no builder yet, so it builds an
     * ongoing notification whose tap opens LYRCMagicSaveActivity with mBackBoolean false. Later
     * calls only change the title and progress, on a scale of 0 to 100. imageRendering picks the
     * stage 1 or stage 2 title.
     */
    public void showProgress(final int progress, Boolean imageRendering) {
        try {
            com.cyvolio.android.Lyrics.LYRCMagicSaveActivity.updateProgress(imageRendering, progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String str = MBITMagicMyApplication.getInstance().getString(R.string.app_name);
        try {
            if (notificationBuilder != null) {
                if (imageRendering) {
                    notificationBuilder.setContentTitle("Photo Effects Applying (1/2) ");
                } else {
                    notificationBuilder.setContentTitle("Video Rendering (2/2)");
                }
                notificationBuilder.setProgress(100, progress, false);
                com.cyvolio.android.Lyrics.LYRCMagicSaveActivity.legacyMode = true;

                if (useForeground) {
                    startForeground(501, notificationBuilder.build());
                } else {
                    notificationManager.notify(500, notificationBuilder.build());
                }
            } else {
                try {
                    Intent intent = new Intent(appContext, LYRCMagicSaveActivity.class);
                    intent.putExtra("mBackBoolean", false);
                    // FLAG_IMMUTABLE is required for PendingIntents on API 31 and higher.
                    PendingIntent resultPendingIntent = PendingIntent
                            .getActivity(appContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // The app name string is used as the channel id. The two branches differ
                        // only in setting the accent colour on API 26 and higher.
                        notificationBuilder = new androidx.core.app.NotificationCompat.Builder(appContext, str);
                        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
                        notificationBuilder.setAutoCancel(false);
                        notificationBuilder.setProgress(100, progress, false);
                        notificationBuilder.setContentIntent(resultPendingIntent);
                        notificationBuilder.setColor(ContextCompat.getColor(appContext, R.color.notification_color));
                        notificationBuilder.setOngoing(true);
                        notificationBuilder.setPriority(2);
                    } else {
                        notificationBuilder = new androidx.core.app.NotificationCompat.Builder(appContext, str);
                        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
                        notificationBuilder.setAutoCancel(false);
                        notificationBuilder.setProgress(100, progress, false);
                        notificationBuilder.setContentIntent(resultPendingIntent);
                        notificationBuilder.setOngoing(true);
                        notificationBuilder.setPriority(2);
                    }
                    if (imageRendering) {
                        notificationBuilder.setContentTitle("Photo Effects Applying (1/2) ");
                    } else {
                        notificationBuilder.setContentTitle("Video Rendering (2/2)");
                    }

                    notificationManager = (NotificationManager)
                            appContext.getSystemService(Context.NOTIFICATION_SERVICE);

                    // On API 26 and higher the channel must exist before a notification is posted.
                    // It is created here, before startForeground or notify below, with low
                    // importance.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel notificationChannel = new NotificationChannel(str, "name", NotificationManager.IMPORTANCE_LOW);
                        // Configure the notification channel.
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                    if (useForeground) {
                        try {
                            startForeground(501, notificationBuilder.build());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            notificationManager.notify(500, notificationBuilder.build());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
