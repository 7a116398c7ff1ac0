package app.effect.support;

import com.google.android.gms.tasks.Task;

/**
 * The tasks library's Task under this package's name: a completed task's outcome.
 */
public class TaskResult<T> extends Task<T> {

    TaskResult(Task<T> completed) {
        super(completed);
    }
}
