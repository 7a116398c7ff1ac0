package com.cyvolio.android.mbit;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.android.R;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base of the app's video player views. It inflates the layout the subclass names, plays the URL
 * through the MediaPlayer of VideoPlayerManager onto a TextureView in the surface container, and
 * drives the start button, the seek bar, the time texts and the seek, volume and brightness
 * gestures. States: 0 normal, 1 preparing, 2 playing, 3 buffering, 5 paused, 6 complete, 7 error.
 * Screens: 0 normal, 1 list, 2 fullscreen, 3 tiny.
 */
public abstract class BaseVideoPlayer extends FrameLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
    private static final String TAG = "BaseVideoPlayer";
    /**
     * A drag must pass this many pixels before it counts as a seek, volume or brightness gesture.
     */
    private static final int THRESHOLD = 80;
    /**
     * Set once the user has agreed to play over the mobile network; shared by every player.
     */
    public static boolean wifiTipShown = false;
    /**
     * The player shown in fullscreen, which backPress puts back.
     */
    private static BaseVideoPlayer fullscreenPlayer;

    public int currentState = 0;
    public int currentScreen = 0;
    public String url = "";
    public Object[] objects = new Object[0];
    public ImageView startButton;
    public ImageView fullscreenButton;
    public SeekBar progressBar;
    public TextView currentTimeText;
    public TextView totalTimeText;
    public ViewGroup surfaceContainer;
    public ViewGroup topContainer;
    public ViewGroup bottomContainer;
    protected boolean changePosition;
    protected boolean changeVolume;
    protected boolean changeBrightness;
    protected int seekTimePosition;
    protected AudioManager audioManager;
    private float downX;
    private float downY;
    private int downPosition;
    private int downVolume;
    private float downBrightness;
    private Timer progressTimer;
    private TextureView textureView;
    private Surface surface;
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;
    private boolean switchingScreen;

    public BaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * The layout holding the views with the ids initViews finds.
     */
    public abstract int getLayoutId();

    /**
     * Inflates the layout and wires the start and fullscreen buttons, the seek bar and the surface
     * container to this view.
     */
    public void initViews(Context context) {
        View.inflate(context, getLayoutId(), this);
        startButton = findViewById(R.id.start);
        fullscreenButton = findViewById(R.id.fullscreen);
        progressBar = findViewById(R.id.bottom_seek_progress);
        currentTimeText = findViewById(R.id.current);
        totalTimeText = findViewById(R.id.total);
        surfaceContainer = findViewById(R.id.surface_container);
        topContainer = findViewById(R.id.layout_top);
        bottomContainer = findViewById(R.id.layout_bottom);

        startButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        progressBar.setOnTouchListener(this);
        surfaceContainer.setOnClickListener(this);
        surfaceContainer.setOnTouchListener(this);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Sets the video and the screen mode. A new URL stops the old video and returns to state 0;
     * the same URL keeps its state, so changing the screen does not stop playback.
     */
    public void setUp(String url, int screen, Object... objects) {
        boolean sameVideo = TextUtils.equals(this.url, url);
        if (!sameVideo && VideoPlayerManager.getInstance().owner == this) {
            VideoPlayerManager.getInstance().release();
        }
        this.url = url;
        this.currentScreen = screen;
        this.objects = objects;
        setUiWitStateAndScreen(sameVideo ? currentState : 0);
    }

    /**
     * Records the state and starts or stops the progress updates to match it. Subclasses show the
     * controls of the state.
     */
    public void setUiWitStateAndScreen(int state) {
        currentState = state;
        switch (state) {
            case 0:
            case 1:
                cancelProgressTimer();
                resetProgress();
                break;
            case 2:
                startProgressTimer();
                break;
            case 5:
            case 6:
            case 7:
                cancelProgressTimer();
                break;
        }
    }

    /**
     * Start button: starts the video (asking first when it would stream over the mobile
     * network), pauses it, resumes it or plays it again. Fullscreen button: enters or leaves
     * fullscreen.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.start) {
            if (TextUtils.isEmpty(url)) {
                Toast.makeText(getContext(), getResources().getString(R.string.no_url), Toast.LENGTH_SHORT).show();
                return;
            }
            if (currentState == 0 || currentState == 7) {
                if (!url.startsWith("file") && !url.startsWith("/") &&
                        !NetworkUtils.isWifiConnected(getContext()) && !wifiTipShown) {
                    showNetworkWarningDialog();
                    return;
                }
                prepareVideo();
            } else if (currentState == 2) {
                pause();
            } else if (currentState == 5) {
                resume();
            } else if (currentState == 6) {
                prepareVideo();
            }
        } else if (id == R.id.fullscreen) {
            if (currentScreen == 2) {
                backPress();
            } else {
                startFullscreen();
            }
        }
    }

    /**
     * Creates a new player for this view, with the URL as its source, and prepares it
     * asynchronously; it starts playing once prepared.
     */
    public void prepareVideo() {
        final MediaPlayer player = VideoPlayerManager.getInstance().newPlayer(this);
        addTextureView();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (isCurrent(mp)) {
                    mp.start();
                    setUiWitStateAndScreen(2);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (isCurrent(mp)) {
                    resetToStart();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (isCurrent(mp)) {
                    Log.d(TAG, "play error " + what + " " + extra);
                    stopTimerOnStop();
                    setUiWitStateAndScreen(7);
                }
                return true;
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (isCurrent(mp)) {
                    setBufferProgress(percent);
                }
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (isCurrent(mp)) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && currentState == 2) {
                        setUiWitStateAndScreen(3);
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && currentState == 3) {
                        setUiWitStateAndScreen(2);
                    }
                }
                return false;
            }
        });
        try {
            player.setDataSource(url);
            if (surface != null) {
                player.setSurface(surface);
            }
            player.prepareAsync();
            setUiWitStateAndScreen(1);
        } catch (Exception e) {
            Log.d(TAG, "cannot play " + url, e);
            setUiWitStateAndScreen(7);
        }
    }

    /**
     * True while the player is the one VideoPlayerManager holds for this view.
     */
    private boolean isCurrent(MediaPlayer mp) {
        VideoPlayerManager manager = VideoPlayerManager.getInstance();
        return manager.owner == this && manager.player == mp;
    }

    /**
     * Puts a new TextureView into the surface container; once its surface exists the player draws
     * on it.
     */
    private void addTextureView() {
        if (textureView != null) {
            surfaceContainer.removeView(textureView);
        }
        surface = null;
        textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                VideoPlayerManager manager = VideoPlayerManager.getInstance();
                if (manager.owner == BaseVideoPlayer.this && manager.player != null) {
                    manager.player.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        surfaceContainer.addView(textureView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Pauses this view's video and shows the paused state.
     */
    public void pause() {
        VideoPlayerManager manager = VideoPlayerManager.getInstance();
        if (manager.owner == this && manager.player != null && manager.player.isPlaying()) {
            manager.player.pause();
        }
        setUiWitStateAndScreen(5);
    }

    /**
     * Plays this view's video on from where it was paused and shows the playing state.
     */
    public void resume() {
        VideoPlayerManager manager = VideoPlayerManager.getInstance();
        if (manager.owner == this && manager.player != null && !manager.player.isPlaying()) {
            manager.player.start();
        }
        setUiWitStateAndScreen(2);
    }

    /**
     * Called when the video has played to its end: state 6 with the progress full.
     */
    public void resetToStart() {
        setUiWitStateAndScreen(6);
        progressBar.setProgress(100);
        currentTimeText.setText(totalTimeText.getText());
    }

    /**
     * The playing position in ms, or 0 when nothing is playing or paused.
     */
    public int getCurrentPositionWhenPlaying() {
        VideoPlayerManager manager = VideoPlayerManager.getInstance();
        if (manager.owner != this || manager.player == null) {
            return 0;
        }
        if (currentState == 2 || currentState == 3 || currentState == 5) {
            return manager.player.getCurrentPosition();
        }
        return 0;
    }

    /**
     * The video length in ms once prepared, else 0.
     */
    public int getDuration() {
        VideoPlayerManager manager = VideoPlayerManager.getInstance();
        if (manager.owner != this || manager.player == null) {
            return 0;
        }
        if (currentState == 2 || currentState == 3 || currentState == 5 || currentState == 6) {
            return manager.player.getDuration();
        }
        return 0;
    }

    /**
     * Shows the playing position on the seek bar and in the time texts.
     */
    public void updateProgress() {
        int position = getCurrentPositionWhenPlaying();
        int duration = getDuration();
        int progress = position * 100 / (duration == 0 ? 1 : duration);
        if (progress != 0) {
            progressBar.setProgress(progress);
        }
        currentTimeText.setText(stringForTime(position));
        totalTimeText.setText(stringForTime(duration));
    }

    /**
     * Shows how much of the stream has buffered, in percent.
     */
    public void setBufferProgress(int bufferProgress) {
        if (bufferProgress != 0) {
            progressBar.setSecondaryProgress(bufferProgress);
        }
    }

    /**
     * Sets the seek bar and both time texts back to zero.
     */
    public void resetProgress() {
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        currentTimeText.setText(stringForTime(0));
        totalTimeText.setText(stringForTime(0));
    }

    /**
     * Formats ms as mm:ss, or h:mm:ss from an hour on.
     */
    public static String stringForTime(int timeMs) {
        int totalSeconds = Math.max(timeMs, 0) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    private void startProgressTimer() {
        cancelProgressTimer();
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (currentState == 2 || currentState == 3 || currentState == 5) {
                            updateProgress();
                        }
                    }
                });
            }
        }, 0, 300);
    }

    private void cancelProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * Stops the progress updates when playback stops on an error.
     */
    public void stopTimerOnStop() {
        cancelProgressTimer();
    }

    /**
     * Stops the progress updates when the view leaves the window.
     */
    public void stopTimerOnDetach() {
        cancelProgressTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (switchingScreen) {
            return;
        }
        stopTimerOnDetach();
        if (VideoPlayerManager.getInstance().owner == this) {
            VideoPlayerManager.getInstance().release();
            currentState = 0;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            currentTimeText.setText(stringForTime(progress * getDuration() / 100));
        }
    }

    /**
     * The progress updates stop while the seek bar is dragged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        cancelProgressTimer();
    }

    /**
     * Seeks to the dropped position while playing or paused.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (currentState == 2 || currentState == 5) {
            VideoPlayerManager.getInstance().player.seekTo(seekBar.getProgress() * getDuration() / 100);
        }
        if (currentState == 2) {
            startProgressTimer();
        }
    }

    /**
     * Drags on the surface: sideways seeks, up and down on the left half sets the brightness and on
     * the right half the volume. The seek happens when the finger lifts. changePosition and
     * changeVolume describe the gesture until the next one begins.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() != R.id.surface_container) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                changePosition = false;
                changeVolume = false;
                changeBrightness = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = x - downX;
                float deltaY = y - downY;
                if (!changePosition && !changeVolume && !changeBrightness) {
                    if (Math.abs(deltaX) > THRESHOLD && (currentState == 2 || currentState == 5)) {
                        cancelProgressTimer();
                        changePosition = true;
                        downPosition = getCurrentPositionWhenPlaying();
                    } else if (Math.abs(deltaY) > THRESHOLD) {
                        if (downX < getWidth() * 0.5f) {
                            changeBrightness = true;
                            downBrightness = currentBrightness();
                        } else {
                            changeVolume = true;
                            downVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        }
                    }
                }
                if (changePosition) {
                    int duration = getDuration();
                    seekTimePosition = (int) (downPosition + deltaX * duration / Math.max(getWidth(), 1));
                    seekTimePosition = Math.max(0, Math.min(seekTimePosition, duration));
                    showProgressDialog(deltaX, stringForTime(seekTimePosition), seekTimePosition,
                            stringForTime(duration), duration);
                }
                if (changeVolume) {
                    int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    int delta = (int) (-deltaY * max * 3 / Math.max(getHeight(), 1));
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, downVolume + delta, 0);
                    int volumePercent = (int) (downVolume * 100 / Math.max(max, 1) - deltaY * 3 * 100 / Math.max(getHeight(), 1));
                    showVolumeDialog(-deltaY, volumePercent);
                }
                if (changeBrightness && getContext() instanceof Activity) {
                    float brightness = downBrightness - deltaY * 3 / Math.max(getHeight(), 1);
                    brightness = Math.max(0.01f, Math.min(brightness, 1f));
                    WindowManager.LayoutParams params = ((Activity) getContext()).getWindow().getAttributes();
                    params.screenBrightness = brightness;
                    ((Activity) getContext()).getWindow().setAttributes(params);
                    showBrightnessDialog((int) (brightness * 100));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dismissProgressDialog();
                dismissVolumeDialog();
                dismissBrightnessDialog();
                if (changePosition) {
                    VideoPlayerManager.getInstance().player.seekTo(seekTimePosition);
                    int duration = getDuration();
                    progressBar.setProgress(seekTimePosition * 100 / (duration == 0 ? 1 : duration));
                }
                if (currentState == 2) {
                    startProgressTimer();
                }
                break;
        }
        return false;
    }

    /**
     * The window's brightness from 0 to 1, or the system setting while the window uses the default.
     */
    private float currentBrightness() {
        float brightness = -1;
        if (getContext() instanceof Activity) {
            brightness = ((Activity) getContext()).getWindow().getAttributes().screenBrightness;
        }
        if (brightness < 0) {
            brightness = Settings.System.getInt(getContext().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, 128) / 255f;
        }
        return brightness;
    }

    /**
     * Moves this view over the whole activity content and sets the fullscreen screen.
     */
    public void startFullscreen() {
        if (!(getContext() instanceof Activity) || !(getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup content = ((Activity) getContext()).findViewById(android.R.id.content);
        normalParent = (ViewGroup) getParent();
        normalIndex = normalParent.indexOfChild(this);
        normalParams = getLayoutParams();
        switchingScreen = true;
        normalParent.removeView(this);
        content.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        switchingScreen = false;
        fullscreenPlayer = this;
        setUp(url, 2, objects);
    }

    /**
     * Puts the view shown in fullscreen back where it was and sets the normal screen.
     */
    public void clearFullscreenLayout() {
        if (normalParent == null) {
            return;
        }
        switchingScreen = true;
        ((ViewGroup) getParent()).removeView(this);
        normalParent.addView(this, normalIndex, normalParams);
        switchingScreen = false;
        normalParent = null;
        fullscreenPlayer = null;
        setUp(url, 0, objects);
    }

    /**
     * Leaves fullscreen if a player is in it; true when it did.
     */
    public static boolean backPress() {
        if (fullscreenPlayer != null) {
            fullscreenPlayer.clearFullscreenLayout();
            return true;
        }
        return false;
    }

    /**
     * Reports a user action on the player: 101 the cover was tapped to start, 102 a tap on the
     * blank surface.
     */
    public void onEvent(int type) {
        Log.d(TAG, "user action " + type + " on " + url);
    }

    /**
     * Hook for the warning before streaming over the mobile network; subclasses show it.
     */
    public void showNetworkWarningDialog() {
        Log.d(TAG, "not on Wi-Fi: " + url);
    }

    /**
     * Hook for the seek dialog during a sideways drag; subclasses show it.
     */
    public void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
    }

    /**
     * Hook: subclasses close the seek dialog.
     */
    public void dismissProgressDialog() {
    }

    /**
     * Hook for the volume dialog during a drag on the right half; subclasses show it.
     */
    public void showVolumeDialog(float deltaY, int volumePercent) {
    }

    /**
     * Hook: subclasses close the volume dialog.
     */
    public void dismissVolumeDialog() {
    }

    /**
     * Hook for the brightness dialog during a drag on the left half; subclasses show it.
     */
    public void showBrightnessDialog(int brightnessPercent) {
    }

    /**
     * Hook: subclasses close the brightness dialog.
     */
    public void dismissBrightnessDialog() {
    }
}
