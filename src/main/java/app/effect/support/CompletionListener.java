package app.effect.support;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * The tasks library's OnCompleteListener under this package's name, told of the task as a
 * TaskResult.
 */
public interface CompletionListener<T> extends OnCompleteListener<T> {

    /**
     * Called on the main thread with the completed task.
     */
    void onComplete(TaskResult<T> task);

    /**
     * Hands the completed task on under this package's name.
     */
    @Override
    default void onComplete(Task<T> task) {
        onComplete(new TaskResult<>(task));
    }
}
