/*
 * Runs a lyric-video editor screen that plays an audio track under an eight-page image slideshow
 * and overlays each slide's lyric lines with a theme-dependent text animation. startPlayback
 * resets the slide counter, posts the runnable r on handler and starts or rebuilds the MediaPlayer
 * from PlayerState.audioPath; r then advances the pager every 3500 ms, rebuilds the lyric
 * TextViews through NowPlaying.createTextViews and calls playThemeAnimation, which picks an
 * animation from themeIndex and directionIndex. stopAnimations undoes all of this: pending ticks,
 * the player, view animations, confetti, the rainbow animator and typing ticks. Every theme, font,
 * color, caps or direction change calls it, directly or through applyTheme or refreshPreview,
 * before playback restarts. The chosen colors, theme, direction and typeface live in static
 * fields, so they outlast one activity instance, and onCreate resets only themeIndex.
 */
package com.cyvolio.android.Lyrics;

import app.effect.support.FlipTransformer;
import app.effect.support.CubeTransformer;
import app.effect.support.DepthTransformer;
import app.effect.support.AccordionTransformer;
import app.effect.support.ZoomTransformer;
import app.effect.support.StackTransformer;
import app.effect.support.PopTransformer;
import app.effect.support.RotateTransformer;
import app.effect.support.FadeTransformer;
import app.effect.support.ScaleTransformer;
import app.effect.support.SpinTransformer;
import app.effect.support.TossTransformer;
import app.effect.support.CrossFadeTransformer;
import app.effect.support.ParallaxTransformer;
import app.effect.support.DrawFromBackTransformer;
import app.effect.support.SlideTransformer;
import app.effect.support.BounceTransformer;

import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.UpdateAppearance;
import android.util.Log;
import android.util.Property;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyvolio.android.R;
import com.cyvolio.android.mbit.MBITMagicCustomViewPager;
import com.cyvolio.android.mbit.MBITMagicMyApplication;
import com.cyvolio.android.mbit.MbitAdManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the five tab panels, both back buttons, the next button, the
 * theme panel's back button and the five direction buttons, all dispatched by view id in onClick.
 * The play/pause area, play button, caps toggle, list rows and color dialogs use their own
 * listeners.
 */
public class LYRCMagicVideoEditActivity extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener {
    /**
     * Exposes RainbowSpan's progress as an animatable float, so ObjectAnimator can drive the span
     * in playThemeAnimation through this property's get and set rather than a setter looked up by
     * name.
     */
    private static final Property<RainbowSpan, Float> RAINBOW_PROPERTY;

    static {
        // Loads the native library when the class is first initialized; if the library cannot be
        // found, class initialization fails with UnsatisfiedLinkError before any activity code
        // runs.
        System.loadLibrary("native-lib");
        // The property name is only a label; get and set pass straight through to the span's
        // progress field, which updateDrawState turns into a horizontal gradient offset on the
        // next draw.
        RAINBOW_PROPERTY = new Property<RainbowSpan, Float>(Float.class, "ANIMATED_COLOR_SPAN_FLOAT_PROPERTY") {
            @Override
            public Float get(RainbowSpan object) {
                return object.getProgress();
            }

            @Override
            public void set(RainbowSpan object, Float value) {
                object.setProgress(value);
            }
        };
    }

    ImageView pantoneIcon;
    TextView tabText0;
    TextView tabText1;
    TextView tabText2;
    TextView tabText3;
    TextView tabText4;
    RecyclerView listRecyclerView;
    /**
     * Theme picker panel. The theme tab shows it with a slide-in animation; the system back key,
     * the secondary back button and the first theme tile hide it with the reverse animation.
     */
    LinearLayout themePanel;
    LinearLayout themeAdapterPanel;
    /**
     * Panel holding the five text-direction buttons. The position tab shows it unless theme 3 is
     * active, and each direction button hides it again after storing its choice.
     */
    LinearLayout textDirectionPanel;
    /**
     * Font list panel, shown by the style tab and hidden by every other tab.
     */
    LinearLayout textStylePanel;
    /**
     * Audio for the preview. It is null when MediaPlayer.create fails, and after stopAnimations,
     * onPause or onStop it still refers to a released player; startPlayback handles both cases by
     * building a new player.
     */
    MediaPlayer mediaPlayer;
    ImageView backButton;
    ImageView backButton2;
    ImageView nextButton;
    ImageView themeBackButton;
    ImageView lyricsIcon;
    ImageView textIcon;
    ImageView listIcon;
    ImageView capIcon;
    /**
     * Tap area over the preview; a tap there reveals the play/pause button when it is hidden.
     */
    RelativeLayout playPauseLayout;
    ImageView playPauseButton;
    /**
     * Container that confetti effects are launched into for themes 6, 9 and 11.
     */
    FrameLayout animationLayout;
    RelativeLayout directionRandom, directionTopLeft, directionTopRight, directionBottomLeft, directionBottomRight;
    RelativeLayout capLayout;
    LinearLayout themePanelButton;
    LinearLayout colorPanel;
    LinearLayout textColorPanel;
    LinearLayout stylePanel;
    LinearLayout positionPanel;
    LinearLayout textColorPickerLayout;
    LinearLayout backgroundColorPickerLayout;
    RecyclerView themesRecyclerView;

    /**
     * Lyric line views for the current slide, rebuilt on each slide by NowPlaying.createTextViews.
     * Code here touches at most the first three entries and checks the array length before
     * reaching index 1 or 2.
     */
    TextView[] textViews;

    Animation crossCome1Anim;
    Animation crossCome2Anim;
    Animation crossCome3Anim;
    Animation crossCome4Anim;
    Animation centerZoomRotateAnim;
    Animation topToOriginalAnim;
    Animation bottomToOriginalAnim;
    Animation zoomInTextAnim;
    Animation zoomOutTextAnim;
    Animation swipeRightAnim;
    Animation swipeLeftAnim;
    Animation handComeRightAnim;
    Animation headInAnim;
    Bitmap likeBitmap;
    Bitmap loveBitmap;

    /**
     * Shows the eight slide images; r moves it one page per tick with smooth scrolling, using the
     * page transformer the current theme installed.
     */
    public MBITMagicCustomViewPager viewPager;
    public PreviewPagerAdapter pagerAdapter;
    private LinearLayoutManager themesLayoutManager;
    /**
     * Rainbow text animator for theme 6, kept in a field so playThemeAnimation and stopAnimations
     * can cancel it before a new slide starts or playback stops.
     */
    ObjectAnimator rainbowAnimator;
    /**
     * Static, so a picked color survives into later instances of the screen; the background dialog
     * always stores it with alpha forced to 0x80, half transparent.
     */
    public static int backgroundColor = 0x80000000;
    /**
     * Static lyric color; applyTheme replaces it for every theme except 6, and the text color
     * dialog sets it from the picker's full ARGB value.
     */
    public static int textColor = Color.WHITE;
    /**
     * Labels built from seventeen page-transformer classes by the static block below; each label's
     * toString is the class's simple name, in insertion order.
     */
    static ArrayList<TransformerLabel> themeList;
    /**
     * Selected theme, 0 to 11, matching positions in the theme icon list; r and playThemeAnimation
     * both branch on it to choose the text animation.
     */
    public static int themeIndex;
    /**
     * Read only when directionIndex is 0: for theme 1 it picks animation set 1 when true and set 2
     * when false; the other themes call the same set either way.
     */
    public static Boolean randomDirection = true;
    /**
     * 0 means random; 1 to 4 are top-left, top-right, bottom-left and bottom-right, set by the
     * matching buttons in onClick and read on every slide tick.
     */
    public static int directionIndex;
    /**
     * Lyric typeface; onCreate sets a default and tapping a row in the font list replaces it.
     */
    public static Typeface currentTypeface;

    static {
        // Runs once per class load, so the list is filled a single time and each label's index
        // follows the order of the add calls.
        themeList = new ArrayList<>();
        randomDirection = true;
        themeList.add(new TransformerLabel(ZoomTransformer.class));
        themeList.add(new TransformerLabel(FlipTransformer.class));
        themeList.add(new TransformerLabel(CubeTransformer.class));
        themeList.add(new TransformerLabel(StackTransformer.class));
        themeList.add(new TransformerLabel(ScaleTransformer.class));
        themeList.add(new TransformerLabel(DepthTransformer.class));
        themeList.add(new TransformerLabel(AccordionTransformer.class));
        themeList.add(new TransformerLabel(RotateTransformer.class));
        themeList.add(new TransformerLabel(FadeTransformer.class));
        themeList.add(new TransformerLabel(SpinTransformer.class));
        themeList.add(new TransformerLabel(TossTransformer.class));
        themeList.add(new TransformerLabel(CrossFadeTransformer.class));
        themeList.add(new TransformerLabel(ParallaxTransformer.class));
        themeList.add(new TransformerLabel(DrawFromBackTransformer.class));
        themeList.add(new TransformerLabel(BounceTransformer.class));
        themeList.add(new TransformerLabel(SlideTransformer.class));
        themeList.add(new TransformerLabel(PopTransformer.class));
    }

    public LYRCMagicColorPickerView textColorPickerView;
    public LYRCMagicColorPickerView backgroundColorPickerView;

    LinearLayout textContainer;

    Animation handComeLeftAnim;
    Animation arrowFadeAnim;

    RelativeLayout.LayoutParams textLayoutParams;

    /**
     * Wraps a page-transformer class so that anything displaying objects through toString shows
     * the class's simple name.
     */
    private static final class TransformerLabel {
        final String simpleName;

        TransformerLabel(Class<? extends ViewPager.PageTransformer> transformerClass) {
            this.simpleName = transformerClass.getSimpleName();
        }

        @Override
        public String toString() {
            return simpleName;
        }
    }

    /**
     * Handles taps on the play/pause button itself. When the button is visible, isPaused picks the
     * action: true stops everything and flips the flag to false while the button stays up with the
     * play icon; false restarts the preview from the first slide, flips the flag to true and hides
     * the button. A tap while the button is hidden only shows it. onPause and onStop leave
     * isPaused false, so the first tap after returning restarts playback.
     */
    private void togglePlayback(View view) {
        if (playPauseButton.getVisibility() == View.VISIBLE) {
            if (isPaused) {
                playPauseButton.setImageResource(R.drawable.ic_playbutton);
                try {
                    isPaused = !isPaused;
                    try {
                        // A failure while stopping is logged and ignored, so the button is still
                        // made visible afterwards.
                        stopAnimations();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    playPauseButton.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                playPauseButton.setImageResource(R.drawable.ic_pausebutton);
                try {
                    isPaused = !isPaused;
                    // Rebuilds the pages and restarts audio and slides from slide 0, not from the
                    // point where they stopped.
                    refreshPreview();
                    playPauseButton.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Reached only if the button is hidden, which the play area listener normally undoes
            // before this listener can be tapped.
            playPauseButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gate read by r at the start of each tick: while false, r stops without advancing. It is
     * cleared when the last slide has been shown and set again by applyTheme, refreshPreview and
     * the background dialog before they restart playback.
     */
    Boolean isPlaying = true;

    /**
     * Applies theme 0 to 11 from the icon list. Each branch stops playback, sets that theme's
     * colors and themeIndex, empties bitmapList and installs a page transformer; the shared tail
     * then reattaches the adapter and restarts playback from slide 0. Themes 6, 7, 9 and 11 leave
     * backgroundColor alone and theme 6 also leaves textColor, so those keep whatever an earlier
     * theme or the color dialogs set. Any other index only hides the play button and returns
     * without stopping current playback.
     */
    public void applyTheme(int index) {
        if (index == 0) {
            try {
                stopAnimations();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // -1 and Integer.MIN_VALUE are 0xFFFFFFFF and 0x80000000, the same values as the
            // static defaults Color.WHITE and 0x80000000, so theme 0 restores the starting colors.
            textColor = -1;
            backgroundColor = Integer.MIN_VALUE;
            themeIndex = 0;
            isPlaying = false;
            this.bitmapList.clear();
            this.bitmapList = new ArrayList();
            // Passing true tells ViewPager to draw pages from last to first, which transformers
            // need when later pages must appear behind earlier ones.
            this.viewPager.setPageTransformer(true, new FadePageTransformer());
        } else if (index == 1) {
            try {
                stopAnimations();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Themes 1 to 5, 8 and 10 take both colors from their own resource pair; among them
            // they differ in transformer, with 8 and 10 sharing FadePageTransformer.
            textColor = getResources().getColor(R.color.theme1text);
            backgroundColor = getResources().getColor(R.color.theme1back);
            themeIndex = 1;
            isPlaying = false;
            this.bitmapList.clear();
            this.bitmapList = new ArrayList();
            this.viewPager.setPageTransformer(true, new BounceTransformer());
        } else if (index == 2) {
            try {
                stopAnimations();
            } catch (Exception e) {
                e.printStackTrace();
            }
            textColor = getResources().getColor(R.color.theme2text);
            backgroundColor = getResources().getColor(R.color.theme2back);
            themeIndex = 2;
            isPlaying = false;
            this.bitmapList.clear();
            this.bitmapList = new ArrayList();
            this.viewPager.setPageTransformer(true, new ScalePageTransformer());
        } else if (index == 3) {
            try {
                stopAnimations();
            } catch (Exception e) {
                e.printStackTrace();
            }
            textColor = getResources().getColor(R.color.theme3text);
            backgroundColor = getResources().getColor(R.color.theme3back);
            themeIndex = 3;
            isPlaying = false;
            this.bitmapList.clear();
            this.bitmapList = new ArrayList();
            this.viewPager.setPageTransformer(true, new CrossFadeTransformer());

        } else if (index == 4) {
            try {
                stopAnimations();
            } catch (Exception e) {
                e.printStackTrace();
            }
            textColor = getResources().getColor(R.color.theme4text);
            backgroundColor = getResources().getColor(R.color.theme4back);
            themeIndex = 4;
            isPlaying = false;
            this.bitmapList.clear();
            this.bitmapList = new ArrayList();
            this.viewPager.setPageTransformer(true, new RotateTransformer());

        } else if (index == 5) {
            try {
                stopAnimations();
            } catch (Exception e) {
                e.printStackTrace();
            }
            textColor = getResources().getColor(R.color.theme5text);
            backgroundColor = getResources().getColor(R.color.theme5back);
            themeIndex = 5;
            isPlaying = false;
            this.bitmapList.clear();
            this.bitmapList = new ArrayList();
            this.viewPager.setPageTransformer(true, new StackTransformer());

        } else if (index == 6) {
            // Themes 6 and 9 set NowPlaying's shared bitmap to the like image and theme 11 to the
            // love image; every other theme leaves it as it was.
            NowPlaying.currentBitmap = likeBitmap;
            try {
                stopAnimations();
            } catch (Exception e) {
                e.printStackTrace();
            }
            themeIndex = 6;
            isPlaying = false;
            this.bitmapList.clear();
            this.bitmapList = new ArrayList();
            this.viewPager.setPageTransformer(true, new FadePageTransformer());

        } else if (index == 7) {
            try {
                stopAnimations();
            } catch (Exception e) {
                e.printStackTrace();
            }
            textColor = getResources().getColor(R.color.theme7text);
            themeIndex = 7;
            isPlaying = false;
            this.bitmapList.clear();
            this.bitmapList = new ArrayList();
            this.viewPager.setPageTransformer(true, new FadePageTransformer());

        } else if (index == 8) {
            try {
                stopAnimations();
            } catch (Exception e) {
                e.printStackTrace();
            }

            textColor = getResources().getColor(R.color.theme8text);
            backgroundColor = getResources().getColor(R.color.theme8back);
            themeIndex = 8;
            isPlaying = false;
            this.bitmapList.clear();
            this.bitmapList = new ArrayList();
            this.viewPager.setPageTransformer(true, new FadePageTransformer());

        } else if (index == 9) {
            NowPlaying.currentBitmap = likeBitmap;
            try {
                stopAnimations();
            } catch (Exception e) {
                e.printStackTrace();
            }
            textColor = getResources().getColor(R.color.theme9text);
            themeIndex = 9;
            isPlaying = false;
            this.bitmapList.clear();
            this.bitmapList = new ArrayList();
            this.viewPager.setPageTransformer(true, new FadePageTransformer());

        } else if (index == 10) {
            try {
                stopAnimations();
            } catch (Exception e) {
                e.printStackTrace();
            }
            textColor = getResources().getColor(R.color.theme10text);
            backgroundColor = getResources().getColor(R.color.theme10back);
            themeIndex = 10;
            isPlaying = false;
            this.bitmapList.clear();
            this.bitmapList = new ArrayList();
            this.viewPager.setPageTransformer(true, new FadePageTransformer());

        } else if (index == 11) {
            NowPlaying.currentBitmap = loveBitmap;
            try {
                stopAnimations();
            } catch (Exception e) {
                e.printStackTrace();
            }
            textColor = getResources().getColor(R.color.theme11text);
            themeIndex = 11;
            // Overrides the theme11text color assigned two lines above, so theme 11 text ends up
            // black.
            textColor = Color.BLACK;
            isPlaying = false;
            this.bitmapList.clear();
            this.bitmapList = new ArrayList();
            this.viewPager.setPageTransformer(true, new FadePageTransformer());

        } else {
            // Out-of-range index: no stop, no color change, no restart.
            playPauseButton.setVisibility(View.INVISIBLE);
            return;
        }
        // Reattaching the same adapter makes ViewPager discard its current page views and build
        // them again from page 0.
        this.viewPager.setAdapter(pagerAdapter);
        isPlaying = true;
        // startPlayback resets slideIndex to 0, so every theme change replays the slideshow and
        // audio from the start.
        startPlayback();
        playPauseButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Restarts the preview with the current settings: resets the pager pages, stops every running
     * effect and the player, then calls startPlayback. isPlaying is set true before the stop, so
     * the first r tick after the restart advances instead of returning early. Font, caps, text
     * color and direction changes all go through here.
     */
    public void refreshPreview() {
        try {
            isPlaying = false;
            this.bitmapList.clear();
            this.bitmapList = new ArrayList();
            this.viewPager.setAdapter(pagerAdapter);
            isPlaying = true;
            try {
                // Stopping after the adapter reset also releases the player; startPlayback then
                // runs into the released player and rebuilds it.
                stopAnimations();
            } catch (Exception e) {
                e.printStackTrace();
            }
            startPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hands the audio path to the save screen as the audiofile extra. Both callers run
     * stopAnimations first, so the preview's audio and slide timer are already stopped when it
     * opens.
     */
    public void openSaveScreen() {
        Log.e("audiopath", "88" + PlayerState.audioPath);
        Intent exportintent = new Intent(getApplicationContext(), LYRCMagicSaveActivity.class);
        exportintent.putExtra("audiofile", PlayerState.audioPath);
        startActivity(exportintent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Fullscreen hides the status bar; onResume additionally hides the navigation bar in
        // sticky immersive mode.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The SHORT_EDGES cutout mode lets content extend into a display cutout; that field
            // exists from API 28.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        setContentView(R.layout.magic_activity_edit_video);

        // Fonts are loaded before the font list adapter below is created, because that adapter
        // reads the fonts list for both its row count and each row's typeface.
        loadFonts();

        // Shows an interstitial and loads an adaptive banner into the llBanner container through
        // the app's ad helper.
        MbitAdManager.showInterstitial(this);
        MbitAdManager.loadAdaptiveBanner(
                this,
                (LinearLayout) findViewById(R.id.llBanner));

        tabText0 = findViewById(R.id.text);
        tabText1 = findViewById(R.id.text1);
        tabText2 = findViewById(R.id.text2);
        tabText3 = findViewById(R.id.text3);
        tabText4 = findViewById(R.id.text4);
        textStylePanel = findViewById(R.id.text_li);
        tabText0.setSelected(true);
        tabText1.setSelected(true);
        tabText2.setSelected(true);
        tabText3.setSelected(true);
        tabText4.setSelected(true);
        // Reset because themeIndex is static and may still hold the theme from an earlier visit;
        // the pager likewise gets FadePageTransformer below, the same one theme 0 installs.
        themeIndex = 0;
        this.viewPager = findViewById(R.id.container);
        themePanelButton = findViewById(R.id.lv_theme);
        colorPanel = findViewById(R.id.lv_color);
        textColorPanel = findViewById(R.id.lv_text_color);
        stylePanel = findViewById(R.id.lv_style);
        positionPanel = findViewById(R.id.lv_position);
        backButton = findViewById(R.id.iv_back);
        backButton2 = findViewById(R.id.iv_back1);
        nextButton = findViewById(R.id.iv_next);
        this.listRecyclerView = findViewById(R.id.listviewview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listRecyclerView.setLayoutManager(layoutManager);
        // Horizontal list of the loaded typefaces; tapping a row sets currentTypeface and restarts
        // the preview.
        listRecyclerView.setAdapter(new FontAdapter(this));
        themeBackButton = findViewById(R.id.theme_back);
        playPauseLayout = findViewById(R.id.rl_playpauseview);
        playPauseButton = findViewById(R.id.btn_playpause);
        capIcon = findViewById(R.id.iv_cap);
        capLayout = findViewById(R.id.lv_cap);
        animationLayout = findViewById(R.id.animation_lv);
        RelativeLayout root_animation_lv = findViewById(R.id.root_animation_lv);
        themePanel = findViewById(R.id.lv_theme1);
        directionRandom = findViewById(R.id.lv_direction_random);
        directionTopLeft = findViewById(R.id.lv_direction_top_left);
        directionTopRight = findViewById(R.id.lv_direction_top_right);
        directionBottomLeft = findViewById(R.id.lv_direction_bottom_left);
        directionBottomRight = findViewById(R.id.lv_direction_bottom_right);
        themeAdapterPanel = findViewById(R.id.theme_adepter);
        LinearLayout linearLayout = findViewById(R.id.lv_bottom_container);
        textDirectionPanel = findViewById(R.id.textDirection_adepter);
        GridView themeGrid = findViewById(R.id.theme_gridview);
        themesRecyclerView = findViewById(R.id.rvThemes);
        textColorPickerLayout = findViewById(R.id.colorpicktextcolor);
        backgroundColorPickerLayout = findViewById(R.id.backroundcolor);
        lyricsIcon = findViewById(R.id.im);
        pantoneIcon = findViewById(R.id.im1);
        colorPaletteIcon = findViewById(R.id.im2);
        textIcon = findViewById(R.id.im3);
        listIcon = findViewById(R.id.im4);
        themesRecyclerView.setHasFixedSize(false);
        themesLayoutManager = new LinearLayoutManager(this);
        themesLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        themesRecyclerView.setLayoutManager(themesLayoutManager);
        // Theme icons scroll horizontally with 8 px added on every side of each tile.
        themesRecyclerView.addItemDecoration(new SpacingDecoration(8));
        try {
            ArrayList<String> pathList = getIntent().getStringArrayListExtra("patharray");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.center_zoom);
        swipeRightAnim = AnimationUtils.loadAnimation(this, R.anim.swipe_right);
        swipeLeftAnim = AnimationUtils.loadAnimation(this, R.anim.swipe_left);
        Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.enter_anim_rtl);
        Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.exit_anim_rtl);
        Animation shake_anim = AnimationUtils.loadAnimation(this, R.anim.shake);
        Animation layoutleftanim = AnimationUtils.loadAnimation(this, R.anim.anim_left);
        headInAnim = AnimationUtils.loadAnimation(this, R.anim.head_in);
        handComeLeftAnim = AnimationUtils.loadAnimation(this, R.anim.hand_come_left);
        handComeRightAnim = AnimationUtils.loadAnimation(this, R.anim.hand_come_right);
        arrowFadeAnim = AnimationUtils.loadAnimation(this, R.anim.arrow_fadein_out);

        bottomToOriginalAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_to_original);
        topToOriginalAnim = AnimationUtils.loadAnimation(this, R.anim.top_to_original);
        zoomInTextAnim = AnimationUtils.loadAnimation(this, R.anim.zoom_in_text);
        zoomOutTextAnim = AnimationUtils.loadAnimation(this, R.anim.zoom_out_text);

        crossCome1Anim = AnimationUtils.loadAnimation(this, R.anim.cross_come1);
        crossCome2Anim = AnimationUtils.loadAnimation(this, R.anim.cross_come2);
        crossCome4Anim = AnimationUtils.loadAnimation(this, R.anim.cross_come4);

        crossCome3Anim = AnimationUtils.loadAnimation(this, R.anim.cross_come3);
        centerZoomRotateAnim = AnimationUtils.loadAnimation(this, R.anim.center_zoom_rotate);

        textContainer = findViewById(R.id.rlText);
        textColorPickerView = findViewById(R.id.ColorPickerView);
        backgroundColorPickerView = findViewById(R.id.ColorPickerView2);
        textColorPickerView.attachAlphaSlideBar((LYRCMagicAlphaSlideBar) findViewById(R.id.AlphaSlideBar));
        backgroundColorPickerView.attachAlphaSlideBar((LYRCMagicAlphaSlideBar) findViewById(R.id.AlphaSlideBar2));
        textColorPickerView.attachBrightnessSlideBar((LYRCMagicBrightnessSlideBar) findViewById(R.id.BrightnessSlideBar));
        backgroundColorPickerView.attachBrightnessSlideBar((LYRCMagicBrightnessSlideBar) findViewById(R.id.BrightnessSlideBar2));

        new ProgressDialogFragment().setCancelable(false);

        // The theme tour is shown only when the stored boolean under key "9" is true.
        if (LyricsPrefs.getBoolean(this, "9")) {
            TourHelper.showThemeTour(this);
        }

        try {
            // Sizes the lyric container to the viewpagetwidthtemp dimension in width and the
            // parent's full height; any failure here is logged and the container keeps its layout
            // from the XML.
            int imageViewSize = (int) getResources().getDimension(R.dimen.viewpagetwidthtemp);
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap docsBmp = BitmapFactory.decodeFile(AppStorage.imagesDir + "/" + "0" + ".jpg", options);

            textLayoutParams = new RelativeLayout.LayoutParams(imageViewSize, RelativeLayout.LayoutParams.MATCH_PARENT);
            textLayoutParams.addRule(RelativeLayout.END_OF);
            textContainer.setLayoutParams(textLayoutParams);
        } catch (Exception e) {

            e.printStackTrace();
        }

        NowPlaying.initialize();
        // Default lyric font until the user picks one; this asset is not among the entries
        // loadFonts adds to the list.
        currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular_0.otf");
        // Builds slide 0's lines into textContainer before the first tick; r rebuilds them for
        // every slide it shows.
        textViews = NowPlaying.createTextViews(this, this.textContainer, this.slideIndex, 18.0F);
        this.pagerAdapter = new PreviewPagerAdapter(getSupportFragmentManager());
        this.viewPager.setPageTransformer(true, new FadePageTransformer());
        this.viewPager.setAdapter(this.pagerAdapter);
        // startPage is 0, so the pager opens on the first image, which r shows again on its first
        // tick.
        this.viewPager.setCurrentItem(this.startPage);

        try {
            // Uri.parse throws NullPointerException for a null path, which the catch below
            // absorbs; MediaPlayer.create returns null when the player cannot be prepared, and the
            // listener setup further down then throws and is logged.
            this.mediaPlayer = MediaPlayer.create(this, Uri.parse(PlayerState.audioPath));
            Log.e("dssdvfksvfsd", "03--" + PlayerState.audioPath);

        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        }


        ArrayList<Integer> themeIcons = new ArrayList<Integer>();
        themeIcons.add(R.drawable.none);
        themeIcons.add(R.drawable.ic_theme1);
        themeIcons.add(R.drawable.ic_theme2);
        themeIcons.add(R.drawable.ic_theme3);
        themeIcons.add(R.drawable.ic_theme4);
        themeIcons.add(R.drawable.ic_theme5);
        themeIcons.add(R.drawable.ic_theme6);
        themeIcons.add(R.drawable.ic_theme7);
        themeIcons.add(R.drawable.ic_theme8);
        themeIcons.add(R.drawable.ic_theme9);
        themeIcons.add(R.drawable.ic_theme10);
        themeIcons.add(R.drawable.ic_theme11);

        // Twelve icons at positions 0 to 11 matching applyTheme's indices; position 0 is the none
        // tile.
        themesRecyclerView.setAdapter(new ThemeAdapter(themeIcons));
        this.themePanelButton.setOnClickListener(this);
        this.colorPanel.setOnClickListener(this);
        this.textColorPanel.setOnClickListener(this);
        this.stylePanel.setOnClickListener(this);
        this.positionPanel.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.backButton2.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        this.themeBackButton.setOnClickListener(this);
        this.directionRandom.setOnClickListener(this);
        this.directionTopLeft.setOnClickListener(this);
        this.directionTopRight.setOnClickListener(this);
        this.directionBottomLeft.setOnClickListener(this);
        this.directionBottomRight.setOnClickListener(this);

        try {
            // Only this first player gets this listener; players rebuilt in startPlayback get
            // their own, which also stop confetti. On completion it flips isPaused, stops
            // everything and shows the play button.
            this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    try {
                        isPaused = !isPaused;
                        try {
                            stopAnimations();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        playPauseButton.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        // A tap while the button is hidden shows it with the pause icon; a tap while it is visible
        // hides it only when isPaused is true, and with isPaused false the visible button stays.
        this.playPauseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (playPauseButton.getVisibility() == View.VISIBLE) {
                        if (isPaused) {
                            playPauseButton.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        playPauseButton.setImageResource(R.drawable.ic_pausebutton);
                        playPauseButton.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // togglePlayback does the play/stop switching for taps on the button itself.
        playPauseButton.setOnClickListener(view -> togglePlayback(view));
        // The icon reflects the all-caps setting held in NowPlaying when the screen opens.
        if (NowPlaying.allCaps) {
            this.capIcon.setImageResource(R.drawable.ic_capall);
        } else {
            this.capIcon.setImageResource(R.drawable.ic_cap);
        }
        this.capLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles all-caps, stores it in preferences, updates the icon and restarts the
                // preview so the new casing shows from the first slide.
                NowPlaying.allCaps = !NowPlaying.allCaps;
                LyricsPrefs.saveAllCaps(LYRCMagicVideoEditActivity.this, NowPlaying.allCaps);

                if (NowPlaying.allCaps) {
                    capIcon.setImageResource(R.drawable.ic_capall);
                } else {
                    capIcon.setImageResource(R.drawable.ic_cap);
                }
                refreshPreview();
            }
        });

        // Both images are decoded once here; applyTheme hands one of them to
        // NowPlaying.currentBitmap for themes 6, 9 and 11, and the like image is the starting
        // value.
        loveBitmap = BitmapFactory.decodeResource(LYRCMagicVideoEditActivity.this.getResources(), R.drawable.loves);
        likeBitmap = BitmapFactory.decodeResource(LYRCMagicVideoEditActivity.this.getResources(), R.drawable.like);
        NowPlaying.currentBitmap = likeBitmap;

        // alternate flips on every onCreate; theme 7 with random direction reads it to choose
        // between crossCome4 and crossCome1, so consecutive visits to the screen alternate between
        // the two.
        NowPlaying.alternate = !NowPlaying.alternate;
        // Audio and the slide timer start as soon as the screen is created.
        startPlayback();
    }

    /**
     * Binds one row per loaded typeface: row i renders its label in fonts[i], and tapping it makes
     * that the lyric typeface. If loadFonts stopped at a failing asset, the list holds only the
     * fonts loaded before it and the row count follows.
     */
    class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder> {
        Context context;

        public FontAdapter(Context context2) {
            this.context = context2;
        }

        @Override
        public void onBindViewHolder(FontAdapter.FontHolder fontHolder, final int i) {
            fontHolder.fontView.setTypeface(LYRCMagicVideoEditActivity.this.fonts.get(i));
            fontHolder.fontView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The captured position indexes fonts at tap time; nothing in this class
                        // changes the list after loadFonts, so the index stays in range.
                        LYRCMagicVideoEditActivity.currentTypeface = LYRCMagicVideoEditActivity.this.fonts.get(i);
                        refreshPreview();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public FontAdapter.FontHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new FontAdapter.FontHolder(LayoutInflater.from(this.context).inflate(R.layout.magic_dialog_font_adepter, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            // Row count comes straight from the fonts list, so it must already be loaded when the
            // list first lays out.
            return LYRCMagicVideoEditActivity.this.fonts.size();
        }

        public class FontHolder extends RecyclerView.ViewHolder {
            TextView fontView;

            public FontHolder(View view) {
                super(view);
                this.fontView = view.findViewById(R.id.font);
            }
        }
    }

    ArrayList<Bitmap> bitmapList = new ArrayList();
    /**
     * Confetti managers launched for themes 6, 9 and 11; each start adds one, and stopAnimations,
     * starts under other themes and the rebuilt players' completion listeners stop and clear them
     * all.
     */
    public final List<ConfettiManager> pendingEffects = new ArrayList();
    /**
     * ARGB ints equal to Color.YELLOW, Color.GREEN, Color.WHITE and Color.RED, passed to every
     * confetti launch.
     */
    int[] gradientColors = new int[]{-256, -16711936, -1, -65536};

    /**
     * Supplies eight preview pages. Each page gets a 1-based EXTRA_POSITION, which PreviewFragment
     * turns back into an index: position 0 passes 1 and loads 0.jpg, position 7 passes 8 and loads
     * 7.jpg.
     */
    private final class PreviewPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        PreviewPagerAdapter(androidx.fragment.app.FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            args.putInt("EXTRA_POSITION", position + 1);
            Fragment fragment = new PreviewFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // Eight pages; r compares slideIndex with this count to decide when the slideshow
            // ends, so it must not exceed the eight file names PreviewFragment knows.
            return 8;
        }
    }

    /**
     * Page view that shows one slide image read from AppStorage.imagesDir.
     */
    public static class PreviewFragment extends Fragment {
        /**
         * File names for the eight pages; an adapter count above 8 would index past the end of
         * this array.
         */
        String[] names = new String[]{"0.jpg", "1.jpg", "2.jpg", "3.jpg", "4.jpg", "5.jpg", "6.jpg", "7.jpg"};
        BitmapFactory.Options options = new BitmapFactory.Options();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            int position = getArguments().getInt("EXTRA_POSITION");
            RelativeLayout linearLayout = (RelativeLayout) inflater.inflate(R.layout.magic_adepter_viewpager, container, false);
            try {
                ImageView previewImage = linearLayout.findViewById(R.id.imageview);
                System.gc();
                try {
                    // Decodes the file synchronously, then hands the bitmap to Glide to place in
                    // the image view; any thrown error is logged and the inflated layout is still
                    // returned.
                    Bitmap docsBmp = BitmapFactory.decodeFile(AppStorage.imagesDir + "/" + names[position - 1], options);
                    com.bumptech.glide.Glide.with(getContext()).load(docsBmp).into(previewImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return linearLayout;
        }
    }


    /**
     * Builds a fresh fonts list from 28 asset files, in the order the font list shows them.
     * Typeface.createFromAsset throws when an asset cannot be loaded, and because the whole block
     * shares one catch, loading stops at the first failure with the fonts before it kept.
     */
    public void loadFonts() {
        try {
            this.fonts = new ArrayList();
            this.fonts.add(Typeface.createFromAsset(getAssets(), "fonts/default_font.ttf"));
            this.fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (2).otf"));
            this.fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (3).otf"));
            this.fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (5).ttf"));
            this.fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (6).otf"));
            this.fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (6).ttf"));
            this.fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (7).otf"));
            this.fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (7).ttf"));
            this.fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (8).otf"));
            this.fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (8).TTF"));
            this.fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (9).ttf"));
            this.fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (10).ttf"));
            this.fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (11).ttf"));
            this.fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (12).TTF"));
            this.fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (13).ttf"));
            this.fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (14).ttf"));
            this.fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (15).ttf"));
            this.fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (16).TTF"));
            this.fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (17).ttf"));
            this.fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (18).ttf"));
            this.fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (19).ttf"));
            this.fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (20).TTF"));
            this.fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (21).ttf"));
            this.fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (22).ttf"));
            this.fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (23).TTF"));
            this.fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (24).ttf"));
            this.fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (4).otf"));
            this.fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (5).otf"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaced by loadFonts during onCreate; the initializer only guarantees a non-null, empty
     * list before that.
     */
    ArrayList<Typeface> fonts = new ArrayList();

    @Override
    public void onBackPressed() {
        if (this.themePanel.getVisibility() == View.VISIBLE) {
            themePanel.setVisibility(View.GONE);
            // Cancelling before startAnimation makes the exit animation start over if a previous
            // run of it is still going.
            if (topToOriginalAnim != null) {
                topToOriginalAnim.cancel();
            }
            themePanel.startAnimation(topToOriginalAnim);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Starts the text animation for the current slide. index is an animation set chosen by r: 0
     * dispatches again on themeIndex (rainbow, cross-come, zoom-rotate, typing, zoom-in,
     * zoom-out), 1 and 2 are head-in with a hand entering from the left or right, 3 is an arrow
     * fade, and 4 alternates swipes. Any rainbow animator and queued typing ticks from the
     * previous slide are cancelled first, so they do not keep acting on the new lines.
     */
    public void playThemeAnimation(int index) {

        try {
            if (this.rainbowAnimator != null) {
                try {
                    this.rainbowAnimator.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Removes only queued typing ticks; theme 9 then creates a new handler for its own
            // ticks.
            if (this.typingHandler != null && this.typingRunnable != null) {
                try {
                    this.typingHandler.removeCallbacks(this.typingRunnable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (index == 0) {
            // Theme 6: a rainbow gradient sweeps across the first lyric line.
            if (this.themeIndex == 6) {
                if (!(this.textViews == null || this.textViews[0] == null)) {
                    String text = this.textViews[0].getText().toString();
                    // The span is rebuilt for each slide, so its shader is sized from the first
                    // line's text size at its first draw.
                    RainbowSpan span = new RainbowSpan(this);
                    SpannableString spannable = new SpannableString(text);
                    spannable.setSpan(span, 0, text.length(), 0);
                    // Progress runs from 0 to 100 over 180000 ms with repeat count 1, so two
                    // linear passes would take six minutes; the next slide arrives 3500 ms later
                    // and cancels it, so each slide sees only about 100 × 3500 / 180000 ≈ 1.9
                    // units of progress.
                    this.rainbowAnimator = ObjectAnimator.ofFloat(span, RAINBOW_PROPERTY, new float[]{0.0f, 100.0f});
                    this.rainbowAnimator.setEvaluator(new FloatEvaluator());
                    // Setting the same spannable again on every update makes the TextView redraw,
                    // which calls updateDrawState with the new progress.
                    this.rainbowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            LYRCMagicVideoEditActivity.this.textViews[0].setText(spannable);
                        }
                    });
                    this.rainbowAnimator.setInterpolator(new LinearInterpolator());
                    this.rainbowAnimator.setDuration(180000);
                    this.rainbowAnimator.setRepeatCount(1);
                    this.rainbowAnimator.start();
                    if (this.textViews.length > 1 && this.textViews[1] != null) {
                        AnimationComposer type = AnimationComposer.FadeIn;
                        ViewAnimator.Builder builder = ViewAnimator.builder(type);
                        builder.setDuration(2500L);
                        builder.target(this.textViews[1]);
                        if (this.textViews.length > 2 && this.textViews[2] != null) {
                            ViewAnimator.Builder builder2 = ViewAnimator.builder(type);
                            builder2.setDuration(2500L);
                            builder2.target(this.textViews[2]);
                        }
                    }
                }
            } else if (this.themeIndex == 7) {
                // Theme 7: the entry animation follows directionIndex, and random (0) uses the
                // fourth or first cross-come animation depending on NowPlaying.alternate.
                if (this.textViews != null && this.textViews[0] != null) {
                    if (directionIndex == 0) {
                        if (NowPlaying.alternate) {
                            this.textViews[0].startAnimation(crossCome4Anim);
                        } else {
                            this.textViews[0].startAnimation(crossCome1Anim);
                        }
                    } else if (directionIndex == 1) {
                        this.textViews[0].startAnimation(crossCome1Anim);
                    } else if (directionIndex == 2) {
                        this.textViews[0].startAnimation(crossCome2Anim);
                    } else if (directionIndex == 3) {
                        this.textViews[0].startAnimation(crossCome3Anim);
                    } else if (directionIndex == 4) {
                        this.textViews[0].startAnimation(crossCome4Anim);
                    }
                }
            } else if (this.themeIndex == 8) {
                // Theme 8 starts the same zoom-rotate entry for every direction 0 to 4; a value
                // outside that range starts no animation.
                if (this.textViews != null && this.textViews[0] != null) {
                    if (directionIndex == 0) {
                        if (NowPlaying.alternate) {
                            this.textViews[0].startAnimation(centerZoomRotateAnim);
                        } else {
                            this.textViews[0].startAnimation(centerZoomRotateAnim);
                        }
                    } else if (directionIndex == 1) {
                        this.textViews[0].startAnimation(centerZoomRotateAnim);
                    } else if (directionIndex == 2) {
                        this.textViews[0].startAnimation(centerZoomRotateAnim);
                    } else if (directionIndex == 3) {
                        this.textViews[0].startAnimation(centerZoomRotateAnim);
                    } else if (directionIndex == 4) {
                        this.textViews[0].startAnimation(centerZoomRotateAnim);
                    }
                }
            } else if (this.themeIndex == 9) {
                if (this.textViews != null && this.textViews[0] != null) {
                    // Theme 9: typing effect. Resetting the index makes each slide's reveal start
                    // with no red characters.
                    this.typingIndex = 0;
                    this.typingText = this.textViews[0].getText().toString();
                    // Delay per character in milliseconds, by integer division. Lines longer than
                    // 40 characters share 1500 ms in total. Lines of 31 to 39 share 2000 ms. Lines
                    // of exactly 40, or fewer than 31, share 2500 ms. So 50 characters give
                    // 1500/50 = 30 ms, 35 give 2000/35 = 57 ms, and 40 give 2500/40 = 62 ms. An
                    // empty line counts as one character, so its delay is 2500 ms.
                    int length = this.typingText.length();
                    // the whole line is typed out within a fixed total time that depends on its length
                    this.typingDelay = (length > 40 ? 1500 : length < 40 && length > 30 ? 2000 : 2500) / Math.max(length, 1);
                    // A new handler on the UI thread replaces the old one; the runnable checks
                    // this field to decide whether to post its next tick.
                    this.typingHandler = new Handler();
                    this.typingHandler.post(this.typingRunnable);
                }
            } else if (this.themeIndex == 10) {
                // Theme 10 uses the zoom-in entry for every direction 0 to 4; theme 11 below
                // ignores direction and always uses zoom-out.
                if (this.textViews != null && this.textViews[0] != null) {
                    if (directionIndex == 0) {
                        if (NowPlaying.alternate) {
                            this.textViews[0].startAnimation(zoomInTextAnim);
                        } else {
                            this.textViews[0].startAnimation(zoomInTextAnim);
                        }
                    } else if (directionIndex == 1) {
                        this.textViews[0].startAnimation(zoomInTextAnim);
                    } else if (directionIndex == 2) {
                        this.textViews[0].startAnimation(zoomInTextAnim);
                    } else if (directionIndex == 3) {
                        this.textViews[0].startAnimation(zoomInTextAnim);
                    } else if (directionIndex == 4) {
                        this.textViews[0].startAnimation(zoomInTextAnim);
                    }
                }
            } else if (this.themeIndex == 11) {
                if (this.textViews != null && this.textViews[0] != null) {
                    this.textViews[0].startAnimation(zoomOutTextAnim);
                }
            } else if (this.textViews != null && this.textViews[0] != null) {
                AnimationComposer type = AnimationComposer.FadeIn;
                ViewAnimator.Builder builder = ViewAnimator.builder(type);
                builder.setDuration(2500L);
                builder.target(this.textViews[0]);
                if (this.textViews.length > 1 && this.textViews[1] != null) {
                    ViewAnimator.Builder builder2 = ViewAnimator.builder(type);
                    builder2.setDuration(2500L);
                    builder2.target(this.textViews[1]);
                    if (this.textViews.length > 2 && this.textViews[2] != null) {
                        ViewAnimator.Builder builder3 = ViewAnimator.builder(type);
                        builder3.setDuration(2500L);
                        builder3.target(this.textViews[2]);
                    }
                }
            }
        } else if (index == 1) {
            // Set 1, used by theme 1: head-in on the first and third lines and the hand animation
            // from the left on the second.
            if (this.textViews != null && this.textViews[0] != null) {
                this.textViews[0].startAnimation(headInAnim);
                if (this.textViews.length > 1 && this.textViews[1] != null) {
                    this.textViews[1].startAnimation(handComeLeftAnim);
                }
            }
            if (this.textViews != null && this.textViews[0] != null) {
                this.textViews[0].startAnimation(headInAnim);
                if (this.textViews.length > 1 && this.textViews[1] != null) {
                    this.textViews[1].startAnimation(handComeLeftAnim);
                    if (this.textViews.length > 2 && this.textViews[2] != null) {
                        this.textViews[2].startAnimation(headInAnim);
                    }
                }
            }
        } else if (index == 2) {
            // Set 2 mirrors set 1 with the hand entering from the right.
            if (this.textViews != null && this.textViews[0] != null) {
                this.textViews[0].startAnimation(headInAnim);
                if (this.textViews.length > 1 && this.textViews[1] != null) {
                    this.textViews[1].startAnimation(handComeRightAnim);
                    if (this.textViews.length > 2 && this.textViews[2] != null) {
                        this.textViews[2].startAnimation(headInAnim);
                    }
                }
            }
        } else if (index == 3) {
            // Set 3, used by theme 2: all three lines run the arrow fade animation.
            if (this.textViews != null && this.textViews[0] != null) {
                this.textViews[0].startAnimation(arrowFadeAnim);
                if (this.textViews.length > 1 && this.textViews[1] != null) {
                    this.textViews[1].startAnimation(arrowFadeAnim);
                    if (this.textViews.length > 2 && this.textViews[2] != null) {
                        this.textViews[2].startAnimation(arrowFadeAnim);
                    }
                }
            }
        } else if (index == 4) {
            // Set 4, used by theme 3, alternates direction per slide through isAnimating.
            // startPlayback sets it true, so slide 1 swipes right, slide 2 left, slide 3 right,
            // and so on: odd slides right, even slides left.
            if (this.isAnimating.booleanValue()) {
                this.isAnimating = false;
                if (this.textViews != null && this.textViews[0] != null) {
                    this.textViews[0].startAnimation(swipeRightAnim);
                    if (this.textViews.length > 1 && this.textViews[1] != null) {
                        this.textViews[1].startAnimation(swipeRightAnim);
                        if (this.textViews.length > 2 && this.textViews[2] != null) {
                            this.textViews[2].startAnimation(swipeRightAnim);
                        }
                    }
                }
            } else {
                this.isAnimating = true;
                if (this.textViews != null && this.textViews[0] != null) {
                    this.textViews[0].startAnimation(swipeLeftAnim);
                    if (this.textViews.length > 1 && this.textViews[1] != null) {
                        this.textViews[1].startAnimation(swipeLeftAnim);
                        if (this.textViews.length > 2 && this.textViews[2] != null) {
                            this.textViews[2].startAnimation(swipeLeftAnim);
                        }
                    }
                }
            }
        } else if (index == 5) {
            if (this.textViews != null && this.textViews[0] != null) {
                AnimationComposer type = AnimationComposer.RubberBand;
                ViewAnimator.Builder builder = ViewAnimator.builder(type);
                builder.setDuration(700L);
                builder.target(this.textViews[0]);
                if (this.textViews.length > 1 && this.textViews[1] != null) {
                    ViewAnimator.Builder builder2 = ViewAnimator.builder(type);
                    builder2.setDuration(700L);
                    builder2.target(this.textViews[1]);
                    if (this.textViews.length > 2 && this.textViews[2] != null) {
                        ViewAnimator.Builder builder3 = ViewAnimator.builder(type);
                        builder3.setDuration(700L);
                        builder3.target(this.textViews[2]);
                    }
                }
            }
        } else if (index == 6) {
            if (this.textViews != null && this.textViews[0] != null) {
                AnimationComposer type = AnimationComposer.FadeIn;
                ViewAnimator.Builder builder = ViewAnimator.builder(type);
                builder.setDuration(2500L);
                builder.target(this.textViews[0]);
                if (this.textViews.length > 1 && this.textViews[1] != null) {
                    ViewAnimator.Builder builder2 = ViewAnimator.builder(type);
                    builder2.setDuration(2500L);
                    builder2.target(this.textViews[1]);
                    if (this.textViews.length > 2 && this.textViews[2] != null) {
                        ViewAnimator.Builder builder3 = ViewAnimator.builder(type);
                        builder3.setDuration(2500L);
                        builder3.target(this.textViews[2]);
                    }
                }
            }
        }
    }

    /**
     * Next page to show: r displays slideIndex and then increments it, so between ticks it is one
     * past the visible page, ranging 0 to 8 for eight pages.
     */
    private int slideIndex = 0;
    /**
     * Play-button state, flipped by the button and the completion listeners and reset to false by
     * onPause and onStop.
     */
    private Boolean isPaused = true;
    /**
     * Swipe-direction toggle for animation set 4; true means the next swipe goes right.
     */
    Boolean isAnimating = true;
    /**
     * Position of the last tapped theme tile.
     */
    int selectedStyle = 0;
    /**
     * Slide timer tick. It clears the old lines' animations, stops if isPlaying is false, shows
     * page slideIndex, rebuilds the lyric lines for that page, starts the theme's animation and
     * reposts itself in 3500 ms until all eight pages are shown. The first tick runs 100 ms after
     * startPlayback, so the eighth page appears at 100 + 7 × 3500 = 24600 ms.
     */
    Runnable r = new Runnable() {
        @Override
        public void run() {
            try {
                // Stops the previous slide's view animations before those views are removed and
                // replaced.
                if (!(LYRCMagicVideoEditActivity.this.textViews == null || LYRCMagicVideoEditActivity.this.textViews[0] == null)) {
                    LYRCMagicVideoEditActivity.this.textViews[0].clearAnimation();
                    if (LYRCMagicVideoEditActivity.this.textViews.length > 1 && LYRCMagicVideoEditActivity.this.textViews[1] != null) {
                        LYRCMagicVideoEditActivity.this.textViews[1].clearAnimation();
                        if (LYRCMagicVideoEditActivity.this.textViews.length > 2 && LYRCMagicVideoEditActivity.this.textViews[2] != null) {
                            LYRCMagicVideoEditActivity.this.textViews[2].clearAnimation();
                        }
                    }
                }
                // Stopped: restore the swipe toggle to its start value so the next run begins with
                // a right swipe.
                if (!LYRCMagicVideoEditActivity.this.isPlaying.booleanValue()) {
                    LYRCMagicVideoEditActivity.this.isAnimating = Boolean.valueOf(true);
                    return;
                }
                // Post-increment: the pager shows slideIndex while the field moves one ahead,
                // which is why the lines below are built for slideIndex - 1.
                LYRCMagicVideoEditActivity.this.viewPager.setCurrentItem(LYRCMagicVideoEditActivity.this.slideIndex++, true);
                MBITMagicMyApplication.allowPlayback = true;
                // Empties the lyric container before createTextViews is given it again; the old
                // views are also set to GONE below.
                if (LYRCMagicVideoEditActivity.this.textContainer.getChildCount() > 0) {
                    LYRCMagicVideoEditActivity.this.textContainer.removeAllViews();
                    LYRCMagicVideoEditActivity.this.textContainer.removeAllViewsInLayout();
                }
                if (!(LYRCMagicVideoEditActivity.this.textViews == null || LYRCMagicVideoEditActivity.this.textViews[0] == null)) {

                    LYRCMagicVideoEditActivity.this.textViews[0].setVisibility(View.GONE);
                    if (LYRCMagicVideoEditActivity.this.textViews.length > 1 && LYRCMagicVideoEditActivity.this.textViews[1] != null) {
                        LYRCMagicVideoEditActivity.this.textViews[1].setVisibility(View.GONE);
                        if (LYRCMagicVideoEditActivity.this.textViews.length > 2 && LYRCMagicVideoEditActivity.this.textViews[2] != null) {
                            LYRCMagicVideoEditActivity.this.textViews[2].setVisibility(View.GONE);

                        }
                    }

                }
                LYRCMagicVideoEditActivity.this.textViews = new TextView[2];
                // Builds the lines for the page just shown.
                LYRCMagicVideoEditActivity.this.textViews = NowPlaying.createTextViews(LYRCMagicVideoEditActivity.this, LYRCMagicVideoEditActivity.this.textContainer, LYRCMagicVideoEditActivity.this.slideIndex - 1, 18.0F);
                if (!(LYRCMagicVideoEditActivity.this.textViews == null || LYRCMagicVideoEditActivity.this.textViews[0] == null)) {

                    LYRCMagicVideoEditActivity.this.textViews[0].setVisibility(View.VISIBLE);
                    if (LYRCMagicVideoEditActivity.this.textViews.length > 1 && LYRCMagicVideoEditActivity.this.textViews[1] != null) {
                        LYRCMagicVideoEditActivity.this.textViews[1].setVisibility(View.VISIBLE);
                        if (LYRCMagicVideoEditActivity.this.textViews.length > 2 && LYRCMagicVideoEditActivity.this.textViews[2] != null) {
                            LYRCMagicVideoEditActivity.this.textViews[2].setVisibility(View.VISIBLE);

                        }
                    }

                }

                // Maps themeIndex and directionIndex to an animation set. Themes 0 and 6 to 11 use
                // set 0, which dispatches on themeIndex again; theme 1 uses set 1 for top-left,
                // bottom-left and random with randomDirection true, and set 2 for top-right,
                // bottom-right and random with it false; themes 2 to 5 use sets 3 to 6. For themes
                // 0, 1 and 6 to 10, a directionIndex outside 0 to 4 starts no animation.
                if (LYRCMagicVideoEditActivity.this.themeIndex == 0) {
                    if (LYRCMagicVideoEditActivity.directionIndex == 0) {
                        if (LYRCMagicVideoEditActivity.randomDirection.booleanValue()) {
                            LYRCMagicVideoEditActivity.this.playThemeAnimation(0);
                        } else {
                            LYRCMagicVideoEditActivity.this.playThemeAnimation(0);
                        }
                    } else if (LYRCMagicVideoEditActivity.directionIndex == 1) {
                        LYRCMagicVideoEditActivity.this.playThemeAnimation(0);
                    } else if (LYRCMagicVideoEditActivity.directionIndex == 2) {
                        LYRCMagicVideoEditActivity.this.playThemeAnimation(0);
                    } else if (LYRCMagicVideoEditActivity.directionIndex == 3) {
                        LYRCMagicVideoEditActivity.this.playThemeAnimation(0);
                    } else if (LYRCMagicVideoEditActivity.directionIndex == 4) {
                        LYRCMagicVideoEditActivity.this.playThemeAnimation(0);
                    }
                } else if (LYRCMagicVideoEditActivity.this.themeIndex == 1) {
                    if (LYRCMagicVideoEditActivity.directionIndex == 0) {
                        if (LYRCMagicVideoEditActivity.randomDirection) {
                            LYRCMagicVideoEditActivity.this.playThemeAnimation(1);
                        } else {
                            LYRCMagicVideoEditActivity.this.playThemeAnimation(2);
                        }
                    } else if (LYRCMagicVideoEditActivity.directionIndex == 1) {
                        LYRCMagicVideoEditActivity.this.playThemeAnimation(1);
                    } else if (LYRCMagicVideoEditActivity.directionIndex == 2) {
                        LYRCMagicVideoEditActivity.this.playThemeAnimation(2);
                    } else if (LYRCMagicVideoEditActivity.directionIndex == 3) {
                        LYRCMagicVideoEditActivity.this.playThemeAnimation(1);
                    } else if (LYRCMagicVideoEditActivity.directionIndex == 4) {
                        LYRCMagicVideoEditActivity.this.playThemeAnimation(2);
                    }
                } else if (LYRCMagicVideoEditActivity.this.themeIndex == 2) {
                    LYRCMagicVideoEditActivity.this.playThemeAnimation(3);
                } else if (LYRCMagicVideoEditActivity.this.themeIndex == 3) {
                    LYRCMagicVideoEditActivity.this.playThemeAnimation(4);
                } else if (LYRCMagicVideoEditActivity.this.themeIndex == 4) {
                    LYRCMagicVideoEditActivity.this.playThemeAnimation(5);
                } else if (LYRCMagicVideoEditActivity.this.themeIndex == 5) {
                    LYRCMagicVideoEditActivity.this.playThemeAnimation(6);
                } else if (LYRCMagicVideoEditActivity.this.themeIndex == 6) {
                    if (LYRCMagicVideoEditActivity.directionIndex == 0) {
                        if (LYRCMagicVideoEditActivity.randomDirection.booleanValue()) {
                            LYRCMagicVideoEditActivity.this.playThemeAnimation(0);
                        } else {
                            LYRCMagicVideoEditActivity.this.playThemeAnimation(0);
                        }
                    } else if (LYRCMagicVideoEditActivity.directionIndex == 1) {
                        LYRCMagicVideoEditActivity.this.playThemeAnimation(0);
                    } else if (LYRCMagicVideoEditActivity.directionIndex == 2) {
                        LYRCMagicVideoEditActivity.this.playThemeAnimation(0);
                    } else if (LYRCMagicVideoEditActivity.directionIndex == 3) {
                        LYRCMagicVideoEditActivity.this.playThemeAnimation(0);
                    } else if (LYRCMagicVideoEditActivity.directionIndex == 4) {
                        LYRCMagicVideoEditActivity.this.playThemeAnimation(0);
                    }
                } else if (LYRCMagicVideoEditActivity.this.themeIndex == 7) {
                    if (LYRCMagicVideoEditActivity.directionIndex == 0) {
                        if (LYRCMagicVideoEditActivity.randomDirection.booleanValue()) {
                            LYRCMagicVideoEditActivity.this.playThemeAnimation(0);
                        } else {
                            LYRCMagicVideoEditActivity.this.playThemeAnimation(0);
                        }
                    } else if (LYRCMagicVideoEditActivity.directionIndex == 1) {
                        LYRCMagicVideoEditActivity.this.playThemeAnimation(0);
                    } else if (LYRCMagicVideoEditActivity.directionIndex == 2) {
                        LYRCMagicVideoEditActivity.this.playThemeAnimation(0);
                    } else if (LYRCMagicVideoEditActivity.directionIndex == 3) {
                        LYRCMagicVideoEditActivity.this.playThemeAnimation(0);
                    } else if (LYRCMagicVideoEditActivity.directionIndex == 4) {
                        LYRCMagicVideoEditActivity.this.playThemeAnimation(0);
                    }
                } else if (LYRCMagicVideoEditActivity.this.themeIndex == 8) {
                    if (LYRCMagicVideoEditActivity.directionIndex == 0) {
                        if (LYRCMagicVideoEditActivity.randomDirection.booleanValue()) {
                            LYRCMagicVideoEditActivity.this.playThemeAnimation(0);
                        } else {
                            LYRCMagicVideoEditActivity.this.playThemeAnimation(0);
                        }
                    } else if (LYRCMagicVideoEditActivity.directionIndex == 1) {
                        LYRCMagicVideoEditActivity.this.playThemeAnimation(0);
                    } else if (LYRCMagicVideoEditActivity.directionIndex == 2) {
                        LYRCMagicVideoEditActivity.this.playThemeAnimation(0);
                    } else if (LYRCMagicVideoEditActivity.directionIndex == 3) {
                        LYRCMagicVideoEditActivity.this.playThemeAnimation(0);
                    } else if (LYRCMagicVideoEditActivity.directionIndex == 4) {
                        LYRCMagicVideoEditActivity.this.playThemeAnimation(0);
                    }
                } else if (LYRCMagicVideoEditActivity.this.themeIndex == 9) {
                    if (LYRCMagicVideoEditActivity.directionIndex == 0) {
                        if (LYRCMagicVideoEditActivity.randomDirection.booleanValue()) {
                            LYRCMagicVideoEditActivity.this.playThemeAnimation(0);
                        } else {
                            LYRCMagicVideoEditActivity.this.playThemeAnimation(0);
                        }
                    } else if (LYRCMagicVideoEditActivity.directionIndex == 1) {
                        LYRCMagicVideoEditActivity.this.playThemeAnimation(0);
                    } else if (LYRCMagicVideoEditActivity.directionIndex == 2) {
                        LYRCMagicVideoEditActivity.this.playThemeAnimation(0);
                    } else if (LYRCMagicVideoEditActivity.directionIndex == 3) {
                        LYRCMagicVideoEditActivity.this.playThemeAnimation(0);
                    } else if (LYRCMagicVideoEditActivity.directionIndex == 4) {
                        LYRCMagicVideoEditActivity.this.playThemeAnimation(0);
                    }
                } else if (LYRCMagicVideoEditActivity.this.themeIndex == 10) {
                    if (LYRCMagicVideoEditActivity.directionIndex == 0) {
                        if (LYRCMagicVideoEditActivity.randomDirection.booleanValue()) {
                            LYRCMagicVideoEditActivity.this.playThemeAnimation(0);
                        } else {
                            LYRCMagicVideoEditActivity.this.playThemeAnimation(0);
                        }
                    } else if (LYRCMagicVideoEditActivity.directionIndex == 1) {
                        LYRCMagicVideoEditActivity.this.playThemeAnimation(0);
                    } else if (LYRCMagicVideoEditActivity.directionIndex == 2) {
                        LYRCMagicVideoEditActivity.this.playThemeAnimation(0);
                    } else if (LYRCMagicVideoEditActivity.directionIndex == 3) {
                        LYRCMagicVideoEditActivity.this.playThemeAnimation(0);
                    } else if (LYRCMagicVideoEditActivity.directionIndex == 4) {
                        LYRCMagicVideoEditActivity.this.playThemeAnimation(0);
                    }
                } else if (LYRCMagicVideoEditActivity.this.themeIndex == 11) {
                    LYRCMagicVideoEditActivity.this.playThemeAnimation(0);
                }
                // Stops after the last page: with 8 pages, the tick that shows page 7 leaves
                // slideIndex at 8, resets it to 0 and clears isPlaying instead of posting again.
                // Audio keeps playing past this point until it completes or is stopped.
                if (LYRCMagicVideoEditActivity.this.slideIndex == LYRCMagicVideoEditActivity.this.pagerAdapter.getCount()) {
                    LYRCMagicVideoEditActivity.this.slideIndex = 0;
                    LYRCMagicVideoEditActivity.this.isPlaying = Boolean.valueOf(false);
                    return;
                }
                // Reposts through the current handler field; stopAnimations empties that handler's
                // queue before swapping in a new one, which ends the chain.
                LYRCMagicVideoEditActivity.this.handler.postDelayed(this, 3500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Timer handler for r; stopAnimations replaces it with a new one after emptying its queue.
     */
    Handler handler = new Handler();

    /**
     * Stops everything playback started: queued slide ticks, the player, the three line
     * animations, every confetti effect, the rainbow animator and queued typing ticks, each step
     * inside its own catch so one failure does not skip the later ones. The player is released but
     * the field keeps the reference, so the next startPlayback's seekTo throws
     * IllegalStateException and the player is rebuilt from PlayerState.audioPath.
     */
    public void stopAnimations() {
        try {
            this.handler.removeCallbacks(this.r);
            // Passing null empties the whole queue, including anything posted besides r.
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
            this.handler = new Handler();
            if (this.mediaPlayer != null) {
                this.mediaPlayer.release();
            }
            try {
                // Clearing animations leaves the views in place; the next r tick removes and
                // rebuilds them.
                if (!(this.textViews == null || this.textViews[0] == null)) {
                    this.textViews[0].clearAnimation();
                    if (this.textViews.length > 1 && this.textViews[1] != null) {
                        this.textViews[1].clearAnimation();
                        if (this.textViews.length > 2 && this.textViews[2] != null) {
                            this.textViews[2].clearAnimation();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (this.pendingEffects.size() != 0) {
                    try {
                        for (ConfettiManager effect : this.pendingEffects) {
                            effect.stop();
                        }
                        this.pendingEffects.clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (this.rainbowAnimator != null) {
                    try {
                        this.rainbowAnimator.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // These null checks return early, but typing removal is the last step, so nothing
                // else is skipped.
                if (this.typingHandler == null) {
                    return;
                }
                if (this.typingRunnable == null) {
                    return;
                }
                try {
                    this.typingHandler.removeCallbacks(this.typingRunnable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Page the pager opens on in onCreate.
     */
    int startPage = 0;

    /**
     * Starts the slideshow and audio from the beginning: the first r tick is posted after 100 ms
     * and the play button is hidden. Audio then takes one of three paths: an existing player is
     * rewound and started; a null player is created and started; or, when the existing player
     * throws IllegalStateException, as a released one does, a new one is created. Each path then
     * either launches one confetti effect (themes 6, 9, 11) or stops and clears leftover effects.
     */
    public void startPlayback() {
        try {
            this.slideIndex = 0;
            this.isAnimating = Boolean.valueOf(true);
            // Posted on the current handler field, which stopAnimations may just have replaced, so
            // the tick is not removed by that earlier stop.
            this.handler.postDelayed(this.r, 100);
            this.playPauseButton.setVisibility(View.INVISIBLE);
            try {
                if (this.mediaPlayer != null) {
                    // Rewinding lines the audio up with slide 0; on a player released by
                    // stopAnimations this throws IllegalStateException and control moves to the
                    // rebuild branch below.
                    this.mediaPlayer.seekTo(0);
                    this.mediaPlayer.start();
                    // Themes 6, 9 and 11 add one confetti effect per call and set
                    // NowPlaying.useAlternateVelocity to false. Every other theme stops and drops
                    // any effects left from an earlier theme, so none keep running over a plain
                    // theme.
                    if (themeIndex == 6 || themeIndex == 9 || themeIndex == 11) {
                        try {
                            NowPlaying.useAlternateVelocity = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        this.pendingEffects.add(ConfettiLauncher.create(this.animationLayout, this.gradientColors).launch());
                    } else {
                        try {
                            if (pendingEffects.size() != 0) {
                                try {
                                    for (ConfettiManager effect : this.pendingEffects) {
                                        effect.stop();
                                    }
                                    pendingEffects.clear();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        // Reached when onCreate's create call returned null or the path could not
                        // be parsed; if create returns null again, start throws, the error is
                        // logged, and the slideshow runs without audio.
                        this.mediaPlayer = MediaPlayer.create(this, Uri.parse(PlayerState.audioPath));
                        Log.e("dssdvfksvfsd", "01--" + PlayerState.audioPath);

                        this.mediaPlayer.start();
                        if (themeIndex == 6 || themeIndex == 9 || themeIndex == 11) {
                            try {
                                NowPlaying.useAlternateVelocity = false;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            this.pendingEffects.add(ConfettiLauncher.create(this.animationLayout, this.gradientColors).launch());
                        } else {
                            try {
                                if (pendingEffects.size() != 0) {
                                    try {
                                        for (ConfettiManager effect : this.pendingEffects) {
                                            effect.stop();
                                        }
                                        pendingEffects.clear();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Completion listener for a rebuilt player: the same stop-and-show-button
                        // steps as onCreate's listener, plus stopping and clearing confetti.
                        this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                try {
                                    isPaused = !isPaused;
                                    try {
                                        stopAnimations();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    playPauseButton.setVisibility(View.VISIBLE);
                                    try {
                                        if (LYRCMagicVideoEditActivity.this.pendingEffects.size() != 0) {
                                            try {
                                                for (ConfettiManager effect : LYRCMagicVideoEditActivity.this.pendingEffects) {
                                                    effect.stop();
                                                }
                                                LYRCMagicVideoEditActivity.this.pendingEffects.clear();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (IllegalStateException illegalStateException) {
                illegalStateException.printStackTrace();
                try {
                    this.mediaPlayer = MediaPlayer.create(this, Uri.parse(PlayerState.audioPath));
                    Log.e("dssdvfksvfsd", "02--" + PlayerState.audioPath);

                    this.mediaPlayer.start();
                    if (themeIndex == 6 || themeIndex == 9 || themeIndex == 11) {
                        try {
                            NowPlaying.useAlternateVelocity = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        this.pendingEffects.add(ConfettiLauncher.create(this.animationLayout, this.gradientColors).launch());
                    } else {
                        try {
                            if (pendingEffects.size() != 0) {
                                try {
                                    for (ConfettiManager effect : this.pendingEffects) {
                                        effect.stop();
                                    }
                                    pendingEffects.clear();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            try {
                                isPaused = !isPaused;
                                try {
                                    stopAnimations();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                playPauseButton.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (LYRCMagicVideoEditActivity.this.pendingEffects.size() != 0) {
                                    try {
                                        for (ConfettiManager effect : LYRCMagicVideoEditActivity.this.pendingEffects) {
                                            effect.stop();
                                        }
                                        LYRCMagicVideoEditActivity.this.pendingEffects.clear();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches by view id. The five tabs each hide the other panels, colour their own tab text
     * white and the rest deSelectColor, swap the tab icons, then open their panel or dialog; back
     * and next controls stop playback first; direction buttons store 0 to 4 and restart the
     * preview.
     */
    @Override
    public void onClick(View view) {
        // Theme tab: stops playback, then shows the theme panel with the slide-in animation.
        if (view.getId() == R.id.lv_theme) {
            try {
                stopAnimations();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.textDirectionPanel.setVisibility(View.GONE);
            this.textStylePanel.setVisibility(View.GONE);
            this.textColorPickerLayout.setVisibility(View.GONE);
            this.backgroundColorPickerLayout.setVisibility(View.GONE);
            this.lyricsIcon.setBackgroundResource(R.drawable.ic_lyrics_2);
            this.pantoneIcon.setBackgroundResource(R.drawable.ic_pantone_2);
            this.colorPaletteIcon.setBackgroundResource(R.drawable.ic_color_palette_1__2);
            this.textIcon.setBackgroundResource(R.drawable.ic_text_2__2);
            this.listIcon.setBackgroundResource(R.drawable.ic_list_text_2);
            this.tabText0.setTextColor(getApplicationContext().getColor(R.color.white));
            this.tabText1.setTextColor(getApplicationContext().getColor(R.color.deSelectColor));
            this.tabText2.setTextColor(getApplicationContext().getColor(R.color.deSelectColor));
            this.tabText3.setTextColor(getApplicationContext().getColor(R.color.deSelectColor));
            this.tabText4.setTextColor(getApplicationContext().getColor(R.color.deSelectColor));
            this.themePanel.setVisibility(View.VISIBLE);
            // Cancelling first makes the slide-in start over if a previous run is still going.
            if (bottomToOriginalAnim != null) {
                bottomToOriginalAnim.cancel();
            }
            themePanel.startAnimation(bottomToOriginalAnim);
            // Playback is already stopped here and nothing restarts it until a theme tile is
            // tapped; the none tile then re-applies this 0.
            themeIndex = 0;
        } else if (view.getId() == R.id.lv_position) {
            this.textDirectionPanel.setVisibility(View.GONE);
            this.textStylePanel.setVisibility(View.GONE);
            this.themePanel.setVisibility(View.GONE);
            this.textColorPickerLayout.setVisibility(View.GONE);
            this.backgroundColorPickerLayout.setVisibility(View.GONE);
            this.lyricsIcon.setBackgroundResource(R.drawable.ic_lyrics_2__2_);
            this.pantoneIcon.setBackgroundResource(R.drawable.ic_pantone_2);
            this.colorPaletteIcon.setBackgroundResource(R.drawable.ic_color_palette_1__2);
            this.textIcon.setBackgroundResource(R.drawable.ic_text_2__2);
            this.listIcon.setBackgroundResource(R.drawable.ic_list_text_2__2_);
            this.tabText0.setTextColor(getApplicationContext().getColor(R.color.deSelectColor));
            this.tabText1.setTextColor(getApplicationContext().getColor(R.color.deSelectColor));
            this.tabText2.setTextColor(getApplicationContext().getColor(R.color.deSelectColor));
            this.tabText3.setTextColor(getApplicationContext().getColor(R.color.deSelectColor));
            this.tabText4.setTextColor(getApplicationContext().getColor(R.color.white));
            // Theme 3 uses swipe set 4 regardless of direction, so the direction panel is withheld
            // and a toast is shown instead.
            if (themeIndex == 3) {
                Toast.makeText(getApplicationContext(), "can't change text diection in this theme", Toast.LENGTH_SHORT).show();
            } else {
                this.textDirectionPanel.setVisibility(View.VISIBLE);
            }
        } else if (view.getId() == R.id.lv_style) {
            try {
                this.textDirectionPanel.setVisibility(View.GONE);
                this.textStylePanel.setVisibility(View.VISIBLE);
                this.lyricsIcon.setBackgroundResource(R.drawable.ic_lyrics_2__2_);
                this.pantoneIcon.setBackgroundResource(R.drawable.ic_pantone_2);
                this.colorPaletteIcon.setBackgroundResource(R.drawable.ic_color_palette_1__2);
                this.textIcon.setBackgroundResource(R.drawable.ic_text_3__2);
                this.listIcon.setBackgroundResource(R.drawable.ic_list_text_2);
                this.themePanel.setVisibility(View.GONE);
                this.textColorPickerLayout.setVisibility(View.GONE);
                this.backgroundColorPickerLayout.setVisibility(View.GONE);
                this.tabText0.setTextColor(getApplicationContext().getColor(R.color.deSelectColor));
                this.tabText1.setTextColor(getApplicationContext().getColor(R.color.deSelectColor));
                this.tabText2.setTextColor(getApplicationContext().getColor(R.color.deSelectColor));
                this.tabText3.setTextColor(getApplicationContext().getColor(R.color.white));
                this.tabText4.setTextColor(getApplicationContext().getColor(R.color.deSelectColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getId() == R.id.iv_back1) {
            if (this.themePanel.getVisibility() == View.VISIBLE) {
                themePanel.setVisibility(View.GONE);
                if (topToOriginalAnim != null) {
                    topToOriginalAnim.cancel();
                }
                themePanel.startAnimation(topToOriginalAnim);
            }
        } else if (view.getId() == R.id.iv_back) {
            try {
                stopAnimations();
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        } else if (view.getId() == R.id.titleappbar) {
            try {
                stopAnimations();
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        } else if (view.getId() == R.id.tv_next) {
            int i = directionIndex;
            try {
                stopAnimations();
            } catch (Exception e) {
                e.printStackTrace();
            }

            openSaveScreen();
        } else if (view.getId() == R.id.iv_next) {
            int i = directionIndex;
            try {
                stopAnimations();
            } catch (Exception e) {
                e.printStackTrace();
            }

            openSaveScreen();
        } else if (view.getId() == R.id.theme_back) {
            try {
                this.themeAdapterPanel.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getId() == R.id.lv_text_color) {
            try {
                this.textDirectionPanel.setVisibility(View.GONE);
                this.textStylePanel.setVisibility(View.GONE);
                this.lyricsIcon.setBackgroundResource(R.drawable.ic_lyrics_2__2_);
                this.pantoneIcon.setBackgroundResource(R.drawable.ic_pantone_2);
                this.colorPaletteIcon.setBackgroundResource(R.drawable.ic_color_palette_2__2);
                this.textIcon.setBackgroundResource(R.drawable.ic_text_2__2);
                this.listIcon.setBackgroundResource(R.drawable.ic_list_text_2);
                this.themePanel.setVisibility(View.GONE);
                this.textColorPickerLayout.setVisibility(View.GONE);
                this.backgroundColorPickerLayout.setVisibility(View.GONE);
                this.tabText0.setTextColor(getApplicationContext().getColor(R.color.deSelectColor));
                this.tabText1.setTextColor(getApplicationContext().getColor(R.color.deSelectColor));
                this.tabText2.setTextColor(getApplicationContext().getColor(R.color.white));
                this.tabText3.setTextColor(getApplicationContext().getColor(R.color.deSelectColor));
                this.tabText4.setTextColor(getApplicationContext().getColor(R.color.deSelectColor));
                ColorPickerDialogBuilder builder = new ColorPickerDialogBuilder(this, 4);
                builder.applyTitle("Text Color");
                builder.setPreferenceName2("textcolor");
                builder.applyPositiveCallback("Done", new SelectionListener() {
                    @Override
                    public void onSelectionChanged(Settings settings, boolean commited) {
                        try {
                            // textColor takes the full picked value, alpha included, unlike
                            // backgroundColor below.
                            textColor = settings.getValue();
                            LYRCMagicVideoEditActivity.this.refreshPreview();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                builder.applyNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // A TintedSticker flag view is attached to the dialog's picker before the dialog
                // is shown.
                LYRCMagicColorPickerView colorPickerView = builder.getColorPickerView();
                TintedSticker tintedSticker = new TintedSticker(this, R.layout.magic_flag_layout);
                colorPickerView.setFlagView(tintedSticker);
                builder.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getId() == R.id.lv_color) {
            try {
                this.textDirectionPanel.setVisibility(View.GONE);
                this.textStylePanel.setVisibility(View.GONE);
                this.lyricsIcon.setBackgroundResource(R.drawable.ic_lyrics_2__2_);
                this.pantoneIcon.setBackgroundResource(R.drawable.ic_pantone_2__2_);
                this.colorPaletteIcon.setBackgroundResource(R.drawable.ic_color_palette_1__2);
                this.textIcon.setBackgroundResource(R.drawable.ic_text_2__2);
                this.listIcon.setBackgroundResource(R.drawable.ic_list_text_2);
                this.textColorPickerLayout.setVisibility(View.GONE);
                this.backgroundColorPickerLayout.setVisibility(View.GONE);
                this.themePanel.setVisibility(View.GONE);
                this.tabText0.setTextColor(getApplicationContext().getColor(R.color.deSelectColor));
                this.tabText1.setTextColor(getApplicationContext().getColor(R.color.white));
                this.tabText2.setTextColor(getApplicationContext().getColor(R.color.deSelectColor));
                this.tabText3.setTextColor(getApplicationContext().getColor(R.color.deSelectColor));
                this.tabText4.setTextColor(getApplicationContext().getColor(R.color.deSelectColor));
                ColorPickerDialogBuilder builder = new ColorPickerDialogBuilder(this, 4);
                builder.applyTitle("Text Background Color");
                builder.setPreferenceName2("background");
                builder.setShowAlphaSlider(false);
                builder.applyPositiveCallback("Done", new SelectionListener() {
                    @Override
                    public void onSelectionChanged(Settings settings, boolean commited) {
                        try {
                            // Preferences receive the full picked value, while the field below
                            // gets alpha 0x80.
                            LyricsPrefs.saveBackgroundColor(LYRCMagicVideoEditActivity.this, settings.getValue());
                            try {
                                LYRCMagicVideoEditActivity.this.stopAnimations();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // keep the picked RGB, force a half-transparent alpha
                            backgroundColor = settings.getValue() & 0xffffff | 0x80000000;
                            isPlaying = Boolean.valueOf(false);
                            bitmapList.clear();
                            bitmapList = new ArrayList();
                            viewPager.setAdapter(pagerAdapter);
                            textContainer.removeAllViews();
                            textContainer.removeAllViewsInLayout();
                            isPlaying = Boolean.valueOf(true);
                            startPlayback();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                builder.applyNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                LYRCMagicColorPickerView colorPickerView = builder.getColorPickerView();
                TintedSticker tintedSticker = new TintedSticker(this, R.layout.magic_flag_layout);
                colorPickerView.setFlagView(tintedSticker);

                builder.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getId() == R.id.lv_direction_random) {
            try {
                directionIndex = 0;
                refreshPreview();
                textDirectionPanel.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getId() == R.id.lv_direction_top_left) {
            try {
                directionIndex = 1;
                refreshPreview();
                textDirectionPanel.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getId() == R.id.lv_direction_top_right) {
            try {
                directionIndex = 2;
                refreshPreview();
                textDirectionPanel.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getId() == R.id.lv_direction_bottom_left) {
            try {
                directionIndex = 3;
                refreshPreview();
                textDirectionPanel.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getId() == R.id.lv_direction_bottom_right) {
            try {
                directionIndex = 4;
                refreshPreview();
                textDirectionPanel.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gives every item the same offset on all four sides, in pixels; with 8, two neighbouring
     * theme tiles sit 16 px apart and the list ends get 8 px.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.set(spacing, spacing, spacing, spacing);
        }
    }

    /**
     * Icon of the text color tab.
     */
    ImageView colorPaletteIcon;

    /**
     * Leaving the foreground releases audio, stops all effects and shows the play button with
     * isPaused false, so a tap on return restarts playback from the start.
     */
    @Override
    public void onPause() {
        super.onPause();

        try {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.release();
            }
            isPaused = Boolean.FALSE;
            try {
                stopAnimations();
            } catch (Exception e) {
                e.printStackTrace();
            }
            playPauseButton.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Hides the navigation bar in sticky immersive mode on every resume, on top of the fullscreen
     * flag set in onCreate, then retries the ad load.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            this.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );
        } catch (Exception e) {
            e.printStackTrace();

        }

        try {
            MbitAdManager.retryAdLoad(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same teardown as onPause, run again when the screen leaves view.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.release();
            }
            isPaused = Boolean.FALSE;
            try {
                stopAnimations();
            } catch (Exception e) {
                e.printStackTrace();
            }
            playPauseButton.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the twelve theme icons; the tapped position goes straight to applyTheme, so icon order
     * must match applyTheme's index branches.
     */
    public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeHolder> {
        public ArrayList<Integer> items;

        public ThemeAdapter(ArrayList<Integer> arrayList) {
            this.items = arrayList;
        }

        @Override
        public void onBindViewHolder(ThemeHolder holder, final int i) {
            holder.themeImage.setImageResource(this.items.get(i));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedStyle = i;
                    // The first tile closes the panel and re-applies themeIndex, which the theme
                    // tab set to 0 when opening the panel; after another tile was chosen, it
                    // re-applies that theme instead.
                    if (i == 0) {
                        themePanel.setVisibility(View.GONE);
                        if (topToOriginalAnim != null) {
                            topToOriginalAnim.cancel();
                        }
                        themePanel.startAnimation(topToOriginalAnim);
                        applyTheme(themeIndex);
                        return;
                    }
                    // Other tiles apply their own theme and leave the panel open.
                    applyTheme(i);
                }
            });
        }

        @Override
        public ThemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ThemeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.magic_adepter_themes1, parent, false));
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        public class ThemeHolder extends RecyclerView.ViewHolder {
            ImageView themeImage;

            public ThemeHolder(View view) {
                super(view);
                this.themeImage = view.findViewById(R.id.imageview);
            }
        }
    }

    /**
     * One typing tick: colors the first typingIndex characters red, shows that on the first line,
     * then advances and reposts after typingDelay. It runs length + 1 ticks, from no characters
     * red to all red, then resets the index and stops; a 50-character line takes 51 ticks of 30
     * ms, about 1530 ms, within one 3500 ms slide.
     */
    Runnable typingRunnable = new Runnable() {
        @Override
        public void run() {
            if (typingIndex <= typingText.length()) {
                final SpannableString spannable = new SpannableString(typingText);
                // Red covers [0, typingIndex): at 0 nothing is red, and at the full length the
                // whole line is.
                spannable.setSpan(new ForegroundColorSpan(Color.RED), 0, typingIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // The handler was created on the UI thread, so this already runs there and
                // runOnUiThread sets the text at once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textViews[0].setText(spannable);
                    }
                });
                // The index moves before the repost, so the next tick reveals one more character.
                typingIndex++;
                if (LYRCMagicVideoEditActivity.this.typingHandler != null) {
                    typingHandler.postDelayed(this, (long) typingDelay);
                    return;
                } else {
                    typingIndex = 0;
                    return;
                }
            }
            // Reset so a later post starts a fresh reveal.
            typingIndex = 0;
            if (LYRCMagicVideoEditActivity.this.typingHandler != null) {
                typingHandler.removeCallbacks(this);
            }
        }
    };

    /**
     * Replaced with a new handler each time theme 9 starts a line.
     */
    Handler typingHandler = new Handler();

    /**
     * Copy of the first line's text taken when the typing effect starts; each tick rebuilds its
     * span from it.
     */
    String typingText = "";

    int typingIndex;

    /**
     * Milliseconds between typing ticks, computed per line in playThemeAnimation.
     */
    int typingDelay = 0;

    /**
     * Text style that paints characters with a moving linear gradient of the rainbow color array.
     * UpdateAppearance marks it as a span that changes only drawing; the rainbow animator moves
     * progress, and each redraw shifts the gradient accordingly.
     */
    private static class RainbowSpan extends CharacterStyle implements UpdateAppearance {
        private final int[] rainbowColors;
        private Matrix gradientMatrix = new Matrix();
        private Shader gradientShader = null;
        private float progress = 0.0f;

        public RainbowSpan(Context context) {
            // Colors come from the rainbow array resource; their count also sets the gradient's
            // length in updateDrawState.
            this.rainbowColors = context.getResources().getIntArray(R.array.rainbow);
        }

        public float getProgress() {
            return this.progress;
        }

        public void setProgress(float value) {
            this.progress = value;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setStyle(Paint.Style.FILL);
            // Gradient length is color count times text size: for example, 6 colors at 40 px text
            // give 240 px, one text height per color.
            float height = ((float) this.rainbowColors.length) * tp.getTextSize();
            // Built once, on the first draw; later text size changes do not resize it.
            if (this.gradientShader == null) {
                this.gradientShader = new LinearGradient(0.0f, 0.0f, 0.0f, height, this.rainbowColors, null, Shader.TileMode.MIRROR);
            }
            this.gradientMatrix.reset();
            // Rotating 90 degrees turns the vertical gradient into one running along the text
            // line, and the translation of height × progress slides it: with 240 px and progress
            // 0.5 the colors shift 120 px, and MIRROR tiling reflects the sequence beyond each
            // end.
            this.gradientMatrix.setRotate(90.0f);
            this.gradientMatrix.postTranslate(height * this.progress, 0.0f);
            this.gradientShader.setLocalMatrix(this.gradientMatrix);
            tp.setShader(this.gradientShader);
        }
    }
}
