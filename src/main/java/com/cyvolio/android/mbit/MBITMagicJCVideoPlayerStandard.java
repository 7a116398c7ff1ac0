/*
 * Extends the base video player with the standard overlay: thumbnail, two back buttons, a thin
 * bottom progress bar, and three centered overlay dialogs for seek, volume and brightness
 * gestures. State changes arrive through setUiWitStateAndScreen, which picks one of the
 * show...Controls presets by the numeric currentState. Each preset funnels into
 * setControlsVisibility, and most also call updatePlayIcon. A tap on the surface toggles between
 * paired presets depending on whether the bottom container is visible. A static Timer hides the
 * top and bottom bars 2.5 seconds after it starts unless cancelled first; presets act only on
 * screens 0, 1 and 2, while screen 3 is set up in setUp.
 */
package com.cyvolio.android.mbit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.android.R;

import java.util.Timer;
import java.util.TimerTask;

public class MBITMagicJCVideoPlayerStandard extends BaseVideoPlayer {
    public ImageView backButton;
    public TextView titleText;
    public ProgressBar bottomProgress;
    public ImageView thumb;
    public ProgressBar loadingProgress;
    public ImageView backTiny;
    protected TextView currentTimeText, durationText;
    protected ProgressBar brightnessProgress, durationProgress;
    protected ImageView durationImageTip, volumeImageTip;
    protected Dialog progressDialog, brightnessDialog;
    protected TextView brightnessText;
    protected Dialog volumeDialog;
    protected ProgressBar volumeProgress;
    protected TextView volumeText;
    /**
     * Static, so one Timer is shared by every instance of this player, and starting or cancelling
     * the countdown on any instance cancels the Timer another instance scheduled.
     */
    protected static Timer dismissTimer;
    /**
     * The task scheduled on dismissTimer, kept per instance so it can be cancelled on its own as
     * well as through the timer.
     */
    protected HideControlsTask hideTask;

    public MBITMagicJCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initViews(Context context) {
        super.initViews(context);

        // These lookups assume the views exist in the layout returned by getLayoutId.
        bottomProgress = findViewById(R.id.bottom_progress);
        titleText = findViewById(R.id.title);
        backButton = findViewById(R.id.back);
        thumb = findViewById(R.id.thumb);
        loadingProgress = findViewById(R.id.loading);
        backTiny = findViewById(R.id.back_tiny);

        // Clicks on these three views are routed to onClick below.
        thumb.setOnClickListener(this);
        backButton.setOnClickListener(this);
        backTiny.setOnClickListener(this);
    }

    @Override
    public void setUp(String videoUrl, int screen, Object... objects) {
        super.setUp(videoUrl, screen, objects);
        // With no extra arguments the title and screen-specific setup are skipped; otherwise the
        // first argument becomes the title and must be non-null, since toString is called on it.
        if (objects.length == 0) {
            return;
        }
        titleText.setText(objects[0].toString());
        // Screen 2 gets the shrink icon, the full back button and the larger start button; screens
        // 0 and 1 get the enlarge icon and normal size; screen 3 shows only the small back button
        // and hides every control.
        if (currentScreen == 2) {
            fullscreenButton.setImageResource(R.drawable.jc_shrink);
            backButton.setVisibility(View.VISIBLE);
            backTiny.setVisibility(View.INVISIBLE);
            setCoverSize((int) getResources().getDimension(R.dimen.jc_start_button_w_h_fullscreen));
        } else if (currentScreen == 0 || currentScreen == 1) {
            fullscreenButton.setImageResource(R.drawable.jc_enlarge);
            backButton.setVisibility(View.GONE);
            backTiny.setVisibility(View.INVISIBLE);
            setCoverSize((int) getResources().getDimension(R.dimen.jc_start_button_w_h_normal));
        } else if (currentScreen == 3) {
            backTiny.setVisibility(View.VISIBLE);
            setControlsVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first; the branches below add behaviour by view id.
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.thumb) {
            // A null or empty url only shows a toast and never starts playback.
            if (TextUtils.isEmpty(url)) {
                Toast.makeText(getContext(), getResources().getString(R.string.no_url), Toast.LENGTH_SHORT).show();
                return;
            }
            if (currentState == 0) {
                // In state 0 a url starting with "file" or "/" plays at once; any other url off
                // Wi-Fi opens the mobile network dialog until wifiTipShown has been set by
                // accepting it once.
                if (!url.startsWith("file") && !url.startsWith("/") &&
                        !NetworkUtils.isWifiConnected(getContext()) &&
                        !BaseVideoPlayer.wifiTipShown) {
                    showNetworkWarningDialog();
                } else {
                    startPlayback();
                }
            } else if (currentState == 6) {
                // In state 6 a thumb tap toggles the control presets instead of starting playback.
                toggleControlsVisibility();
            }
        } else if (i == R.id.surface_container) {
            // A click on the video surface restarts the auto-hide countdown.
            startDismissTimer();
        } else if (i == R.id.back) {
            BaseVideoPlayer.backPress();
        } else if (i == R.id.back_tiny) {
            BaseVideoPlayer.backPress();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.magic_jc_layout_standard;
    }

    @Override
    public void showNetworkWarningDialog() {
        super.showNetworkWarningDialog();

        // Accepting starts playback and sets the static wifiTipShown flag, so later taps in any
        // player skip this dialog; declining or cancelling only leaves the fullscreen layout when
        // the current screen is 2.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("You are currently using the mobile network, the player will " +
                "continue to consume traffic");
        builder.setPositiveButton("Resume", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startPlayback();
                BaseVideoPlayer.wifiTipShown = true;
            }
        });
        builder.setNegativeButton("Stop play", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (currentScreen == 2) {
                    dialog.dismiss();
                    clearFullscreenLayout();
                }
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                if (currentScreen == 2) {
                    dialog.dismiss();
                    clearFullscreenLayout();
                }
            }
        });
        builder.create().show();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        super.onStartTrackingTouch(seekBar);
        // The controls must not auto-hide while the seek bar is dragged, so the countdown stops
        // here and restarts in onStopTrackingTouch.
        cancelDismissTimer();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        startDismissTimer();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The event is not consumed here; these side effects run and the base class result is
        // returned.
        int id = v.getId();
        if (id == R.id.surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    startDismissTimer();
                    // When changePosition is set the bottom bar jumps to the seek target, e.g.
                    // seekTimePosition 30000 with duration 120000 gives 30000*100/120000 = 25; a
                    // duration of 0 is divided as 1 to avoid division by zero.
                    if (changePosition) {
                        int duration = getDuration();
                        int progress = seekTimePosition * 100 / (duration == 0 ? 1 : duration);
                        bottomProgress.setProgress(progress);
                    }
                    // Only a plain tap, with neither changePosition nor changeVolume set, fires
                    // event 102 and toggles the controls.
                    if (!changePosition && !changeVolume) {
                        onEvent(102);
                        toggleControlsVisibility();
                    }
                    break;
            }
        } else if (id == R.id.bottom_seek_progress) {
            switch (event.getAction()) {
                // Touching the seek bar holds the controls visible until the finger lifts, when
                // the countdown starts again.
                case MotionEvent.ACTION_DOWN:
                    cancelDismissTimer();
                    break;
                case MotionEvent.ACTION_UP:
                    startDismissTimer();
                    break;
            }
        }
        return super.onTouch(v, event);
    }

    @Override
    public void updateProgress() {
        super.updateProgress();
        int position = getCurrentPositionWhenPlaying();
        int duration = getDuration();
        // Integer percent played, e.g. position 45000 of 90000 gives 50; a result of 0 is not
        // written, so this path never moves the bar back to 0 and resetProgress does that instead.
        int progress = position * 100 / (duration == 0 ? 1 : duration);
        if (progress != 0) bottomProgress.setProgress(progress);
    }

    @Override
    public void setBufferProgress(int bufferProgress) {
        super.setBufferProgress(bufferProgress);
        // A buffer value of 0 is skipped, leaving the previous secondary progress in place.
        if (bufferProgress != 0) bottomProgress.setSecondaryProgress(bufferProgress);
    }

    public void startDismissTimer() {
        // Any pending countdown is cancelled first, so the controls hide 2500 ms after the most
        // recent call rather than after the first.
        cancelDismissTimer();
        dismissTimer = new Timer();
        hideTask = new HideControlsTask();//创建一个任务
        dismissTimer.schedule(hideTask, 2500);//自动移除
    }

    public void cancelDismissTimer() {
        // A cancelled Timer cannot schedule again, which is why startDismissTimer always builds a
        // new one.
        if (dismissTimer != null) {
            dismissTimer.cancel();
        }
        if (hideTask != null) {
            hideTask.cancel();
        }
    }

    /**
     * Runs on the Timer's background thread, so view changes are posted to the UI thread through
     * the hosting Activity; if the context is not an Activity nothing is hidden, and states 0, 6
     * and 7 keep their controls.
     */
    public class HideControlsTask extends TimerTask {
        @Override
        public void run() {
            if (currentState != 0
                    && currentState != 7
                    && currentState != 6) {
                if (getContext() != null && getContext() instanceof Activity) {
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bottomContainer.setVisibility(View.INVISIBLE);
                            topContainer.setVisibility(View.INVISIBLE);
                            startButton.setVisibility(View.INVISIBLE);
                            // Screen 3 keeps the bottom progress bar hidden; other screens reveal
                            // it once the bars are gone.
                            if (currentScreen != 3) {
                                bottomProgress.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Gives the start button and loading spinner the same square pixel size by changing their
     * existing LayoutParams objects.
     */
    public void setCoverSize(int size) {
        ViewGroup.LayoutParams layoutParams = startButton.getLayoutParams();
        layoutParams.height = size;
        layoutParams.width = size;
        ViewGroup.LayoutParams loadingProgressLayoutParams = loadingProgress.getLayoutParams();
        loadingProgressLayoutParams.height = size;
        loadingProgressLayoutParams.width = size;
    }

    @Override
    public void resetProgress() {
        super.resetProgress();
        // Clears both the played and buffered parts of the bottom bar, which updateProgress and
        // setBufferProgress never set to 0.
        bottomProgress.setProgress(0);
        bottomProgress.setSecondaryProgress(0);
    }

    /**
     * Each preset below acts only on screens 0, 1 and 2 and passes seven visibilities in the order
     * setControlsVisibility takes them: top bar, bottom bar, start button, loading spinner, thumb,
     * the unapplied sixth value, bottom progress.
     */
    public void showPlayButtonControls() {
        if (currentScreen == 0 ||
                currentScreen == 1 ||
                currentScreen == 2) {
            setControlsVisibility(View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE);
            updatePlayIcon();
        }
    }

    public void showTopBarControls() {
        if (currentScreen == 0 ||
                currentScreen == 1 ||
                currentScreen == 2) {
            setControlsVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
            updatePlayIcon();
        }
    }

    public void showErrorControls() {
        if (currentScreen == 0 ||
                currentScreen == 1 ||
                currentScreen == 2) {
            setControlsVisibility(View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
            updatePlayIcon();
        }
    }

    public void showNormalControls() {
        if (currentScreen == 0 ||
                currentScreen == 1 ||
                currentScreen == 2) {
            setControlsVisibility(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, VISIBLE, INVISIBLE);
            updatePlayIcon();
        }
    }

    public void hideAllControls() {
        if (currentScreen == 0 ||
                currentScreen == 1 ||
                currentScreen == 2) {
            setControlsVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
        }
    }

    public void showLoadingControls() {
        if (currentScreen == 0 ||
                currentScreen == 1 ||
                currentScreen == 2) {
            setControlsVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
            updatePlayIcon();
        }
    }

    public void showCompletedControls() {
        if (currentScreen == 0 ||
                currentScreen == 1 ||
                currentScreen == 2) {
            setControlsVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
            updatePlayIcon();
        }
    }

    public void showPreparingControls() {
        if (currentScreen == 0 ||
                currentScreen == 1 ||
                currentScreen == 2) {
            setControlsVisibility(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
        }
    }

    public void showPlayingControls() {
        if (currentScreen == 0 ||
                currentScreen == 1 ||
                currentScreen == 2) {
            setControlsVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
        }
    }

    public void showBufferingControls() {
        if (currentScreen == 0 ||
                currentScreen == 1 ||
                currentScreen == 2) {
            setControlsVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
            updatePlayIcon();
        }
    }

    public void showEnlargedControls() {
        if (currentScreen == 0 ||
                currentScreen == 1 ||
                currentScreen == 2) {
            setControlsVisibility(VISIBLE, INVISIBLE, INVISIBLE, VISIBLE, VISIBLE, VISIBLE, INVISIBLE);
        }
    }

    /**
     * Sets exactly the same visibilities as showEnlargedControls.
     */
    public void showSmallScreenControls() {
        if (currentScreen == 0 ||
                currentScreen == 1 ||
                currentScreen == 2) {
            setControlsVisibility(VISIBLE, INVISIBLE, INVISIBLE, VISIBLE, VISIBLE, VISIBLE, INVISIBLE);
        }
    }

    /**
     * Reapplies the preset for states 1, 2, 3, 5 and 6 only while the bottom bar is visible, so
     * hidden controls stay hidden; any other state is left as it is. Each gesture dialog calls
     * this after updating.
     */
    public void updateControlsVisibility() {
        if (currentState == 1) {
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                showEnlargedControls();
            }
        } else if (currentState == 2) {
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                showPlayingControls();
            }
        } else if (currentState == 5) {
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                hideAllControls();
            }
        } else if (currentState == 6) {
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                showPlayButtonControls();
            }
        } else if (currentState == 3) {
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                showCompletedControls();
            }
        }
    }

    /**
     * Pairs each of five states with two presets chosen by bottom bar visibility, e.g. in state 2
     * a visible bar leads to showPlayingControls, which hides it, and a hidden bar to
     * showBufferingControls, which shows it; other states do nothing.
     */
    public void toggleControlsVisibility() {
        if (currentState == 1) {
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                showEnlargedControls();
            } else {
                showSmallScreenControls();
            }
        } else if (currentState == 2) {
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                showPlayingControls();
            } else {
                showBufferingControls();
            }
        } else if (currentState == 5) {
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                hideAllControls();
            } else {
                showLoadingControls();
            }
        } else if (currentState == 6) {
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                showPlayButtonControls();
            } else {
                showTopBarControls();
            }
        } else if (currentState == 3) {
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                showCompletedControls();
            } else {
                showPreparingControls();
            }
        }
    }

    // The sixth value is accepted but not applied to any view.
    public void setControlsVisibility(int topCon,
                                      int bottomCon,
                                      int startBtn,
                                      int loadingPro,
                                      int thumbImg,
                                      int retryLayout,
                                      int bottomPro) {
        topContainer.setVisibility(topCon);
        bottomContainer.setVisibility(bottomCon);
        startButton.setVisibility(startBtn);
        loadingProgress.setVisibility(loadingPro);
        thumb.setVisibility(thumbImg);
        bottomProgress.setVisibility(bottomPro);
    }

    @Override
    public void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
        super.showProgressDialog(deltaX, seekTime, seekTimePosition, totalTime, totalTimeDuration);
        // The dialog is inflated once and reused; its window is not focusable or touchable, so
        // touches go to the windows behind it.
        if (progressDialog == null) {
            View localView = LayoutInflater.from(getContext()).inflate(R.layout.magic_jc_dialog_progress, null);
            durationProgress = localView.findViewById(R.id.duration_progressbar);
            currentTimeText = localView.findViewById(R.id.tv_current);
            durationText = localView.findViewById(R.id.tv_duration);
            durationImageTip = localView.findViewById(R.id.duration_image_tip);
            progressDialog = new Dialog(getContext(), R.style.jc_style_dialog_progress);
            progressDialog.setContentView(localView);
            progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams localLayoutParams = progressDialog.getWindow().getAttributes();
            localLayoutParams.gravity = Gravity.CENTER;
            progressDialog.getWindow().setAttributes(localLayoutParams);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        currentTimeText.setText(seekTime);
        durationText.setText(" / " + totalTime);
        // Percent of the seek target, e.g. 60000 of 240000 gives 25; a total of zero or less shows
        // 0.
        durationProgress.setProgress(totalTimeDuration <= 0 ? 0 : (seekTimePosition * 100 / totalTimeDuration));
        // A positive deltaX picks the forward icon; zero or negative picks the backward one.
        if (deltaX > 0) {
            durationImageTip.setBackgroundResource(R.drawable.jc_forward_icon);
        } else {
            durationImageTip.setBackgroundResource(R.drawable.jc_backward_icon);
        }
        updateControlsVisibility();
    }

    @Override
    public void dismissProgressDialog() {
        super.dismissProgressDialog();
        // Does nothing if the dialog was never created.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showVolumeDialog(float deltaY, int volumePercent) {
        super.showVolumeDialog(deltaY, volumePercent);
        // Built the same way as the progress dialog and kept for reuse.
        if (volumeDialog == null) {
            View localView = LayoutInflater.from(getContext()).inflate(R.layout.magic_jc_dialog_volume, null);
            volumeImageTip = localView.findViewById(R.id.volume_image_tip);
            volumeText = localView.findViewById(R.id.tv_volume);
            volumeProgress = localView.findViewById(R.id.volume_progressbar);
            volumeDialog = new Dialog(getContext(), R.style.jc_style_dialog_progress);
            volumeDialog.setContentView(localView);
            volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            volumeDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams localLayoutParams = volumeDialog.getWindow().getAttributes();
            localLayoutParams.gravity = Gravity.CENTER;
            volumeDialog.getWindow().setAttributes(localLayoutParams);
        }
        if (!volumeDialog.isShowing()) {
            volumeDialog.show();
        }
        // The icon is picked before clamping, so any value at or below 0 shows the muted icon; the
        // value is then clamped to 0..100, e.g. 130 displays 100%.
        if (volumePercent <= 0) {
            volumeImageTip.setBackgroundResource(R.drawable.jc_close_volume);
        } else {
            volumeImageTip.setBackgroundResource(R.drawable.jc_add_volume);
        }
        if (volumePercent > 100) {
            volumePercent = 100;
        } else if (volumePercent < 0) {
            volumePercent = 0;
        }
        volumeText.setText(volumePercent + "%");
        volumeProgress.setProgress(volumePercent);
        updateControlsVisibility();
    }

    @Override
    public void dismissVolumeDialog() {
        super.dismissVolumeDialog();
        if (volumeDialog != null) {
            volumeDialog.dismiss();
        }
    }

    @Override
    public void showBrightnessDialog(int brightnessPercent) {
        super.showBrightnessDialog(brightnessPercent);
        // Built the same way as the other overlay dialogs and kept for reuse.
        if (brightnessDialog == null) {
            View localView = LayoutInflater.from(getContext()).inflate(R.layout.magic_jc_dialog_brightness, null);
            brightnessText = localView.findViewById(R.id.tv_brightness);
            brightnessProgress = localView.findViewById(R.id.brightness_progressbar);
            brightnessDialog = new Dialog(getContext(), R.style.jc_style_dialog_progress);
            brightnessDialog.setContentView(localView);
            brightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            brightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            brightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            brightnessDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams localLayoutParams = brightnessDialog.getWindow().getAttributes();
            localLayoutParams.gravity = Gravity.CENTER;
            brightnessDialog.getWindow().setAttributes(localLayoutParams);
        }
        if (!brightnessDialog.isShowing()) {
            brightnessDialog.show();
        }
        // Clamped to 0..100 before display, e.g. -5 displays 0%.
        if (brightnessPercent > 100) {
            brightnessPercent = 100;
        } else if (brightnessPercent < 0) {
            brightnessPercent = 0;
        }
        brightnessText.setText(brightnessPercent + "%");
        brightnessProgress.setProgress(brightnessPercent);
        updateControlsVisibility();
    }

    @Override
    public void dismissBrightnessDialog() {
        super.dismissBrightnessDialog();
        if (brightnessDialog != null) {
            brightnessDialog.dismiss();
        }
    }

    @Override
    public void resetToStart() {
        super.resetToStart();
        // Shows only the top bar and bottom progress, then starts the auto-hide countdown.
        setControlsVisibility(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
        startDismissTimer();
    }

    @Override
    public void stopTimerOnStop() {
        super.stopTimerOnStop();
        // Cancelling the countdown here stops a pending hide task from touching views after stop.
        cancelDismissTimer();
    }

    @Override
    public void stopTimerOnDetach() {
        super.stopTimerOnDetach();
        // Same cancellation when the view is detached.
        cancelDismissTimer();
    }

    public void startPlayback() {
        // The video is prepared before event 101 is fired.
        prepareVideo();
        onEvent(101);
    }

    public void updatePlayIcon() {
        // State 2 shows the pause icon, state 7 the error icon, and every other state the play
        // icon.
        if (currentState == 2) {
            startButton.setImageResource(R.drawable.jc_click_pause_selector);
        } else if (currentState == 7) {
            startButton.setImageResource(R.drawable.jc_click_error_selector);
        } else {
            startButton.setImageResource(R.drawable.jc_click_play_selector);
        }
    }

    @Override
    public void setUiWitStateAndScreen(int state) {
        super.setUiWitStateAndScreen(state);
        // Switches on currentState after the base call has run, not on the state argument; states
        // 1 and 2 start the countdown, 5 and 6 cancel it, and any unlisted state changes nothing
        // here.
        switch (currentState) {
            case 0:
                showNormalControls();
                break;
            case 1:
                showSmallScreenControls();
                startDismissTimer();
                break;
            case 2:
                showBufferingControls();
                startDismissTimer();
                break;
            case 3:
                showPreparingControls();
                break;
            case 5:
                showLoadingControls();
                cancelDismissTimer();
                break;
            case 6:
                showTopBarControls();
                cancelDismissTimer();
                // State 6 fills the bottom bar to 100 regardless of the last reported progress.
                bottomProgress.setProgress(100);
                break;
            case 7:
                showErrorControls();
                break;
        }
    }
}
