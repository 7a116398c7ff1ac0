/*
 * Feeds a RecyclerView from a list of VideoItem entries, building one of three row kinds from each
 * entry's sourceLink and loading thumbnails with Glide. getItemViewType maps the link to a view
 * type, onCreateViewHolder inflates one shared row layout and hands that type to FrameViewHolder,
 * whose constructor builds the views for it, and onBindViewHolder fills only the video rows. For
 * those rows the loaded bitmap's aspect ratio resizes the row, and a per-holder token discards
 * results that arrive after the holder was rebound. Every size derives from the activity's static
 * screenWidth.
 */
package app.effect.support;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvolio.android.MagicEffect.MEMyVideoActivity2;
import com.cyvolio.android.MagicEffect.lib.StoragePaths;
import com.cyvolio.android.MagicEffect.lib.ViewFactory;
import com.cyvolio.android.R;

import java.util.List;
import java.util.Random;

/**
 * Each VideoItem's sourceLink picks one of three row layouts: "ad", "color", or anything else as a
 * video thumbnail.
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {

    /**
     * Held by reference, not copied; getItemCount and every bind read it directly, so list changes
     * need the matching RecyclerView notify call before they show.
     */
    private List<VideoItem> items;
    /**
     * Serves as the Glide context, the Context for every view the holders build, and the receiver
     * of openVideo on taps.
     */
    public MEMyVideoActivity2 activity;
    public FrameAdapter(MEMyVideoActivity2 act,List<VideoItem> ls) {
        items = ls; activity = act;
    }

    /**
     * Background palette for "color" rows; the holder picks an index with nextInt(6), so that
     * bound must match this array's length of six.
     */
    String[] colors = { "#ffa500", "#019dd8", "#00ffff", "#ffaacc", "#ffaacc", "#fff2df"};

    @Override
    public FrameAdapter.FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Every view type starts from the same inflated layout, and the FrameViewHolder
        // constructor then adds or removes views according to the type.
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.magic_item_frame1, parent, false);

        return new FrameViewHolder(this, view,viewType);
    }

    @Override
    public void onBindViewHolder(FrameAdapter.FrameViewHolder holder, final int position) {
        final FrameAdapter.FrameViewHolder fHolder = holder;
        // Only video rows are bound; "ad" and "color" holders never set imageView (the ad holder
        // sets only itemLayout), so the loading code below must not run for them.
        if ( !items.get(position).sourceLink.equals("color") && !items.get(position).sourceLink.equals("ad") ) {
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the item at the position captured when this row was bound, not one
                    // looked up at tap time.
                    activity.openVideo(position);
                }
            });

            DefaultRequestConfig defreq = new DefaultRequestConfig();
            defreq.init();

            Log.d("xxx", StoragePaths.getServerFilePath(items.get(position).sourceLink, items.get(position).iconLink));
            int w = MEMyVideoActivity2.screenWidth;
            w = w/2;
            int h = MEMyVideoActivity2.screenWidth;
            h = h/2;
            if ( position < 0 && position >  items.size()-1) {
                com.bumptech.glide.Glide.with(activity).clear(fHolder.imageView);
            }
            else {


                DefaultRequestConfig requestConfig = new DefaultRequestConfig();
                // A fresh token per bind marks the newest request on this holder, so a bitmap that
                // arrives after the holder was recycled and rebound to another item is dropped
                // rather than shown.
                final Object token = new Object();
                holder.loadToken = token;
                com.bumptech.glide.RequestBuilder<Bitmap> listener1 = com.bumptech.glide.Glide.with(activity).asBitmap();
                listener1.load(items.get(position).sourceLink);
                com.bumptech.glide.RequestBuilder request = listener1.apply(requestConfig);

                request.addListener(new BitmapListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, BitmapTarget<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final Bitmap bitmap, Object model, final BitmapTarget<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        // Height over width; a 720 by 1280 bitmap gives about 1.778, so on a
                        // 1080-pixel screen the row becomes 1036 by 1843 and the image 1004 by
                        // 1785 after the int casts.
                        float ratio = (float) bitmap.getHeight() / (float) bitmap.getWidth();
                        // Both branches apply the same sizes and differ only in when colorView is
                        // hidden, so portrait and landscape bitmaps are laid out alike, a
                        // landscape one giving a row shorter than it is wide.
                        if (ratio >= 1.0f) {
                            // View changes are posted with runOnUiThread so they run on the main
                            // thread whichever thread delivers this callback.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (holder.loadToken != token) return;
                                    holder.colorView.setVisibility(View.INVISIBLE);
                                    // The row's existing LayoutParams are changed in place, while
                                    // the inner frame and image get new centered params at 96% and
                                    // 93% of screen width, leaving a border around the image.
                                    holder.itemLayout.getLayoutParams().width = (int) (MEMyVideoActivity2.screenWidth * 0.96);
                                    holder.itemLayout.getLayoutParams().height = (int) (MEMyVideoActivity2.screenWidth * 0.96 * ratio);
                                    FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams((int) (MEMyVideoActivity2.screenWidth*0.96), (int) (MEMyVideoActivity2.screenWidth * 0.96 * ratio));
                                    params1.gravity = Gravity.CENTER;
                                    holder.innerFrame.setLayoutParams(params1);
                                    params1 = new FrameLayout.LayoutParams((int) (MEMyVideoActivity2.screenWidth*0.93), (int)(MEMyVideoActivity2.screenWidth * 0.93 * ratio));
                                    params1.gravity = Gravity.CENTER;
                                    holder.imageView.setLayoutParams(params1);
                                    holder.imageView.setImageBitmap(bitmap);
                                }
                            });
                        }
                        else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (holder.loadToken != token) return;
                                    holder.itemLayout.getLayoutParams().width = (int) (MEMyVideoActivity2.screenWidth * 0.96);
                                    holder.itemLayout.getLayoutParams().height = (int) (MEMyVideoActivity2.screenWidth * 0.96 * ratio);
                                    FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams((int) (MEMyVideoActivity2.screenWidth*0.96), (int) (MEMyVideoActivity2.screenWidth * 0.96 * ratio));
                                    params1.gravity = Gravity.CENTER;
                                    holder.innerFrame.setLayoutParams(params1);
                                    params1 = new FrameLayout.LayoutParams((int) (MEMyVideoActivity2.screenWidth*0.93), (int)(MEMyVideoActivity2.screenWidth * 0.93 * ratio));
                                    params1.gravity = Gravity.CENTER;
                                    holder.imageView.setLayoutParams(params1);

                                    holder.colorView.setVisibility(View.INVISIBLE);
                                    holder.imageView.setImageBitmap(bitmap);
                                }
                            });
                        }
                        // Returning false lets Glide continue its own handling; the bitmap is set
                        // by hand above because the request is started with submit() rather than
                        // into a view.
                        return false;
                    }
                });
                request.submit();
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Maps sourceLink to the type FrameViewHolder branches on: "ad" gives 1, "color" gives 2,
     * anything else 0; sourceLink must be non-null or equals throws.
     */
    @Override
    public int getItemViewType(int position) {
        VideoItem item = items.get(position);
        if(items.get(position).sourceLink.equals("ad")) {
            return 1;
        }
        else if(items.get(position).sourceLink.equals("color")) {
            return 2;
        }
        else {
            return 0;
        }
    }

    /**
     * Which fields get set depends on the view type: type 1 sets only itemLayout, type 2 also
     * innerFrame and colorView, and type 0 all four view fields.
     */
    public class FrameViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout itemLayout;
        ImageView imageView;
        ImageView colorView;
        FrameLayout innerFrame;
        /**
         * Identity of the latest image request for this holder, set on each bind and compared by
         * reference in the load callbacks.
         */
        Object loadToken;
        public FrameViewHolder(FrameAdapter adapter, View itemView, int viewType) {
            super(itemView);
            itemLayout =  itemView.findViewById(R.id.layout_item);

            if ( viewType == 1 ) {
                return;
            }
            else if ( viewType == 2) {
                try {
                    // Clears the inflated children so the color card is built from scratch on a
                    // white background.
                    itemLayout.removeAllViews();
                    itemLayout.setBackgroundColor(0xffffffff);
                    itemLayout.getLayoutParams().width = MEMyVideoActivity2.screenWidth;
                    // The card is 1.45 screen widths tall, slightly taller than its 1.4-width
                    // inner frame; on a 1080-pixel screen that is 1566 against 1512.
                    itemLayout.getLayoutParams().height = (int)(MEMyVideoActivity2.screenWidth * 1.45 );
                    innerFrame = new FrameLayout(adapter.activity);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(MEMyVideoActivity2.screenWidth, (int)(MEMyVideoActivity2.screenWidth*1.4));
                    params.gravity = Gravity.CENTER;
                    innerFrame.setLayoutParams(params);
                    itemLayout.addView(innerFrame);
                    Random rand = new Random();
                    // Chosen once per holder, so a recycled color holder keeps this color for
                    // every item it later shows.
                    int aa = rand.nextInt(6);
                    colorView = new ImageView(adapter.activity);
                    params = new FrameLayout.LayoutParams(MEMyVideoActivity2.screenWidth,
                            MEMyVideoActivity2.screenWidth);
                    // The square starts below a band of 0.15 screen widths, the same height as the
                    // top bar added next.
                    params.topMargin = (int) (MEMyVideoActivity2.screenWidth * 0.15);
                    params.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
                    colorView.setBackgroundColor(Color.parseColor(adapter.colors[aa]));
                    colorView.setLayoutParams(params);
                    innerFrame.addView(colorView);


                    // Height works out to 0.15 screen widths since 600f/600f is 1, so 162 pixels
                    // on a 1080-pixel screen.
                    FrameLayout topbar = ViewFactory.createTopBar(adapter.activity,0,0,MEMyVideoActivity2.screenWidth,(int)(MEMyVideoActivity2.screenWidth*0.15 *600f/600f));
                    itemLayout.addView(topbar);

                    topbar.addView(ViewFactory.createIconButton(adapter.activity, 0, 0, (int) (MEMyVideoActivity2.screenWidth * 0.15), (int) (MEMyVideoActivity2.screenWidth * 0.15)));

                    // The bottom bar is 0.3 screen widths tall; each button is a third of the
                    // width and 0.15 widths tall, and only the second icon button gets a nonzero x
                    // offset.
                    FrameLayout bottombar = ViewFactory.createBottomBar(adapter.activity, 0, 0, MEMyVideoActivity2.screenWidth, (int)(MEMyVideoActivity2.screenWidth*0.3));
                    itemLayout.addView(bottombar);
                    bottombar.addView(ViewFactory.createIconButton(adapter.activity,0,0,MEMyVideoActivity2.screenWidth/3,(int)(MEMyVideoActivity2.screenWidth*0.15)));
                    bottombar.addView(ViewFactory.createIconButton(adapter.activity,MEMyVideoActivity2.screenWidth/3,0,MEMyVideoActivity2.screenWidth/3,(int)(MEMyVideoActivity2.screenWidth*0.15)));
                    bottombar.addView(ViewFactory.createTextButton(adapter.activity,0,0,MEMyVideoActivity2.screenWidth/3,(int)(MEMyVideoActivity2.screenWidth*0.15)));
                    bottombar.addView(ViewFactory.createSwitchButton(adapter.activity,0,0,MEMyVideoActivity2.screenWidth/3,(int)(MEMyVideoActivity2.screenWidth*0.15)));
                    bottombar.addView(ViewFactory.createLabelButton(adapter.activity,0,0,MEMyVideoActivity2.screenWidth/3,(int)(MEMyVideoActivity2.screenWidth*0.15)));

                } catch (Exception e) {

                }
            }
            else {

                // Unlike color rows, the inflated children are not cleared here, so the views
                // built below are added alongside them.
                itemLayout.getLayoutParams().width = MEMyVideoActivity2.screenWidth;
                itemLayout.getLayoutParams().height = (int)(MEMyVideoActivity2.screenWidth * 1.4 );
                innerFrame = new FrameLayout(adapter.activity);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(MEMyVideoActivity2.screenWidth, (int)(MEMyVideoActivity2.screenWidth*1.4));
                params.gravity = Gravity.CENTER;
                innerFrame.setLayoutParams(params);
                itemLayout.addView(innerFrame);
                // No background is set for video rows; bind hides this view once a bitmap arrives.
                colorView = new ImageView(adapter.activity);
                params = new FrameLayout.LayoutParams(MEMyVideoActivity2.screenWidth,
                        MEMyVideoActivity2.screenWidth);
                params.topMargin = (int) (MEMyVideoActivity2.screenWidth * 0.15);
                params.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
                colorView.setLayoutParams(params);
                innerFrame.addView(colorView);

                FrameLayout topbar = ViewFactory.createTopBar(adapter.activity,0,0,MEMyVideoActivity2.screenWidth,(int)(MEMyVideoActivity2.screenWidth*0.15 *600f/600f));
                itemLayout.addView(topbar);

                FrameLayout bottombar = ViewFactory.createBottomBar(adapter.activity, 0, 0, MEMyVideoActivity2.screenWidth, (int)(MEMyVideoActivity2.screenWidth*0.3));
                itemLayout.addView(bottombar);
                bottombar.addView(ViewFactory.createIconButton(adapter.activity,0,0,MEMyVideoActivity2.screenWidth/3,(int)(MEMyVideoActivity2.screenWidth*0.15)));
                bottombar.addView(ViewFactory.createIconButton(adapter.activity,MEMyVideoActivity2.screenWidth/3,0,MEMyVideoActivity2.screenWidth/3,(int)(MEMyVideoActivity2.screenWidth*0.15)));
                bottombar.addView(ViewFactory.createTextButton(adapter.activity,0,0,MEMyVideoActivity2.screenWidth/3,(int)(MEMyVideoActivity2.screenWidth*0.15)));
                bottombar.addView(ViewFactory.createSwitchButton(adapter.activity,0,0,MEMyVideoActivity2.screenWidth/3,(int)(MEMyVideoActivity2.screenWidth*0.15)));
                bottombar.addView(ViewFactory.createLabelButton(adapter.activity,0,0,MEMyVideoActivity2.screenWidth/3,(int)(MEMyVideoActivity2.screenWidth*0.15)));

                // Square placeholder at colorView's position until a bitmap is bound, when bind
                // replaces these params with ratio-based ones.
                imageView = new ImageView(adapter.activity);

                params = new FrameLayout.LayoutParams(MEMyVideoActivity2.screenWidth,
                        MEMyVideoActivity2.screenWidth);
                params.topMargin = (int) (MEMyVideoActivity2.screenWidth * 0.15);
                params.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
                imageView.setLayoutParams(params);

                innerFrame.addView(imageView);


                // Play icon at 10% of screen width, centered; added last to the inner frame so it
                // draws above the image.
                ImageView imageView3 = new ImageView(adapter.activity);
                params = new FrameLayout.LayoutParams(
                        (int) (MEMyVideoActivity2.screenWidth*0.1),(int) (MEMyVideoActivity2.screenWidth*0.1));
                params.gravity = Gravity.CENTER;
                imageView3.setBackgroundResource(R.drawable.icon_play);
                imageView3.setLayoutParams(params);
                innerFrame.addView(imageView3);

            }
        }
    }
}
