/*
 * Shows a splash screen while it fetches ad unit ids from Firebase Remote Config, copies them into
 * static fields of MbitAdManager, starts ad loads and then opens MainActivity. onCreate clears the
 * two static flags, starts one fetch at once, a second fetch after 1 s and a 10 s fallback. A
 * successful fetch sets adReady, cancels the fallback and schedules navigation 5 s later. The
 * fallback opens the main screen only while adReady is still false, and it sets timedOut so that
 * no later fetch navigates again. onDestroy removes the pending navigation and fallback callbacks.
 */
package com.cyvolio.android;

import app.effect.support.CompletionListener;
import app.effect.support.TaskResult;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.cyvolio.android.mbit.MbitAdManager;

public class SplashActivity extends AppCompatActivity {
    /**
     * Set true by a successful fetch. The timeout reads it to decide whether to open the main
     * screen itself. It is static, so onCreate sets it back to false for each launch.
     */
    public static boolean adReady;
    /**
     * Once the timeout has opened the main screen, a late successful fetch schedules no second
     * navigation. onCreate sets it back to false for each launch.
     */
    static private boolean timedOut;
    /**
     * Static and assigned in onCreate before either fetch starts; both completion listeners read
     * the ad ids from it.
     */
    public static FirebaseRemoteConfig remoteConfig;
    /**
     * Navigation scheduled by the immediate fetch. It and its handler stay null until that fetch
     * succeeds, which is why onDestroy checks the handler for null.
     */
    Runnable navigateRunnable;
    /**
     * Banner slot from the layout, passed to MbitAdManager.loadAdaptiveBanner by both fetch
     * listeners.
     */
    LinearLayout bannerContainer;
    Handler navigateHandler;
    /**
     * Navigation scheduled by the delayed fetch, kept apart from the first so onDestroy can cancel
     * either one.
     */
    Runnable retryNavigateRunnable;
    Handler retryNavigateHandler;
    /**
     * The 10 s fallback; each fetch that copies ids removes it from timeoutHandler.
     */
    Runnable timeoutRunnable;
    Handler timeoutHandler;

    private void requestStoragePermission() {
        // Asks for write access to external storage with request code 1; the system answers
        // asynchronously, so the splash flow keeps going without waiting.
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
    }

    /**
     * Runs the immediate fetch. On success it always copies the ids and starts ad loads, but it
     * schedules navigation only if it is the first ready signal of this launch.
     */
    public void fetchRemoteConfig() {
        // fetch(0) requests values with no cache age allowed; its task is not observed, and only
        // the completion of fetchAndActivate drives the listener below.
        remoteConfig.fetch(0);
        remoteConfig.fetchAndActivate().addOnCompleteListener(new CompletionListener<Boolean>() {
            @Override
            public void onComplete(TaskResult<Boolean> task) {
                if (task.isSuccessful()) {
                    // The flag is only logged, so this listener copies ids even when activation
                    // changed nothing, unlike the delayed fetch.
                    boolean updated = task.getResult();
                    Log.d("FirebaseRemoteConfigLog", "first time update--" + updated);

                    // Each key is read from the activated values and stored in a static
                    // MbitAdManager field, where the ad load calls below find it.
                    MbitAdManager.admobAppOpenId = remoteConfig.getString("admob_app_open");
                    MbitAdManager.admobInterstitialId = remoteConfig.getString("admob_intestitial_id");
                    MbitAdManager.admobNativeAdvanceId = remoteConfig.getString("admob_native_advance");
                    MbitAdManager.admobAdaptiveBannerId = remoteConfig.getString("admob_adaptive_banner");
                    MbitAdManager.admobRewardedVideoId = remoteConfig.getString("admob_rewarded_video");
                    MbitAdManager.admobRewardedInterstitialId = remoteConfig.getString("admob_rewarded_id_interstitial");
                    MbitAdManager.admobNativeId = remoteConfig.getString("admob_native");
                    MbitAdManager.fbInterstitialId = remoteConfig.getString("fb_interstitial");
                    MbitAdManager.fbNativeBannerId = remoteConfig.getString("fb_nativebanner");
                    MbitAdManager.fbNativeId = remoteConfig.getString("fb_native");
                    MbitAdManager.fbRewardedId = remoteConfig.getString("fb_rewarded");

                    Log.d("FirebaseRemoteConfigLog", "call1 AD_UNIT_ID---" + MbitAdManager.admobAppOpenId);
                    Log.d("FirebaseRemoteConfigLog", "call1 admob_interstial_id---" + MbitAdManager.admobInterstitialId);
                    Log.d("FirebaseRemoteConfigLog", "call1 admob_adaptive_banner---" + MbitAdManager.admobAdaptiveBannerId);
                    Log.d("FirebaseRemoteConfigLog", "call1 admob_native_advance--" + MbitAdManager.admobNativeAdvanceId);
                    Log.d("FirebaseRemoteConfigLog", "call1 admob_native-" + MbitAdManager.admobNativeId);
                    Log.d("FirebaseRemoteConfigLog", "call1 fb_native--" + MbitAdManager.fbNativeId);
                    Log.d("FirebaseRemoteConfigLog", "call1 fb_rewarded--" + MbitAdManager.fbRewardedId);
                    // Records whether the delayed fetch already set adReady; if it did, that fetch
                    // has already scheduled navigation, and this one must not schedule a second.
                    boolean wasReady = adReady;
                    adReady = true;
                    // Readiness is reached, so the 10 s fallback is cancelled.
                    timeoutHandler.removeCallbacks(timeoutRunnable);
                    // Ad loads start with the ids just copied, and they run even when no
                    // navigation is scheduled below.
                    MbitAdManager.loadFbInterstitial(SplashActivity.this);
                    MbitAdManager.loadAdmobInterstitial(SplashActivity.this);
                    MbitAdManager.loadAdaptiveBanner(SplashActivity.this, bannerContainer);
                    // Navigates only if the fallback has not opened the main screen, no earlier
                    // success happened and the activity still exists. For example, a success at
                    // 0.8 s schedules MainActivity for about 5.8 s.
                    if (!timedOut && !wasReady && !isDestroyed()) {
                        navigateRunnable = new Runnable() {
                            @Override
                            public void run() {
                                Log.d("FirebaseRemoteConfigLog", " finish first time 6000 sec.");
                                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                // Finishing the splash takes it off the back stack, so Back from
                                // MainActivity does not return here.
                                finish();
                            }
                        };
                        navigateHandler = new Handler();
                        navigateHandler.postDelayed(navigateRunnable, 5000);
                    }
                } else {
                    // On failure nothing changes: adReady stays false, and the fallback or the
                    // delayed fetch decides navigation.
                    Log.d(MbitAdManager.logTag, "Fetch Failed");
                }
            }
        });
    }

    /**
     * Below API 23 permissions are granted at install time, so true is returned without a check.
     */
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            int hasPermission = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
            return hasPermission == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Writes false under the first-run key only while the stored value is true or absent, since
     * the default is true; apply writes asynchronously. After the first launch the key stays false
     * and this does nothing.
     */
    public void clearFirstRunFlag() {

        final Context context = getApplicationContext();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        boolean firstRun = settings.getBoolean("firstRecentMagicData", true);
        if (firstRun) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("firstRecentMagicData", false);
            editor.apply();
        }

    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Android 9 the layout extends into the display cutout along the short edges, and the
        // navigation bar is hidden in sticky immersive mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            SplashActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            SplashActivity.this.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            SplashActivity.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        setContentView(R.layout.magic_activity_splash);
        Log.d("FirebaseRemoteConfigLog", "oncreate");
        bannerContainer = findViewById(R.id.llBanner);
        // Firebase is initialized before getInstance, so remoteConfig is set before
        // fetchRemoteConfig uses it.
        FirebaseApp.initializeApp(this);
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // A minimum fetch interval of 0 makes every fetch go to the server rather than return
        // cached values; the settings call is not awaited before the first fetch.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(0).build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        // Static flags outlive one launch within a process, so they are cleared before any fetch
        // or timer can read them.
        adReady = false;
        timedOut = false;
        fetchRemoteConfig();

        // Fallback: open the main screen if the remote config has not arrived in time
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d("FirebaseRemoteConfigLog", "finish 4 second then");
                // Acts only if no fetch has succeeded yet; setting timedOut keeps a later success
                // from scheduling another navigation.
                if (!adReady) {
                    Log.d("FirebaseRemoteConfigLog", "finish 4 second then true");
                    timedOut = true;
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    // Unlike the fetch paths, this intent carries no flags.
                    startActivity(intent);
                    finish();
                }
            }
        };
        timeoutHandler = new Handler();
        // Fires 10 s after onCreate unless a successful fetch removes it first.
        timeoutHandler.postDelayed(timeoutRunnable, 10000);

        final Handler handler = new Handler();
        // A second fetch attempt, posted 1 s after onCreate.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                remoteConfig.fetch(0);
                remoteConfig.fetchAndActivate().addOnCompleteListener(new CompletionListener<Boolean>() {
                    @Override
                    public void onComplete(TaskResult<Boolean> task) {
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                            // Only an activation that changed values is acted on; when nothing
                            // changed or the fetch failed, the ids, ads and fallback stay as they
                            // were.
                            if (updated) {
                                Log.d("FirebaseRemoteConfigLog", "second time update--" + updated);
                                MbitAdManager.admobAppOpenId = remoteConfig.getString("admob_app_open");
                                MbitAdManager.admobInterstitialId = remoteConfig.getString("admob_intestitial_id");
                                MbitAdManager.admobNativeAdvanceId = remoteConfig.getString("admob_native_advance");
                                MbitAdManager.admobAdaptiveBannerId = remoteConfig.getString("admob_adaptive_banner");
                                MbitAdManager.admobRewardedVideoId = remoteConfig.getString("admob_rewarded_video");
                                MbitAdManager.admobRewardedInterstitialId = remoteConfig.getString("admob_rewarded_id_interstitial");
                                MbitAdManager.admobNativeId = remoteConfig.getString("admob_native");
                                MbitAdManager.fbInterstitialId = remoteConfig.getString("fb_interstitial");
                                MbitAdManager.fbNativeBannerId = remoteConfig.getString("fb_nativebanner");
                                MbitAdManager.fbNativeId = remoteConfig.getString("fb_native");
                                MbitAdManager.fbRewardedId = remoteConfig.getString("fb_rewarded");

                                Log.d("FirebaseRemoteConfigLog", "Fetch Succeeded...");
                                Log.d("FirebaseRemoteConfigLog", "call2 AD_UNIT_ID--" + MbitAdManager.admobAppOpenId);
                                Log.d("FirebaseRemoteConfigLog", "call2 admob_interstial_id---" + MbitAdManager.admobInterstitialId);
                                Log.d("FirebaseRemoteConfigLog", "call2 admob_adaptive_banner---" + MbitAdManager.admobAdaptiveBannerId);
                                Log.d("FirebaseRemoteConfigLog", "call2 admob_native_advance--" + MbitAdManager.admobNativeAdvanceId);
                                Log.d("FirebaseRemoteConfigLog", "call2 fb_rewarded--" + MbitAdManager.fbRewardedId);
                                timeoutHandler.removeCallbacks(timeoutRunnable);
                                try {
                                    // Only the first matching case runs. If the fb interstitial is
                                    // null or not loaded, it is reloaded and the AdMob
                                    // interstitial is not checked in this pass. Exceptions from
                                    // these checks and loads are printed and do not stop the
                                    // banner load or navigation below.
                                    if (MbitAdManager.interstitialAd == null) {
                                        Log.d("FirebaseRemoteConfigLog", "again null fbinter");
                                        MbitAdManager.loadFbInterstitial(SplashActivity.this);
                                    } else if (!MbitAdManager.interstitialAd.isAdLoaded()) {
                                        Log.d("FirebaseRemoteConfigLog", "again not loaded fbinter");
                                        MbitAdManager.loadFbInterstitial(SplashActivity.this);
                                    } else if (MbitAdManager.admobInterstitialAd == null) {
                                        Log.d("FirebaseRemoteConfigLog", "again null admobinter");
                                        MbitAdManager.loadAdmobInterstitial(SplashActivity.this);
                                    } else if (!MbitAdManager.admobInterstitialAd.isLoaded()) {
                                        Log.d("FirebaseRemoteConfigLog", "again not loaded admoninter");
                                        MbitAdManager.loadAdmobInterstitial(SplashActivity.this);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The banner is reloaded on every updated fetch, whatever the
                                // interstitial checks did.
                                MbitAdManager.loadAdaptiveBanner(SplashActivity.this, bannerContainer);

                                // Checked and set here so that, when this fetch succeeds first,
                                // the immediate fetch sees true in wasReady and schedules nothing.
                                if (!adReady) {

                                    adReady = true;
                                    if (!timedOut && !isDestroyed()) {
                                        retryNavigateRunnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                Log.d("FirebaseRemoteConfigLog", " finish first time 6000 sec.");
                                                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent);
                                                finish();
                                            }
                                        };
                                        retryNavigateHandler = new Handler();
                                        // Uses the same 5 s delay as the immediate fetch path,
                                        // counted from this completion.
                                        retryNavigateHandler.postDelayed(retryNavigateRunnable, 5000);
                                    }

                                }

                            } else {
                                Log.d("FirebaseRemoteConfigLog", "update time not update adsid");
                            }
                        } else {
                            Log.d("FirebaseRemoteConfigLog", "update Fetch Failed");
                        }
                    }
                });
            }

        }, 1000);


        // The request does not block, so clearFirstRunFlag runs at once while the dialog may still
        // be showing.
        if (!hasStoragePermission()) {
            requestStoragePermission();
        }
        clearFirstRunFlag();


    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Reapplies the immersive flags on every resume and on every API level, while onCreate
            // sets them only from Android 9; failures are printed and ignored.
            SplashActivity.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // Removing the pending callbacks keeps a destroyed splash from starting MainActivity; the
        // null checks cover handlers that were never created because no fetch scheduled
        // navigation.
        super.onDestroy();
        if (navigateHandler != null) {
            navigateHandler.removeCallbacks(navigateRunnable);
        }
        if (retryNavigateHandler != null) {
            retryNavigateHandler.removeCallbacks(retryNavigateRunnable);
        }
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
        }
    }
}
