/*
 * Grid adapter for the photos in the application's current bucket. Tapping a photo while the
 * selection is not full records the cell and starts the crop activity for result with request code
 * 300. The hosting activity must forward its result to onActivityResult here. That method scans
 * the cropped file, adds an ImageData for it to the selection, and notifies the listener.
 * clickedPosition and clickedView carry state across that round trip, so the current bucket must
 * not change while a crop is open.
 */
package com.cyvolio.android.mbit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyvolio.android.R;

import java.io.File;

public class PhotoPickAdapter  extends  RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public MBITMagicMyApplication app;
    private LayoutInflater inflater;
    Activity activity;


    public PhotoPickAdapter(Activity activity) {
        this.app = MBITMagicMyApplication.getInstance();
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
    }

    public OnItemActionListener listener;
    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }



    public ImageData getPhotoAt(int position) {
        // Positions are relative to whichever bucket is current at the time of the call.
        return (ImageData)this.app.getBucketItems(this.app.getBucketId()).get(position);
    }


    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data) {

        // Only a successful result for request code 300 is handled, so a cancelled crop adds
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 300) {
                // The result must carry a "cropUrl" extra. Its URI path is used as the file path
                // of the cropped image.
                String path = data.getStringExtra("cropUrl");
                Uri mUrl = Uri.parse(path);
                if (mUrl != null) {
                    String imagePath = mUrl.getPath();
                    MediaUtils.scanMediaFile(activity, new File(imagePath));
                    // clickedPosition was set when the crop started. A copy of the ImageData at
                    // that position in the current bucket gets the cropped path, so the album
                    // keeps its photo, and the copy is added to the selection.
                    ImageData photo = new ImageData();
                    photo.source = getPhotoAt(clickedPosition);
                    photo.folderName = photo.source.folderName;
                    photo.imagePath = imagePath;
                    this.app.addMediaItem(photo);
                    if (listener != null) {
                        listener.onAction(clickedView, photo);
                    }
                }
            }
        }

    }
    /**
     * Set on tap and read when the crop result arrives.
     */
    int clickedPosition;
    View clickedView;



    @Override
    public int getItemCount() {
        // Switching the current bucket changes this count, so the grid must be refreshed after a
        // switch.
        java.util.List items = this.app.getBucketItems(this.app.getBucketId());

        return items.size();
    }

    @Override
    public long getItemId(int index) {
        return super.getItemId(index);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewholder, final int i) {
        final ImageData data = getPhotoAt(i);
        final PhotoPickViewHolder viewHolder = (PhotoPickViewHolder) viewholder;
        viewHolder.albumTitle.setSelected(true);
        // A count of 0 shows an empty label instead of "0".
        viewHolder.albumTitle.setText(data.imageCount == 0 ? "" : String.valueOf(data.imageCount));


        Glide.with(this.app.getApplicationContext()).load(data.imagePath).into(viewHolder.imageSelect);

        viewHolder.checkOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // An image that failed to load only shows a warning; the tap still goes on to the
                // selection check.
                if (viewHolder.imageSelect.getDrawable() == null) {
                    Toast toast = Toast.makeText(app, "Image currpted or not support.", Toast.LENGTH_LONG);
                    toast.show();
                }

                // The limit is reached when the number selected equals app.getColumnCount(). For
                // example, with 5 columns and 5 selected, the tap shows a toast and starts no
                // crop.
                if (app.getColumnCount() == app.getSelectedItems().size()) {
                    Toast toast = Toast.makeText(app, "No More Photos Select", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 200);
                    toast.show();

                } else {
                    clickedPosition = i;
                    clickedView = view;
                    Uri mUrl = Uri.parse(data.imagePath);
                    // The selection size at the moment the crop starts is stored in the maker
                    // activity's static field.
                    MBITMagicMakerActivity.sharedValue =app.getSelectedItems().size();
                    Intent intent = new Intent(activity, MBITMagicActivityCrop.class);
                    // The photo's path is passed to the crop activity as a Uri extra named "mUrl".
                    intent.putExtra("mUrl", mUrl);
                    activity.startActivityForResult(intent, 300);

                }
            }
        });

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoPickViewHolder(this,inflater.inflate(R.layout.magic_choose_photo_bg, parent,false));
    }
}
