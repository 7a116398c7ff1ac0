package app.effect.support;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

/**
 * Base of the photo pickers: it makes sure the photos may be read before a subclass loads them.
 */
public class AppBaseActivity extends Activity {
    private static final int REQUEST_STORAGE = 1001;
    /**
     * From Android 13 the photos are read under READ_MEDIA_IMAGES; the storage permissions are
     * never granted there.
     */
    private static final String[] STORAGE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private View view;

    /**
     * Sets the view that shows the photos; it is hidden while reading them is refused.
     */
    public void setView(View view) {
        this.view = view;
    }

    /**
     * Loads at once when the photos may be read, and otherwise asks the user first.
     */
    public void requestLoad() {
        if (checkSelfPermission(STORAGE[0]) == PackageManager.PERMISSION_GRANTED) {
            onLoadRequested();
        } else {
            requestPermissions(STORAGE, REQUEST_STORAGE);
        }
    }

    /**
     * Loads once the user allows reading the photos; on a refusal it hides the view and says why.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_STORAGE) {
            return;
        }
        boolean granted = grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (view != null) {
            view.setVisibility(granted ? View.VISIBLE : View.INVISIBLE);
        }
        if (granted) {
            onLoadRequested();
        } else {
            Toast.makeText(this, "Allow storage access to pick photos", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called once the photos may be read; hands over to onStartLoading, which a subclass
     * overrides when it does not override this.
     */
    public void onLoadRequested() {
        onStartLoading();
    }

    /**
     * Starts the subclass's loading. The base has nothing to load.
     */
    public void onStartLoading() {
    }
}
