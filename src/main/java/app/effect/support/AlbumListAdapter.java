/*
 * Builds the album rows in code rather than from a layout: each row is a horizontal LinearLayout
 * holding a square cover ImageView and a name TextView, reused through convertView. Each cover
 * loads through the shared universal image loader from a file URI built from coverPath. After
 * release, getCount reports zero rows.
 */
package app.effect.support;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * The photo pickers' album list: one row per album with its cover, itemSize pixels square, and its
 * name.
 */
public class AlbumListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<AlbumItem> albums;
    private int itemSize;

    public AlbumListAdapter(Context context, ArrayList<AlbumItem> albums, int itemSize) {
        this.context = context;
        this.albums = albums;
        this.itemSize = itemSize;
    }

    /**
     * Changes the cover size and redraws the rows.
     */
    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
        notifyDataSetChanged();
    }

    /**
     * Lets go of the list and the context when the picker closes.
     */
    public void release() {
        albums = null;
        context = null;
    }

    @Override
    public int getCount() {
        // release sets the list to null, so this guard lets the list draw nothing once the picker
        // has closed.
        return albums == null ? 0 : albums.size();
    }

    @Override
    public AlbumItem getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its children in the order added, cover at 0 and name at 1, which
        // the lookups below depend on.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            ImageView cover = new ImageView(context);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(cover);
            TextView name = new TextView(context);
            // The padding is a fifth of itemSize, for example 20 px for 100, and it is set only
            // when a row is first built, so setItemSize does not change it on recycled rows.
            name.setPadding(itemSize / 5, 0, 0, 0);
            row.addView(name);
        }
        ImageView cover = (ImageView) row.getChildAt(0);
        // Set on every bind so that a new size from setItemSize also reaches recycled rows.
        cover.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
        ((TextView) row.getChildAt(1)).setText(getItem(position).name);
        ImageLoader.getInstance().displayImage(
                Uri.fromFile(new File(getItem(position).coverPath)).toString(), cover);
        return row;
    }
}
