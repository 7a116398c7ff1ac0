/*
 * Runs an ImageProcessor effect off the UI thread as an AsyncTask and relays its progress and
 * result to an optional EffectListener. Progress from the processor goes through publishProgress,
 * so onProgressUpdate and the listener run on the UI thread.
 */
package com.cyvolio.android.MagicEffect.lib;

import app.effect.support.progress.ProgressListener;

import android.app.Activity;
import android.os.AsyncTask;

public class EffectTask extends AsyncTask<Object, Float, Boolean> {
    Activity activity;
    private EffectLauncher.EffectListener listener;

    public EffectTask(Activity activity, EffectLauncher.EffectListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        // Call function to effect.
        String imagePath = (String) params[0];
        String effectPath = (String) params[1];
        int rewindStartPos = (Integer) params[2];
        int loop = (Integer) params[3];
        int envMapIndex = (Integer) params[4];

        ImageProcessor imgProc = new ImageProcessor();
        return imgProc.process(this.activity, imagePath, effectPath, rewindStartPos, loop, envMapIndex, new ProgressListener() {
            @Override
            public void onProgress(float progress) {
                // Hands the value to the UI thread, where onProgressUpdate forwards it to the
                // listener.
                publishProgress(progress);
            }
        });
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // A null listener is allowed; every callback checks for it and then does nothing.
        if(listener == null) {
            return;
        }

        listener.onFinished(aBoolean ? true : false);
    }

    @Override
    public void onProgressUpdate(Float... progress) {
        super.onProgressUpdate(progress);
        if(listener != null) {
            listener.onProgress(progress[0]);
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if(listener != null) {
            listener.onStart();
        }
    }
}
