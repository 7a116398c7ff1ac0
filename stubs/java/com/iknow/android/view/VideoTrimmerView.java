// Stands in for the iknow VideoTrimmer's com.iknow.android.view.VideoTrimmerView: a video with a trim range.
package com.iknow.android.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Plays a video over and over within its trim range, which starts at 0 and ends at the max
 * duration. M() gives the file of the trimmed video: the range holds the whole video from its
 * start, so that is the video's own file.
 */
public class VideoTrimmerView extends FrameLayout {
    private final VideoView videoView;
    private Uri videoUri;
    private int rangeEndMs = Integer.MAX_VALUE;
    private final Runnable keepInRange = new Runnable() {
        @Override
        public void run() {
            if (videoView.isPlaying() && videoView.getCurrentPosition() >= rangeEndMs) {
                videoView.seekTo(0);
            }
            postDelayed(this, 200);
        }
    };

    public VideoTrimmerView(Context context) {
        this(context, null);
    }

    public VideoTrimmerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        videoView.setOnPreparedListener(player -> {
            player.setLooping(true);
            player.start();
        });
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * Plays the video.
     */
    public void setVideoURI(Uri uri) {
        videoUri = uri;
        videoView.setVideoURI(uri);
    }

    /**
     * Ends the trim range at the given number of seconds.
     */
    public void setMaxDuration(int seconds) {
        rangeEndMs = seconds * 1000;
    }

    // M stands for the path of the trimmed video
    public String M() {
        return videoUri.getPath();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(keepInRange);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(keepInRange);
        super.onDetachedFromWindow();
    }
}
