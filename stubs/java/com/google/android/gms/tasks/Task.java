// Stands in for play-services-tasks' com.google.android.gms.tasks.Task: the outcome of work that completes later.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of work that completes later, with a result or an exception. Listeners are told
 * on the main thread once it has completed.
 */
public class Task<TResult> {
    private final List<OnCompleteListener<TResult>> listeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    public Task() {
    }

    /**
     * Makes a completed task with the other task's outcome.
     */
    protected Task(Task<TResult> completed) {
        complete = true;
        result = completed.result;
        exception = completed.exception;
    }

    /**
     * Returns whether the task completed with a result.
     */
    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    /**
     * Returns the result of the completed task.
     */
    public synchronized TResult getResult() {
        if (exception != null) {
            throw new IllegalStateException("The task failed", exception);
        }
        return result;
    }

    /**
     * Adds a listener told on the main thread once the task has completed (at once if it has).
     */
    public synchronized Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        if (complete) {
            tell(listener);
        } else {
            listeners.add(listener);
        }
        return this;
    }

    /**
     * Completes the task with the result.
     */
    public void setResult(TResult result) {
        complete(result, null);
    }

    /**
     * Completes the task with the exception.
     */
    public void setException(Exception exception) {
        complete(null, exception);
    }

    private synchronized void complete(TResult result, Exception exception) {
        this.complete = true;
        this.result = result;
        this.exception = exception;
        for (OnCompleteListener<TResult> listener : listeners) {
            tell(listener);
        }
        listeners.clear();
    }

    private void tell(OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
    }
}
