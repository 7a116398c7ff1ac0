/*
 * Full-screen portrait screen that downloads one effect package named by the linkvideo intent
 * extra, showing a preview image and a progress bar meanwhile. onCreate measures the display into
 * the static side lengths and builds the view tree. It then calls buildProgressUi before
 * startDownload, because the DownloadTask is handed the progressText view that buildProgressUi
 * creates. Back presses and the back icon open showCancelDialog while the task reports no success;
 * the dialog's OK button cancels the task and finishes the activity. onDestroy also cancels an
 * unfinished download.
 */
package com.cyvolio.android.MagicEffect;

import app.effect.support.DefaultRequestConfig;
import app.effect.support.DownloadTask;
import app.effect.support.GlideOptions;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.cyvolio.android.MagicEffect.lib.StoragePaths;
import com.cyvolio.android.MagicEffect.lib.ViewFactory;
import com.cyvolio.android.R;

public class MEDownloadActivity extends Activity {
    FrameLayout secondaryContainer;
    /**
     * Created in startDownload at the end of onCreate; onBackPressed, the back icon and onDestroy
     * all call it, so they rely on onCreate having reached startDownload.
     */
    DownloadTask downloadTask;
    TextView progressText;
    public String linkVideo;
    LinearLayout contentLayout;
    /**
     * Holds the top panel, the preview image and the progress bar, stacked by gravity and top
     * margins.
     */
    FrameLayout imageContainer;
    FrameLayout mainContent;
    ScrollView scrollView;
    /**
     * Static, so every instance shares them; onCreate overwrites both with the display size,
     * ordered so that screenLongSide is the larger.
     */
    public static int screenLongSide;
    public static int screenShortSide;

    public void startDownload(){
        // The same extra is read again in onCreate to locate the preview icon.
        linkVideo = getIntent().getStringExtra("linkvideo");
        String listPath = StoragePaths.getServerIpPath(linkVideo);
        ProgressBar progressBar = (ProgressBar) getLayoutInflater().inflate(R.layout.magic_processbar_layout,null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(screenShortSide, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP;
        // Places the bar just below the top panel, whose height is also a tenth of the long side;
        // on a 2160-pixel long side both are 216 pixels.
        lp.topMargin = (int) (screenLongSide * 0.1);
        progressBar.setLayoutParams(lp);
        imageContainer.addView(progressBar);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        // The task receives the bar and the percentage text view and updates them itself.
        downloadTask = new DownloadTask(this,progressBar,progressText,listPath,linkVideo);
        downloadTask.execute();
    }

    public void buildProgressUi(){
        // Top panel spans the short side and is one tenth of the long side high, e.g. 1080 x 216
        // on a 1080 x 2160 display.
        FrameLayout pannelBar = ViewFactory.createFrameLayout(this,0,0,screenShortSide,(int) (screenLongSide * 0.1));
        pannelBar.setBackgroundColor(Color.parseColor("#ffffff"));
        imageContainer.addView(pannelBar);
        ImageView btnBack = new ImageView(this);
        Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_back2.png")).into(btnBack);
        // Square icon of 4.5% of the long side: 2160 * 0.045 = 97.2, cast to 97 pixels, inset by a
        // thirtieth of the short side (36 on 1080).
        FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams((int) (screenLongSide * 0.045), (int) (screenLongSide * 0.045));
        lp3.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        lp3.leftMargin = screenShortSide/30;
        btnBack.setLayoutParams(lp3);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the download has succeeded, tapping the icon does nothing.
                if(!downloadTask.isDownloadSuccessful())showCancelDialog();
            }
        });
        pannelBar.addView(btnBack);

        TextView textTitle = ViewFactory.createTitleTextView(this,(int) (screenShortSide * 0.0),0,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        applyTextAppearance(textTitle, this, android.R.style.TextAppearance_Medium);
        textTitle.setTextColor(Color.parseColor("#282828"));
        textTitle.setText("Downloading");
        pannelBar.addView(textTitle);

        // Kept in a field because startDownload passes it to the DownloadTask, which writes the
        // percentage into it.
        progressText = ViewFactory.createInfoTextView(this,(int) (screenShortSide * 0.04),0,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        applyTextAppearance(progressText, this, android.R.style.TextAppearance_Small);
        progressText.setTextColor(Color.BLUE);
        progressText.setText("0%");
        pannelBar.addView(progressText);
    }

    public void applyTextAppearance(TextView textView, Context context, int resId) {
        // Below API 23 only the context-taking form is available; from 23 on, the single-argument
        // form is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            textView.setTextAppearance(context, resId);
        } else {
            textView.setTextAppearance(resId);
        }
    }

    public void showCancelDialog(){
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.magic_custom_show_music);
        // The dialog is 90% of the short side wide and a third of that high: on 1080 pixels, 972 x
        // 324.
        dialog.getWindow().setLayout((int)(screenShortSide * 0.9), (int)(screenShortSide * 0.9 / 3));

        int width = (int) (screenShortSide * 0.9);
        int height = (int) (screenShortSide * 0.9 / 3);

        FrameLayout layoutRootDialog = dialog.findViewById(R.id.layout_root_dialog);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width,height);
        layoutRootDialog.setBackgroundColor(Color.parseColor("#ffffff"));

        FrameLayout pannelTitle = new FrameLayout(this);
        // Title strip takes 20% of the height: 324 * 0.2 = 64.8, cast to 64.
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(width, (int) (height * 0.2));
        lp2.gravity = Gravity.TOP;
        pannelTitle.setLayoutParams(lp2);
        pannelTitle.setBackgroundColor(Color.parseColor("#ece8ed"));
        layoutRootDialog.addView(pannelTitle);

        TextView textTitle = new TextView(this);
        FrameLayout.LayoutParams lp73 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lp73.gravity = Gravity.CENTER | Gravity.TOP;
        textTitle.setLayoutParams(lp73);
        textTitle.setText("Cancel download now?");
        textTitle.setTextColor(Color.parseColor("#484747"));
        textTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
        layoutRootDialog.addView(textTitle);

        FrameLayout pannelCancel = new FrameLayout(this);
        // Each button fills half the width and 40% of the height, 486 x 129 for a 972 x 324
        // dialog, pinned to the bottom corners.
        FrameLayout.LayoutParams lp72 = new FrameLayout.LayoutParams(width / 2, (int) (height * 0.4));
        lp72.gravity = Gravity.LEFT | Gravity.BOTTOM;
        pannelCancel.setLayoutParams(lp72);
        layoutRootDialog.addView(pannelCancel);

        // Icon side is 23% of the dialog height, 74 pixels for 324.
        ImageView imageCancel = ViewFactory.createImageView(this,0,0,(int) (height * 0.23),(int) (height * 0.23));
        imageCancel.setBackgroundResource(R.drawable.icon_cancel);
        pannelCancel.addView(imageCancel);

        // Returning true consumes ACTION_DOWN so ACTION_UP is delivered; on release the background
        // is restored and the dialog only closes, leaving the download running.
        pannelCancel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        pannelCancel.setBackgroundColor(Color.parseColor("#faedfc"));
                        break;
                    case MotionEvent.ACTION_UP:
                        pannelCancel.setBackgroundColor(Color.parseColor("#ffffff"));
                        dialog.dismiss();
                        break;
                }
                return true;
            }
        });

        FrameLayout pannelOk = new FrameLayout(this);
        FrameLayout.LayoutParams lp63 = new FrameLayout.LayoutParams(width / 2, (int) (height * 0.4));
        lp63.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        pannelOk.setLayoutParams(lp63);
        layoutRootDialog.addView(pannelOk);

        // Applies the default Glide request options with high load priority to the OK icon.
        GlideOptions<DefaultRequestConfig> options = new DefaultRequestConfig();
        options.applyDefaults();
        options.priority(Priority.HIGH);
        ImageView imageOk = ViewFactory.createImageView(this,0,0,(int) (height * 0.23),(int) (height * 0.23));
        Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_ok2.png")).apply(options).into(imageOk);
        pannelOk.addView(imageOk);

        // Same press feedback as the cancel button; on release the dialog closes, the download
        // task is cancelled and the activity finishes.
        pannelOk.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        pannelOk.setBackgroundColor(Color.parseColor("#faedfc"));
                        break;
                    case MotionEvent.ACTION_UP:
                        pannelOk.setBackgroundColor(Color.parseColor("#ffffff"));
                        dialog.dismiss();
                        downloadTask.cancelDownload();
                        finish();
                        break;
                }
                return true;
            }
        });
        Activity activity = this;
        // Shows the dialog on the UI thread and skips it if the activity is already finishing.
        activity.runOnUiThread(new Runnable() {

            public void run() {
                if (!(activity instanceof Activity) || !activity.isFinishing()) {
                    dialog.show();
                }
            }

        });

    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the activity directly: it opens the cancel
        // dialog before success and does nothing after.
        if(!downloadTask.isDownloadSuccessful())showCancelDialog();
    }

    private void setupExtras() {
    }
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        final int SDK_INT = Build.VERSION.SDK_INT;
        super.onCreate(savedInstanceState);
        try{
            // Hides the status bar; from API 28 the layout also extends into display cutout areas
            // on the short edges.
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (SDK_INT >= Build.VERSION_CODES.P) {
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                this.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        setContentView(R.layout.magic_activity_met1);
        // Portrait is forced on every API level except O (26).
        if (SDK_INT != Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Display display = getWindowManager().getDefaultDisplay();
        // getWidth and getHeight follow the current rotation, so in landscape they come back
        // swapped relative to the portrait layout.
        screenShortSide = display.getWidth();
        screenLongSide = display.getHeight();

        // Ensures screenShortSide <= screenLongSide; a landscape reading of 2160 x 1080 becomes
        // short 1080, long 2160.
        if(screenShortSide>screenLongSide){
            int tmp = screenLongSide;
            screenLongSide = screenShortSide;
            screenShortSide = tmp;
        }
        mainContent = findViewById(R.id.main_content);
        mainContent.setBackgroundColor(Color.parseColor("#ffffff"));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A vertical LinearLayout inside a ScrollView holds imageContainer and then
        // secondaryContainer, each sized to match its parent.
        scrollView = new ScrollView(this);
        scrollView.setLayoutParams(lp);
        mainContent.addView(scrollView);

        contentLayout = new LinearLayout(this);
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.addView(contentLayout);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        FrameLayout.LayoutParams lp7 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams lp71 = new FrameLayout.LayoutParams(screenShortSide, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp71.gravity = Gravity.TOP;
        imageContainer = new FrameLayout(this);
        secondaryContainer = new FrameLayout(this);
        imageContainer.setLayoutParams(lp7);
        secondaryContainer.setLayoutParams(lp7);
        contentLayout.addView(imageContainer);
        contentLayout.addView(secondaryContainer);

        // Must run before startDownload, which passes progressText to the task.
        buildProgressUi();
        String linkIcon = MEDownloadActivity.this.getIntent().getStringExtra("linkicon");
        String linkUploadWithSlatch = MEDownloadActivity.this.getIntent().getStringExtra("linkvideo");
        // The local copy of the icon is looked for under the effect's source subfolder, joined
        // with a slash.
        String linkPath = (StoragePaths.getSourceEffectSubdir(linkUploadWithSlatch)) + "/" + linkIcon;
        // Without a local icon, the thumbnail is fetched from the server at full width and 1.5
        // times the short side high (1620 on 1080). The local icon is instead shown half the short
        // side high (540). Both sit 12% of the long side from the top, just below the 10% panel.
        if (!ViewFactory.fileExists(linkPath)) {
            String thumnailUrl = StoragePaths.getServerFilePath(linkUploadWithSlatch,linkIcon);
            ImageView preview1 = new ImageView(this);
            FrameLayout.LayoutParams lp6 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenShortSide * 1.5));
            lp6.gravity = Gravity.CENTER | Gravity.TOP;
            lp6.topMargin = (int) (screenLongSide * 0.12);
            preview1.setLayoutParams(lp6);
            imageContainer.addView(preview1);
            Glide.with(this).load(thumnailUrl).into(preview1);
        } else {
            ImageView preview1 = new ImageView(this);
            FrameLayout.LayoutParams lp6 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,(int) (screenShortSide * 0.5));
            lp6.gravity = Gravity.CENTER | Gravity.TOP;
            lp6.topMargin = (int) (screenLongSide * 0.12);
            preview1.setLayoutParams(lp6);
            imageContainer.addView(preview1);
            Glide.with(this).load(Uri.parse(linkPath)).into(preview1);
        }
        // Started last so that the containers and the progress text already exist.
        startDownload();
        setupExtras();
    }

    @Override
    public void onDestroy() {
        // Leaving the screen stops a download that has not yet succeeded.
        if(!downloadTask.isDownloadSuccessful())downloadTask.cancelDownload();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        try{
            final View decorView = this.getWindow().getDecorView();
            // Set on every resume so the navigation bar is hidden again each time the activity
            // returns to the foreground.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
