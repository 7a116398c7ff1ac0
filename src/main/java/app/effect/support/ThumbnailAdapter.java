/*
 * Shows one 72 dp centre-cropped ImageView for each path, loaded by Universal Image Loader from a
 * file Uri, and tells the listener the position of a tapped thumbnail. The adapter reads the
 * caller's list as given, so after the caller changes it, refresh() has to be called to rebind the
 * rows.
 */
package app.effect.support;

import android.app.Activity;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * A row of square thumbnails of the given image paths; tapping one reports its position.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailHolder> {
    private final Activity activity;
    /**
     * The caller's list, not copied; changes to it show only after refresh().
     */
    private final ArrayList<String> paths;
    private final OnItemClickListener onClick;

    /**
     * Told the position of the thumbnail that was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public ThumbnailAdapter(Activity activity, ArrayList<String> paths,
                            OnItemClickListener onClick) {
        this.activity = activity;
        this.paths = paths;
        this.onClick = onClick;
    }

    /**
     * Redraws the row after paths changed.
     */
    public void refresh() {
        // Rebinds every row without per-item animations, since the adapter does not know which
        // paths changed.
        notifyDataSetChanged();
    }

    @Override
    public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView thumbnail = new ImageView(activity);
        // 72 dp in pixels: at density 2 each thumbnail is a 144 px square.
        int size = (int) (72 * activity.getResources().getDisplayMetrics().density);
        thumbnail.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ThumbnailHolder(thumbnail);
    }

    @Override
    public void onBindViewHolder(ThumbnailHolder holder, int position) {
        ImageLoader.getInstance().displayImage(
                Uri.fromFile(new File(paths.get(position))).toString(), holder.thumbnail);
        // Set on every bind, so a recycled view reports the row it now shows.
        holder.thumbnail.setOnClickListener(view -> onClick.onItemClick(position));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    /**
     * Holds one thumbnail.
     */
    public static class ThumbnailHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;

        ThumbnailHolder(ImageView thumbnail) {
            super(thumbnail);
            this.thumbnail = thumbnail;
        }
    }
}
