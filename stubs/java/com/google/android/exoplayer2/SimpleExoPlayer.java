// Stands in for ExoPlayer's com.google.android.exoplayer2.SimpleExoPlayer.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A player that plays a media source's Uri through android.media.MediaPlayer, shows the video on
 * the surface of its view, and tells its listeners of its states (idle, buffering, ready, ended)
 * and of errors. Made and called on the main thread.
 */
public class SimpleExoPlayer {
    private final Context context;
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private boolean playWhenReady;
    private boolean prepared;
    private long pendingSeek = -1;
    private int state = Player.STATE_IDLE;

    public SimpleExoPlayer(Context context) {
        this.context = context;
    }

    /**
     * Adds a listener told of the player's states and errors.
     */
    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    /**
     * Starts preparing the source's media; the player buffers, then is ready and plays if it
     * should. An http(s) source is read with the factory's user agent.
     */
    public void prepare(ExtractorMediaSource source) {
        releasePlayer();
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (pendingSeek >= 0) {
                mp.seekTo((int) pendingSeek);
                pendingSeek = -1;
            }
            setState(Player.STATE_READY);
            if (playWhenReady) {
                mp.start();
            }
        });
        player.setOnCompletionListener(mp -> setState(Player.STATE_ENDED));
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                setState(what == MediaPlayer.MEDIA_INFO_BUFFERING_START ? Player.STATE_BUFFERING : Player.STATE_READY);
            }
            return false;
        });
        player.setOnErrorListener((mp, what, extra) -> {
            fail(new ExoPlaybackException("MediaPlayer error " + what + ", " + extra));
            return true;
        });
        try {
            Map<String, String> headers = source.dataSourceFactory == null ? null
                    : Collections.singletonMap("User-Agent", source.dataSourceFactory.userAgent);
            player.setDataSource(context, source.uri, headers);
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            setState(Player.STATE_BUFFERING);
            player.prepareAsync();
        } catch (Exception e) {
            fail(new ExoPlaybackException("Cannot play " + source.uri + ": " + e));
        }
    }

    /**
     * Plays when ready, or pauses.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (prepared && state == Player.STATE_READY && playWhenReady != mediaPlayer.isPlaying()) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
    }

    /**
     * Moves to the position in milliseconds; after the end the player is ready again there.
     */
    public void seekTo(long positionMs) {
        if (!prepared) {
            pendingSeek = positionMs;
            return;
        }
        mediaPlayer.seekTo((int) positionMs);
        if (state == Player.STATE_ENDED) {
            setState(Player.STATE_READY);
            if (playWhenReady) {
                mediaPlayer.start();
            }
        }
    }

    /**
     * Stops and frees the player; it is idle after.
     */
    public void release() {
        releasePlayer();
        listeners.clear();
    }

    /**
     * Shows the video on the holder's surface, which exists; null when it is gone.
     */
    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        state = Player.STATE_IDLE;
    }

    private void fail(ExoPlaybackException error) {
        releasePlayer();
        for (Player.EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
        setState(Player.STATE_IDLE);
    }

    private void setState(int newState) {
        state = newState;
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, newState);
        }
    }
}
