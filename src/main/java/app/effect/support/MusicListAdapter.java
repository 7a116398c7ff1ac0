/*
 * RecyclerView adapter that shows music items with title, duration, artist and an album-art
 * thumbnail, building each row's views in code inside an inflated frame. It owns the single
 * MediaPlayer used for previews and keeps parallel lists of every row layout, spinner and use icon
 * it creates; ItemClickListener walks these lists to collapse all rows before expanding one.
 * Tapping a row goes to ItemClickListener. Tapping an expanded row's use icon opens the trim
 * screen for the local file or its downloaded copy, if the track is at least
 * AppState.segmentLength long.
 */
package app.effect.support;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.cyvolio.android.MagicEffect.AppState;
import com.cyvolio.android.MagicEffect.MEListMusicActivity;
import com.cyvolio.android.MagicEffect.METrimMusicActicity;
import com.cyvolio.android.MagicEffect.MagicMenuFragment;
import com.cyvolio.android.MagicEffect.lib.StoragePaths;
import com.cyvolio.android.MagicEffect.lib.ViewFactory;
import com.cyvolio.android.R;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.MusicViewHolder> {

    public List<MusicItem> items;
    public MEListMusicActivity activity;
    /**
     * Shared preview player, null when nothing is loaded; ItemClickListener replaces it and
     * stopPlayback releases and clears it.
     */
    MediaPlayer player;
    /**
     * One entry per view holder ever created, added in the MusicViewHolder constructor; index i in
     * spinners, itemLayouts and useIcons belongs to the same row, and nothing here removes
     * entries.
     */
    ArrayList<LoadingSpinner> spinners = new ArrayList<>();
    ArrayList<FrameLayout> itemLayouts = new ArrayList<>();
    ArrayList<ImageView> useIcons = new ArrayList<>();


    public MusicListAdapter(MEListMusicActivity activity, List<MusicItem> items) {
        super();
        this.items = items;
        this.activity = activity;
    }

    /**
     * Finds the MediaStore audio row whose DATA column equals path and appends its ALBUM_ID to the
     * album-art content URI, so album id 42 becomes the last path segment 42. Returns null when no
     * row matches or the query throws.
     */
    public Uri getAlbumArtUri(Context context, String path) {
        Cursor cursor = null;
        try {
            String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID};


            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                    MediaStore.Audio.Media.DATA + "=? ",
                    new String[]{path}, null);

            if (cursor != null && cursor.moveToFirst()) {
                int albumId = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
                Uri uri = ContentUris.withAppendedId(sArtworkUri, cursor.getLong(albumId));
                cursor.close();
                return uri;
            }

        } catch (Exception e) {

        } finally {
            // The finally block closes the cursor on every path, including after an exception.
            if (cursor != null) cursor.close();
        }
        return null;

    }

    /**
     * Reads the duration metadata, in milliseconds, and returns 0 when the source cannot be
     * opened, the key is missing (a null string fails parseInt) or the text is not an integer.
     */
    public int getDurationMs(String linkSource) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(linkSource);

            String durInMilliSeconds = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return Integer.parseInt(durInMilliSeconds);
        } catch (Exception e) {
            return 0;
        } finally {
            // Release is guarded so that an exception here cannot replace the value already being
            // returned.
            try {
                mmr.release();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public MusicListAdapter.MusicViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // viewType is always 0 (see getItemViewType); the holder receives it but does not use it.
        return new MusicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.magic_item_frame1, parent, false), viewType);
    }


    @Override
    public void onBindViewHolder(MusicListAdapter.MusicViewHolder holder, final int position) {

        // The use icon acts only when the item's local file or downloaded copy exists, checked in
        // that order. It collapses the row and, if the track lasts at least
        // AppState.segmentLength, stops the preview and opens METrimMusicActicity for a result
        // with request code 16, passing the chosen path and name. Shorter tracks get only a toast.
        holder.useIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ViewFactory.fileExists(items.get(position).path)) {
                    holder.useIcon.setVisibility(View.GONE);
                    holder.itemLayout.getLayoutParams().height = (int) (MagicMenuFragment.screenHeight * .13);
                    if (getDurationMs(items.get(position).path) >= AppState.segmentLength) {
                        stopPlayback();
                        Intent i = new Intent(activity, METrimMusicActicity.class);
                        i.putExtra("link_music", items.get(position).path);
                        i.putExtra("name_music", items.get(position).name);
                        activity.startActivityForResult(i, 16);
                    } else
                        Toast.makeText(activity, "Music too short", Toast.LENGTH_LONG).show();
                } else if (ViewFactory.fileExists(StoragePaths.getOnlineMusicPath(items.get(position).path))) {
                    holder.useIcon.setVisibility(View.GONE);
                    holder.itemLayout.getLayoutParams().height = (int) (MagicMenuFragment.screenHeight * .13);
                    if (getDurationMs(StoragePaths.getOnlineMusicPath(items.get(position).path)) >= AppState.segmentLength) {
                        stopPlayback();
                        Intent i = new Intent(activity, METrimMusicActicity.class);
                        i.putExtra("link_music", StoragePaths.getOnlineMusicPath(items.get(position).path));
                        i.putExtra("name_music", items.get(position).name);
                        activity.startActivityForResult(i, 16);
                    } else
                        Toast.makeText(activity, "Music too short", Toast.LENGTH_LONG).show();
                }

            }
        });

        // A new ItemClickListener is attached on every bind, so it carries the current holder and
        // position.
        holder.itemLayout.setOnClickListener(new ItemClickListener(this, holder, position));


        new RequestOptions().fitCenter();


        // Names longer than 35 characters are cut: a 40-character name shows its first 35
        // characters plus "..". A null or empty name shows a fixed placeholder title.
        if (items.get(position).name != null && !items.get(position).name.equals("")) {
            String title = items.get(position).name;
            if (title.length() > 35)
                title = title.substring(0, 35) + "..";
            holder.titleView.setText("" + title);
        } else {
            holder.titleView.setText("#unny Video");
        }

        // When duration is null or artist is empty, the view is cleared.
        if (items.get(position).duration != null) {
            holder.durationView.setText(items.get(position).duration);
        } else {
            holder.durationView.setText("");
        }

        if (items.get(position).artist != null && !items.get(position).artist.equals("")) {
            holder.artistView.setText(items.get(position).artist);
        } else {
            holder.artistView.setText("");
        }


        if (position < 0 && position > items.size() - 1) {
            Glide.with(activity)
                    .clear(holder.thumbnail);
        } else {

            // Clears the old bitmap so a recycled row does not show another item's art while the
            // new one loads.
            holder.thumbnail.setImageBitmap(null);

            // These options apply only to the downloaded-copy branch: the decoded resource is
            // cached on disk, loaded at high priority, and the memory cache is skipped.
            BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
            requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            requestOptions.priority(Priority.HIGH);
            requestOptions.skipMemoryCache(true);

            // For a local file, the art URI comes from MediaStore for that path, with the music
            // logo as the error drawable.
            if (ViewFactory.fileExists(items.get(position).path)) {

                Glide.with(activity)
                        .load(getAlbumArtUri(activity, items.get(position).path))
                        .error(R.drawable.logo_music)
                        .into(holder.thumbnail);
            } else {
                Uri url_download = getAlbumArtUri(activity, StoragePaths.getOnlineMusicPath(items.get(position).path));
                // When MediaStore has no row for the downloaded copy, the logo is set as the
                // placeholder; otherwise it is the error drawable.
                if (url_download == null) {
                    Glide.with(activity)
                            .load(url_download)
                            .apply(requestOptions)
                            .placeholder(R.drawable.logo_music)
                            .into(holder.thumbnail);

                } else {
                    Glide.with(activity)
                            .load(url_download)
                            .apply(requestOptions)
                            .error(R.drawable.logo_music)
                            .into(holder.thumbnail);
                }

            }
        }

    }

    /**
     * Stops and releases the shared player, then clears the field. If stop() throws, the exception
     * is swallowed, the later steps are skipped and player keeps its value.
     */
    public void stopPlayback() {
        if (player != null) {
            try {
                player.stop();
                player.release();
                player = null;
            } catch (Exception e) {

            }
        }
    }

    /**
     * Redraws the list after items were added, removed or changed.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Every row uses the same view type, 0.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Builds the row's views in code inside the inflated layout_item frame, sizes everything from
     * MagicMenuFragment's screen dimensions, and registers its layout, spinner and use icon in the
     * adapter's shared lists. As an inner class, it reaches activity and those lists directly.
     */
    public class MusicViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout itemLayout;
        FrameLayout contentLayout;
        TextView titleView, durationView, artistView;
        public FrameLayout thumbnailContainer;
        ImageView thumbnail, useIcon;
        LoadingSpinner spinner;

        public MusicViewHolder(View itemView, int type) {
            super(itemView);

            itemLayout = itemView.findViewById(R.id.layout_item);

            // Registered at creation so that ItemClickListener can reset this row along with all
            // the others.
            itemLayouts.add(itemLayout);


            // The row is 95% of screen width by 13% of screen height; on a 1080x1920 screen that
            // is 1026x249 px.
            itemLayout.getLayoutParams().width = (int) (MagicMenuFragment.screenWidth * .95);
            itemLayout.getLayoutParams().height = (int) (MagicMenuFragment.screenHeight * .13);
            contentLayout = new FrameLayout(activity);
            LayoutParams contentFrame = new LayoutParams((int) (MagicMenuFragment.screenWidth * .95), LayoutParams.MATCH_PARENT);
            contentFrame.gravity = Gravity.CENTER;
            contentLayout.setLayoutParams(contentFrame);
            itemLayout.addView(contentLayout);

            titleView = new TextView(activity);
            LayoutParams titleFrame = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleFrame.gravity = Gravity.TOP | Gravity.LEFT;
            // Text starts 11% of screen height from the left, just past the thumbnail. At 1920
            // height and 1080 width, the 172 px thumbnail sits 21 px in and ends at 193 px, and
            // the text starts at 211 px.
            titleFrame.leftMargin = (int) (MagicMenuFragment.screenHeight * .11);
            titleFrame.topMargin = (int) (MagicMenuFragment.screenHeight * .02);
            titleView.setLayoutParams(titleFrame);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            titleView.setTextColor(Color.parseColor("#000000"));
            contentLayout.addView(titleView);
            titleView.setText("Loading...");

            thumbnailContainer = new FrameLayout(activity);
            // The thumbnail is a square whose side is 9% of screen height, not width.
            LayoutParams thumbnailFrame = new LayoutParams((int) (MagicMenuFragment.screenHeight * .09f), (int) (MagicMenuFragment.screenHeight * .09f));
            thumbnailFrame.leftMargin = (int) (MagicMenuFragment.screenWidth * .02);
            thumbnailFrame.topMargin = (int) (MagicMenuFragment.screenHeight * .02);
            thumbnailFrame.gravity = Gravity.LEFT | Gravity.TOP;
            thumbnailContainer.setLayoutParams(thumbnailFrame);
            contentLayout.addView(thumbnailContainer);

            thumbnail = new ImageView(activity);
            LayoutParams thumbnailImage = new LayoutParams((int) (MagicMenuFragment.screenHeight * .09f), (int) (MagicMenuFragment.screenHeight * .09f));
            thumbnailImage.gravity = Gravity.CENTER;
            thumbnail.setLayoutParams(thumbnailImage);
            thumbnailContainer.addView(thumbnail);

            spinner = new LoadingSpinner(activity);
            // The spinner is sized from screen width (9%) and centred over the thumbnail; it
            // starts hidden, and ItemClickListener shows it while a preview loads.
            LayoutParams spinnerImage = new LayoutParams((int) (MagicMenuFragment.screenWidth * .09), (int) (MagicMenuFragment.screenWidth * .09));
            spinnerImage.gravity = Gravity.CENTER;
            spinner.setIndeterminateDrawable(new SpinnerDrawable());
            spinner.setLayoutParams(spinnerImage);
            thumbnailContainer.addView(spinner);
            spinners.add(spinner);
            spinner.setVisibility(View.GONE);

            useIcon = new ImageView(activity);
            // The use icon spans 90% of screen width with a 6:1 width-to-height ratio, e.g.
            // 972x162 px at 1080 width, at the row's bottom centre; it stays hidden until the row
            // is expanded.
            LayoutParams useIconImage = new LayoutParams((int) (MagicMenuFragment.screenWidth * .9), (int) (MagicMenuFragment.screenWidth * .9 / 6.0));
            useIconImage.gravity = Gravity.BOTTOM | Gravity.CENTER;
            useIcon.setLayoutParams(useIconImage);
            contentLayout.addView(useIcon);
            useIcon.setVisibility(View.GONE);
            useIcons.add(useIcon);
            // The icon image is loaded from the app's assets.
            Glide.with(activity)
                    .load(Uri.parse("file:///android_asset/icon/icon_use.png"))
                    .into(useIcon);


            artistView = new TextView(activity);
            LayoutParams artistFrame = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            artistFrame.gravity = Gravity.TOP | Gravity.LEFT;
            artistFrame.leftMargin = (int) (MagicMenuFragment.screenHeight * .11);
            // Title, duration and artist are stacked at 2%, 5.5% and 8.5% of screen height from
            // the top.
            artistFrame.topMargin = (int) (MagicMenuFragment.screenHeight * .085);
            artistView.setLayoutParams(artistFrame);
            artistView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            artistView.setTextColor(Color.parseColor("#d7d7d7"));
            contentLayout.addView(artistView);
            artistView.setText("Loading...");

            durationView = new TextView(activity);
            LayoutParams durationFrame = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            durationFrame.gravity = Gravity.TOP | Gravity.LEFT;
            durationFrame.leftMargin = (int) (MagicMenuFragment.screenHeight * .11);
            durationFrame.topMargin = (int) (MagicMenuFragment.screenHeight * .055);
            durationView.setLayoutParams(durationFrame);
            durationView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            durationView.setTextColor(Color.parseColor("#d7d7d7"));
            contentLayout.addView(durationView);

        }
    }
}
