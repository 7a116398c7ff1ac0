package app.effect.support.request;

import com.bumptech.glide.Priority;

/**
 * Glide's RequestOptions under this package's name: a set of load options on its own.
 */
public class RequestConfig<T> extends BaseRequestConfig<T> {

    /**
     * Sets how soon the load is started: priority under another name.
     */
    public T setPriority(Priority priority) {
        return priority(priority);
    }
}
