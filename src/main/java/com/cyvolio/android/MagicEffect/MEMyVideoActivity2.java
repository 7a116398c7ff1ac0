/*
 * Lists the .mp4 and .gif files in the music-magic folder in a full-screen portrait list and opens
 * a chosen .mp4 in magiSaveActivityMediaEncoder. onCreate measures the screen, then builds the top
 * bar, the RecyclerView and a bottom banner in that order. Each onResume clears the lists and
 * starts a new LoadVideosTask, so the list is rebuilt every time the screen returns. The task
 * collects paths off the UI thread, then fills loadedItems with files and ad placeholders.
 * refreshList copies loadedItems into videoItems, which the FrameAdapter holds, so adapter
 * positions match loadedItems indexes in openVideo.
 */
package com.cyvolio.android.MagicEffect;

import app.effect.support.FrameAdapter;
import app.effect.support.VideoItem;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvolio.android.MagicEffect.lib.StoragePaths;
import com.cyvolio.android.MagicEffect.lib.ViewFactory;
import com.cyvolio.android.R;
import com.cyvolio.android.mbit.MbitAdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MEMyVideoActivity2 extends Activity {
    public FrameAdapter adapter;
    /**
     * Static, set in onCreate with the longer side kept as the height; every size on this screen
     * is a fraction of these two values.
     */
    public static int screenWidth;
    public static int screenHeight;

    FrameLayout rootLayout, topBar;
    RecyclerView recyclerView;

    /**
     * List held by the adapter; it is only cleared and refilled, never reassigned, so the
     * adapter's reference stays valid.
     */
    ArrayList<VideoItem> videoItems = new ArrayList<>();
    /**
     * Staging list built by LoadVideosTask; refreshList copies it into videoItems.
     */
    ArrayList<VideoItem> loadedItems = new ArrayList<>();
    public ArrayList<File> videoFiles = new ArrayList<>();

    /**
     * Needs topBar to exist, as onCreate ensures. On a 1080x1920 screen the left offset is 32 px
     * and the back icon is 86 px square.
     */
    public void addHeader() {
        int paddingLeft = (int) (0.03 * screenWidth);
        final ImageView backIcon = ViewFactory.createImageView(this, paddingLeft, (int) (screenHeight * 0.00), (int) (screenHeight * 0.045), (int) (screenHeight * 0.045));
        backIcon.setBackgroundResource(R.drawable.back_change);
        topBar.addView(backIcon);

        final TextView titleView = ViewFactory.createTextView(this, (int) (0.00 * screenWidth), (int) (screenHeight * 0.00), FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        titleView.setTextColor(Color.parseColor("#282828"));
        titleView.setText("MY VIDEO");
        topBar.addView(titleView);

        // Returning true from every event keeps the gesture, so ACTION_UP reaches this listener; a
        // press highlights the icon and the release closes the screen.
        backIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        backIcon.setBackgroundColor(Color.parseColor("#e6f131"));
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        backIcon.setBackgroundColor(Color.parseColor("#ffffff"));
                        finish();
                        break;
                    }
                }
                return true;
            }
        });
        // The title acts as a second back control: the press tints the text and the release
        // finishes the activity.
        titleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        titleView.setTextColor(Color.parseColor("#e6f131"));
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        titleView.setTextColor(Color.parseColor("#ffffff"));
                        finish();
                        break;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Height is the screen height minus the 6% top bar. At 1920 px that is 1804 px with a 115 px
     * top margin. onCreate replaces these params once the banner height is known.
     */
    public void setupRecycler() {
        recyclerView = new RecyclerView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, (int) (((double) screenHeight) - ((double) screenHeight) * 0.06));
        params.gravity = Gravity.TOP + Gravity.CENTER_HORIZONTAL;
        params.topMargin = (int) (screenHeight * 0.06);
        recyclerView.setLayoutParams(params);
        rootLayout.addView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets videoItems itself, so notifyDataSetChanged is enough after that list
        // changes.
        adapter = new FrameAdapter(this, videoItems);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setClipToPadding(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setBackgroundColor(Color.WHITE);
    }

    /**
     * Only rows whose sourceLink contains ".mp4" open. Gif rows and "ad" placeholders do nothing,
     * and a bad position or null link is caught and shown as a toast.
     */
    public void openVideo(int position) {
        try {
            if (loadedItems.get(position).sourceLink.contains(".mp4")) {
                Intent intent = new Intent(this, magiSaveActivityMediaEncoder.class);
                intent.putExtra("KEY_LINK_VIDEO", loadedItems.get(position).sourceLink);
                startActivity(intent);
            }
        } catch (Exception e) {
            Toast.makeText(this, "Can't open video ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts to the UI thread because the adapter reads videoItems there; any exception during the
     * copy is swallowed.
     */
    public void refreshList() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    videoItems.clear();
                    videoItems.addAll(loadedItems);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Closes the screen whatever view was clicked.
     */
    public void doThing(View v) {
        v.getId();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        super.onCreate(savedInstanceState);
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (currentapiVersion >= Build.VERSION_CODES.P) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
        setContentView(R.layout.magic_myvideo_layout);
        // Orientation is locked to portrait on every API level except 26 (O).
        if (currentapiVersion != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        // keep the longer side as the height
        if (screenWidth > screenHeight) {
            int height = screenHeight;
            screenHeight = screenWidth;
            screenWidth = height;
        }
        // Order matters below: topBar must exist before addHeader, and setupRecycler must run
        // before the list is resized for the banner.
        videoFiles.clear();
        rootLayout = findViewById(R.id.layout_root);
        topBar = ViewFactory.createFrameLayout(this, 0, 0, screenWidth, (int) (screenHeight * 0.06));
        topBar.setBackgroundColor(Color.parseColor("#ffffff"));
        rootLayout.addView(topBar);
        addHeader();
        setupRecycler();
        rootLayout.setBackgroundColor(Color.WHITE);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        LinearLayout adsLayout = new LinearLayout(this);
        adsLayout.setLayoutParams(layoutParams);
        MbitAdManager.loadBanner(this, adsLayout);
        rootLayout.addView(adsLayout);

        // the list fills the space between the top bar and the ad
        FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (((double) (screenHeight - (int) (screenHeight * 0.06) - com.google.android.gms.ads.AdSize.BANNER.getHeightInPixels(this)))));
        parms.gravity = Gravity.TOP;
        parms.topMargin = (int) (screenHeight * 0.06);
        recyclerView.setLayoutParams(parms);
        // This dark color replaces the white set earlier and is the final root background.
        rootLayout.setBackgroundColor(Color.parseColor("#141426"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Re-enters immersive mode, because the system can show the navigation bar again while the
     * screen is away.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } catch (Exception x) {
            x.printStackTrace();
        }

        if (videoFiles != null) {
            videoFiles.clear();
        }
        if (videoItems != null) {
            videoItems.clear();
            // The adapter is notified right after videoItems is cleared, so stale rows disappear
            // before the new scan finishes.
            adapter.notifyDataSetChanged();
        }
        if (loadedItems != null) {
            loadedItems.clear();
        }
        // A new task runs on every resume; an AsyncTask instance can run only once.
        new LoadVideosTask(new File(StoragePaths.getMusicMagicDir())).execute();
    }

    /**
     * Walks the view tree depth first, clearing background callbacks and image drawables. Children
     * of a ViewGroup are removed after the walk, while AdapterView subtrees are skipped entirely.
     */
    public void unbindDrawables(View view) {
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        if ((view instanceof ViewGroup) && !(view instanceof AdapterView)) {
            int i = 0;
            while (true) {
                ViewGroup viewGroup = (ViewGroup) view;
                if (i >= viewGroup.getChildCount()) {
                    break;
                }
                unbindDrawables(viewGroup.getChildAt(i));
                i++;
            }
            if (!(view instanceof AbsSpinner) && !(view instanceof AbsListView)) {
                ((ViewGroup) view).removeAllViews();
            }
        }
    }

    public class LoadVideosTask extends AsyncTask<File, File, Void> {

        /**
         * Full paths of the matching files, filled in doInBackground and read in onPostExecute.
         */
        ArrayList<String> names = new ArrayList<String>();
        File dir;

        public LoadVideosTask(File dir) {
            this.dir = dir;
        }

        /**
         * Scans only the top level of dir, and uses name contains, not suffix. A missing or empty
         * folder leaves names empty, and the list then shows nothing.
         */
        public Void doInBackground(File... fileArr) {
            File[] listFiles = this.dir.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                for (int i = 0; i < listFiles.length; i++) {
                    if (listFiles[i].getName().contains(".mp4")
                            || listFiles[i].getName().contains(".gif")) {
                        names.add(listFiles[i].getPath());
                    }
                }
            }
            return null;
        }

        public void onProgressUpdate(File... fileArr) {
            super.onProgressUpdate(fileArr);
            videoFiles.add(0, fileArr[0]);
        }

        /**
         * Runs on the UI thread. Paths are sorted ascending and each is inserted at index 0, so
         * the list shows them in descending order. An "ad" placeholder goes in before file 2 and
         * before files 14, 21 and 28, and so on, so it sits just below that file. For 3 files the
         * list reads f2, ad, f1, f0.
         */
        public void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            if (names.size() == 0) {
                Toast.makeText(MEMyVideoActivity2.this, "No Video Create", Toast.LENGTH_SHORT).show();
            }
            Collections.sort(names);
            for (int i=0; i<names.size(); ++i) {
                if (i == 2 || (i % 7 == 0 && i > 8)) {
                    loadedItems.add(0, new VideoItem("ad", "ad"));
                }
                loadedItems.add(0, new VideoItem(names.get(i), names.get(i), "", "", "", "", "", "", ""));
            }
            refreshList();
        }
    }
}
