package app.effect.support;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * An indeterminate progress view that turns its drawable while it is shown.
 */
public class LoadingSpinner extends ProgressBar {

    public LoadingSpinner(Context context) {
        super(context);
        setIndeterminate(true);
    }
}
