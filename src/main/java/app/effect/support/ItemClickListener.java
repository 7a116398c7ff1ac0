/*
 * Handles a tap on one music row. If that row's use icon is showing, the tap collapses every row
 * and stops playback. Otherwise the row expands and previews the item from its local path or its
 * downloaded copy, checked in that order; if neither file exists, the item is downloaded behind a
 * progress dialog. All branches read and write the adapter's shared player and its parallel lists
 * of use icons, row layouts and spinners, releasing any old player before creating a new one. When
 * the download dialog is dismissed, DownloadDismissListener either cancels the task or previews
 * the new file.
 */
package app.effect.support;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Toast;

import com.cyvolio.android.MagicEffect.DownloadTask;
import com.cyvolio.android.MagicEffect.MagicMenuFragment;
import com.cyvolio.android.MagicEffect.lib.StoragePaths;
import com.cyvolio.android.MagicEffect.lib.ViewFactory;

class ItemClickListener implements View.OnClickListener {
    final MusicListAdapter adapter;
    final MusicListAdapter.MusicViewHolder holder;
    /**
     * Adapter position captured when the row was bound; it indexes adapter.items at click time.
     */
    final int position;

    ItemClickListener(MusicListAdapter adapter, MusicListAdapter.MusicViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        try {
            // A visible use icon marks this row as the expanded one, so tapping it again collapses
            // everything.
            if (holder.useIcon.getVisibility() == View.VISIBLE) {
                // Collapse every row: the loops use useIcons' size for all three lists, which stay
                // the same length because each view holder adds one entry to each; at 1920 px
                // screen height a row drops to 249 px.
                for (int i = 0; i < adapter.useIcons.size(); i++)
                    adapter.useIcons.get(i).setVisibility(View.GONE);
                for (int i = 0; i < adapter.useIcons.size(); i++) {
                    adapter.itemLayouts.get(i).getLayoutParams().height = (int) (MagicMenuFragment.screenHeight * .13);
                    adapter.spinners.get(i).setVisibility(View.GONE);
                }
                adapter.stopPlayback();
            } else if (ViewFactory.fileExists(adapter.items.get(position).path)) {
                for (int i = 0; i < adapter.useIcons.size(); i++)
                    adapter.useIcons.get(i).setVisibility(View.GONE);
                for (int i = 0; i < adapter.useIcons.size(); i++) {
                    adapter.itemLayouts.get(i).getLayoutParams().height = (int) (MagicMenuFragment.screenHeight * .13);
                    adapter.spinners.get(i).setVisibility(View.GONE);
                }
                holder.spinner.setVisibility(View.VISIBLE);
                holder.itemLayout.getLayoutParams().height = (int) (MagicMenuFragment.screenHeight * .2);
                holder.useIcon.setVisibility(View.VISIBLE);
                // The previous player is released before it is replaced, so the adapter holds a
                // single live player.
                if (adapter.player != null) {
                    adapter.player.release();
                }
                adapter.player = null;
                adapter.player = new MediaPlayer();
                try {
                    adapter.player.setDataSource(adapter.items.get(position).path);
                    // prepare() blocks until the source is ready to play.
                    adapter.player.prepare();
                    adapter.player.setOnPreparedListener(new PlaybackPreparedListener(this));
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.spinner.setVisibility(View.GONE);
                    adapter.player.release();
                    adapter.player = null;
                }

            } else if (ViewFactory.fileExists(StoragePaths.getOnlineMusicPath(adapter.items.get(position).path))) {
                for (int i = 0; i < adapter.useIcons.size(); i++)
                    adapter.useIcons.get(i).setVisibility(View.GONE);
                for (int i = 0; i < adapter.useIcons.size(); i++) {
                    adapter.itemLayouts.get(i).getLayoutParams().height = (int) (MagicMenuFragment.screenHeight * .13);
                    adapter.spinners.get(i).setVisibility(View.GONE);
                }
                holder.spinner.setVisibility(View.VISIBLE);
                holder.itemLayout.getLayoutParams().height = (int) (MagicMenuFragment.screenHeight * .2);
                holder.useIcon.setVisibility(View.VISIBLE);
                if (adapter.player != null) {
                    adapter.player.release();
                }
                adapter.player = null;
                adapter.player = new MediaPlayer();
                try {
                    adapter.player.setDataSource(StoragePaths.getOnlineMusicPath(adapter.items.get(position).path));
                    adapter.player.prepare();
                    adapter.player.setOnPreparedListener(new PlaybackPreparedListener2(this));
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.spinner.setVisibility(View.GONE);
                    adapter.player.release();
                    adapter.player = null;
                }
            } else {
                // Neither file exists: download it, showing a horizontal 0–100 progress dialog.
                final ProgressDialog progressDialog = new ProgressDialog(adapter.activity);
                progressDialog.setMessage("Downloading file. Please wait...");
                progressDialog.setIndeterminate(false);
                progressDialog.setMax(100);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // Cancelable, so the user can dismiss the dialog, which runs
                // DownloadDismissListener.
                progressDialog.setCancelable(true);
                // Spaces in the server path are replaced with %20 before the path is handed to
                // DownloadTask, along with the item's path.
                final DownloadTask downloadTask = new DownloadTask(adapter.activity, progressDialog, StoragePaths.getServerMusicPath(adapter.items.get(position).path).replace(" ", "%20"), adapter.items.get(position).path);
                downloadTask.execute();
                // Dismissing the dialog hands control to DownloadDismissListener, which checks
                // whether this task finished.
                progressDialog.setOnDismissListener(new DownloadDismissListener(this, downloadTask));
            }
        } catch (Exception e) {

        }


    }

    /**
     * Once notified, it starts the player the adapter holds at that moment, not mp, and hides this
     * row's spinner.
     */
    static class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {
        final ItemClickListener itemClick;

        PlaybackPreparedListener(ItemClickListener itemClick) {
            this.itemClick = itemClick;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            itemClick.adapter.player.start();
            itemClick.holder.spinner.setVisibility(View.GONE);
        }
    }

    /**
     * Same behaviour as PlaybackPreparedListener; attached for the downloaded-copy branch.
     */
    static class PlaybackPreparedListener2 implements MediaPlayer.OnPreparedListener {
        final ItemClickListener itemClick;

        PlaybackPreparedListener2(ItemClickListener itemClick) {
            this.itemClick = itemClick;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            itemClick.adapter.player.start();
            itemClick.holder.spinner.setVisibility(View.GONE);
        }
    }

    /**
     * When task.isFinished() is false, the task is cancelled and a toast is shown. Otherwise, if the
     * downloaded copy exists, the row expands and previews it the same way onClick does.
     */
    static class DownloadDismissListener implements DialogInterface.OnDismissListener {
        final ItemClickListener itemClick;
        final DownloadTask task;

        DownloadDismissListener(ItemClickListener itemClick, DownloadTask task) {
            this.itemClick = itemClick;
            this.task = task;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {

            if (!task.isFinished()) {
                task.cancel();
                Toast.makeText(itemClick.adapter.activity, "Download is canceled", Toast.LENGTH_SHORT).show();
            } else if (ViewFactory.fileExists(StoragePaths.getOnlineMusicPath(itemClick.adapter.items.get(itemClick.position).path))) {
                for (int i = 0; i < itemClick.adapter.useIcons.size(); i++)
                    itemClick.adapter.useIcons.get(i).setVisibility(View.GONE);
                for (int i = 0; i < itemClick.adapter.useIcons.size(); i++) {
                    itemClick.adapter.itemLayouts.get(i).getLayoutParams().height = (int) (MagicMenuFragment.screenHeight * .13);
                    itemClick.adapter.spinners.get(i).setVisibility(View.GONE);
                }
                // Expands the row and previews the copy exactly as the downloaded-copy branch of
                // onClick does.
                itemClick.holder.spinner.setVisibility(View.VISIBLE);
                itemClick.holder.itemLayout.getLayoutParams().height = (int) (MagicMenuFragment.screenHeight * .2);
                itemClick.holder.useIcon.setVisibility(View.VISIBLE);
                if (itemClick.adapter.player != null) {
                    itemClick.adapter.player.release();
                }
                itemClick.adapter.player = null;
                itemClick.adapter.player = new MediaPlayer();
                try {
                    itemClick.adapter.player.setDataSource(StoragePaths.getOnlineMusicPath(itemClick.adapter.items.get(itemClick.position).path));
                    itemClick.adapter.player.prepare();
                    // Uses the nested listener, which reaches the row and adapter through this
                    // dismiss listener.
                    itemClick.adapter.player.setOnPreparedListener(new PlaybackPreparedListener(this));
                } catch (Exception e) {
                    e.printStackTrace();
                    itemClick.holder.spinner.setVisibility(View.GONE);
                    itemClick.adapter.player.release();
                    itemClick.adapter.player = null;
                }
            }

        }

        /**
         * Starts the adapter's current player and hides the row's spinner, reaching both through
         * the dismiss listener's ItemClickListener.
         */
        static class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {
            final DownloadDismissListener dismissListener;

            PlaybackPreparedListener(DownloadDismissListener dismissListener) {
                this.dismissListener = dismissListener;
            }

            @Override
            public void onPrepared(MediaPlayer mp) {
                dismissListener.itemClick.adapter.player.start();
                dismissListener.itemClick.holder.spinner.setVisibility(View.GONE);
            }
        }
    }
}
