/*
 * Lists music tracks by title. Each row's play button previews that track through AudioPlayer's
 * shared player, and a tap on the row picks the track and closes the screen. selectedPosition ties
 * the two together: it chooses which row shows the pause icon and records which track is playing.
 * Picking a track sets application.mediaReady and stores the path in MediaUtils.tempText. It then
 * frees both AudioPlayer slots and returns RESULT_OK to the calling activity.
 */
package com.cyvolio.android.Boo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.android.R;
import com.cyvolio.android.mbit.MBITMagicMyApplication;
import com.cyvolio.android.mbit.MediaUtils;

import java.util.ArrayList;

public class MusicListAdapter extends BaseAdapter {

    Context context;
    private ArrayList<MusicItem> items = new ArrayList();
    private LayoutInflater inflater;
    public MBITMagicMyApplication application;
    /**
     * The row whose play button shows the pause icon; -1 means none. getView reads it on every
     * bind, and the play button's listener changes it.
     */
    private int selectedPosition = -1;

    /**
     * context must be an Activity, because the row listener casts it to call setResult and finish.
     */
    public MusicListAdapter(Context context, ArrayList<MusicItem> items) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.application = MBITMagicMyApplication.getInstance();
    }

    public static class ViewHolder {
        public TextView title;
        ImageView playButton;
    }

    @Override
    public MusicItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View row = view;
        final ViewHolder holder;
        // Rows are recycled. A new row gets a ViewHolder stored as its tag, and a recycled row
        // reuses that holder. That is why the icon, title and both listeners are set again below
        // on every bind.
        if (row == null) {
            View vi;
            holder = new ViewHolder();
            vi = this.inflater.inflate(R.layout.statusietm_glcolor_music, null);

            holder.title = vi.findViewById(R.id.tvTitleGL);
            TextView chosseText = vi.findViewById(R.id.ivChooseGL);
            holder.playButton = vi.findViewById(R.id.ivPlayGL);
            row = vi;
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        if (selectedPosition == position) {
            holder.playButton.setImageResource(R.drawable.ic_pause);
        } else {
            holder.playButton.setImageResource(R.drawable.ic_play);
        }
        holder.title.setText(((MusicItem) this.items.get(position)).getTitle());
        // The listener captures this bind's position and holder. It is replaced each time the row
        // is rebound, so a recycled row never acts for its old position.
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping a different row selects it and redraws every icon, frees any running
                // player, then plays the new path. Tapping the selected row while a player exists
                // stops and frees it, clears the selection and returns without playing. Tapping
                // the selected row when no player exists shows pause and plays again.
                AudioPlayer.releasePreview();
                if (selectedPosition != position) {
                    selectedPosition = position;
                    notifyDataSetChanged();
                    if (AudioPlayer.player != null) {
                        if (AudioPlayer.player.isPlaying()) {
                            AudioPlayer.player.stop();
                        }
                        AudioPlayer.player.release();
                        AudioPlayer.player=null;
                    }
                } else if (AudioPlayer.player != null) {
                    if (AudioPlayer.player.isPlaying()) {
                        AudioPlayer.player.stop();
                    }
                    AudioPlayer.player.release();
                    AudioPlayer.player=null;
                    selectedPosition = -1;
                    holder.playButton.setImageResource(R.drawable.ic_play);
                    return;
                } else {
                    holder.playButton.setImageResource(R.drawable.ic_pause);
                }
                AudioPlayer.play(context, ((MusicItem) items.get(position)).getPath());
            }
        });

        row.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sets the chosen path where other code reads it, frees both players so nothing
                // keeps sounding, then returns the activity's own start intent with "key" set to
                // "songPath".
                application.mediaReady = true;
                MediaUtils.tempText = items.get(position).getPath();
                AudioPlayer.releasePlayer();
                AudioPlayer.releasePreview();
                Intent intent = ((Activity) context).getIntent();
                intent.putExtra("key", "songPath");
                ((Activity) context).setResult(Activity.RESULT_OK, intent);
                ((Activity) context).finish();

            }
        });
        return row;
    }
}
