/*
 * Runs the home screen: a navigation drawer, a four-tab bottom strip and a content frame holding
 * four fragments. onCreate adds all four fragments once and leaves only booFragment visible. Each
 * tab listener then hides currentFragment, shows its own fragment, sets the toolbar title and
 * switches the strip's white and blue views. Ads are requested through MbitAdManager on create, on
 * every resume and inside the exit dialog. Back opens a full-screen exit dialog whose Exit button
 * finishes the task's activities, and the drawer's views open the creation and more-apps screens,
 * the privacy page, sharing and rating.
 */
package com.cyvolio.android;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;
import com.cyvolio.android.Boo.BooFragment;
import com.cyvolio.android.Lyrics.AppStorage;
import com.cyvolio.android.Lyrics.FileDirsInit;
import com.cyvolio.android.Lyrics.LyricsCategoryFragment;
import com.cyvolio.android.Lyrics.ScreenMetrics;
import com.cyvolio.android.MagicEffect.MagicMenuFragment;
import com.cyvolio.android.mbit.MBITMagicMyApplication;
import com.cyvolio.android.mbit.MBITMagicMyCreationActivity;
import com.cyvolio.android.mbit.MbitAdManager;
import com.cyvolio.android.mbit.MbitFragment;
import com.cyvolio.android.mbit.MbitMoreAppActivity;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {

    FrameLayout contentFrame;
    Fragment currentFragment;
    BooFragment booFragment;
    MbitFragment mbitFragment;
    LyricsCategoryFragment lyricsFragment;
    MagicMenuFragment magicalVideoFragment;
    TextView toolbarTitle;
    NavigationView navigationView;
    DrawerLayout drawerLayout;
    ImageView drawerImage;
    MBITMagicMyApplication application;
    androidx.fragment.app.FragmentManager fragmentManager;
    /**
     * Each tab has a white and a blue view. Every tab handler leaves exactly one white view
     * visible and shows the blue view of the other three: boo shows fourWhite, mbit firstWhite,
     * lyrics secondWhite and magical video thirdWhite. bannerLayout receives the adaptive banner
     * in onResume.
     */
    LinearLayout firstWhite, firstBlue, secondWhite, secondBlue, thirdWhite, thirdBlue, fourWhite, fourBlue,bannerLayout;
    /**
     * Holds the most recent dialog from showExitDialog. Each back press builds a new Dialog and
     * overwrites this field, so the dismiss calls in dismissExitDialog and closeApp reach only the
     * latest one.
     */
    Dialog exitDialog;

    @Override
    public void onClick(View v) {
        // Dispatches on view id; only these five ids act, and any other id does nothing. The local
        // intent is shared by the two cases that start in-app screens.
        Intent intent;
        switch (v.getId()) {

            case R.id.privicypolicy:
                v.startAnimation(AnimationUtils.loadAnimation(this,R.anim.anim_bounce));
                // Opens the privacy policy page through an ACTION_VIEW intent, which the system
                // routes to an app that handles web links.
                Uri uri=Uri.parse("https://policy.example/privacy");
                startActivity(new Intent(Intent.ACTION_VIEW,uri));
                break;

            case R.id.llMyCreation:
                v.startAnimation(AnimationUtils.loadAnimation(this,R.anim.anim_bounce));
                intent = new Intent(this, MBITMagicMyCreationActivity.class);
                startActivity(intent);
                // The drawer is closed only after the two in-app screens are started; the share,
                // rate and privacy cases leave it as it is.
                drawerLayout.closeDrawer(Gravity.START);
                break;
            case R.id.llMoreApp:
                v.startAnimation(AnimationUtils.loadAnimation(this,R.anim.anim_bounce));
                intent = new Intent(this, MbitMoreAppActivity.class);
                startActivity(intent);
                drawerLayout.closeDrawer(Gravity.START);
                break;
            case R.id.llShare:
                v.startAnimation(AnimationUtils.loadAnimation(this,R.anim.anim_bounce));
                shareApp();
                break;
            case R.id.llRate:
                v.startAnimation(AnimationUtils.loadAnimation(this,R.anim.anim_bounce));
                rateApp();
                break;
        }
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Every menu item returns true, which marks the selection as handled, and no other action
        // is taken.
        switch (menuItem.getItemId()) {

            default:
                return true;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for the fragments' requests go to them through super. Of this activity's own
        // codes only 200 is handled. An empty result array does nothing. Any non-empty
        // result resets the media cache, whether granted or denied. Folders are created only when
        // the first entry is granted. Exceptions are printed and swallowed.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 200:
                try {
                    if (grantResults.length > 0) {
                        application.resetMediaCache();
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            FileDirsInit.initFolders();
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing null rather than savedInstanceState means the fragment manager restores no
        // earlier fragments, so the four added below are the only ones in flContent after a
        // recreation.
        super.onCreate(null);
        // Hides the status bar. On API 28 and later, the window also lays out past the screen
        // limits and into short-edge display cutouts. The navigation bar is hidden in sticky
        // immersive mode, and onResume applies the same visibility flags again.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        setContentView(R.layout.temp);
        MbitAdManager.showInterstitial(this);
        bannerLayout = findViewById(R.id.llBanner);
        application = (MBITMagicMyApplication) getApplication();
        fragmentManager = getSupportFragmentManager();
        ScreenMetrics.measure(this);

        booFragment = new BooFragment();
        mbitFragment = new MbitFragment();
        lyricsFragment = new LyricsCategoryFragment();
        magicalVideoFragment = new MagicMenuFragment();
        // Folders are created on every launch whatever the permission state;
        // onRequestPermissionsResult calls initFolders again once request 200 is granted.
        FileDirsInit.initFolders();
        AppStorage.initDirs();
        contentFrame = findViewById(R.id.flContent);
        toolbarTitle = findViewById(R.id.toolbar_title);
        drawerImage = findViewById(R.id.imgdrawer);
        drawerLayout = findViewById(R.id.drawer_layoutD);
        navigationView = findViewById(R.id.nav_viewD);

        ImageView imageBoo = findViewById(R.id.tab_image);
        ImageView imageMbit = findViewById(R.id.tab_image_two);
        ImageView imageLyrics = findViewById(R.id.tab_image_three);
        TextView booTitle = findViewById(R.id.tab_text);
        TextView mbitTitle = findViewById(R.id.tab_text_two);
        TextView lyricsTitle = findViewById(R.id.tab_text_three);

        firstWhite = findViewById(R.id.first_white);
        firstBlue = findViewById(R.id.first_blue);
        secondWhite = findViewById(R.id.second_white);
        secondBlue = findViewById(R.id.second_blue);
        thirdWhite = findViewById(R.id.third_white);
        thirdBlue = findViewById(R.id.third_blue);
        fourWhite = findViewById(R.id.four_white);
        fourBlue = findViewById(R.id.four_blue);

        // Each fragment is added once, with tags "0" to "3". All but booFragment also get hide in
        // their own transaction.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.flContent, booFragment, "0");
        fragmentTransaction.commit();
        FragmentTransaction fragmentTransaction2 = fragmentManager.beginTransaction();
        fragmentTransaction2.add(R.id.flContent, mbitFragment, "1");
        fragmentTransaction2.hide(mbitFragment);
        fragmentTransaction2.commit();
        FragmentTransaction fragmentTransaction3 = fragmentManager.beginTransaction();
        fragmentTransaction3.add(R.id.flContent, lyricsFragment, "2");
        fragmentTransaction3.hide(lyricsFragment);
        fragmentTransaction3.commit();
        FragmentTransaction fragmentTransaction4 = fragmentManager.beginTransaction();
        fragmentTransaction4.add(R.id.flContent, magicalVideoFragment, "3");
        fragmentTransaction4.hide(magicalVideoFragment);
        fragmentTransaction4.commit();
        // currentFragment must always name the fragment on screen. Every tab switch passes it to hide
        // before passing the target to show.
        currentFragment = booFragment;
        // Here currentFragment is booFragment, so hide and show target the same fragment, followed by
        // fragmentManager.executePendingTransactions(). Any exception is ignored.
        try {
            FragmentTransaction fragmentTransaction5 = fragmentManager.beginTransaction();
            fragmentTransaction5.hide(currentFragment);
            fragmentTransaction5.show(booFragment);
            fragmentTransaction5.commit();
            fragmentManager.executePendingTransactions();
        } catch (Exception e) {
        }
        // All drawer menu selections go to onNavigationItemSelected, which only returns true.
        navigationView.setNavigationItemSelectedListener(this);
        drawerImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(MainActivity.this,R.anim.anim_bounce));
                // Toggles on isDrawerOpen for the same gravity: closeDrawer when it returns true,
                // openDrawer otherwise. closeDrawer is also the call used after menu launches.
                if (MainActivity.this.drawerLayout.isDrawerOpen(Gravity.START)) {
                    MainActivity.this.drawerLayout.closeDrawer(Gravity.START);
                } else {
                    MainActivity.this.drawerLayout.openDrawer(Gravity.START);
                }
            }
        });
        // The activity starts with the drawer closed.
        drawerLayout.closeDrawer(Gravity.START);
        // Boo tab: shows booFragment and leaves fourWhite as the only visible white view.
        findViewById(R.id.llboo).setOnClickListener(new View.OnClickListener() {
            private void setBooTabs() {

                MainActivity.this.firstBlue.setVisibility(View.VISIBLE);
                MainActivity.this.secondWhite.setVisibility(View.GONE);
                MainActivity.this.thirdWhite.setVisibility(View.GONE);
                MainActivity.this.firstWhite.setVisibility(View.GONE);
                MainActivity.this.secondBlue.setVisibility(View.VISIBLE);
                MainActivity.this.thirdBlue.setVisibility(View.VISIBLE);
                MainActivity.this.fourBlue.setVisibility(View.GONE);
                MainActivity.this.fourWhite.setVisibility(View.VISIBLE);
            }

            public void onClick(View view) {
                MainActivity.this.toolbarTitle.setText("Cyvolio Video");
                // currentFragment changes only after the transaction and
                // executePendingTransactions() finish without an exception. On failure it keeps
                // its old value, while the title and tab strip still switch. The other three tabs follow the same sequence.
                try {
                    FragmentTransaction ft = MainActivity.this.fragmentManager.beginTransaction();
                    // If currentFragment is already booFragment, the transaction hides and then
                    // shows the same fragment, so a repeated tap leaves it visible.
                    ft.hide(MainActivity.this.currentFragment);
                    ft.show(MainActivity.this.booFragment);
                    ft.commit();
                    MainActivity.this.fragmentManager.executePendingTransactions();
                    MainActivity.this.currentFragment = MainActivity.this.booFragment;
                } catch (Exception e) {
                }
                setBooTabs();
            }
        });
        // Mbit tab: shows mbitFragment, with firstWhite as the strip's only visible white view.
        findViewById(R.id.llmbit).setOnClickListener(new View.OnClickListener() {
            private void setMbitTabs() {

                MainActivity.this.firstBlue.setVisibility(View.GONE);
                MainActivity.this.secondWhite.setVisibility(View.GONE);
                MainActivity.this.thirdWhite.setVisibility(View.GONE);
                MainActivity.this.firstWhite.setVisibility(View.VISIBLE);
                MainActivity.this.secondBlue.setVisibility(View.VISIBLE);
                MainActivity.this.thirdBlue.setVisibility(View.VISIBLE);
                MainActivity.this.fourWhite.setVisibility(View.GONE);
                MainActivity.this.fourBlue.setVisibility(View.VISIBLE);
            }

            public void onClick(View view) {
                MainActivity.this.toolbarTitle.setText("Mbit Song");
                try {
                    FragmentTransaction ft = MainActivity.this.fragmentManager.beginTransaction();
                    ft.hide(MainActivity.this.currentFragment);
                    ft.show(MainActivity.this.mbitFragment);
                    ft.commit();
                    MainActivity.this.fragmentManager.executePendingTransactions();
                    MainActivity.this.currentFragment = MainActivity.this.mbitFragment;
                } catch (Exception e) {
                }
                setMbitTabs();
            }
        });
        // Lyrics tab: shows lyricsFragment; secondWhite is the only white view left visible.
        findViewById(R.id.lllyrical).setOnClickListener(new View.OnClickListener() {
            private void setLyricsTabs() {

                MainActivity.this.secondBlue.setVisibility(View.GONE);
                MainActivity.this.firstWhite.setVisibility(View.GONE);
                MainActivity.this.thirdWhite.setVisibility(View.GONE);
                MainActivity.this.secondWhite.setVisibility(View.VISIBLE);
                MainActivity.this.firstBlue.setVisibility(View.VISIBLE);
                MainActivity.this.thirdBlue.setVisibility(View.VISIBLE);
                MainActivity.this.fourWhite.setVisibility(View.GONE);
                MainActivity.this.fourBlue.setVisibility(View.VISIBLE);
            }

            public void onClick(View view) {
                MainActivity.this.toolbarTitle.setText("Lyric Song");
                try {
                    FragmentTransaction ft = MainActivity.this.fragmentManager.beginTransaction();
                    ft.hide(MainActivity.this.currentFragment);
                    ft.show(MainActivity.this.lyricsFragment);
                    ft.commit();
                    MainActivity.this.fragmentManager.executePendingTransactions();
                    MainActivity.this.currentFragment = MainActivity.this.lyricsFragment;
                } catch (Exception e) {
                }
                setLyricsTabs();
            }
        });
        // Magical video tab: shows magicalVideoFragment; thirdWhite becomes the only visible white
        // view and thirdBlue is hidden.
        findViewById(R.id.llmagicalvideo).setOnClickListener(new View.OnClickListener() {
            private void setMagicalVideoTabs() {
                MainActivity.this.secondWhite.setVisibility(View.GONE);
                MainActivity.this.thirdBlue.setVisibility(View.GONE);
                MainActivity.this.firstWhite.setVisibility(View.GONE);
                MainActivity.this.firstBlue.setVisibility(View.VISIBLE);
                MainActivity.this.secondBlue.setVisibility(View.VISIBLE);
                MainActivity.this.thirdWhite.setVisibility(View.VISIBLE);
                MainActivity.this.fourWhite.setVisibility(View.GONE);
                MainActivity.this.fourBlue.setVisibility(View.VISIBLE);
            }

            public void onClick(View view) {
                MainActivity.this.toolbarTitle.setText("Magical Video");
                try {
                    FragmentTransaction ft = MainActivity.this.fragmentManager.beginTransaction();
                    ft.hide(MainActivity.this.currentFragment);
                    ft.show(MainActivity.this.magicalVideoFragment);
                    ft.commit();
                    MainActivity.this.fragmentManager.executePendingTransactions();
                    MainActivity.this.currentFragment = MainActivity.this.magicalVideoFragment;
                } catch (Exception e) {
                }
                setMagicalVideoTabs();
            }
        });


            CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsingTollbar);
            ((AppBarLayout) findViewById(R.id.appBar)).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                    // Fully collapsed means the absolute offset equals the total scroll range.
                    // With a range of 200 px, offset -200 gives 200 - 200 = 0 and the activity
                    // title is set. Offset -150 gives -50 and the title is cleared, as is an
                    // expanded bar at offset 0.
                    int scrollRange = appBarLayout.getTotalScrollRange();
                    if (Math.abs(verticalOffset) - scrollRange == 0) {
                        MainActivity.this.setTitle("Title To Show");
                    } else {
                        MainActivity.this.setTitle("");
                    }
                }
            });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the navigation bar is hidden again after returning from another
        // screen or dialog.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            // A banner load into bannerLayout is requested on each resume, not once in onCreate,
            // followed by retryAdLoad.
            MbitAdManager.loadAdaptiveBanner(this, bannerLayout);
            MbitAdManager.retryAdLoad(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {

        // Back never reaches super.onBackPressed, so it never finishes the activity by itself. An
        // open drawer is closed and the exit dialog is shown in the same press; with a closed
        // drawer the press leads straight to the dialog.
        if (drawerLayout.isDrawerOpen(Gravity.START)){
            drawerLayout.closeDrawer(Gravity.START);
        }
        showExitDialog();

    }

    private void showExitDialog() {
        // A fresh Dialog and view are inflated on every call. The native ad loads into the
        // dialog's own llBanner, not the activity's bannerLayout.
        exitDialog = new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.main_dialog_exit, null);
        exitDialog.setContentView(view);
        TextView txtCancel = view.findViewById(R.id.txtCancel);
        TextView exit = view.findViewById(R.id.txtExit);
        LinearLayout adLayout = view.findViewById(R.id.llBanner);
        MbitAdManager.loadFbNativeChangeView(this, adLayout);
        // Color 0 is fully transparent; with MATCH_PARENT size and dimming cleared, the dialog's
        // layout covers the whole screen over the activity without shading it.
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        exitDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        exitDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            exitDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            exitDialog.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // Any exception from setting the dialog's system UI flags is printed, and the dialog is
        // still shown.
        try {
            exitDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        exitDialog.show();
        // Listeners set after show() still receive every click, since clicks are delivered later
        // on the main thread.
        txtCancel.setOnClickListener((View view1) -> {
            dismissExitDialog(view1);
        });
        exit.setOnClickListener(view1 -> {
            exitApp(view1);
        });
    }

    private void dismissExitDialog(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_bounce));
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
    }

    private void exitApp(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_bounce));
        // The 50 ms delay lets the bounce animation start before closeApp dismisses the dialog and
        // finishes the activities.
        new Handler().postDelayed(() -> {
            closeApp();
        }, 50L);
    }

    private void closeApp() {
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
        // finishAffinity finishes this activity and every activity below it in the current task
        // that shares its affinity.
        finishAffinity();
    }

    @SuppressLint({"WrongConstant"})
    private void rateApp() {
        // Tries the store app first through a market: URI. The flags keep the store screen out of
        // history and open it as a separate document task. If no app handles market: URIs, the
        // ActivityNotFoundException branch opens the web listing for the same package name
        // instead.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    private void shareApp() {
        try {
            // Sends plain text holding the app's store listing address, built from
            // getPackageName(), with the app name as subject, through a chooser titled "Share
            // Using". Any exception is printed and the tap does nothing else.
            Intent i = new Intent("android.intent.action.SEND");
            i.setType("text/plain");
            i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.putExtra("android.intent.extra.SUBJECT", getString(R.string.app_name));
            i.putExtra("android.intent.extra.TEXT", "Hey check out my app at: \n\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(i, "Share Using"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
