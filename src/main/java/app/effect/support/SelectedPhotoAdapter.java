/*
 * Binds a list of file paths to 72 dp thumbnails in a RecyclerView, each loaded by Universal Image
 * Loader from a file Uri, and passes taps on a thumbnail's remove button to the listener with that
 * row's position. Nothing here takes the path out of the list or notifies the adapter; that is
 * left to the listener.
 */
package app.effect.support;

import android.app.Activity;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * The row of photos picked so far, each with a button that takes it out of the selection.
 */
public class SelectedPhotoAdapter extends RecyclerView.Adapter<SelectedPhotoAdapter.PhotoHolder> {
    private final Activity activity;
    /**
     * The caller's list is kept as given, not copied, so the item count and each bind read it as
     * it is at that moment.
     */
    private final ArrayList<String> paths;
    private final OnRemoveListener onRemove;

    /**
     * Told the position of the photo whose remove button was tapped.
     */
    public interface OnRemoveListener {
        void onRemove(int position);
    }

    public SelectedPhotoAdapter(Activity activity, ArrayList<String> paths,
                                OnRemoveListener onRemove) {
        this.activity = activity;
        this.paths = paths;
        this.onRemove = onRemove;
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row starts as a bare FrameLayout; PhotoHolder sizes it and adds the photo and the
        // button.
        return new PhotoHolder(new FrameLayout(activity));
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        ImageLoader.getInstance().displayImage(
                Uri.fromFile(new File(paths.get(position))).toString(), holder.photo);
        // The click listener is set on every bind, so a recycled holder reports the row it now
        // shows.
        holder.remove.setOnClickListener(view -> onRemove.onRemove(position));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    /**
     * A square thumbnail, 72 dp wide, with the remove button in its top right corner.
     */
    public class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final ImageView remove;

        PhotoHolder(FrameLayout frame) {
            super(frame);
            // 72 dp in pixels: at density 3 the side is 216 px and the remove button 72 px.
            int size = (int) (72 * activity.getResources().getDisplayMetrics().density);
            frame.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            photo = new ImageView(activity);
            photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frame.addView(photo, new FrameLayout.LayoutParams(size, size));
            remove = new ImageView(activity);
            remove.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            // The button is a third of the side, pinned to the top and the end edge, which follows
            // the layout direction.
            frame.addView(remove, new FrameLayout.LayoutParams(size / 3, size / 3,
                    Gravity.TOP | Gravity.END));
        }
    }
}
