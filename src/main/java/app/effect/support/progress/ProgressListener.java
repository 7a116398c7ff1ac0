package app.effect.support.progress;

/**
 * Receives the progress of a long job, in percent.
 */
public interface ProgressListener {
    void onProgress(float progress);
}
