/*
 * Starts an effect job on a background AsyncTask and returns the running task, so the caller gets
 * start, progress and finish callbacks through the listener.
 */
package com.cyvolio.android.MagicEffect.lib;

import android.app.Activity;

public class EffectLauncher {

    public interface EffectListener {
        // when start main function.
        void onStart();

        // event on progress.
        void onProgress(float progress);

        // when finish main function.
        void onFinished(boolean result);

    }

    public static EffectTask startEffect(Activity activity, String destPNGPath, String effectPath, int rewindStartPos, int loop, int envMapIndex, EffectListener listener) {
        EffectTask task = new EffectTask(activity, listener);
        // The argument order here must match the index casts in EffectTask.doInBackground; the int
        // values are boxed to Integer.
        task.execute(destPNGPath, effectPath, rewindStartPos, loop, envMapIndex);
        return task;
    }
}
