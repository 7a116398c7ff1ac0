/*
 * Shows a finished video, registers it with the media store and offers buttons that share it,
 * either to one target app or through a chooser. onCreate reads the video path from the EXTRA_TEXT
 * extra and gives it to the trimmer view, with a maximum duration taken from the file's metadata.
 * It then removes leftover crop files and starts playback. onClick routes each button, and the
 * share paths rebuild videoFile from the string trimmerView.M() yields and wrap it in a URI.
 * onPause and onResume act on both the player view and the player held by VideoPlayerManager, so
 * the two stay in step.
 */
package com.cyvolio.android.mbit;

import app.effect.support.core.EffectHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.iknow.android.view.VideoTrimmerView;
import com.cyvolio.android.MainActivity;
import com.cyvolio.android.R;

import java.io.File;

@SuppressWarnings("all")
public class MBITMagicShareActivity extends Activity implements View.OnClickListener {
    /**
     * Static, so the last video opened or shared stays reachable after this activity is gone;
     * onCreate sets it from videoUrl and each share path overwrites it.
     */
    public static File videoFile;

    MBITMagicJCVideoPlayerStandard videoPlayer;
    public static String videoUrl;
    private ImageView backButton;

    /**
     * Read from the backFromGallery extra with false as the default; it decides whether the back
     * button only finishes or opens MainActivity.
     */
    boolean fromGallery = false;
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Use immersive mode, hide nav bar
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Acts only when currentState is 5. The shared player is started before the view is
            // told to resume, and any error is logged, which leaves playback stopped.
            if (videoPlayer != null && videoPlayer.currentState == 5) {
                try {
                    videoPlayer.setUiWitStateAndScreen(4);
                    VideoPlayerManager.getInstance().player.start();
                    videoPlayer.resume();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the package manager for the package's info: success gives true, and a
     * NameNotFoundException gives false.
     */
    private boolean isAppInstalled(String uri, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return false;
    }

    @SuppressLint("ShowToast")
    public void shareToApp(String packageId, String appName) {

        videoFile = new File(this.trimmerView.M());
        Uri videouri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            videouri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", videoFile);
        } else {
            videouri = Uri.fromFile(videoFile);
        }

        Intent videoshareIntent = new Intent(Intent.ACTION_SEND);
        videoshareIntent.setType("video/mp4");
        videoshareIntent.putExtra(Intent.EXTRA_STREAM, videouri);
        videoshareIntent.putExtra(Intent.EXTRA_TEXT, MBITMagicMyApplication.statusPrefix + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName());

        if (isAppInstalled(packageId, this)) {
            videoshareIntent.setPackage(packageId);
            // The chooser still appears, but setPackage limits it to activities in that one
            // package.
            startActivity(Intent.createChooser(videoshareIntent, "Share Video"));
        } else {
            Toast.makeText(getApplicationContext(), "Please Install " + appName, Toast.LENGTH_SHORT).show();
        }
    }

    VideoTrimmerView trimmerView;
    EffectHelper helper;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                getWindow().getAttributes().layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }

            setContentView(R.layout.magic_activity_share);

            MbitAdManager.showInterstitial(this);
            // The path arrives as the EXTRA_TEXT string and is used both as a URI for the trimmer
            // and as a file path for the metadata reader and the player.
            videoUrl = getIntent().getStringExtra(Intent.EXTRA_TEXT);
            fromGallery = getIntent().getBooleanExtra("backFromGallery",false);
            Log.d("videourl", "videourl-----" + videoUrl);

            trimmerView = findViewById(R.id.k4lideoTrimmer);

            trimmerView.setVideoURI(Uri.parse(videoUrl));

            // Duration, width and height come from the file's metadata; a missing or non-numeric
            // value makes the parse throw, and the outer catch rethrows it, which fails onCreate.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoUrl);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long timeInMillisec = Long.parseLong(time);
            String widthstr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            int width = Integer.valueOf(widthstr);
            String heightstr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            int height = Integer.valueOf(heightstr);
            retriever.release();

            // The cast binds before the division, so the milliseconds become an int and are then
            // truncated to whole seconds: 12,500 ms gives 12, and the trimmer maximum becomes 14
            // after the two extra seconds.
            int duration = (int) timeInMillisec / 1000;

            int newDuration = duration + 2;

            Log.d("fgdv", "fhgby" + newDuration);
            trimmerView.setMaxDuration(newDuration);

            videoFile = new File(videoUrl);
            // The video is added to the media store and a scan is requested so that galleries list
            // it.
            MediaUtils.insertVideoToMediaStore(this, videoUrl);
            MediaScannerConnection.scanFile(this, new String[]{videoUrl}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.e("onScanCompleted", "onScanCompleted");
                        }
                    });


            // Remove leftover cropped images
            File cropDir = new File(MediaUtils.appFolder, ".Crop");
            // As on the photo selection screen, every crop file is deleted, removed from the media
            // store and rescanned.
            if (cropDir.isDirectory()) {
                for (File f : cropDir.listFiles()) {
                    f.delete();
                    MediaUtils.deleteVideoFromMediaStore(this, f.getAbsolutePath());
                    MediaScannerConnection.scanFile(this, new String[]{f.getAbsolutePath()}, null,
                            (path, uri) -> Log.e("onScanCompleted", "onScanCompleted"));
                }
            }

            videoPlayer = findViewById(R.id.videoplayer);
            videoPlayer.setUp(videoUrl, 0, "");
            // Glide loads the thumbnail from the same path before playback starts.
            Glide.with(getApplicationContext()).load(videoUrl).
                    into(videoPlayer.thumb);
            videoPlayer.startPlayback();


            // All six buttons share this activity as their listener; onClick tells them apart by
            // view id.
            findViewById(R.id.imgFbmagic).setOnClickListener(this);
            findViewById(R.id.imgWhatsappmagic).setOnClickListener(this);
            findViewById(R.id.imgInstamagic).setOnClickListener(this);
            findViewById(R.id.imgShareAllmagic).setOnClickListener(this);
            findViewById(R.id.imgSharemagic).setOnClickListener(this);
            findViewById(R.id.imgdownlodAllmagic).setOnClickListener(this);


            RelativeLayout rlLoader = findViewById(R.id.rlLoader);

            backButton = findViewById(R.id.imgBack);

            TextView txtCatName = findViewById(R.id.txtCatName);
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // When the screen was opened from the gallery, back only closes it. Otherwise
                    // back starts MainActivity on top, without finishing this activity.
                    if (fromGallery){
                        finish();
                    }else {
                        Intent intent = new Intent(MBITMagicShareActivity.this, MainActivity.class);
                        startActivity(intent);
                    }


                }
            });
        } catch (Throwable t) {
            // Any Throwable, checked ones included, escapes unchanged through rethrow, so onCreate
            // fails with the original exception rather than a wrapped one.
            throw rethrow(t);
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // currentapiVersion decides, for each button, whether a content URI (API 24 and above) or
        // a file URI is built.
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        switch (id) {
            case R.id.imgFbmagic:
                shareToApp("com.facebook.katana", "Facebook");
                break;
            case R.id.imgWhatsappmagic:

                videoFile = new File(this.trimmerView.M());


                Uri videouri = null;
                if (currentapiVersion >= Build.VERSION_CODES.N) {
                    videouri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", videoFile);
                } else {
                    videouri = Uri.fromFile(videoFile);
                }


                Intent videoshareIntent = new Intent(Intent.ACTION_SEND);
                videoshareIntent.setType("video/mp4");
                videoshareIntent.putExtra(Intent.EXTRA_TEXT, MBITMagicMyApplication.statusPrefix + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
                videoshareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                videoshareIntent.putExtra(Intent.EXTRA_STREAM, videouri);

                if (isAppInstalled("com.whatsapp", this)) {

                    videoshareIntent.setType("*/*");
                    videoshareIntent.setPackage("com.whatsapp");
                    videoshareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    videoshareIntent.putExtra(Intent.EXTRA_STREAM, videouri);

                    startActivity(Intent.createChooser(videoshareIntent, "Share Video"));
                } else {
                    Toast.makeText(getApplicationContext(), "Please Install Whatsapp", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imgInstamagic:
                shareToApp("com.instagram.android", "Instagram");
                break;
            case R.id.imgShareAllmagic:


                // Shares through an unrestricted chooser, so any app that accepts video/mp4 is
                // offered.
                videoFile = new File(this.trimmerView.M());

                Log.d("SharePath", videoFile.getAbsolutePath());

                Uri videoshareuri = null;

                if (currentapiVersion >= Build.VERSION_CODES.N) {
                    videoshareuri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", videoFile);
                } else {
                    videoshareuri = Uri.fromFile(videoFile);
                }


                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/mp4");
                shareIntent.putExtra(Intent.EXTRA_STREAM, videoshareuri);
                shareIntent.putExtra(Intent.EXTRA_TEXT, MBITMagicMyApplication.statusPrefix + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName());

                startActivity(Intent.createChooser(shareIntent, "Share Video"));

                break;
            case R.id.imgSharemagic:
                // Starts MainActivity on top of this one, as the back button does when the screen
                // was not opened from the gallery.
                Intent intentshare = new Intent(MBITMagicShareActivity.this, MainActivity.class);
                startActivity(intentshare);
                break;
            case R.id.imgdownlodAllmagic:

                videoFile = new File(this.trimmerView.M());

                Uri videodownloadUri = null;
                if (currentapiVersion >= Build.VERSION_CODES.N) {
                    videodownloadUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", videoFile);
                } else {
                    videodownloadUri = Uri.fromFile(videoFile);
                }
                Toast.makeText(this, "Downloaded", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (helper != null) {
            helper.release();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onPause() {
        super.onPause();
        try {
            // Acts only when currentState is 2: it sets the view's UI state to 3 and pauses both
            // the shared player and the view. Errors are logged, so a failed pause never stops
            // onPause.
            if (videoPlayer != null && videoPlayer.currentState == 2) {
                try {
                    videoPlayer.setUiWitStateAndScreen(3);
                    VideoPlayerManager.getInstance().player.pause();
                    videoPlayer.pause();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Rethrows any throwable unchanged, checked or not
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the compiler accepts throwing a
        // checked exception without a throws clause at the call site. The RuntimeException return
        // type lets callers write throw rethrow(t), and no value is ever returned.
        throw (T) thrown;
    }
}
