/*
 * Shows the application's selected items as thumbnails, each with a delete button. Deleting
 * removes the item at the bound position, rebinds all rows, and notifies the listener. In preview
 * mode deletion also lowers app.maxSelection, and the delete buttons hide once 3 or fewer items
 * remain. View type 1 marks an empty placeholder cell and is bound as invisible.
 */
package com.cyvolio.android.mbit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvolio.android.R;

import java.util.ArrayList;

public class SelectedPhotosAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    public boolean hasAddTile = false;
    public MBITMagicMyApplication app;
    Activity activity;


    public SelectedPhotosAdapter(Activity activity) {
        this.activity = activity;

        this.app = MBITMagicMyApplication.getInstance();
        inflater = LayoutInflater.from(this.activity);
    }
    public ImageData getPhoto(int position) {
        ArrayList<ImageData> items = app.getSelectedItems();
        if (items.size() <= position)
            return new ImageData();
        return items.get(position);
    }
    public boolean hasMinimumPhotos() {
        // True only in preview mode with at most 3 selected. For example, 3 selected hides the
        // delete buttons and 4 shows them.
        return this.app.getSelectedItems().size() <= 3 && MBITMagicSelectPhotosActivity.fromPreview;
    }
    public OnItemActionListener listener;
    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }
    @Override
    public int getItemCount() {
        return app.getSelectedItems().size();
    }
    @Override
    public int getItemViewType(int position) {
        // Type 1 applies to positions at or beyond the selection size when hasAddTile is false.
        return (!hasAddTile && position >= app.getSelectedItems().size()) ? 1 : 0;
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        int type = getItemViewType(position);

        final ImageViewHolder viewHolder = (ImageViewHolder) holder;
        if (type == 1) {
            viewHolder.rootView.setVisibility(View.INVISIBLE);
            return;
        }

        viewHolder.rootView.setVisibility(View.VISIBLE);

        final ImageData data = getPhoto(position);

        BitmapFactory.Options options = new BitmapFactory.Options();

        // The file is decoded at full size with default options. If decoding fails, the null
        // bitmap leaves the thumbnail empty.
        Bitmap bitmap = BitmapFactory.decodeFile(data.imagePath, options);
        Log.e("ArrayList", " ArrayList main " + data);
        viewHolder.thumbImage.setImageBitmap(bitmap);

        if (hasMinimumPhotos())
            viewHolder.deleteImage.setVisibility(View.GONE);
        else
            viewHolder.deleteImage.setVisibility(View.VISIBLE);



        Log.e("position" , " up " + position );
        Log.e("ArrayList add", " ArrayList delet " + data.imagePath);

        viewHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Log.e("ArrayList", " ArrayList delet " + data.imagePath);
                if (MBITMagicSelectPhotosActivity.fromPreview)
                    app.maxSelection = Math.min(app.maxSelection, Math.max(0, position - 1));
                // The position is the one captured at bind time. The rebind on the next line keeps
                // later clicks in step with the shortened list.
                app.removeSelectedItem(position);
                notifyDataSetChanged();

                  if (listener != null) {

                    listener.onAction(view, data);
                    Log.e("position" , "onclick " + position );
                }
                // Checked after the removal, so the toast appears once the deletion has brought
                // preview mode down to 3 or fewer.
                if (hasMinimumPhotos()){
                    Toast.makeText(activity,"At least 3 Images require \nif you want to remove this Images than add more Images.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = this.inflater.inflate(R.layout.magic_gallery_photo_item, parent, false);
        RecyclerView.ViewHolder holder = new ImageViewHolder(this, view);

        if (getItemViewType(viewType) == 1) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        return holder;
    }
}
