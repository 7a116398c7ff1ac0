/*
 * Keeps two static MediaPlayer slots that every caller shares. play creates, prepares and loops
 * player, and releasePlayer frees it; previewPlayer is touched here only by releasePreview.
 * Because player is public, other code also stops and nulls it directly, so each method here
 * checks for null first.
 */
package com.cyvolio.android.Boo;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

public class AudioPlayer {
    private static MediaPlayer previewPlayer;
    public static MediaPlayer player;

    /**
     * Does nothing while player is playing. With no player, it builds one for the URI in str and
     * prepares it synchronously. If any of the four caught exceptions is thrown, prepared stays
     * false, and the half-built player is released and nulled so the next call starts over. A
     * player that exists but is not playing is simply started.
     */
    public static void play(Context context, String str) {
        if (player == null || !player.isPlaying()) {
            if (player == null) {
                boolean prepared = false;
                try {
                    player = new MediaPlayer();
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    player.setDataSource(context, Uri.parse(str));
                    player.prepare();
                    prepared = true;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e2) {
                    e2.printStackTrace();
                } catch (IllegalStateException e3) {
                    e3.printStackTrace();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
                if (!prepared) {
                    player.release();
                    player = null;
                    return;
                }
                player.setLooping(true);
                player.setVolume(0.6f, 0.6f);
            }
            player.start();
        }
    }

    public static void releasePreview() {
        if (previewPlayer != null) {
            if (previewPlayer.isPlaying()) {
                previewPlayer.stop();
            }
            previewPlayer.release();
            previewPlayer = null;
        }
    }

    public static void releasePlayer() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }
}
