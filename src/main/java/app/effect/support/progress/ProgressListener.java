package app.effect.support.progress;

/**
 * Receives a long job's progress.
 */
public interface ProgressListener {
    void onProgress(float progress);
}
