// Stands in for play-services-tasks' com.google.android.gms.tasks.OnCompleteListener.
package com.google.android.gms.tasks;

/**
 * Told on the main thread that a task has completed.
 */
public interface OnCompleteListener<TResult> {

    /**
     * Called with the completed task.
     */
    void onComplete(Task<TResult> task);
}
