// Stands in for ExoPlayer's Player.EventListener default method bodies (EventListener$-CC) under the obfuscated name ct.
package P783.P883.p383.p378;

import com.google.android.exoplayer2.Timeline;

/**
 * The default bodies of Player.EventListener's methods, which a listener calls to keep them.
 */
public final class ct {

    private ct() {
    }

    // j stands for the default onTimelineChanged(Timeline, int): it tells the form with a manifest, which here is none
    public static void j(dt.a listener, Timeline timeline, int reason) {
        listener.B(timeline, null, reason);
    }

    // a stands for the default onLoadingChanged(boolean), which has nothing further to tell
    public static void a(dt.a listener, boolean isLoading) {
    }

    // d stands for the default onRepeatModeChanged(int), which has nothing further to tell
    public static void d(dt.a listener, int repeatMode) {
    }
}
