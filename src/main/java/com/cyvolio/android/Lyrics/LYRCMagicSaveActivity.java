/*
 * Runs the save screen for a lyric video: after the user confirms an output name, a ViewPager
 * steps through eight prepared images, one every five seconds, with lyric lines animated over each
 * page, while a second Handler loop saves the video frame as numbered JPEGs about every 45 ms.
 * After the eighth page, capture ends and LYRCMagicBackgroundService is started with the audio
 * path and the output file. The save dialog and the final tick each check the other's flag
 * (saveConfirmed, captureFinished), so whichever happens second starts the service. Two bars on a
 * 10000 scale show progress: the capture bar gains 12.5% per page, and the encoding bar follows
 * ffmpeg statistics, which reach the UI through a static task queue drained every 250 ms. onStop
 * throws away a capture in progress and onResume restarts it from page 0.
 */
package com.cyvolio.android.Lyrics;

import app.effect.support.FlipTransformer;
import app.effect.support.CubeTransformer;
import app.effect.support.DepthTransformer;
import app.effect.support.StackTransformer;
import app.effect.support.ScaleTransformer;
import app.effect.support.AccordionTransformer;
import app.effect.support.ZoomTransformer;
import app.effect.support.RotateTransformer;
import app.effect.support.FadeTransformer;
import app.effect.support.SpinTransformer;
import app.effect.support.TossTransformer;
import app.effect.support.CrossFadeTransformer;
import app.effect.support.ParallaxTransformer;
import app.effect.support.DrawFromBackTransformer;
import app.effect.support.BounceTransformer;
import app.effect.support.SlideTransformer;
import app.effect.support.PopTransformer;

import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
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
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.bumptech.glide.Glide;
import com.cyvolio.android.MainActivity;
import com.cyvolio.android.R;
import com.cyvolio.android.mbit.MBITMagicCustomViewPager;
import com.cyvolio.android.mbit.MBITMagicMyApplication;
import com.cyvolio.android.mbit.MbitAdManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LYRCMagicSaveActivity extends AppCompatActivity {
    /**
     * Wraps a page-transformer class by its simple name only; toString returns that name, so
     * printing an item gives the plain class name.
     */
    private static final class PageItem {
        final String simpleName;

        PageItem(Class<? extends ViewPager.PageTransformer> cls) {
            this.simpleName = cls.getSimpleName();
        }

        @Override
        public String toString() {
            return this.simpleName;
        }
    }
    private ScreenshotPagerAdapter pagerAdapter;
    /**
     * Shared non-cancelable dialog built in onCreate's non-legacy branch; being static, each new
     * instance of the activity replaces the previous one.
     */
    public static AlertDialog progressDialog;
    /**
     * Seventeen transformer names, filled once in the static block in a fixed order and shared by
     * every instance of this activity.
     */
    static ArrayList<PageItem> pageClasses = new ArrayList<>();
    /**
     * These views are static so the static updateProgress can reach them; they always hold
     * whatever the latest onCreate looked up.
     */
    static TextView effectsPercentView;
    /**
     * Selects the reduced setup in onCreate, where there is no save dialog, no text animations and
     * no capture, and the button only goes to the home screen; onStop, onResume and the save
     * dialog also skip their capture work while it is true.
     */
    public static Boolean legacyMode;
    public static ProgressBar dialogProgressBar;
    /**
     * Capture-stage bar; onCreate sets its max to 10000, so animateProgress fills it with a
     * percentage times 100.
     */
    public static ProgressBar mainProgressBar;
    /**
     * Encoding-stage bar on the same 10000 scale, driven by updateProgress(false, …) and by ffmpeg
     * statistics.
     */
    public static ProgressBar renderProgressBar;
    static TextView renderPercentView;
    static TextView titleView;
    /**
     * Shows the eight prepared images; progressRunnable moves it one page per tick, and the page
     * transformer chosen in onCreate animates each change.
     */
    public MBITMagicCustomViewPager viewPager;
    FrameLayout animationContainer;
    Animation arrowFadeInAnim;
    Button backProcessButton;
    Boolean canExit;
    Animation centerZoomAnim;
    /**
     * Number of leading characters that typingRunnable currently colours, from 0 up to
     * fullText.length(); it returns to 0 when the typing effect starts and when it ends.
     */
    int charIndex = 0;
    Animation crossCome1Anim;
    Animation crossCome2Anim;
    Animation crossCome4Anim;
    Animation crossCome3Anim;
    Boolean serviceStarted;
    Animation handComeRightAnim;
    Animation handComeLeftAnim;
    Animation headInAnim;
    ObjectAnimator textAnimator;
    BitmapFactory.Options decodeOptions;
    LinearLayout progressLayout;
    LinearLayout textContainer;
    TextView[] textViews;
    View videoFrameView;
    String audioPath;
    /**
     * Cleared when the eighth page is done; together with rendering it gates screenshotRunnable,
     * so either flag being false stops frame capture.
     */
    Boolean running = true;
    /**
     * Next N for the Image-N.jpg files written by takeScreenShotOfViewmagic; onStop resets it to 0
     * and deletes the temp images, so a restarted capture writes from Image-0 again.
     */
    int screenshotCounter = 0;
    /**
     * True while a capture may run; onStop sets it false to end both loops, and onResume takes
     * false as the sign that a capture was interrupted and must restart.
     */
    Boolean rendering = Boolean.TRUE;
    /**
     * Target .mp4 chosen in the save dialog; it stays null until a name is confirmed, and neither
     * onResume nor the final tick starts anything without it.
     */
    File outputFile = null;
    /**
     * Adapter that lets ObjectAnimator read and write a RainbowSpan's shader offset as a Float;
     * built in the static block.
     */
    private static final Property<RainbowSpan, Float> colorSpanProperty;
    /**
     * Alternates animation type 4 between swipe right (true) and swipe left (false);
     * restartRendering and the final tick set it back to true, so each run begins with swipe
     * right.
     */
    Boolean animToggle = Boolean.TRUE;
    /**
     * Decoration managers started by restartRendering for themes 6, 9 and 11; each path that ends
     * or resets a capture stops every one of them and clears the list.
     */
    public final List<ConfettiManager> backgroundTasks = new ArrayList<>();
    /**
     * ARGB colours handed to ConfettiLauncher.create for the decoration launched in
     * restartRendering.
     */
    int[] gradientColors = {-256, -16711936, -1, -65536};
    /**
     * Capture progress in percent, advanced by 12.5 per tick so that eight ticks reach exactly
     * 100; onStop resets it to 0.
     */
    float renderProgress = 0.0f;
    /**
     * Pages shown in the current capture; the run of progressRunnable that finds 8 here ends the
     * capture instead of showing a page.
     */
    int tickCount = 0;
    Handler progressHandler;
    Handler screenshotHandler;
    /**
     * True until capture is over and the service has been started; while true, onStop discards the
     * capture and the back-process button does nothing.
     */
    Boolean inCaptureStage;
    /**
     * Set when the user confirms a file name; the final tick starts the service itself only if
     * this is already true.
     */
    Boolean saveConfirmed;
    /**
     * Index of the next page progressRunnable selects; it is incremented after each
     * setCurrentItem, so pageIndex - 1 is the page on screen.
     */
    int pageIndex;
    /**
     * Set by the final tick when no name had been confirmed yet, so the dialog's Done button knows
     * it must start the service itself.
     */
    Boolean captureFinished;
    Runnable progressRunnable;
    Runnable typingRunnable;
    Runnable screenshotRunnable;
    /**
     * Sent to the service as setSave; it starts true and both paths that start the service set it
     * false just before building the intent.
     */
    Boolean saveFlag;
    int startPage;
    /**
     * Lets only the first tick of a capture start screenshotRunnable; each restart sets it back to
     * true.
     */
    Boolean screenshotsPending;
    Handler typingHandler;
    String fullText;
    /**
     * Milliseconds between characters in the typing effect, derived from each line's length in
     * playTextAnimation.
     */
    int charDelay;
    TextView redTextView;
    Animation swipeLeftAnim;
    Animation swipeRightAnim;
    Animation zoomInTextAnim;
    Animation zoomOutTextAnim;
    /**
     * Work queued from any thread and run by taskDrainRunnable on taskHandler's thread; the
     * concurrent queue lets producers add while the drain polls.
     */
    protected static final Queue<Callable<Object>> pendingTasks;
    /**
     * Created in the static initialiser, so it is bound to the looper of the thread that
     * initialises this class.
     */
    protected static final Handler taskHandler;
    protected static final Runnable taskDrainRunnable;
    /**
     * Latest ffmpeg statistics handed over by the callback; resetStatistics sets it to null, and
     * updateStatisticsView then does nothing.
     */
    public static Statistics currentStatistics;

    /**
     * Character style that paints text with a sliding rainbow gradient; shaderOffset is the
     * animated value, and the owner re-sets the text on each animator frame so updateDrawState
     * runs again with the new offset.
     */
    private static class RainbowSpan extends CharacterStyle implements UpdateAppearance {
        private Matrix gradientMatrix = new Matrix();
        private Shader gradientShader = null;
        private float shaderOffset = 0.0f;
        private final int[] rainbowColors;

        public RainbowSpan(Context context) {
            // Colours come from the rainbow integer-array resource; their count also sets the
            // gradient's length.
            this.rainbowColors = context.getResources().getIntArray(R.array.rainbow);
        }

        public float getShaderOffset() {
            return this.shaderOffset;
        }

        public void setShaderOffset(float offset) {
            this.shaderOffset = offset;
        }

        /**
         * The gradient is created once and then, on every draw, rotated to run horizontally and
         * shifted by shaderOffset gradient lengths. Example: text size 40 px with 5 colours gives
         * a 200 px gradient, and offset 0.5 shifts it 100 px. MIRROR tiling reflects the pattern
         * at each end, so large offsets keep moving without a hard edge.
         */
        @Override
        public void updateDrawState(TextPaint textPaint) {
            textPaint.setStyle(Paint.Style.FILL);
            float width = textPaint.getTextSize() * ((float) this.rainbowColors.length);
            // Built on the first draw only, so the shader's length follows the text size at that
            // moment; later draws change only the local matrix.
            if (this.gradientShader == null) {
                this.gradientShader = new LinearGradient(0.0f, 0.0f, 0.0f, width, this.rainbowColors, (float[]) null, Shader.TileMode.MIRROR);
            }
            this.gradientMatrix.reset();
            // Rotating 90 degrees about the origin turns the vertical gradient into a horizontal
            // one; the post-translation then moves it along x.
            this.gradientMatrix.setRotate(90.0f);
            this.gradientMatrix.postTranslate(width * this.shaderOffset, 0.0f);
            this.gradientShader.setLocalMatrix(this.gradientMatrix);
            textPaint.setShader(this.gradientShader);
        }
    }

    /**
     * Supplies eight SaveImageFragment pages, one per prepared image; restartRendering sets a new
     * adapter each time before selecting startPage.
     */
    private final class ScreenshotPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        ScreenshotPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Fixed at eight, matching the eight ticks of progressRunnable and the eight names in
            // SaveImageFragment.imageNames.
            return 8;
        }

        @Override
        public Fragment getItem(int position) {
            try {
                Bundle args = new Bundle();
                // Positions are passed one-based and the fragment subtracts one again, so position
                // 0 loads 0.jpg and position 7 loads 7.jpg.
                args.putInt("EXTRA_POSITION", position + 1);
                Fragment f = new SaveImageFragment();
                f.setArguments(args);
                return f;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Page view that shows one prepared image from AppStorage.imagesDir, chosen by its
     * EXTRA_POSITION argument.
     */
    public static class SaveImageFragment extends Fragment {
        String[] imageNames = {"0.jpg", "1.jpg","2.jpg", "3.jpg","4.jpg", "5.jpg","6.jpg", "7.jpg"};

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Expects 1 to 8; a value outside that range makes the imageNames lookup below throw,
            // which the catch logs, and the page stays empty.
            int i = getArguments().getInt("EXTRA_POSITION");
            RelativeLayout myFragmentView = (RelativeLayout) inflater.inflate(R.layout.magic_adepter_save_viewpager, container, false);
            ImageView frame_image = myFragmentView.findViewById(R.id.imageview);
            System.gc();
            try {
                // The file is decoded at full size into a Bitmap and handed to Glide; any
                // exception during decode or load is logged and the inflated layout is still
                // returned.
                Bitmap b = BitmapFactory.decodeFile(AppStorage.imagesDir + "/" + imageNames[i - 1]);
                Glide.with(getContext()).load(b).into(frame_image);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return myFragmentView;
        }
    }

    static {
        // Starts false; onCreate, onStop, onResume and the save dialog read it at call time.
        legacyMode = Boolean.FALSE;
        // Names are added in a fixed order, so a given position in pageClasses always names the
        // same transformer.
        pageClasses.add(new PageItem(FlipTransformer.class));
        pageClasses.add(new PageItem(CubeTransformer.class));
        pageClasses.add(new PageItem(DepthTransformer.class));
        pageClasses.add(new PageItem(StackTransformer.class));
        pageClasses.add(new PageItem(ScaleTransformer.class));
        pageClasses.add(new PageItem(AccordionTransformer.class));
        pageClasses.add(new PageItem(ZoomTransformer.class));
        pageClasses.add(new PageItem(RotateTransformer.class));
        pageClasses.add(new PageItem(FadeTransformer.class));
        pageClasses.add(new PageItem(SpinTransformer.class));
        pageClasses.add(new PageItem(TossTransformer.class));
        pageClasses.add(new PageItem(CrossFadeTransformer.class));
        pageClasses.add(new PageItem(ParallaxTransformer.class));
        pageClasses.add(new PageItem(DrawFromBackTransformer.class));
        pageClasses.add(new PageItem(BounceTransformer.class));
        pageClasses.add(new PageItem(SlideTransformer.class));
        pageClasses.add(new PageItem(PopTransformer.class));
        // The name string is only a label; get and set go straight to the span's offset, so an
        // animator's 0 to 100 range becomes the shader offset unchanged.
        colorSpanProperty = new Property<RainbowSpan, Float>(Float.class, "ANIMATED_COLOR_SPAN_FLOAT_PROPERTY") {
            @Override
            public Float get(RainbowSpan object) {
                return Float.valueOf(object.getShaderOffset());
            }

            @Override
            public void set(RainbowSpan object, Float value) {
                object.setShaderOffset(value.floatValue());
            }
        };
        // Unbounded lock-free queue; enqueueTask adds to it and taskDrainRunnable polls until it
        // is empty.
        pendingTasks = new ConcurrentLinkedQueue<>();
        taskHandler = new Handler();
        // Runs all queued tasks, then checks the queue again after 250 ms.
        taskDrainRunnable = new Runnable() {
            @Override
            public void run() {
                Callable<Object> task;
                do {
                    task = LYRCMagicSaveActivity.pendingTasks.poll();
                    if (task != null) {
                        // Each task's exception is swallowed, so one failing task stops neither
                        // the remaining tasks nor the rescheduling below.
                        try {
                            task.call();
                        } catch (Exception e) {
                        }
                    }
                } while (task != null);
                LYRCMagicSaveActivity.taskHandler.postDelayed(this, 250);
            }
        };
    }

    /**
     * Sets the per-instance state and builds the three loop runnables; the Handlers made here
     * belong to the thread that constructs the activity, the main thread for activities Android
     * creates.
     */
    public LYRCMagicSaveActivity() {
        Boolean falseValue = Boolean.FALSE;
        this.canExit = falseValue;
        this.progressHandler = new Handler();
        this.screenshotHandler = new Handler();
        this.inCaptureStage = Boolean.TRUE;
        this.saveConfirmed = falseValue;
        this.pageIndex = 0;
        this.captureFinished = falseValue;
        // Shows the next page every 5 seconds; after eight pages the encoding is handed to the background service.
        this.progressRunnable = new Runnable() {
            @Override
            public void run() {
                Boolean trueValue = Boolean.TRUE;
                Boolean falseValue = Boolean.FALSE;
                // When rendering is false, as after onStop, the runnable returns without
                // reposting, which ends the page loop.
                if (LYRCMagicSaveActivity.this.rendering.booleanValue()) {
                    // Ticks 0 to 7 each show one page; the run that finds tickCount at 8 ends the
                    // capture instead.
                    if (LYRCMagicSaveActivity.this.tickCount < 8) {
                        TextView[] views = LYRCMagicSaveActivity.this.textViews;
                        // Stops the previous lines' animations before they are hidden; up to three
                        // lines are handled, each level checking the array length and a null entry
                        // first.
                        if (!(views == null || views[0] == null)) {
                            views[0].clearAnimation();
                            if (LYRCMagicSaveActivity.this.textViews.length > 1 && LYRCMagicSaveActivity.this.textViews[1] != null) {
                                LYRCMagicSaveActivity.this.textViews[1].clearAnimation();
                                if (LYRCMagicSaveActivity.this.textViews.length > 2 && LYRCMagicSaveActivity.this.textViews[2] != null) {
                                    LYRCMagicSaveActivity.this.textViews[2].clearAnimation();
                                }
                            }
                        }
                        // Uses pageIndex and then increments it, so tick 0 selects page 0 and tick
                        // 7 selects page 7, each with a smooth scroll that runs the pager's
                        // transformer.
                        LYRCMagicSaveActivity.this.viewPager.setCurrentItem(LYRCMagicSaveActivity.this.pageIndex++, true);
                        // Old lyric views are removed from the container before NowPlaying adds
                        // the new ones.
                        if (LYRCMagicSaveActivity.this.textContainer.getChildCount() > 0) {
                            LYRCMagicSaveActivity.this.textContainer.removeAllViews();
                            LYRCMagicSaveActivity.this.textContainer.removeAllViewsInLayout();
                        }
                        TextView[] oldViews = LYRCMagicSaveActivity.this.textViews;
                        if (!(oldViews == null || oldViews[0] == null)) {
                            oldViews[0].setVisibility(View.GONE);
                            if (LYRCMagicSaveActivity.this.textViews.length > 1 && LYRCMagicSaveActivity.this.textViews[1] != null) {
                                LYRCMagicSaveActivity.this.textViews[1].setVisibility(View.GONE);
                                if (LYRCMagicSaveActivity.this.textViews.length > 2 && LYRCMagicSaveActivity.this.textViews[2] != null) {
                                    LYRCMagicSaveActivity.this.textViews[2].setVisibility(View.GONE);
                                }
                            }
                        }
                        // pageIndex - 1 is the page just selected, so the new lines go with the
                        // image now on screen.
                        LYRCMagicSaveActivity.this.textViews = NowPlaying.createTextViews(LYRCMagicSaveActivity.this, LYRCMagicSaveActivity.this.textContainer, LYRCMagicSaveActivity.this.pageIndex - 1, 12.0f);
                        TextView[] newViews = LYRCMagicSaveActivity.this.textViews;
                        if (!(newViews == null || newViews[0] == null)) {
                            newViews[0].setVisibility(View.VISIBLE);
                            if (LYRCMagicSaveActivity.this.textViews.length > 1 && LYRCMagicSaveActivity.this.textViews[1] != null) {
                                LYRCMagicSaveActivity.this.textViews[1].setVisibility(View.VISIBLE);
                                if (LYRCMagicSaveActivity.this.textViews.length > 2 && LYRCMagicSaveActivity.this.textViews[2] != null) {
                                    LYRCMagicSaveActivity.this.textViews[2].setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // Picks the text animation type from the theme and direction chosen in
                        // LYRCMagicVideoEditActivity, and a combination not listed plays nothing.
                        // Themes 0 and 6 to 10 use type 0 for directions 0 to 4, theme 11 always
                        // uses type 0, and themes 2 to 5 use types 3 to 6.
                        int i = LYRCMagicVideoEditActivity.themeIndex;
                        if (i == 0) {
                            int i2 = LYRCMagicVideoEditActivity.directionIndex;
                            if (i2 == 0) {
                                LYRCMagicVideoEditActivity.randomDirection.booleanValue();
                                LYRCMagicSaveActivity.this.playTextAnimation(0);
                            } else if (i2 == 1 || i2 == 2 || i2 == 3 || i2 == 4) {
                                LYRCMagicSaveActivity.this.playTextAnimation(0);
                            }
                        } else if (i == 1) {
                            int i3 = LYRCMagicVideoEditActivity.directionIndex;
                            if (i3 == 0) {
                                if (!LYRCMagicVideoEditActivity.randomDirection.booleanValue()) {
                                    LYRCMagicSaveActivity.this.playTextAnimation(2);
                                } else {
                                    LYRCMagicSaveActivity.this.playTextAnimation(1);
                                }
                            } else if (i3 == 1) {
                                LYRCMagicSaveActivity.this.playTextAnimation(1);
                            } else if (i3 == 2) {
                                LYRCMagicSaveActivity.this.playTextAnimation(2);
                            } else if (i3 != 3) {
                                if (i3 == 4) {
                                    LYRCMagicSaveActivity.this.playTextAnimation(2);
                                }
                            } else {
                                LYRCMagicSaveActivity.this.playTextAnimation(1);
                            }
                        } else if (i == 2) {
                            LYRCMagicSaveActivity.this.playTextAnimation(3);
                        } else if (i == 3) {
                            LYRCMagicSaveActivity.this.playTextAnimation(4);
                        } else if (i == 4) {
                            LYRCMagicSaveActivity.this.playTextAnimation(5);
                        } else if (i == 5) {
                            LYRCMagicSaveActivity.this.playTextAnimation(6);
                        } else if (i == 6) {
                            int i4 = LYRCMagicVideoEditActivity.directionIndex;
                            if (i4 == 0) {
                                LYRCMagicVideoEditActivity.randomDirection.booleanValue();
                                LYRCMagicSaveActivity.this.playTextAnimation(0);
                            } else if (i4 == 1 || i4 == 2 || i4 == 3 || i4 == 4) {
                                LYRCMagicSaveActivity.this.playTextAnimation(0);
                            }
                        } else if (i == 7) {
                            int i5 = LYRCMagicVideoEditActivity.directionIndex;
                            if (i5 == 0) {
                                LYRCMagicVideoEditActivity.randomDirection.booleanValue();
                                LYRCMagicSaveActivity.this.playTextAnimation(0);
                            } else if (i5 == 1 || i5 == 2 || i5 == 3 || i5 == 4) {
                                LYRCMagicSaveActivity.this.playTextAnimation(0);
                            }
                        } else if (i == 8) {
                            int i6 = LYRCMagicVideoEditActivity.directionIndex;
                            if (i6 == 0) {
                                LYRCMagicVideoEditActivity.randomDirection.booleanValue();
                                LYRCMagicSaveActivity.this.playTextAnimation(0);
                            } else if (i6 == 1 || i6 == 2 || i6 == 3 || i6 == 4) {
                                LYRCMagicSaveActivity.this.playTextAnimation(0);
                            }
                        } else if (i == 9) {
                            int i7 = LYRCMagicVideoEditActivity.directionIndex;
                            if (i7 == 0) {
                                LYRCMagicVideoEditActivity.randomDirection.booleanValue();
                                LYRCMagicSaveActivity.this.playTextAnimation(0);
                            } else if (i7 == 1 || i7 == 2 || i7 == 3 || i7 == 4) {
                                LYRCMagicSaveActivity.this.playTextAnimation(0);
                            }
                        } else if (i != 10) {
                            if (i == 11) {
                                LYRCMagicSaveActivity.this.playTextAnimation(0);
                            }
                        } else {
                            int i8 = LYRCMagicVideoEditActivity.directionIndex;
                            if (i8 == 0) {
                                LYRCMagicVideoEditActivity.randomDirection.booleanValue();
                                LYRCMagicSaveActivity.this.playTextAnimation(0);
                            } else if (i8 == 1 || i8 == 2 || i8 == 3 || i8 == 4) {
                                LYRCMagicSaveActivity.this.playTextAnimation(0);
                            }
                        }
                        // Only the first tick of a capture starts the frame loop, 45 ms after the
                        // first page is set; later ticks leave it running.
                        if (LYRCMagicSaveActivity.this.screenshotsPending.booleanValue()) {
                            LYRCMagicSaveActivity.this.screenshotsPending = falseValue;
                            LYRCMagicSaveActivity.this.screenshotHandler.postDelayed(LYRCMagicSaveActivity.this.screenshotRunnable, 45);
                        }
                        LYRCMagicSaveActivity.this.tickCount++;
                        // After tick 1 the value is 12.5, shown as (12%), and the bar animates to
                        // 1200 of 10000; after tick 8 it is 100 and the text reads (100%).
                        LYRCMagicSaveActivity.this.renderProgress = (float) (((double) LYRCMagicSaveActivity.this.renderProgress) + 12.5d);
                        LYRCMagicSaveActivity.animateProgress(LYRCMagicSaveActivity.mainProgressBar, (int) LYRCMagicSaveActivity.this.renderProgress);
                        TextView percentView = LYRCMagicSaveActivity.effectsPercentView;
                        if (LYRCMagicSaveActivity.this.renderProgress >= 100.0f) {
                            percentView.setText("(100%)");
                        } else {
                            percentView.setText("(" + ((int) LYRCMagicSaveActivity.this.renderProgress) + "%)");
                        }
                        System.gc();
                        // Next tick in 5 s, so each page stays on screen about five seconds and
                        // the eight pages take about 40 s in all.
                        LYRCMagicSaveActivity.this.progressHandler.postDelayed(this, 5000);
                    } else {
                        // Final run: both loops stop, all messages on their Handlers are removed,
                        // and then the capture is either handed to the service or marked finished.
                        LYRCMagicSaveActivity.this.running = falseValue;
                        LYRCMagicSaveActivity.this.screenshotHandler.removeCallbacks(LYRCMagicSaveActivity.this.screenshotRunnable);
                        LYRCMagicSaveActivity.this.screenshotHandler.removeCallbacksAndMessages(null);
                        LYRCMagicSaveActivity.this.progressHandler.removeCallbacks(this);
                        LYRCMagicSaveActivity.this.progressHandler.removeCallbacksAndMessages(null);
                        try {
                            if (LYRCMagicSaveActivity.this.typingHandler != null && LYRCMagicSaveActivity.this.typingRunnable != null) {
                                try {
                                    LYRCMagicSaveActivity.this.typingHandler.removeCallbacks(LYRCMagicSaveActivity.this.typingRunnable);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        // With these nulled, restartRendering must create new Handlers, which it
                        // does first.
                        LYRCMagicSaveActivity.this.screenshotHandler = null;
                        LYRCMagicSaveActivity.this.progressHandler = null;
                        LYRCMagicSaveActivity.this.screenshotRunnable = null;
                        // If no name has been confirmed yet, captureFinished is set and the
                        // dialog's Done button starts the service later; otherwise, once an output
                        // file exists, the service is started here.
                        if (!LYRCMagicSaveActivity.this.saveConfirmed.booleanValue()) {
                            LYRCMagicSaveActivity.this.captureFinished = trueValue;
                        } else if (LYRCMagicSaveActivity.this.outputFile != null) {
                            // Stage-two UI: the red notice is hidden, the button is enabled with
                            // white text (-1 is 0xFFFFFFFF) reading Run in Background, and the
                            // title shows 2/2.
                            LYRCMagicSaveActivity.this.inCaptureStage = falseValue;
                            LYRCMagicSaveActivity.this.redTextView.setVisibility(View.INVISIBLE);
                            LYRCMagicSaveActivity.this.backProcessButton.setEnabled(true);
                            LYRCMagicSaveActivity.this.backProcessButton.setTextColor(-1);
                            LYRCMagicSaveActivity.this.backProcessButton.setText("Run in Background");
                            LYRCMagicSaveActivity.this.saveFlag = falseValue;
                            LYRCMagicSaveActivity.this.serviceStarted = trueValue;
                            LYRCMagicSaveActivity.titleView.setText("Process Running (2/2) ");
                            try {
                                // Decoration tasks are stopped and the list cleared before
                                // encoding starts.
                                if (LYRCMagicSaveActivity.this.backgroundTasks.size() != 0) {
                                    try {
                                        for (ConfettiManager task : LYRCMagicSaveActivity.this.backgroundTasks) {
                                            task.stop();
                                        }
                                        LYRCMagicSaveActivity.this.backgroundTasks.clear();
                                    } catch (Exception e3) {
                                        e3.printStackTrace();
                                    }
                                }
                            } catch (Exception e4) {
                                e4.printStackTrace();
                            }
                            // The service gets the audio path, the output File (carried as a
                            // Serializable extra) and setSave, now false; API 26 and later use
                            // startForegroundService, older levels startService.
                            Boolean isOreoOrLater = LYRCMagicSaveActivity.this.isOreoOrLater();
                            try {
                                if (isOreoOrLater.booleanValue()) {
                                    Intent intent = new Intent(LYRCMagicSaveActivity.this, LYRCMagicBackgroundService.class);
                                    Log.e("audiopath", "02 " + LYRCMagicSaveActivity.this.audioPath);
                                    intent.putExtra("audiopath", LYRCMagicSaveActivity.this.audioPath);
                                    intent.putExtra("OutputPath", LYRCMagicSaveActivity.this.outputFile);
                                    intent.putExtra("setSave", LYRCMagicSaveActivity.this.saveFlag);
                                    LYRCMagicSaveActivity.this.startForegroundService(intent);
                                } else {
                                    Intent intent2 = new Intent(LYRCMagicSaveActivity.this, LYRCMagicBackgroundService.class);
                                    Log.e("audiopath", "03 " + LYRCMagicSaveActivity.this.audioPath);
                                    intent2.putExtra("audiopath", LYRCMagicSaveActivity.this.audioPath);
                                    intent2.putExtra("OutputPath", LYRCMagicSaveActivity.this.outputFile);
                                    intent2.putExtra("setSave", LYRCMagicSaveActivity.this.saveFlag);
                                    LYRCMagicSaveActivity.this.startService(intent2);
                                }
                            } catch (Exception e5) {
                                e5.printStackTrace();
                            }
                        }
                        // Resets the swipe alternation for the next capture.
                        LYRCMagicSaveActivity.this.animToggle = trueValue;
                    }
                }
            }
        };
        // Colours the first text line one more character at a time.
        this.typingRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs for charIndex 0 through the length inclusive, so a 5-character line takes 6
                // steps (none coloured, then 1 to 5 coloured) and the seventh run resets and
                // stops.
                if (LYRCMagicSaveActivity.this.charIndex <= LYRCMagicSaveActivity.this.fullText.length()) {
                    final SpannableString b = new SpannableString(LYRCMagicSaveActivity.this.fullText);
                    // A fresh SpannableString on each step colours the first charIndex characters
                    // opaque red (-65536 is 0xFFFF0000).
                    b.setSpan(new ForegroundColorSpan(-65536), 0, LYRCMagicSaveActivity.this.charIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // runOnUiThread applies the text on the UI thread, at once when already on it.
                    LYRCMagicSaveActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LYRCMagicSaveActivity.this.textViews[0].setText(b);
                        }
                    });
                    LYRCMagicSaveActivity.this.charIndex++;
                    // The next step is posted charDelay ms later; if typingHandler has been
                    // cleared, the effect ends and charIndex returns to 0.
                    if (LYRCMagicSaveActivity.this.typingHandler != null) {
                        LYRCMagicSaveActivity.this.typingHandler.postDelayed(this, (long) LYRCMagicSaveActivity.this.charDelay);
                    } else {
                        LYRCMagicSaveActivity.this.charIndex = 0;
                    }
                } else {
                    LYRCMagicSaveActivity.this.charIndex = 0;
                    if (LYRCMagicSaveActivity.this.typingHandler != null) {
                        LYRCMagicSaveActivity.this.typingHandler.removeCallbacks(this);
                    }
                }
            }
        };
        // Captures the video frame every 45 ms while rendering.
        this.screenshotRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Each capture needs both flags; onStop clears rendering and the final tick
                    // clears running, and either one ends this loop because no repost follows.
                    if (LYRCMagicSaveActivity.this.rendering.booleanValue() && LYRCMagicSaveActivity.this.running.booleanValue()) {
                        try {
                            LYRCMagicSaveActivity.this.takeScreenShotOfViewmagic(LYRCMagicSaveActivity.this.videoFrameView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The delay counts from the end of a capture, so the real interval is 45
                        // ms plus the time to save one JPEG.
                        LYRCMagicSaveActivity.this.screenshotHandler.postDelayed(this, 45);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        };
        this.saveFlag = Boolean.TRUE;
        this.startPage = 0;
        this.screenshotsPending = Boolean.TRUE;
        this.typingHandler = new Handler();
        this.fullText = "";
        this.charDelay = 0;
    }

    /**
     * With b true it sets the capture percent and bar; with b false it shows the encoding percent,
     * marks capture as (100%) with a full main bar and title 2/2, and animates the render bar.
     * Example: updateProgress(false, 40) shows (40%) and moves the render bar to 4000. Exceptions,
     * such as views not yet assigned by onCreate, are logged.
     */
    public static void updateProgress(Boolean b, final int progress) {
        try {
            if (b.booleanValue()) {
                effectsPercentView.setText("(" + progress + "%)");
                animateProgress(mainProgressBar, progress);
                return;
            }
            renderPercentView.setText("(" + progress + "%)");
            effectsPercentView.setText("(100%)");
            titleView.setText("Process Running (2/2) ");
            // 10000 is the full scale set in onCreate, so this fills the capture bar at once
            // without animating.
            mainProgressBar.setProgress(10000);
            animateProgress(renderProgressBar, progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void finishSetup() {
    }

    /**
     * Animates from the bar's current value to targetProgress times 100 over 500 ms with
     * deceleration, matching the 10000 maximum, so 50 becomes 5000; each call starts its own
     * animator.
     */
    public static void animateProgress(ProgressBar progressBar, int targetProgress) {
        int currentProgress = progressBar.getProgress();
        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", currentProgress, targetProgress * 100);
        animation.setDuration(500);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }

    public void playTextAnimation(int animationType) {
        try {
            // Any running rainbow animator is cancelled first, so only the latest page's span
            // keeps updating.
            if (this.textAnimator != null) {
                try {
                    this.textAnimator.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        switch (animationType) {
            case 0:
                final SpannableString b;
                // Theme 6: the whole first line is wrapped in a RainbowSpan whose offset animates
                // linearly from 0 to 100 over 180000 ms, repeated once (two three-minute passes);
                // every frame re-sets the text so the span is redrawn with the new offset.
                if (LYRCMagicVideoEditActivity.themeIndex == 6) {
                    if (this.textViews != null && this.textViews[0] != null) {
                        String fullText = this.textViews[0].getText().toString();
                        RainbowSpan span = new RainbowSpan(this);
                        b = new SpannableString(fullText);
                        b.setSpan(span, 0, fullText.length(), 0);
                        this.textAnimator = ObjectAnimator.ofFloat(span, colorSpanProperty, new float[]{0.0f, 100.0f});
                        this.textAnimator.setEvaluator(new FloatEvaluator());
                        this.textAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                LYRCMagicSaveActivity.this.textViews[0].setText(b);
                            }
                        });
                        this.textAnimator.setInterpolator(new LinearInterpolator());
                        this.textAnimator.setDuration(180000);
                        this.textAnimator.setRepeatCount(1);
                        this.textAnimator.start();
                        if (this.textViews.length > 1 && this.textViews[1] != null) {
                            AnimationComposer technique = AnimationComposer.FadeIn;
                            ViewAnimator.Builder builder = ViewAnimator.builder(technique);
                            builder.setDuration(2500L);
                            builder.target(this.textViews[1]);
                            if (this.textViews.length > 2 && this.textViews[2] != null) {
                                ViewAnimator.Builder builder2 = ViewAnimator.builder(technique);
                                builder2.setDuration(2500L);
                                builder2.target(this.textViews[2]);
                            }
                        }
                        return;
                    }
                    return;
                } else if (LYRCMagicVideoEditActivity.themeIndex == 7) {
                    if (this.textViews != null && this.textViews[0] != null) {
                        // Direction 0 picks between two entrance animations by
                        // NowPlaying.alternate. Directions 1 to 4 map to cross_come1 to
                        // cross_come4.
                        if (LYRCMagicVideoEditActivity.directionIndex == 0) {
                            if (!NowPlaying.alternate) {
                                this.textViews[0].startAnimation(this.crossCome1Anim);
                                return;
                            } else {
                                this.textViews[0].startAnimation(this.crossCome4Anim);
                                return;
                            }
                        } else if (LYRCMagicVideoEditActivity.directionIndex == 1) {
                            this.textViews[0].startAnimation(this.crossCome1Anim);
                            return;
                        } else if (LYRCMagicVideoEditActivity.directionIndex == 2) {
                            this.textViews[0].startAnimation(this.crossCome2Anim);
                            return;
                        } else if (LYRCMagicVideoEditActivity.directionIndex == 3) {
                            this.textViews[0].startAnimation(this.crossCome3Anim);
                            return;
                        } else if (LYRCMagicVideoEditActivity.directionIndex == 4) {
                            this.textViews[0].startAnimation(this.crossCome4Anim);
                            return;
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } else if (LYRCMagicVideoEditActivity.themeIndex == 8) {
                    if (this.textViews != null && this.textViews[0] != null) {
                        if (LYRCMagicVideoEditActivity.directionIndex == 0) {
                            if (!NowPlaying.alternate) {
                                this.textViews[0].startAnimation(this.centerZoomAnim);
                                return;
                            } else {
                                this.textViews[0].startAnimation(this.centerZoomAnim);
                                return;
                            }
                        } else if (LYRCMagicVideoEditActivity.directionIndex == 1) {
                            this.textViews[0].startAnimation(this.centerZoomAnim);
                            return;
                        } else if (LYRCMagicVideoEditActivity.directionIndex == 2) {
                            this.textViews[0].startAnimation(this.centerZoomAnim);
                            return;
                        } else if (LYRCMagicVideoEditActivity.directionIndex == 3) {
                            this.textViews[0].startAnimation(this.centerZoomAnim);
                            return;
                        } else if (LYRCMagicVideoEditActivity.directionIndex == 4) {
                            this.textViews[0].startAnimation(this.centerZoomAnim);
                            return;
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } else if (LYRCMagicVideoEditActivity.themeIndex == 9) {
                    // Theme 9, typing effect: the line's text is read back, a per-character delay
                    // is derived from its length, and typingRunnable is started on a new Handler.
                    if (this.textViews != null && this.textViews[0] != null) {
                        this.charIndex = 0;
                        this.fullText = this.textViews[0].getText().toString();
                        int length = this.fullText.length();
                        int duration;
                        // Over 40 characters gives 1500 ms, exactly 40 or up to 30 gives 2500 ms,
                        // and 31 to 39 gives 2000 ms. Example: 35 characters give 2000 / 35 = 57
                        // ms per character, and 50 give 1500 / 50 = 30 ms.
                        if (length > 40) {
                            duration = 1500;
                        } else if (length >= 40 || length <= 30) {
                            duration = 2500;
                        } else {
                            duration = 2000;
                        }
                        // An empty line avoids dividing by zero and uses the whole duration as the
                        // delay.
                        this.charDelay = length > 0 ? duration / length : duration;
                        this.typingHandler = new Handler();
                        this.typingHandler.post(this.typingRunnable);
                    }
                    return;
                } else if (LYRCMagicVideoEditActivity.themeIndex == 10) {
                    if (this.textViews != null && this.textViews[0] != null) {
                        if (LYRCMagicVideoEditActivity.directionIndex == 0) {
                            if (!NowPlaying.alternate) {
                                this.textViews[0].startAnimation(this.zoomInTextAnim);
                                return;
                            } else {
                                this.textViews[0].startAnimation(this.zoomInTextAnim);
                                return;
                            }
                        } else if (LYRCMagicVideoEditActivity.directionIndex == 1) {
                            this.textViews[0].startAnimation(this.zoomInTextAnim);
                            return;
                        } else if (LYRCMagicVideoEditActivity.directionIndex == 2) {
                            this.textViews[0].startAnimation(this.zoomInTextAnim);
                            return;
                        } else if (LYRCMagicVideoEditActivity.directionIndex == 3) {
                            this.textViews[0].startAnimation(this.zoomInTextAnim);
                            return;
                        } else if (LYRCMagicVideoEditActivity.directionIndex == 4) {
                            this.textViews[0].startAnimation(this.zoomInTextAnim);
                            return;
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } else if (LYRCMagicVideoEditActivity.themeIndex == 11) {
                    if (this.textViews != null && this.textViews[0] != null) {
                        this.textViews[0].startAnimation(this.zoomOutTextAnim);
                        return;
                    }
                    return;
                } else if (this.textViews != null && this.textViews[0] != null) {
                    AnimationComposer technique = AnimationComposer.FadeIn;
                    ViewAnimator.Builder builder = ViewAnimator.builder(technique);
                    builder.setDuration(2500L);
                    builder.target(this.textViews[0]);
                    if (this.textViews.length > 1 && this.textViews[1] != null) {
                        ViewAnimator.Builder builder2 = ViewAnimator.builder(technique);
                        builder2.setDuration(2500L);
                        builder2.target(this.textViews[1]);
                        if (this.textViews.length > 2 && this.textViews[2] != null) {
                            ViewAnimator.Builder builder3 = ViewAnimator.builder(technique);
                            builder3.setDuration(2500L);
                            builder3.target(this.textViews[2]);
                            return;
                        }
                        return;
                    }
                    return;
                } else {
                    return;
                }
            case 1:
                if (!(this.textViews == null || this.textViews[0] == null)) {
                    this.textViews[0].startAnimation(this.headInAnim);
                    if (this.textViews.length > 1 && this.textViews[1] != null) {
                        this.textViews[1].startAnimation(this.handComeLeftAnim);
                    }
                }
                if (this.textViews != null && this.textViews[0] != null) {
                    this.textViews[0].startAnimation(this.headInAnim);
                    if (this.textViews.length > 1 && this.textViews[1] != null) {
                        this.textViews[1].startAnimation(this.handComeLeftAnim);
                        if (this.textViews.length > 2 && this.textViews[2] != null) {
                            this.textViews[2].startAnimation(this.headInAnim);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            // Type 2: like type 1, but the second line uses hand_come_right.
            case 2:
                if (this.textViews != null && this.textViews[0] != null) {
                    this.textViews[0].startAnimation(this.headInAnim);
                    if (this.textViews.length > 1 && this.textViews[1] != null) {
                        this.textViews[1].startAnimation(this.handComeRightAnim);
                        if (this.textViews.length > 2 && this.textViews[2] != null) {
                            this.textViews[2].startAnimation(this.headInAnim);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            // Type 3: one arrow_fadein_out Animation instance is started on all three lines.
            case 3:
                if (this.textViews != null && this.textViews[0] != null) {
                    this.textViews[0].startAnimation(this.arrowFadeInAnim);
                    if (this.textViews.length > 1 && this.textViews[1] != null) {
                        this.textViews[1].startAnimation(this.arrowFadeInAnim);
                        if (this.textViews.length > 2 && this.textViews[2] != null) {
                            this.textViews[2].startAnimation(this.arrowFadeInAnim);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            // Type 4 alternates per call: with animToggle true all lines swipe right and the flag
            // flips to false, and the next call swipes them left and flips it back.
            case 4:
                if (this.animToggle.booleanValue()) {
                    this.animToggle = Boolean.FALSE;
                    if (this.textViews != null && this.textViews[0] != null) {
                        this.textViews[0].startAnimation(this.swipeRightAnim);
                        if (this.textViews.length > 1 && this.textViews[1] != null) {
                            this.textViews[1].startAnimation(this.swipeRightAnim);
                            if (this.textViews.length > 2 && this.textViews[2] != null) {
                                this.textViews[2].startAnimation(this.swipeRightAnim);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                this.animToggle = Boolean.TRUE;
                if (!(this.textViews == null || this.textViews[0] == null)) {
                    this.textViews[0].startAnimation(this.swipeLeftAnim);
                    if (this.textViews.length > 1 && this.textViews[1] != null) {
                        this.textViews[1].startAnimation(this.swipeLeftAnim);
                        if (this.textViews.length > 2 && this.textViews[2] != null) {
                            this.textViews[2].startAnimation(this.swipeLeftAnim);
                        }
                    }
                }
                return;
            // Type 5: RubberBand builders of 700 ms for each line present.
            case 5:
                if (this.textViews != null && this.textViews[0] != null) {
                    AnimationComposer technique = AnimationComposer.RubberBand;
                    ViewAnimator.Builder builder = ViewAnimator.builder(technique);
                    builder.setDuration(700L);
                    builder.target(this.textViews[0]);
                    if (this.textViews.length > 1 && this.textViews[1] != null) {
                        ViewAnimator.Builder builder2 = ViewAnimator.builder(technique);
                        builder2.setDuration(700L);
                        builder2.target(this.textViews[1]);
                        if (this.textViews.length > 2 && this.textViews[2] != null) {
                            ViewAnimator.Builder builder3 = ViewAnimator.builder(technique);
                            builder3.setDuration(700L);
                            builder3.target(this.textViews[2]);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            // Type 6: FadeIn builders of 2500 ms for each line present, the same as type 0's
            // fallback.
            case 6:
                if (this.textViews != null && this.textViews[0] != null) {
                    AnimationComposer technique = AnimationComposer.FadeIn;
                    ViewAnimator.Builder builder = ViewAnimator.builder(technique);
                    builder.setDuration(2500L);
                    builder.target(this.textViews[0]);
                    if (this.textViews.length > 1 && this.textViews[1] != null) {
                        ViewAnimator.Builder builder2 = ViewAnimator.builder(technique);
                        builder2.setDuration(2500L);
                        builder2.target(this.textViews[1]);
                        if (this.textViews.length > 2 && this.textViews[2] != null) {
                            ViewAnimator.Builder builder3 = ViewAnimator.builder(technique);
                            builder3.setDuration(2500L);
                            builder3.target(this.textViews[2]);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Asks for the output name in a full-screen, non-cancelable dialog. Done with a non-empty name
     * sets outputFile in lyricVideoDir and replaces an existing file of that name, then either
     * starts the service (capture already finished) or begins capture. Cancel closes the dialog
     * and finishes the activity.
     */
    public void showSaveDialog() {
        try {
            final Dialog c = new Dialog(this, R.style.myFullscreenAlertDialogStyle);
            c.setContentView(R.layout.magic_dialog_save);
            // A transparent window background, MATCH_PARENT size and no dimming let the dialog's
            // own layout cover the whole screen.
            c.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            c.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            c.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // On API 28 and later the window may extend into display cutouts along the short
            // edges.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                c.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                c.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            try {
                // Hides the navigation bar in sticky immersive mode; a failure here is logged and
                // the dialog still opens.
                c.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LinearLayout done = c.findViewById(R.id.llDone);
            LinearLayout cancel = c.findViewById(R.id.llCancel);
            final EditText b = c.findViewById(R.id.editText);
            long yourmilliseconds = System.currentTimeMillis();
            // The default name is the current time as two-digit day, two-digit month, four-digit
            // year, then minutes and seconds (lowercase mm is minutes, and there are no hours), 12
            // digits in all.
            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyymmss");
            Time resultdate = new Time(yourmilliseconds);
            if (PlayerState.songName != "") {
                b.setText("MyPic_Lyrical_" + sdf.format(resultdate));
            } else {
                b.setText(sdf.format(resultdate));
            }
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a non-empty name goes on; otherwise the field shows an error and the
                    // dialog stays open.
                    if (b.getText().toString() != "" && b.getText().toString() != null && !b.getText().toString().equalsIgnoreCase("")) {
                        LYRCMagicSaveActivity.this.outputFile = new File(AppStorage.lyricVideoDir, b.getText().toString() + ".mp4");
                        // An existing file of the same name is deleted so the new video replaces
                        // it.
                        if (LYRCMagicSaveActivity.this.outputFile.exists()) {
                            LYRCMagicSaveActivity.this.outputFile.delete();
                        }
                        LYRCMagicSaveActivity.this.saveConfirmed = Boolean.TRUE;
                        // If the final tick already ran without a confirmed name, the service is
                        // started here with the same UI switch and extras as in progressRunnable.
                        if (LYRCMagicSaveActivity.this.captureFinished.booleanValue()) {
                            Intent intent;
                            LYRCMagicSaveActivity.this.inCaptureStage = Boolean.FALSE;
                            LYRCMagicSaveActivity.this.redTextView.setVisibility(View.INVISIBLE);
                            LYRCMagicSaveActivity.this.backProcessButton.setEnabled(true);
                            LYRCMagicSaveActivity.this.backProcessButton.setTextColor(-1);
                            LYRCMagicSaveActivity.this.backProcessButton.setText("Run in Background");
                            LYRCMagicSaveActivity.this.saveFlag = Boolean.FALSE;
                            LYRCMagicSaveActivity.this.serviceStarted = Boolean.TRUE;
                            LYRCMagicSaveActivity.titleView.setText("Process Running (2/2) ");
                            boolean isOreoOrLater = LYRCMagicSaveActivity.this.isOreoOrLater();
                            if (isOreoOrLater) {
                                intent = new Intent(LYRCMagicSaveActivity.this, LYRCMagicBackgroundService.class);
                                Log.e("audiopath", "01" + LYRCMagicSaveActivity.this.audioPath);
                                intent.putExtra("audiopath", LYRCMagicSaveActivity.this.audioPath);
                                intent.putExtra("OutputPath", LYRCMagicSaveActivity.this.outputFile);
                                intent.putExtra("setSave", LYRCMagicSaveActivity.this.saveFlag);
                                LYRCMagicSaveActivity.this.startForegroundService(intent);
                            } else {
                                intent = new Intent(LYRCMagicSaveActivity.this, LYRCMagicBackgroundService.class);
                                intent.putExtra("audiopath", LYRCMagicSaveActivity.this.audioPath);
                                Log.e("audiopath", "04" + LYRCMagicSaveActivity.this.audioPath);
                                intent.putExtra("OutputPath", LYRCMagicSaveActivity.this.outputFile);
                                intent.putExtra("setSave", LYRCMagicSaveActivity.this.saveFlag);
                                LYRCMagicSaveActivity.this.startService(intent);
                            }
                        } else if (AppStorage.imagesDir != null) {
                            if (!LYRCMagicSaveActivity.legacyMode.booleanValue()) {
                                if (LYRCMagicSaveActivity.this.inCaptureStage.booleanValue()) {
                                    try {
                                        AppStorage.clearTempImages();
                                        LYRCMagicSaveActivity.this.rendering = Boolean.TRUE;
                                        LYRCMagicSaveActivity.this.running = Boolean.TRUE;
                                        LYRCMagicSaveActivity.this.screenshotsPending = Boolean.TRUE;
                                        LYRCMagicSaveActivity.this.restartRendering();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // In each valid case the dialog closes and the progress layout becomes
                        // visible.
                        c.dismiss();
                        LYRCMagicSaveActivity.this.progressLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    b.setError("Enter Files Name ");
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    c.dismiss();
                    // Cancel leaves the save screen entirely.
                    LYRCMagicSaveActivity.this.finish();
                }
            });
            // Back and outside touches cannot close the dialog, so the user must pick Done or
            // Cancel.
            c.setCancelable(false);
            c.show();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * True on API 26 and later; used to choose startForegroundService and the NEW_TASK flag.
     */
    public Boolean isOreoOrLater() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /**
     * Starts a capture from page 0 with new Handlers, a fresh adapter at startPage, cleared lines,
     * and decoration started or stopped by theme, then posts the first tick 100 ms later. It needs
     * viewPager and textContainer from onCreate. tickCount, renderProgress and screenshotCounter
     * are not reset here; onStop resets them.
     */
    public void restartRendering() {
        // The final tick may have nulled the loops' Handlers, so new ones are made before anything
        // is posted.
        this.progressHandler = new Handler();
        this.screenshotHandler = new Handler();
        this.progressHandler.removeCallbacks(this.progressRunnable);
        this.progressHandler.removeCallbacksAndMessages(null);
        if (!(this.progressHandler == null || this.progressRunnable == null)) {
            this.progressHandler.removeCallbacks(this.progressRunnable);
        }
        if (!(this.screenshotHandler == null || this.screenshotRunnable == null)) {
            this.screenshotHandler.removeCallbacks(this.screenshotRunnable);
        }
        // Page selection restarts from the first image, and type 4 from swipe right.
        this.pageIndex = 0;
        this.animToggle = Boolean.TRUE;
        if (this.textContainer.getChildCount() > 0) {
            this.textContainer.removeAllViews();
        }
        this.pagerAdapter = new ScreenshotPagerAdapter(getSupportFragmentManager());
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setCurrentItem(this.startPage);
        if (!(this.textViews == null || this.textViews[0] == null)) {
            this.textViews[0].clearAnimation();
            if (this.textViews.length > 1 && this.textViews[1] != null) {
                this.textViews[1].clearAnimation();
                if (this.textViews.length > 2 && this.textViews[2] != null) {
                    this.textViews[2].clearAnimation();
                }
            }
        }
        if (!(this.progressHandler == null || this.progressRunnable == null)) {
            try {
                // Themes 6, 9 and 11 set NowPlaying.useAlternateVelocity and launch one confetti
                // run into animationContainer with gradientColors, keeping its manager in
                // backgroundTasks.
                if (LYRCMagicVideoEditActivity.themeIndex == 6 || LYRCMagicVideoEditActivity.themeIndex == 9 || LYRCMagicVideoEditActivity.themeIndex == 11) {
                    try {
                        NowPlaying.useAlternateVelocity = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.backgroundTasks.add(ConfettiLauncher.create(this.animationContainer, this.gradientColors).launch());
                    this.progressHandler.postDelayed(this.progressRunnable, 100);
                } else {
                    try {
                        // Other themes stop and clear any background tasks before the first tick
                        // is posted.
                        if (this.backgroundTasks.size() != 0) {
                            try {
                                for (ConfettiManager task : this.backgroundTasks) {
                                    task.stop();
                                }
                                this.backgroundTasks.clear();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                    this.progressHandler.postDelayed(this.progressRunnable, 100);
                }
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * When not in legacy mode and still in the capture stage, leaving the screen aborts the run:
     * both loops stop, animations and decorations end, counters and the capture bar return to 0,
     * and the temp images are deleted so onResume can start over.
     */
    @Override
    public void onStop() {
        super.onStop();
        // playbackPaused is false while the activity is stopped and true while it is resumed.
        MBITMagicMyApplication.playbackPaused = false;
        if (!legacyMode.booleanValue() && this.inCaptureStage.booleanValue()) {
            try {
                this.rendering = Boolean.FALSE;
                if (!(this.progressHandler == null || this.progressRunnable == null)) {
                    this.progressHandler.removeCallbacks(this.progressRunnable);
                }
                if (!(this.screenshotHandler == null || this.screenshotRunnable == null)) {
                    this.screenshotHandler.removeCallbacks(this.screenshotRunnable);
                }
                if (!(this.textViews == null || this.textViews[0] == null)) {
                    this.textViews[0].clearAnimation();
                    if (this.textViews.length > 1 && this.textViews[1] != null) {
                        this.textViews[1].clearAnimation();
                        if (this.textViews.length > 2 && this.textViews[2] != null) {
                            this.textViews[2].clearAnimation();
                        }
                    }
                }
                // Decoration tasks are stopped here; restartRendering launches a new one on resume.
                for (ConfettiManager task : this.backgroundTasks) {
                    task.stop();
                }
                this.backgroundTasks.clear();
                this.tickCount = 0;
                this.renderProgress = 0.0f;
                this.screenshotCounter = 0;
                mainProgressBar.setProgress(0);
                effectsPercentView.setText("(0%)");
                AppStorage.clearTempImages();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each resume restores immersive mode, restarts the static task drain, sets playbackPaused and
     * registers the statistics callback.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        startTaskDrain();
        MBITMagicMyApplication.playbackPaused = true;
        // A capture restarts only when one was interrupted: legacy mode is off, capture is still
        // pending, a name is confirmed, and rendering is false as onStop leaves it. On the first
        // resume rendering still holds its initial true, so nothing restarts.
        if (!legacyMode.booleanValue() && this.inCaptureStage.booleanValue() && this.outputFile != null && !this.rendering.booleanValue()) {
            try {
                AppStorage.clearTempImages();
                this.rendering = Boolean.TRUE;
                this.running = Boolean.TRUE;
                this.screenshotsPending = Boolean.TRUE;
                restartRendering();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        setupStatistics();
    }

    /**
     * Saves one frame of the view as tempImagesDir/Image-N.jpg at JPEG quality 90, taking N from
     * screenshotCounter and incrementing it; file, memory and other errors are logged and that
     * frame is skipped.
     */
    public void takeScreenShotOfViewmagic(View view) {
        try {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The drawing cache is built, b is created from it, and caching is turned off again on
            // each call.
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache(true);
            Bitmap b = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);
            String extr = AppStorage.tempImagesDir;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Image-");
            int i = this.screenshotCounter;
            this.screenshotCounter = i + 1;
            stringBuilder.append(i);
            stringBuilder.append(".jpg");
            try {
                FileOutputStream out = new FileOutputStream(new File(extr, stringBuilder.toString()));
                b.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            } catch (FileNotFoundException e3) {
                e3.printStackTrace();
            } catch (IOException e4) {
                e4.printStackTrace();
            } catch (OutOfMemoryError e5) {
                e5.printStackTrace();
            } catch (Exception e6) {
                e6.printStackTrace();
            }
            // b is recycled right after compressing, freeing its pixel memory without waiting for
            // collection.
            if (b != null) {
                b.recycle();
            }
        } catch (OutOfMemoryError e22) {
            e22.printStackTrace();
        } catch (Exception e23) {
            e23.printStackTrace();
        }
    }

    public void openSaveDialog() {
        showSaveDialog();
    }

    /**
     * The queue is a ConcurrentLinkedQueue, so callers on other threads may add; the task runs at
     * the next drain, within about 250 ms once the drain is started.
     */
    public static void enqueueTask(Callable<Object> task) {
        pendingTasks.add(task);
    }

    /**
     * Queues a task that does nothing and returns null.
     */
    public static void enqueueNoop() {
        enqueueTask(new Callable<Object>() {
            @Override
            public Object call() {
                return null;
            }
        });
    }

    /**
     * Removing a pending drain before posting keeps a single self-rescheduling chain even though
     * onResume calls this each time; the first drain runs after 250 ms and then every 250 ms.
     */
    public static void startTaskDrain() {
        taskHandler.removeCallbacks(taskDrainRunnable);
        taskHandler.postDelayed(taskDrainRunnable, 250);
    }

    /**
     * Clears both the cached statistics and the ffmpeg Config's stored statistics.
     */
    public static void resetStatistics() {
        currentStatistics = null;
        Config.resetStatistics();
    }

    /**
     * Registers an ffmpeg statistics callback that does no UI work itself: it queues a task that
     * stores the statistics and calls updateStatisticsView, so the update runs on taskHandler's
     * thread at the next drain.
     */
    public void enableStatisticsCallback() {
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(final Statistics statistics) {
                LYRCMagicSaveActivity.enqueueTask(new Callable<Object>() {
                    @Override
                    public Object call() {
                        LYRCMagicSaveActivity.currentStatistics = statistics;
                        LYRCMagicSaveActivity.this.updateStatisticsView();
                        return null;
                    }
                });
            }
        });
    }

    /**
     * Called from onResume, so the callback is registered again on each resume.
     */
    public void setupStatistics() {
        enableStatisticsCallback();
    }

    /**
     * Sends the frame percentage to the running service and, for statistics with positive time, to
     * the render text and bar. If the service instance or the views are not set, the exception is
     * caught and logged.
     */
    protected void updateStatisticsView() {
        try {
            if (currentStatistics == null) {
                return;
            }
            // The percentage is the share of the 600 frames that the encoder writes (20 fps for
            // 30 s). For example, frame 450 shows 75% and moves the bar to 7500 of 10000. It also
            // goes to the running service's notification, through its showProgress.
            LYRCMagicBackgroundService.running.showProgress((int) (currentStatistics.getVideoFrameNumber() / 600.0f * 100.0f), false);
            // Statistics with zero time are skipped.
            if (currentStatistics.getTime() > 0) {
                renderPercentView.setText(String.valueOf((int) (currentStatistics.getVideoFrameNumber() / 600.0f * 100.0f) + "%"));
                animateProgress(renderProgressBar, (int) (currentStatistics.getVideoFrameNumber() / 600.0f * 100.0f));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back works only when canExit is true; the constructor sets it false, and while it stays
     * false Back does nothing. Otherwise it opens MainActivity with CLEAR_TOP and CLEAR_TASK and
     * finishes this screen.
     */
    @Override
    public void onBackPressed() {
        if (this.canExit.booleanValue()) {
            super.onBackPressed();
            System.gc();
            Intent i = new Intent(this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            ActivityTransitions.overrideTransitionForward(this);
            finish();
        }
    }

    /**
     * Both modes go fullscreen, load the banner, read the audio path and bind the views. Legacy
     * mode only wires a button to the home screen. Normal mode loads the animations, the first
     * lyric lines and the pager, then opens the save dialog, which starts the capture.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        setContentView(R.layout.magic_activity_save);
        LinearLayout mAdView = findViewById(R.id.llBanner);
        MbitAdManager.loadFbNative(this, mAdView);
        // The launching intent must carry extras with an audiofile string; this path goes on to
        // the service as audiopath.
        this.audioPath = getIntent().getExtras().getString("audiofile");
        Log.e("audiopath", "66" + this.audioPath);
        this.viewPager = findViewById(R.id.container);
        RelativeLayout videoFrame = findViewById(R.id.video_frame);
        this.videoFrameView = findViewById(R.id.video_frame);
        RelativeLayout lvTouch = findViewById(R.id.lv_touch);
        RelativeLayout lvHide = findViewById(R.id.lv_hide);
        ImageView playButton = findViewById(R.id.play_button);
        renderPercentView = findViewById(R.id.tv_randder);
        effectsPercentView = findViewById(R.id.tv_effects);
        titleView = findViewById(R.id.tv_title);
        this.backProcessButton = findViewById(R.id.btn_backprocess);
        this.animationContainer = findViewById(R.id.animation_lv);
        this.textContainer = findViewById(R.id.rlText);
        RelativeLayout rlBackProcessBtn = findViewById(R.id.rl_back_process_btn);
        this.progressLayout = findViewById(R.id.progress_lv);
        LinearLayout progressLayout1 = findViewById(R.id.progress_lv1);
        mainProgressBar = findViewById(R.id.progressBar);
        renderProgressBar = findViewById(R.id.progressBar1);
        this.redTextView = findViewById(R.id.tv_red);
        // In legacy mode the same views are looked up again, both bars get the 10000 scale and
        // curved drawable, the progress layout is hidden and the button is enabled at once.
        if (legacyMode.booleanValue()) {
            titleView = findViewById(R.id.tv_title);
            rlBackProcessBtn = findViewById(R.id.rl_back_process_btn);
            renderPercentView = findViewById(R.id.tv_randder);
            effectsPercentView = findViewById(R.id.tv_effects);
            this.redTextView = findViewById(R.id.tv_red);
            this.redTextView.setVisibility(View.INVISIBLE);
            this.backProcessButton = findViewById(R.id.btn_backprocess);
            this.progressLayout = findViewById(R.id.progress_lv);
            progressLayout1 = findViewById(R.id.progress_lv1);
            mainProgressBar = findViewById(R.id.progressBar);
            renderProgressBar = findViewById(R.id.progressBar1);
            mainProgressBar.setMax(10000);
            renderProgressBar.setMax(10000);
            this.progressLayout.setVisibility(View.GONE);
            mainProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.curved_progress_bar));
            renderProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.curved_progress_bar));
            this.backProcessButton.setEnabled(true);
            this.backProcessButton.setTextColor(-1);
            this.backProcessButton.setText("Run in Background");
            // Goes to the home screen with a MAIN/HOME intent; API 26 and later add
            // FLAG_ACTIVITY_NEW_TASK.
            this.backProcessButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    boolean isOreoOrLater = LYRCMagicSaveActivity.this.isOreoOrLater();
                    if (isOreoOrLater) {
                        intent = new Intent();
                        intent.setAction("android.intent.action.MAIN");
                        intent.addCategory("android.intent.category.HOME");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else {
                        intent = new Intent();
                        intent.setAction("android.intent.action.MAIN");
                        intent.addCategory("android.intent.category.HOME");
                    }
                    LYRCMagicSaveActivity.this.startActivity(intent);
                }
            });
        } else {
            // Normal mode: sets playbackPaused and builds a non-cancelable progress dialog whose
            // bar uses the 10000 scale.
            MBITMagicMyApplication.playbackPaused = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View inflate = getLayoutInflater().inflate(R.layout.magic_progress_dialog_layout, (ViewGroup) null);
            builder.setView(inflate);
            TextView progressDialogText = inflate.findViewById(R.id.progressDialogText);
            dialogProgressBar = inflate.findViewById(R.id.progressBardialog);
            dialogProgressBar.setMax(10000);
            progressDialog = builder.create();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            // View animations are loaded once here and reused by playTextAnimation on each page;
            // these fields are set only in this branch.
            this.swipeRightAnim = AnimationUtils.loadAnimation(this, R.anim.swipe_right);
            this.swipeLeftAnim = AnimationUtils.loadAnimation(this, R.anim.swipe_left);
            AnimationUtils.loadAnimation(this, R.anim.enter_anim_rtl);
            AnimationUtils.loadAnimation(this, R.anim.exit_anim_rtl);
            AnimationUtils.loadAnimation(this, R.anim.shake);
            AnimationUtils.loadAnimation(this, R.anim.anim_left);
            this.headInAnim = AnimationUtils.loadAnimation(this, R.anim.head_in);
            this.handComeLeftAnim = AnimationUtils.loadAnimation(this, R.anim.hand_come_left);
            this.handComeRightAnim = AnimationUtils.loadAnimation(this, R.anim.hand_come_right);
            this.arrowFadeInAnim = AnimationUtils.loadAnimation(this, R.anim.arrow_fadein_out);
            this.crossCome1Anim = AnimationUtils.loadAnimation(this, R.anim.cross_come1);
            this.crossCome2Anim = AnimationUtils.loadAnimation(this, R.anim.cross_come2);
            this.crossCome4Anim = AnimationUtils.loadAnimation(this, R.anim.cross_come4);
            this.crossCome3Anim = AnimationUtils.loadAnimation(this, R.anim.cross_come3);
            this.centerZoomAnim = AnimationUtils.loadAnimation(this, R.anim.center_zoom_rotate);
            this.zoomInTextAnim = AnimationUtils.loadAnimation(this, R.anim.zoom_in_text);
            this.zoomOutTextAnim = AnimationUtils.loadAnimation(this, R.anim.zoom_out_text);
            // NowPlaying is initialised before the first lines are created for page 0.
            NowPlaying.initialize();
            getResources().getDimension(R.dimen.textsize);
            this.textViews = NowPlaying.createTextViews(this, this.textContainer, this.pageIndex, 12.0f);
            this.decodeOptions = new BitmapFactory.Options();
            // Sample size 8 decodes one pixel in eight along each side.
            this.decodeOptions.inSampleSize = 8;
            // Nothing is posted yet; capture waits for the save dialog's Done button.
            this.progressHandler.removeCallbacksAndMessages(null);
            this.screenshotHandler.removeCallbacksAndMessages(null);
            this.progressLayout.setVisibility(View.GONE);
            openSaveDialog();
            // Themes 1 to 5 get their own transformers, themes 0 and 6 to 11 use
            // FadePageTransformer, and other values keep the pager's default; nothing is set when
            // imagesDir is null.
            if (AppStorage.imagesDir != null) {
                if (LYRCMagicVideoEditActivity.themeIndex == 0) {
                    this.viewPager.setPageTransformer(true, new FadePageTransformer());
                } else if (LYRCMagicVideoEditActivity.themeIndex == 1) {
                    this.viewPager.setPageTransformer(true, new BounceTransformer());
                } else if (LYRCMagicVideoEditActivity.themeIndex == 2) {
                    this.viewPager.setPageTransformer(true, new ScalePageTransformer());
                } else if (LYRCMagicVideoEditActivity.themeIndex == 3) {
                    this.viewPager.setPageTransformer(true, new CrossFadeTransformer());
                } else if (LYRCMagicVideoEditActivity.themeIndex == 4) {
                    this.viewPager.setPageTransformer(true, new RotateTransformer());
                } else if (LYRCMagicVideoEditActivity.themeIndex == 5) {
                    this.viewPager.setPageTransformer(true, new StackTransformer());
                } else if (LYRCMagicVideoEditActivity.themeIndex == 6) {
                    this.viewPager.setPageTransformer(true, new FadePageTransformer());
                } else if (LYRCMagicVideoEditActivity.themeIndex == 7) {
                    this.viewPager.setPageTransformer(true, new FadePageTransformer());
                } else if (LYRCMagicVideoEditActivity.themeIndex == 8) {
                    this.viewPager.setPageTransformer(true, new FadePageTransformer());
                } else if (LYRCMagicVideoEditActivity.themeIndex == 9 || LYRCMagicVideoEditActivity.themeIndex == 10 || LYRCMagicVideoEditActivity.themeIndex == 11) {
                    this.viewPager.setPageTransformer(true, new FadePageTransformer());
                }
            }
            // The adapter is attached only when prepared images exist.
            if (AppStorage.imagesDir != null) {
                this.pagerAdapter = new ScreenshotPagerAdapter(getSupportFragmentManager());
                this.viewPager.setAdapter(this.pagerAdapter);
                this.viewPager.setCurrentItem(this.startPage);
            }
            mainProgressBar.setMax(10000);
            renderProgressBar.setMax(10000);
            mainProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.curved_progress_bar));
            renderProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.curved_progress_bar));
            // While still in the capture stage the button does nothing; once the service has been
            // started, a click sets LYRCMagicBackgroundService.rendering, hides the red notice and
            // sends the user to the home screen.
            this.backProcessButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!LYRCMagicSaveActivity.this.inCaptureStage.booleanValue()) {
                        try {
                            LYRCMagicSaveActivity.this.inCaptureStage = Boolean.FALSE;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            LYRCMagicBackgroundService.rendering = true;
                            LYRCMagicSaveActivity.this.redTextView.setVisibility(View.INVISIBLE);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        Intent intent;
                        boolean isOreoOrLater = LYRCMagicSaveActivity.this.isOreoOrLater();
                        try {
                            if (isOreoOrLater) {
                                intent = new Intent();
                                intent.setAction("android.intent.action.MAIN");
                                intent.addCategory("android.intent.category.HOME");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                LYRCMagicSaveActivity.this.startActivity(intent);
                            } else {
                                intent = new Intent();
                                intent.setAction("android.intent.action.MAIN");
                                intent.addCategory("android.intent.category.HOME");
                                LYRCMagicSaveActivity.this.startActivity(intent);
                            }
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                    }
                }
            });
            // Stage-one title; the final tick, the save dialog and updateProgress(false, …) switch
            // it to 2/2.
            titleView.setText("Process Running (1/2) ");
            finishSetup();
        }
    }
}
