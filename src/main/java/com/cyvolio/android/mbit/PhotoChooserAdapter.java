/*
 * RecyclerView adapter listing the albums, which are the keys of the application's bucket map.
 * Each row shows the folder name and thumbnail of its album's first item, and the selected row
 * shows a check mark. Clicking a row makes its album the application's current bucket id and
 * notifies the listener. Other views that read getBucketId then switch to that album. The
 * constructor selects the first album, so a bucket is current before any click.
 */
package com.cyvolio.android.mbit;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyvolio.android.R;

import java.util.ArrayList;

public class PhotoChooserAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    private LayoutInflater inflater;
    public MBITMagicMyApplication app;
    /**
     * Row order follows the bucket map's key iteration, and position 0 is whichever key comes
     * first.
     */
    private ArrayList albumNames = new ArrayList();
    /**
     * Starts at 0 to match the bucket id the constructor selects.
     */
    int selectedPosition = 0;
    Activity activity;

    public PhotoChooserAdapter(Activity activity) {
        this.app = MBITMagicMyApplication.getInstance();
        if (this.app.getBucketMap() != null && !this.app.getBucketMap().isEmpty())
            this.albumNames = new ArrayList(this.app.getBucketMap().keySet());
        // An empty or null map leaves the bucket id unchanged and shows no rows.
        if (this.albumNames.size() > 0)
            this.app.setBucketId((String)this.albumNames.get(0));
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
    }

    private void onAlbumClicked(int position,final String albumName, final ImageData data, final View view) {
        selectedPosition = position;
        // Rebinding every row moves the check mark from the old selection to the new one.
        notifyDataSetChanged();
        app.setBucketId(albumName);
        if (listener != null) {
            listener.onAction(view, data);
        }
    }
    public OnItemActionListener listener;
    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }
    public String getAlbumName(int position) {
        return (String)this.albumNames.get(position);
    }

    @Override
    public int getItemCount() {
        return this.albumNames.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final String albumName = getAlbumName(position);
        // Each album must contain at least one item, because its first item supplies the title and
        // thumbnail.
        final ImageData data = (ImageData) this.app.getBucketItems(albumName).get(0);
        final AlbumViewHolder holder = (AlbumViewHolder) viewHolder;
        holder.albumTitle.setSelected(true);
        holder.albumTitle.setText(data.folderName);
        MediaUtils.applyCalibriTypeface(activity, holder.albumTitle);
        Glide.with(this.app).load(data.imagePath).into(holder.imageSelect);
        if (selectedPosition == position) {
            holder.checkMark.setVisibility(View.VISIBLE);
        } else {
            holder.checkMark.setVisibility(View.INVISIBLE);
        }

        //Applying onClickListener to the clickArea
        holder.clickArea.setOnClickListener(view -> onAlbumClicked(position,albumName, data, view));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoChooserAdapter.AlbumViewHolder(this, this.inflater.inflate(R.layout.magic_choose_photo_bg2, parent, false));
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        ImageView checkMark;
        View itemView;
        ImageView imageSelect;
        TextView albumTitle;
        public View clickArea;
        public AlbumViewHolder(PhotoChooserAdapter adapter, View view) {
            super(view);
            this.itemView = view;
            this.imageSelect = view.findViewById(R.id.imgselect);
            this.checkMark = view.findViewById(R.id.imgCheck);

            this.albumTitle = view.findViewById(R.id.txtALbum);
            this.clickArea = view.findViewById(R.id.mView1);
        }
    }
}
