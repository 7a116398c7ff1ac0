/*
 * Delivers results to a ResultCallback on the main looper: a message with what 1 carries a
 * CallbackMessage whose result and status are passed on, and any other message goes to the default
 * Handler.
 */
package app.effect.support;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class CallbackHandler extends Handler {

    private final ResultCallback callback;

    public CallbackHandler(ResultCallback callback) {
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            if (callback != null) {

                CallbackMessage message = (CallbackMessage) msg.obj;
                callback.onResult(message.result, message.status);
            }
        } else {
            super.handleMessage(msg);
        }
    }

}
