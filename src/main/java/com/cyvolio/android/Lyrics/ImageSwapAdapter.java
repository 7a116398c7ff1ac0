/*
 * Shows a reorderable list of image items in a RecyclerView: each row loads its thumbnail from the
 * item's file path with Glide and shows a 1-based number. Taps on the thumbnail or the cancel icon
 * report the row position to itemClickListener, and a long press hands the holder to the touch
 * helper. As an ItemTouchCallback, the adapter moves and removes entries in the list passed to its
 * constructor, which getItems returns as the same object.
 */
package com.cyvolio.android.Lyrics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyvolio.android.R;

import java.io.File;
import java.util.ArrayList;

public class ImageSwapAdapter extends RecyclerView.Adapter<ImageSwapAdapter.ImageViewHolder> implements ItemTouchCallback{
    private ArrayList<ImageItem> items;
    private Activity activity;
    public final ViewHolderCallback touchHelper;
    public OnItemClickListener itemClickListener;
    public ArrayList<ImageItem> getItems(){
        return items;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }


    public ImageSwapAdapter(Activity activity, ViewHolderCallback touchHelper,ArrayList<ImageItem> items,OnItemClickListener listener){
        this.touchHelper = touchHelper;
        this.items = items;
        this.activity = activity;
        this.itemClickListener = listener;
    }

    /**
     * Returns false so the long click is not reported as consumed.
     */
    private boolean startDragOnLongClick(final ImageSwapAdapter.ImageViewHolder holder, View v){
        touchHelper.bindViewHolder(holder);
        return false;
    }


    @Override
    public void onBindViewHolder(final ImageSwapAdapter.ImageViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        Glide.with(activity).load(new File(items.get(position).getPath())).into(holder.thumbnailView);

        // When the boolean preference under key "8" is true, the first row's cancel icon is passed
        // to TourHelper.showEditPhotoTour.
        if (LyricsPrefs.getBoolean(activity,"8")){
            if (position == 0){
                TourHelper.showEditPhotoTour(activity,holder.cancelView);
            }
        }

        // Concatenating with "" turns the int into text; position 0 shows "1".
        holder.numberView.setText("" + (position+1));
        holder.thumbnailView.setOnLongClickListener(v -> startDragOnLongClick(holder, v));
        holder.thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time; onItemClear's notifyDataSetChanged
                // rebinds every row so these positions and numbers follow the reordered list.
                itemClickListener.onItemClick(position);

            }
        });
        holder.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(position);

            }
        });

        holder.thumbnailView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Not consuming the touch lets the click and long-click listeners still fire.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ImageSwapAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageSwapAdapter.ImageViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.magic_item_image_edit_swap, parent, false));
    }

    @Override
    public void onItemClear() {
        try {
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemDismiss(int position) {

        // An out-of-range position throws before any notify; the exception is only printed.
        try {
            items.remove(position);
            notifyItemRemoved(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // For [a,b,c,d,e], moving 3 to 1 inserts d at 1 and removes the shifted copy at 4, giving
        // [a,d,b,c,e]; moving 1 to 3 inserts b at 4 and removes index 1, giving [a,c,d,b,e].
        if (fromPosition > toPosition) {
            items.add(toPosition,items.get(fromPosition));
            items.remove(fromPosition+1);
        } else {
            items.add(toPosition + 1,items.get(fromPosition));
            items.remove(fromPosition);
        }
        notifyItemMoved(fromPosition,toPosition);
        // true tells the touch helper the move was accepted.
        return true;
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder implements StateListener {

        ImageView thumbnailView;
        ImageView cancelView;
        TextView numberView;

        ImageViewHolder(View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.thumbnail);
            cancelView = itemView.findViewById(R.id.iv_cancel);
            numberView = itemView.findViewById(R.id.number);
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onStart() {

        }
    }



}
