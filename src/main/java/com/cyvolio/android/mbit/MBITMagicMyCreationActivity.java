/*
 * Shows the user's saved videos in four tabbed grids, one for each output folder. onCreate asks
 * the media scanner to rescan the app folder, sets up a full-screen window and binds the tab
 * indicators, grids and empty-state layouts. It then calls loadVideos, which queries MediaStore
 * once per folder and fills the four item lists. onClick switches tabs by reading those lists: it
 * hides every grid and empty-state layout, then shows the chosen tab's grid with a fresh adapter,
 * or its empty-state layout when the list is empty. loadVideos must run after all views are found,
 * because it changes their visibility.
 */
package com.cyvolio.android.mbit;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvolio.android.Boo.VideoListAdapter;
import com.cyvolio.android.Lyrics.AppStorage;
import com.cyvolio.android.MagicEffect.lib.StoragePaths;
import com.cyvolio.android.R;

import java.io.File;
import java.util.ArrayList;

public class MBITMagicMyCreationActivity extends Activity
{
    /**
     * Adapter for the lyrics grid. The lyrics tab uses MagicAlbumAdapter, while the magic tab uses
     * MagicAlbumAdapter2 (next field).
     */
    private MagicAlbumAdapter lyricsAdapter;
    private MagicAlbumAdapter2 magicAdapter;
    /**
     * Set to this in onCreate and used as the Context for the banner ad and the grid layout
     * managers.
     */
    Activity activity;

    /**
     * Tab labels. onCreate only looks them up and sets their fonts, while onClick matches their
     * ids.
     */
    TextView catNameText, magicTab, lyricsTab, booTab, magicVideoTab;
    /**
     * Tab indicator views. onClick makes the chosen tab's indicator VISIBLE and the others
     * INVISIBLE, except in the boo case, which sets magicVideoView to GONE.
     */
    View magicView, lyricsView, magicVideoView, booView;
    /**
     * Empty-state layouts, one for each tab, shown in place of the matching grid when its list has
     * no items.
     */
    LinearLayout noDataMagicLayout, noDataLyricsLayout, noDataMagicVideoLayout, noDataBooLayout;
    private RecyclerView magicRecycler, lyricsRecycler, magicVideoRecycler, booRecycler;

    private VideoListAdapter booAdapter;
    private MagicVideoAdapter magicVideoAdapter;

    /**
     * Items behind each tab's grid. They start empty, loadVideos replaces each one with a new
     * list, and onClick builds a new adapter from them on every tab switch, so list order is the
     * order shown.
     */
    private ArrayList<MagicVideoInfo> magicItems = new ArrayList<>();
    private ArrayList<MagicVideoInfo> lyricsItems = new ArrayList<>();
    private ArrayList<MagicVideoInfo> magicVideoItems = new ArrayList<>();
    private ArrayList<MagicVideoInfo> booItems = new ArrayList<>();

    /**
     * Runs one MediaStore video query per tab, each matching rows whose file path contains that
     * tab's folder, newest DATE_TAKEN first. Each row becomes a MagicVideoInfo with duration,
     * path, title and date. The four blocks share one cursor variable, closing it before each new
     * query and after the last one. Each block ends by showing either its grid with a new adapter
     * or its empty-state layout.
     */
    private void loadVideos()
    {
        magicItems = new ArrayList<>();
        // The selection is a SQL LIKE with a wildcard on both sides, so any path containing the
        // folder matches. For a folder /a/b, both /a/b/v.mp4 and /a/bc/v.mp4 match.
        Cursor c = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME
                        , MediaStore.Video.Media.DURATION, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Images.Media.DISPLAY_NAME},
                MediaStore.Video.Media.DATA + " like '%" + MediaUtils.appFolder.getAbsolutePath() + "%'", null,
                MediaStore.Video.Media.DATE_TAKEN + " DESC");

        // moveToFirst returns false on an empty result, which skips the loop and leaves magicItems
        // empty, so the empty-state layout is shown below.
        if (c.moveToFirst())
        {
            // Column indices are looked up once per cursor, not once per row. All four columns are
            // in the projection above.
            final int durColIdx = c.getColumnIndex(MediaStore.Video.Media.DURATION);
            final int pathColIdx = c.getColumnIndex(MediaStore.Video.Media.DATA);
            final int titleColIdx = c.getColumnIndex(MediaStore.Video.Media.TITLE);
            final int timeColIdx = c.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
            do
            {
                final MagicVideoInfo vidItem = new MagicVideoInfo();
                vidItem.duration = c.getLong(durColIdx);
                vidItem.path = c.getString(pathColIdx);
                vidItem.name = c.getString(titleColIdx);
                vidItem.date = c.getLong(timeColIdx);

                // The media index can still list deleted files, so each row's file is checked on
                // disk. Any path containing ".Crop" is also skipped.
                if (new File(vidItem.path).exists() && !vidItem.path.contains(".Crop"))
                {
                    magicItems.add(vidItem);
                    Log.e("saasdfasdf", "" + magicItems.size());
                }
            } while (c.moveToNext());
        }

        // The two branches give the grid and its empty-state layout opposite visibility, so only
        // one of the pair shows.
        if (magicItems.size() > 0)//if data found
        {
            {
                noDataMagicLayout.setVisibility(View.GONE);
                magicRecycler.setVisibility(View.VISIBLE);
                magicAdapter = new MagicAlbumAdapter2(this, magicItems);
                magicRecycler.setAdapter(magicAdapter);
            }
        }
        else
        {
            magicRecycler.setVisibility(View.GONE);
            noDataMagicLayout.setVisibility(View.VISIBLE);
        }


        // Load lyrics videos from the lyrics folder
        lyricsItems = new ArrayList<>();

        // Closed before c is reassigned, so the previous query's cursor is released.
        c.close();
        // Same projection, LIKE pattern and order as the first query, but matched against the
        // lyrics video folder.
        c = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME
                        , MediaStore.Video.Media.DURATION, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Images.Media.DISPLAY_NAME},
                MediaStore.Video.Media.DATA + " like '%" + AppStorage.lyricVideoDir + "%'", null,
                MediaStore.Video.Media.DATE_TAKEN + " DESC");

        if (c.moveToFirst())
        {
            final int durColIdx = c.getColumnIndex(MediaStore.Video.Media.DURATION);
            final int pathColIdx = c.getColumnIndex(MediaStore.Video.Media.DATA);
            final int titleColIdx = c.getColumnIndex(MediaStore.Video.Media.TITLE);
            final int timeColIdx = c.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
            do
            {
                final MagicVideoInfo vidItem = new MagicVideoInfo();
                vidItem.duration = c.getLong(durColIdx);
                vidItem.path = c.getString(pathColIdx);
                vidItem.name = c.getString(titleColIdx);
                vidItem.date = c.getLong(timeColIdx);

                if (new File(vidItem.path).exists() && !vidItem.path.contains(".Crop"))
                {
                    lyricsItems.add(vidItem);
                }
            } while (c.moveToNext());
        }

        if (lyricsItems.size() > 0)//if data found
        {
            {
                noDataLyricsLayout.setVisibility(View.GONE);
                lyricsRecycler.setVisibility(View.VISIBLE);
                // Lyrics items go to MagicAlbumAdapter, not the MagicAlbumAdapter2 used for the
                // magic tab.
                lyricsAdapter = new MagicAlbumAdapter(this, lyricsItems);
                lyricsRecycler.setAdapter(lyricsAdapter);
            }
        }
        else
        {
            lyricsRecycler.setVisibility(View.GONE);
            noDataLyricsLayout.setVisibility(View.VISIBLE);
        }


        magicVideoItems = new ArrayList<>();
        c.close();
        // Third query, matched against the music magic folder. Its items feed MagicVideoAdapter.
        c = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME
                        , MediaStore.Video.Media.DURATION, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Images.Media.DISPLAY_NAME},
                MediaStore.Video.Media.DATA + " like '%" + StoragePaths.getMusicMagicDir() + "%'", null,
                MediaStore.Video.Media.DATE_TAKEN + " DESC");
        if (c.moveToFirst())
        {
            final int durColIdx = c.getColumnIndex(MediaStore.Video.Media.DURATION);
            final int pathColIdx = c.getColumnIndex(MediaStore.Video.Media.DATA);
            final int titleColIdx = c.getColumnIndex(MediaStore.Video.Media.TITLE);
            final int timeColIdx = c.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
            do
            {
                final MagicVideoInfo vidItem = new MagicVideoInfo();
                vidItem.duration = c.getLong(durColIdx);
                vidItem.path = c.getString(pathColIdx);
                vidItem.name = c.getString(titleColIdx);
                vidItem.date = c.getLong(timeColIdx);

                if (new File(vidItem.path).exists() && !vidItem.path.contains(".Crop"))
                {
                    magicVideoItems.add(vidItem);
                }
            } while (c.moveToNext());
        }
        if (magicVideoItems.size() > 0)//if data found
        {
                noDataMagicVideoLayout.setVisibility(View.GONE);
                magicVideoRecycler.setVisibility(View.VISIBLE);
                magicVideoAdapter = new MagicVideoAdapter(this, magicVideoItems);
                magicVideoRecycler.setAdapter(magicVideoAdapter);
        }
        else
        {
            magicVideoRecycler.setVisibility(View.GONE);
            noDataMagicVideoLayout.setVisibility(View.VISIBLE);
        }

        booItems = new ArrayList<>();
        // The trailing slash makes the LIKE match only paths inside this folder or its subfolders.
        // For a folder /a/b, /a/bc/v.mp4 no longer matches.
        String booVideoPath = MediaUtils.videoFolder.getAbsolutePath() + "/";
        c.close();
        c = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME
                        , MediaStore.Video.Media.DURATION, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Images.Media.DISPLAY_NAME},
                MediaStore.Video.Media.DATA + " like '%" + booVideoPath + "%'", null, MediaStore.Video.Media.DATE_TAKEN + " DESC");//get all file detail from mentioned path

        if (c.moveToFirst())
        {
            final int durColIdx = c.getColumnIndex(MediaStore.Video.Media.DURATION);
            final int pathColIdx = c.getColumnIndex(MediaStore.Video.Media.DATA);
            final int titleColIdx = c.getColumnIndex(MediaStore.Video.Media.TITLE);
            final int timeColIdx = c.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
            do
            {
                final MagicVideoInfo vidItem = new MagicVideoInfo();
                vidItem.duration = c.getLong(durColIdx);
                vidItem.path = c.getString(pathColIdx);
                vidItem.name = c.getString(titleColIdx);
                vidItem.date = c.getLong(timeColIdx);

                if (new File(vidItem.path).exists() && !vidItem.path.contains(".Crop"))
                {
                    booItems.add(vidItem);
                }
            } while (c.moveToNext());
        }
        // Final close. The cursor is not used after this.
        c.close();

        if (booItems.size() > 0)//if data found
        {
                noDataBooLayout.setVisibility(View.GONE);
                booRecycler.setVisibility(View.VISIBLE);
                // Boo items go to VideoListAdapter from the Boo package, which takes the same
                // MagicVideoInfo list as the other adapters.
                booAdapter = new VideoListAdapter(this, booItems);
                booRecycler.setAdapter(booAdapter);
        }
        else
        {
            booRecycler.setVisibility(View.GONE);
            noDataBooLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches the visible tab by the clicked view's id. An id that is not listed falls to default
     * and changes nothing. Each case sets the indicators, hides every grid except the chosen one
     * and hides all four empty-state layouts. It then checks the chosen tab's list: a non-empty
     * list shows its grid with a newly built adapter, and an empty one hides the grid again and
     * shows its empty-state layout. The lists are not reloaded here, so a tab shows what
     * loadVideos found in onCreate.
     */
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.txtMagical:
                magicView.setVisibility(View.VISIBLE);
                lyricsView.setVisibility(View.INVISIBLE);
                magicVideoView.setVisibility(View.INVISIBLE);
                booView.setVisibility(View.INVISIBLE);
                magicVideoRecycler.setVisibility(View.GONE);
                magicRecycler.setVisibility(View.VISIBLE);
                lyricsRecycler.setVisibility(View.GONE);
                booRecycler.setVisibility(View.GONE);

                // All empty-state layouts are hidden first, so one left from the previous tab
                // never shows under this one.
                noDataLyricsLayout.setVisibility(View.GONE);
                noDataMagicVideoLayout.setVisibility(View.GONE);
                noDataMagicLayout.setVisibility(View.GONE);
                noDataBooLayout.setVisibility(View.GONE);

                // magicRecycler was just made VISIBLE above. This check hides it again when there
                // is nothing to show.
                if (magicItems.size() > 0)//if data found
                {
                    {
                        noDataMagicLayout.setVisibility(View.GONE);
                        magicRecycler.setVisibility(View.VISIBLE);
                        magicAdapter = new MagicAlbumAdapter2(this, magicItems);
                        magicRecycler.setAdapter(magicAdapter);
                    }
                }
                else
                {
                    magicRecycler.setVisibility(View.GONE);
                    noDataMagicLayout.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.txtLyrical:
                magicView.setVisibility(View.INVISIBLE);
                lyricsView.setVisibility(View.VISIBLE);
                magicVideoView.setVisibility(View.INVISIBLE);
                booView.setVisibility(View.INVISIBLE);
                magicVideoRecycler.setVisibility(View.GONE);
                magicRecycler.setVisibility(View.GONE);
                booRecycler.setVisibility(View.GONE);
                lyricsRecycler.setVisibility(View.VISIBLE);

                noDataLyricsLayout.setVisibility(View.GONE);
                noDataMagicVideoLayout.setVisibility(View.GONE);
                noDataMagicLayout.setVisibility(View.GONE);
                noDataBooLayout.setVisibility(View.GONE);

                if (lyricsItems.size() > 0)//if data found
                {
                    {
                        noDataLyricsLayout.setVisibility(View.GONE);
                        lyricsRecycler.setVisibility(View.VISIBLE);
                        lyricsAdapter = new MagicAlbumAdapter(this, lyricsItems);
                        lyricsRecycler.setAdapter(lyricsAdapter);
                    }
                }
                else
                {
                    lyricsRecycler.setVisibility(View.GONE);
                    noDataLyricsLayout.setVisibility(View.VISIBLE);
                }


                break;
            case R.id.txtMagicalvideo:
                magicView.setVisibility(View.INVISIBLE);
                lyricsView.setVisibility(View.INVISIBLE);
                booView.setVisibility(View.INVISIBLE);
                magicVideoView.setVisibility(View.VISIBLE);
                magicVideoRecycler.setVisibility(View.VISIBLE);
                magicRecycler.setVisibility(View.GONE);
                lyricsRecycler.setVisibility(View.GONE);
                booRecycler.setVisibility(View.GONE);

                noDataLyricsLayout.setVisibility(View.GONE);
                noDataMagicVideoLayout.setVisibility(View.GONE);
                noDataMagicLayout.setVisibility(View.GONE);
                noDataBooLayout.setVisibility(View.GONE);

                if (magicVideoItems.size() > 0)//if data found
                {
                        noDataMagicVideoLayout.setVisibility(View.GONE);
                        magicVideoRecycler.setVisibility(View.VISIBLE);
                        magicVideoAdapter = new MagicVideoAdapter(this, magicVideoItems);
                        magicVideoRecycler.setAdapter(magicVideoAdapter);
                }
                else
                {
                    magicVideoRecycler.setVisibility(View.GONE);
                    noDataMagicVideoLayout.setVisibility(View.VISIBLE);
                }
                break;
            // Boo tab. Unlike the other cases, it sets magicVideoView to GONE instead of
            // INVISIBLE.
            case R.id.txtboo:
                magicView.setVisibility(View.INVISIBLE);
                lyricsView.setVisibility(View.INVISIBLE);
                magicVideoView.setVisibility(View.GONE);
                booView.setVisibility(View.VISIBLE);
                booRecycler.setVisibility(View.VISIBLE);
                magicVideoRecycler.setVisibility(View.GONE);
                magicRecycler.setVisibility(View.GONE);
                lyricsRecycler.setVisibility(View.GONE);

                noDataLyricsLayout.setVisibility(View.GONE);
                noDataMagicVideoLayout.setVisibility(View.GONE);
                noDataMagicLayout.setVisibility(View.GONE);
                noDataBooLayout.setVisibility(View.GONE);

                if (booItems.size() > 0)//if data found
                {
                    {
                        noDataBooLayout.setVisibility(View.GONE);
                        booRecycler.setVisibility(View.VISIBLE);
                        booAdapter = new VideoListAdapter(this, booItems);
                        booRecycler.setAdapter(booAdapter);
                    }
                }
                else
                {
                    booRecycler.setVisibility(View.GONE);
                    noDataBooLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends ACTION_MEDIA_MOUNTED for the app folder before anything else, so the media scanner can
     * index newly written videos. An exception here is printed and creation continues.
     * sendBroadcast is asynchronous, so files the scanner indexes may not yet show up in the
     * loadVideos call at the end of this method.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Ask the media scanner to rescan the app folder
        try
        {
            Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(MediaUtils.appFolder));
            this.sendBroadcast(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        // Hides the status bar. On Android P and later the window also extends past the screen
        // limits and into the short-edge display cutout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        setContentView(R.layout.magic_activity_mycreation);
        activity = this;
        LinearLayout bannerContainer = findViewById(R.id.llBanner);
        // Loads the adaptive banner ad into the llBanner container.
        MbitAdManager.loadAdaptiveBanner(activity, bannerContainer);

        catNameText = findViewById(R.id.txtCatName);
        magicTab = findViewById(R.id.txtMagical);
        lyricsTab = findViewById(R.id.txtLyrical);
        booTab = findViewById(R.id.txtboo);
        magicVideoTab = findViewById(R.id.txtMagicalvideo);
        TextView createBtn = findViewById(R.id.txtCreateNowMagical);

        magicView = findViewById(R.id.viewMagical);
        lyricsView = findViewById(R.id.viewLyrical);
        magicVideoView = findViewById(R.id.viewMagicalvideo);
        booView = findViewById(R.id.viewboo);

        try
        {
            // Any exception from font setup is printed and the activity still starts. The title
            // gets applyCalibriFont, while the four tab labels get applyCalibriTypeface.
            MediaUtils.applyCalibriFont(this, catNameText);
            MediaUtils.applyCalibriTypeface(this, magicTab);
            MediaUtils.applyCalibriTypeface(this, lyricsTab);
            MediaUtils.applyCalibriTypeface(this, magicVideoTab);
            MediaUtils.applyCalibriTypeface(this, booTab);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        noDataMagicLayout = findViewById(R.id.llNoDataMagical);
        noDataLyricsLayout = findViewById(R.id.llNoDataLyrical);
        noDataMagicVideoLayout = findViewById(R.id.llNoDataMagicalvideo);
        noDataBooLayout = findViewById(R.id.llNoDataBoo);

        magicRecycler = findViewById(R.id.recyleViewMagical);
        lyricsRecycler = findViewById(R.id.recyleViewLyrical);
        magicVideoRecycler = findViewById(R.id.recyleViewMagicalvideo);
        booRecycler = findViewById(R.id.recyleViewBoo);

        // Each grid has two columns. setHasFixedSize(true) tells the RecyclerView that content
        // changes do not alter its own size. MarginItemDecoration spaces the items by the
        // item_margin_list dimension, cut to whole pixels by the int cast.
        magicRecycler.setLayoutManager(new GridLayoutManager(activity, 2));
        magicRecycler.setHasFixedSize(true);
        magicRecycler.addItemDecoration(new MarginItemDecoration((int) getResources().getDimension(R.dimen.item_margin_list)));//used to set gap between items.

        lyricsRecycler.setLayoutManager(new GridLayoutManager(activity, 2));
        lyricsRecycler.setHasFixedSize(true);
        lyricsRecycler.addItemDecoration(new MarginItemDecoration((int) getResources().getDimension(R.dimen.item_margin_list)));//used to set gap between items.

        magicVideoRecycler.setLayoutManager(new GridLayoutManager(activity, 2));
        magicVideoRecycler.setHasFixedSize(true);
        magicVideoRecycler.addItemDecoration(new MarginItemDecoration((int) getResources().getDimension(R.dimen.item_margin_list)));//used to set gap between items.

        booRecycler.setLayoutManager(new GridLayoutManager(activity, 2));
        booRecycler.setHasFixedSize(true);
        booRecycler.addItemDecoration(new MarginItemDecoration((int) getResources().getDimension(R.dimen.item_margin_list)));//used to set gap between items.

        // The back image closes this activity.
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MBITMagicMyCreationActivity.this.finish();
            }
        });

        // Called last because it changes visibility on the layouts found above and sets adapters
        // on the grids given layout managers above.
        loadVideos();
    }

    /**
     * Sets sticky immersive mode again on every resume: the navigation bar is hidden and comes
     * back only briefly after a swipe from the edge. Errors are printed and ignored.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // Hide the navigation bar in sticky immersive mode.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        try
        {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(uiOptions);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
