package app.effect.support;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * The photo pickers' grid: one square thumbnail of itemSize pixels per photo, dimmed while the
 * photo is selected.
 */
public class PhotoGridAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PhotoItem> photos;
    private int itemSize;

    public PhotoGridAdapter(Context context, ArrayList<PhotoItem> photos, int itemSize) {
        this.context = context;
        this.photos = photos;
        this.itemSize = itemSize;
    }

    /**
     * Changes the thumbnail size and redraws the grid.
     */
    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
        notifyDataSetChanged();
    }

    /**
     * Lets go of the list and the context when the picker closes.
     */
    public void release() {
        photos = null;
        context = null;
    }

    @Override
    public int getCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public PhotoItem getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView thumbnail = (ImageView) convertView;
        if (thumbnail == null) {
            thumbnail = new ImageView(context);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        thumbnail.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
        thumbnail.setAlpha(getItem(position).selected ? 0.5f : 1f);
        ImageLoader.getInstance().displayImage(
                Uri.fromFile(new File(getItem(position).path)).toString(), thumbnail);
        return thumbnail;
    }
}
