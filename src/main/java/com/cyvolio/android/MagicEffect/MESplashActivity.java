/*
 * Splash screen: after initializing Mobile Ads with the app id from resources, it shows the
 * launcher icon in the center and animates it in for one second. After two seconds it opens
 * MainActivity and finishes, unless the activity was already finishing or destroyed. The screen
 * size is stored in static fields, with the longer side kept as the height.
 */
package com.cyvolio.android.MagicEffect;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.MobileAds;
import com.cyvolio.android.MainActivity;
import com.cyvolio.android.R;

public class MESplashActivity extends Activity {

    public static int screenWidth;
    public static int screenHeight;
    /**
     * Set in onDestroy and read by the delayed runnable to skip the launch.
     */
    private boolean destroyed;

    @Override
    public void onCreate(Bundle bundle) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        super.onCreate(bundle);

        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (currentapiVersion >= Build.VERSION_CODES.P) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        } catch (Exception x) {
            x.printStackTrace();
        }

        MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));
        setContentView(R.layout.magic_activity_menu);

        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        FrameLayout rootLayout = findViewById(R.id.layout_root);
        rootLayout.setBackgroundColor(Color.WHITE);
        ImageView imageView = new ImageView(this);
        // Sized from the raw display height before the swap below. The icon is 35% of that height
        // wide, with a 296:661 height ratio: at 1920 px it is 672 x 300.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (screenHeight * 0.35), (int) (screenHeight * 0.35 * 296.00 / 661.00));
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);
        rootLayout.addView(imageView);
        Glide.with(this).load(R.mipmap.ic_launcher).into(imageView);

        // keep the longer side as the height
        if (screenWidth > screenHeight) {
            int height = screenHeight;
            screenHeight = screenWidth;
            screenWidth = height;
        }
        if (currentapiVersion != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        scaleView(imageView);
        // Created on the main thread in onCreate, so the runnable later runs on the UI thread.
        Handler handler = new Handler();
        // The isFinishing and destroyed checks stop MainActivity from opening if this screen was
        // already closed or recreated during the delay.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (!isFinishing() && !destroyed) {
                    startActivity(new Intent(MESplashActivity.this, MainActivity.class));
                    finish();
                }
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    /**
     * Scale, fade and rotation run together for 1000 ms, and none of them uses a custom
     * interpolator. Scale and rotation both pivot at the view's top-left corner. The 1800 degrees
     * are five full turns and the scale and alpha end at 1, so the view matches its normal state
     * when the set ends.
     */
    public void scaleView(View view) {
        final AnimationSet set = new AnimationSet(false);
        final ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        scale.setFillAfter(true);
        scale.setDuration(1000);

        final RotateAnimation rotate = new RotateAnimation(0, 1800);
        rotate.setDuration(1000);

        final AlphaAnimation alpha = new AlphaAnimation(0, 1);
        alpha.setDuration(1000);

        set.addAnimation(scale);
        set.addAnimation(alpha);
        set.addAnimation(rotate);

        view.startAnimation(set);
    }
}
