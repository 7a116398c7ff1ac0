/*
 * Shows a full-screen trim screen over a dimmed background, where the user slides a fixed-length
 * window across a music track and gets back its start time. onCreate reads link_music and
 * name_music from the intent and finishes at once if either is missing. It then builds the top
 * bar, the trim bar and the player, in that order; buildTrimBar depends on the contentLayout that
 * buildTopBar creates. The window length comes from AppState.segmentLength, and the start defaults
 * to the centre of the track. Each slider move seeks the MediaPlayer and restarts playback there.
 */
package com.cyvolio.android.MagicEffect;

import app.effect.support.OnRangeSeekbarChangeListener;
import app.effect.support.RangeSeekbar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.cyvolio.android.MagicEffect.lib.ViewFactory;
import com.cyvolio.android.R;

public class METrimMusicActicity extends Activity {

    FrameLayout rootLayout;
    FrameLayout topLayout, rangeLayout, contentLayout, titleLayout;
    /**
     * These are static and overwritten in onCreate with the default display size, so every
     * instance shares the most recently measured values.
     */
    public static int screenHeight, screenWidth;
    MediaPlayer mp;
    /**
     * Where playback begins once the player is prepared; setupPlayer computes it with the same
     * centring as the slider start.
     */
    int startPosition;
    /**
     * Formats milliseconds as m:ss, or as h:m:ss once there is at least an hour; minutes are not
     * zero-padded. For example, 3725000 gives 1:2:05 and 65000 gives 1:05.
     */
    public static String formatTime(long duration) {
        int hour = (int) (duration / (60 * 60 * 1000));
        int minute = (int) ((duration % (60 * 60 * 1000)) / (60 * 1000));
        int second = (int) ((duration % (60 * 1000)) / 1000);
        String time = (hour > 0 ? hour + ":" : "") + minute + ":"
                + (second < 10 ? "0" + second : "" + second);
        return time;
    }
    ImageView cancelButton, confirmButton;
    /**
     * Start of the chosen window in milliseconds. buildTrimBar sets it to the centred start, and
     * each slider move updates it.
     */
    int trimStart = 0;
    String musicName;
    String musicLink;


    /**
     * Reads the duration metadata in milliseconds. If the key is absent, parseInt throws, and that
     * exception reaches the caller after the retriever has been released.
     */
    public int getDurationMs(String muspath){
        MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
        try {
            metaRetriver.setDataSource(muspath);
            int miliseconds = Integer
                    .parseInt(metaRetriver
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            return miliseconds;
        } finally {
            try {
                metaRetriver.release();
            } catch (Exception e) {

            }
        }
    }

    public void buildTopBar(){

        FrameLayout.LayoutParams params;

        CardView cv = new CardView(this);
        // The card is 30% of the screen height and sits at the bottom. The buttons below are sized
        // from MagicMenuFragment.screenHeight rather than from this activity's height.
        params = new FrameLayout.LayoutParams(screenWidth, (int) (screenHeight * 0.3));
        params.setMargins(0,5,0,0);
        params.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
        cv.setLayoutParams(params);
        rootLayout.addView(cv);
        cv.setRadius((int) (screenWidth*0.05));
        //root bg

        contentLayout = ViewFactory.createFrameLayout(this, 0, 0, screenWidth, (int) (screenHeight * 0.3));
        contentLayout.setBackgroundColor(Color.BLACK);
        cv.addView(contentLayout);

        // The top tenth of the screen holds cancel on the left, the title in the centre and
        // confirm on the right.
        topLayout = ViewFactory.createFrameLayout(this, 0, 0, screenWidth, (int) (screenHeight * 0.1));
        contentLayout.addView(topLayout);

        cancelButton = new ImageView(this);
        params = new FrameLayout.LayoutParams((int) (MagicMenuFragment.screenHeight*0.04), (int) (MagicMenuFragment.screenHeight*0.04));
        params.leftMargin = (int) (screenWidth*0.03);
        params.gravity = Gravity.LEFT|Gravity.CENTER;
        cancelButton.setLayoutParams(params);
        topLayout.addView(cancelButton);
        Glide.with(METrimMusicActicity.this).load(Uri.parse("file:///android_asset/" + "icon/icon_cancel.png")).into(cancelButton);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel finishes without calling setResult, so the caller receives the default
                // canceled result.
                finish();
            }
        });

        confirmButton = new ImageView(this);
        params = new FrameLayout.LayoutParams((int) (MagicMenuFragment.screenHeight*0.06), (int) (MagicMenuFragment.screenHeight*0.06));
        params.rightMargin = (int) (screenWidth*0.03);
        params.gravity = Gravity.RIGHT|Gravity.CENTER;
        confirmButton.setLayoutParams(params);
        topLayout.addView(confirmButton);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name and link are returned exactly as they were received, alongside the
                // chosen start.
                Intent intent = new Intent();
                intent.putExtra("start_trim", trimStart);
                intent.putExtra("name_music", musicName);
                intent.putExtra("link_music", musicLink);
                // The caller reads start_trim (ms), name_music and link_music.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        Glide.with(METrimMusicActicity.this).load(Uri.parse("file:///android_asset/" + "icon/icon_cofirm.png")).into(confirmButton);

        TextView tvTitle = new TextView(this);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        tvTitle.setLayoutParams(params);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvTitle.setTypeface(tvTitle.getTypeface(), Typeface.BOLD);
        tvTitle.setTextColor(Color.parseColor("#ffffff"));
        topLayout.addView(tvTitle);
        tvTitle.setText("Trim");
    }

    public void buildTrimBar(){
        FrameLayout.LayoutParams params;
        titleLayout = ViewFactory.createBoxLayout(this, 0, 0, screenWidth, (int) (screenHeight * 0.05));
        contentLayout.addView(titleLayout);

        TextView tvTrackName = new TextView(this);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        tvTrackName.setLayoutParams(params);
        tvTrackName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvTrackName.setTextColor(Color.parseColor("#ffffff"));
        titleLayout.addView(tvTrackName);
        tvTrackName.setGravity(Gravity.CENTER);
        String name = musicName;
        // Names longer than 30 characters keep their first 29 characters plus "..", so a
        // 40-character name is shown as 31 characters.
        if(name.length()>30) name =name.substring(0, 29)+"..";
        tvTrackName.setText(name);

        rangeLayout = ViewFactory.createFrameLayout(this, 0, (int) (screenHeight * 0.1), screenWidth, (int) (screenHeight * 0.15));
        contentLayout.addView(rangeLayout);

        // The duration is read from the same link the player uses, and a failure here propagates
        // out of onCreate.
        int max_position = this.getDurationMs(musicLink);

        // Centres the window in the track. With duration 180000 and segmentLength 30000 the start
        // is 150000/2 - 1 = 74999. A track shorter than the window starts at 0. Confirming without
        // a drag returns this start.
        int startValue = (max_position-AppState.segmentLength)/2 -1;
        if(startValue <0) startValue = 0;
        trimStart = startValue;



        RangeSeekbar rsb = new RangeSeekbar(this);
        params = new FrameLayout.LayoutParams(screenWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        rsb.setLayoutParams(params);
        // The slider runs from 0 to the track length in milliseconds, with its thumbs placed at
        // the centred window.
        rsb.setMinValue(0.0F);
        rsb.setMaxValue(max_position);
        rsb.setMinStartValue(startValue);
        rsb.setMaxStartValue(startValue + AppState.segmentLength);
        rsb.setBarColor(Color.parseColor("#5d5d5d"));
        rsb.setBarHighlightColor(Color.parseColor("#183173"));
        rsb.setLeftThumbColor(Color.parseColor("#183173"));
        rsb.setRightThumbColor(Color.parseColor("#183173"));
        rsb.setLeftThumbHighlightColor(Color.parseColor("#027EEF"));
        rsb.setRightThumbHighlightColor(Color.parseColor("#027EEF"));
        rsb.setDataType(2);
        // The gap is set to the window length, and only the left value is kept as trimStart.
        rsb.setFixGap(AppState.segmentLength);
        rsb.apply();
        rangeLayout.addView(rsb);


        //start
        TextView startTime = new TextView(this);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT|Gravity.CENTER;
        params.leftMargin = (int) (MagicMenuFragment.screenWidth*0.04);
        params.topMargin = (int)(MagicMenuFragment.screenHeight*0.03);
        startTime.setLayoutParams(params);
        startTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        startTime.setTypeface(startTime.getTypeface(), Typeface.BOLD);
        startTime.setTextColor(Color.parseColor("#ffffff"));
        rangeLayout.addView(startTime);
        // The first labels show raw milliseconds, such as 74999 and 104999. After the first move
        // they switch to formatTime, such as 1:14 and 1:44.
        startTime.setText(startValue+"");

        TextView endTime = new TextView(this);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT|Gravity.CENTER;
        params.rightMargin = (int) (MagicMenuFragment.screenWidth*0.04);
        params.topMargin = (int) (MagicMenuFragment.screenHeight*0.03);
        endTime.setLayoutParams(params);
        endTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        endTime.setTypeface(endTime.getTypeface(), Typeface.BOLD);
        endTime.setTextColor(Color.parseColor("#ffffff"));
        rangeLayout.addView(endTime);
        endTime.setText((startValue + AppState.segmentLength)+"");

        rsb.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                try
                {
                    // trimStart is stored before seeking, so confirm returns the latest start even
                    // if the seek below throws.
                    trimStart = minValue.intValue();

                    startTime.setText((formatTime(minValue.intValue()))+"");
                    endTime.setText((formatTime(maxValue.intValue()))+"");

                    // Each move seeks and then registers a listener that restarts playback when
                    // the seek completes, replacing the previous listener. If mp is null or not
                    // ready, the exception is swallowed and only the labels and trimStart change.
                    mp.seekTo(minValue.intValue());

                    mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(MediaPlayer player) {
                            mp.start();
                        }
                    });
                }catch(Exception e){

                }

            }
        });





    }

    /**
     * Repeats the centring from buildTrimBar, calling getDurationMs a second time, and then
     * prepares the player synchronously from the intent's link.
     */
    public void setupPlayer(){
        startPosition = (getDurationMs(musicLink)-AppState.segmentLength)/2 -1;
        if(startPosition <0) startPosition = 0;
        String fileLink = getIntent().getStringExtra("link_music");
        mp = new MediaPlayer();
        try {
            mp.setDataSource(fileLink);
            mp.prepare();
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mp.seekTo(startPosition);
                    mp.start();
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * stop can throw for a player in some states, so release runs in finally, and mp is cleared so
     * that a second call does nothing.
     */
    public void releasePlayer(){
        if(mp!=null) {
            try {
                mp.stop();
            } catch (Exception e) {

            } finally {
                mp.release();
                mp = null;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //hide nav bar
        try{getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The full-screen and cutout flags are set before super.onCreate and setContentView;
            // any error here is only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        }catch (Exception e){e.printStackTrace();}
        //end hide
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.magic_activity_menu);
        musicLink = getIntent().getStringExtra("link_music");
        musicName = getIntent().getStringExtra("name_music");
        // Both extras are required. The early return skips building the layout and the player, so
        // releasePlayer in onDestroy finds mp null.
        if(musicLink==null||musicName==null){
            Toast.makeText(this, "Can't select this music", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        FrameLayout v;

        Display display = getWindowManager().getDefaultDisplay();
        // The default display size sizes every bar built below, and other screens can read it
        // through the static fields.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        rootLayout = findViewById(R.id.layout_root);

        //bg root
        v = ViewFactory.createBoxLayout(this, 0, 0, screenWidth, screenHeight);
        rootLayout.addView(v);
        v.setBackgroundColor(Color.BLACK);
        v.setAlpha(0.5f);

        buildTopBar();
        buildTrimBar();
        setupPlayer();
    }

    @Override
    public void onDestroy() {
        // The player is released before the activity is torn down, so playback stops when the
        // screen closes.
        releasePlayer();
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
        //hide nav bar
        try {
            // Immersive mode is applied again on each resume, because the system can bring the
            // navigation bar back while the activity is away.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }catch (Exception e){e.printStackTrace();}
        //end hide
    }

}
