/*
 * Shows a two-column staggered grid of video templates for one category, fetched as JSON from a
 * URL made of BooFragment.subCategoryBaseUrl plus the "cat_id" extra. onCreate prepares folders,
 * the banner and the loading overlay, then loadThemes starts LoadThemesTask when a network is
 * available. doInBackground resets the TemplateCache lists, parses the response with Gson into the
 * shared static TemplateCache.hotTemplates and sorts it. onPostExecute wraps that same list in
 * ThemeAdapter and hides the overlay. Tapping a thumbnail copies the template's fields into the
 * MBITMagicMyApplication singleton and opens MagicStatusPreview2Activity, so the template travels
 * through those setters rather than through Intent extras.
 */
package com.cyvolio.android.Boo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.cyvolio.android.Lyrics.ActivityTransitions;
import com.cyvolio.android.R;
import com.cyvolio.android.mbit.MBITMagicMyApplication;
import com.cyvolio.android.mbit.MarginItemDecoration;
import com.cyvolio.android.mbit.MagicResponse;
import com.cyvolio.android.mbit.MbitAdManager;
import com.cyvolio.android.mbit.MediaUtils;
import com.cyvolio.android.mbit.TemplateCache;
import com.cyvolio.android.mbit.TemplateInfo;
import com.cyvolio.android.mbit.JsonFetcher;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class MagicStatusMVTheme2Activity extends Activity {

    /**
     * Filled from the "name" extra; shown as the screen title and written into the item-count log.
     */
    public String categoryName;
    /**
     * Filled from the "cat_id" extra and appended to the base URL to form the request URL.
     */
    public String categoryId;

    ImageView backButton;
    protected RecyclerView recyclerView;
    protected TextView titleText;
    /**
     * Set to this in onCreate so the click listener, where this is the listener, can still pass
     * the activity as the Intent's Context.
     */
    Activity activity;
    RelativeLayout loadingLayout;
    /**
     * Replaced by a new ThemeAdapter each time a LoadThemesTask finishes.
     */
    MagicStatusMVTheme2Activity.ThemeAdapter adapter;

    /**
     * Static, so every instance shares the temp zip folder path last set in onCreate.
     */
    public static String cacheDir;

    /**
     * The argument is the URL to fetch, passed on to LoadThemesTask. When offline, only a toast is
     * shown and the loading overlay made visible in onCreate is left as it is.
     */
    public void loadThemes(String isIncomplete) {

        try {

            if (MBITMagicMyApplication.isNetworkAvailable(getApplicationContext())) {

                // permitAll lifts StrictMode checks for the calling thread, including network
                // access on the main thread; the fetch itself still runs in doInBackground.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

                Log.d("hsdbfrgyu", "start getdata " + isIncomplete);
                // execute() runs doInBackground on a background thread, then onPostExecute on the
                // UI thread with its result.
                new MagicStatusMVTheme2Activity.LoadThemesTask(MagicStatusMVTheme2Activity.this, isIncomplete).execute();

            } else {
                Toast.makeText(getApplicationContext(), "Please check your internet connection !!!", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {

        }

    }

    @Override
    public void onBackPressed() {
        // The backward transition is set before finish so it applies to this activity's exit.
        ActivityTransitions.overrideTransitionBackward(this);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // On API 28 and up the window may extend past screen decorations and draw into a display
        // cutout along the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow()
                    .setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

        }

        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.magic_theme_activity);

        this.activity = this;

        Display display = getWindowManager().getDefaultDisplay();
        int width = 0;
        int height = 0;
        // On API 17 and up the real display size goes into displayMetrics; on older versions it
        // goes into width and height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getRealMetrics(displayMetrics);
        } else {
            width = display.getWidth();
            height = display.getHeight();  // Deprecated
        }


        // getStringExtra returns null for a missing key, so each of these extras can be null.
        categoryName = getIntent().getStringExtra("name");
        String sortBy = getIntent().getStringExtra("sort_by");

        categoryId = getIntent().getStringExtra("cat_id");

        String position = getIntent().getStringExtra("position");

        MbitAdManager.loadAdaptiveBanner(this, (LinearLayout) findViewById(R.id.llBanner));

        backButton = this.findViewById(R.id.imgBack);
        recyclerView = this.findViewById(R.id.rvCatWise);
        loadingLayout = this.findViewById(R.id.loading);
        titleText = this.findViewById(R.id.txtCatName);

        titleText.setText(categoryName);
        // Stays visible until onPostExecute or the catch in doInBackground hides it.
        loadingLayout.setVisibility(View.VISIBLE);


        File folder = new File(MediaUtils.appFolder.getAbsolutePath().toString());
        if (!folder.exists()) {
            folder.mkdirs();
        }

        cacheDir = MediaUtils.tempZipFolder.getAbsolutePath().toString();
        File tempZipFolder = new File(cacheDir);
        if (!tempZipFolder.exists()) {
            tempZipFolder.mkdirs();
        }

        // For example, an id of 12 gives the base URL followed by 12; a null id appends the text
        // null.
        String url = new String(BooFragment.subCategoryBaseUrl + "" + categoryId);


        Log.d("fbyshfhnj", "rdbfhr " + url);
        Log.d("fbyshfhnj", "rdbfhr " + categoryId);

        loadThemes(url);

        // The on-screen back arrow only finishes, without the backward transition that
        // onBackPressed sets.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }


    @Override
    protected void onResume() {
        super.onResume();
        // Hide the navigation bar in sticky immersive mode
        try {
            // Runs on every resume, so the immersive flags are set again each time the activity
            // returns to the foreground, such as after the preview screen.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        MbitAdManager.retryAdLoad(this);
    }

    /**
     * Binds TemplateInfo items to grid cells. It keeps a reference to the given list, so changes
     * made to that list show up here.
     */
    public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<TemplateInfo> themes;
        /**
         * Set to the tapped position just before the preview opens.
         */
        protected int selectedPosition;
        /**
         * Starts at -1 so the first bind moves it to 0.
         */
        int cycleIndex = -1;
        /**
         * Set on each bind to the MediaUtils.newFolder path and copied to
         * MBITMagicMyApplication.statusText on tap.
         */
        public String thumbDir;
        public MBITMagicMyApplication app;


        public ThemeAdapter(List<TemplateInfo> themes) {

            this.themes = themes;
            this.app = MBITMagicMyApplication.getInstance();
        }

        @Override
        public int getItemCount() {
            Log.d("totalcount", "cate_" + MagicStatusMVTheme2Activity.this.categoryName + " = " + themes.size());
            return themes.size();
        }

        @Override
        public long getItemId(int position) {
            // Each item's id equals its position.
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // attachToRoot is false because RecyclerView attaches the row itself; parent only
            // supplies layout params.
            LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = vi.inflate(R.layout.statusmagicmv_item_list, parent, false);

            return new ThemeViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            // onCreateViewHolder always returns a ThemeViewHolder, so this check holds for every
            // row.
            if (holder instanceof ThemeViewHolder) {

                final TemplateInfo theme = themes.get(position);

                // Both branches set visibility because rows are recycled and could keep an earlier
                // item's badge. Only the value "1" shows it; "0" hides it.
                if (theme.getIsNew() != "" && theme.getIsNew().equals("1")) {

                    ((ThemeViewHolder) holder).newBadge.setVisibility(View.VISIBLE);

                } else {

                    ((ThemeViewHolder) holder).newBadge.setVisibility(View.GONE);
                }

                if (theme.getIsHot() != "" && theme.getIsHot().equals("1")) {

                    ((ThemeViewHolder) holder).hotBadge.setVisibility(View.VISIBLE);
                } else {

                    ((ThemeViewHolder) holder).hotBadge.setVisibility(View.GONE);
                }

                ((ThemeViewHolder) holder).nameText.setText(theme.getTitle());

                // Glide shows defaultbg until the thumbnail loads and ties the request to this
                // activity's lifecycle.
                Glide.with(
                        MagicStatusMVTheme2Activity.this).load(theme.getThumbUrl()).placeholder(R.drawable.defaultbg).into(((ThemeViewHolder) holder).thumbImage);

                // Cycles through 0..8
                if (cycleIndex >= 8) {
                    cycleIndex = 0;
                } else {
                    cycleIndex++;
                }

                // The folder is created on first bind if it is missing, before any tap can use
                // thumbDir.
                thumbDir = MediaUtils.newFolder.getAbsolutePath().toString();
                File themeDir = new File(thumbDir);
                if (!themeDir.exists()) {
                    themeDir.mkdirs();
                }

                ((ThemeViewHolder) holder).thumbImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MediaUtils.counter = 1;
                        // position is the final value captured at bind time, so it names the row
                        // as it was bound.
                        ThemeAdapter.this.selectedPosition = position;
                        MBITMagicMyApplication.statusText = thumbDir;

                        app.setFolderPath(MediaUtils.defaultCategory);
                        app.setAlbumName(theme.getVideoUrl());
                        app.setCameraPath(theme.getZipUrl());
                        app.setPlaceholder(theme.getZip());
                        app.setColumnCount(1);


                        // An empty video size gives 0; otherwise it must be a whole number. For
                        // example, "25" gives 25, while "1.5" makes Integer.parseInt throw
                        // NumberFormatException.
                        if (theme.getVideoSize().equals("")
                                || theme.getVideoSize().length() == 0
                                || TextUtils.isEmpty(theme.getVideoSize()) || theme.getVideoSize() == null) {

                            app.setCurrentIndex(0);
                        } else {

                            app.setCurrentIndex(Integer.parseInt(theme.getVideoSize()));
                        }

                        // Same rule for the zip size, which becomes the scroll offset.
                        if (theme.getZipSize().equals("")
                                || theme.getZipSize().length() == 0
                                || TextUtils.isEmpty(theme.getZipSize()) || theme.getZipSize() == null) {

                            app.setScrollOffset(0);
                        } else {

                            app.setScrollOffset(Integer.parseInt(theme.getZipSize()));
                        }

                        app.setAlbumPath(theme.getTitle());
                        // The Intent carries no extras; the preview receives the template only
                        // through the singleton setters above.
                        startActivity( new Intent(activity, MagicStatusPreview2Activity.class));
                    }
                });

            }
        }

        public class ThemeViewHolder extends RecyclerView.ViewHolder {  // stores and recycles views as they are scrolled off screen

            ImageView thumbImage;
            TextView nameText;
            TextView newBadge;
            TextView hotBadge;


            public ThemeViewHolder(View itemView) {
                super(itemView);
                // Each id must exist in statusmagicmv_item_list, or the matching field is null and
                // binding fails.
                thumbImage = itemView.findViewById(R.id.imgThumb);
                nameText = itemView.findViewById(R.id.txtName);
                newBadge = itemView.findViewById(R.id.txtNew);
                hotBadge = itemView.findViewById(R.id.txtHot);


            }
        }
    }

    /**
     * A raw AsyncTask inner class, so it can reach the activity's views and fields directly.
     */
    public class LoadThemesTask extends AsyncTask {

        String url;

        public LoadThemesTask(MagicStatusMVTheme2Activity bulletinThemesActivity, String isIncomplete) {
            // The second constructor argument is the request URL.
            this.url = isIncomplete;
            Log.d("hsdbfrgyu", "start url " + isIncomplete);

        }

        @Override
        public Object doInBackground(Object[] params) {

            Log.d("hsdbfrgyu", "start doInBackground ");

            try {
                JsonFetcher fetcher = new JsonFetcher();
                // A null result skips parsing, leaving hotTemplates empty.
                JSONObject jsonObject = fetcher.fetch(url);
                Log.d("hsdbfrgyu", "jsonObject " + jsonObject);

                // The five lists are replaced with new empty lists on every load.
                TemplateCache.downloadedVideoList = new ArrayList<TemplateInfo>();
                TemplateCache.favoriteVideoList = new ArrayList<TemplateInfo>();
                TemplateCache.recentVideoList = new ArrayList<TemplateInfo>();
                TemplateCache.trendingVideoList = new ArrayList<TemplateInfo>();
                TemplateCache.savedVideoList = new ArrayList<TemplateInfo>();

                TemplateCache.downloadedVideoList.clear();
                TemplateCache.favoriteVideoList.clear();
                TemplateCache.recentVideoList.clear();
                TemplateCache.trendingVideoList.clear();
                TemplateCache.savedVideoList.clear();

                TemplateCache.hotTemplates.clear();


                if (jsonObject != null) {
                    Log.d("hsdbfrgyu", "theme string " + jsonObject.toString());
                    Gson gson = new Gson();
                    // Gson maps the whole response into MagicResponse; only its getData list is
                    // used.
                    MagicResponse myJosn = gson.fromJson(jsonObject.toString(), MagicResponse.class);

                    Log.d("hsdbfrgyu", "theme data " + myJosn.getData());


                    // The adapter built in onPostExecute reads this list. If the response was
                    // null, the list stays as it was cleared above, and the grid shows no items.
                    TemplateCache.hotTemplates = myJosn.getData();

                    // Sorts descending by the isNew text, ignoring case, so "1" items come before
                    // "0" items. Collections.sort is stable, so items with equal flags keep their
                    // server order.
                    Collections.sort(TemplateCache.hotTemplates, new Comparator<TemplateInfo>() {
                        public int compare(TemplateInfo y1, TemplateInfo y2) {
                            return y2.getIsNew().toString().compareToIgnoreCase(y1.getIsNew().toString());
                        }
                    });


                }


            } catch (Exception e) {
                e.printStackTrace();
                // doInBackground is off the UI thread, so the view change goes through
                // runOnUiThread. onPostExecute still runs afterwards because the exception is
                // caught here.
                runOnUiThread(() -> loadingLayout.setVisibility(View.GONE));
            }


            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            Log.d("hsdbfrgyu", "start onPostExecute ");

            try {
                // The old adapter is detached before the new one is built from the current
                // hotTemplates.
                recyclerView.setAdapter(null);
                adapter = new MagicStatusMVTheme2Activity.ThemeAdapter(TemplateCache.hotTemplates);
                // Two columns, scrolling vertically.
                recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                // Decorations accumulate, so each completed task adds another margin decoration to
                // the same RecyclerView.
                recyclerView.addItemDecoration(new MarginItemDecoration((int) getResources().getDimension(R.dimen.item_margin_list)));
                recyclerView.setAdapter(adapter);
                // Tells RecyclerView its own size does not depend on the adapter's contents.
                recyclerView.setHasFixedSize(true);

                loadingLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                // Any exception while setting up the grid still hides the overlay.
                loadingLayout.setVisibility(View.GONE);
            }

        }

        @Override
        public void onPreExecute() {
            Log.d("hsdbfrgyu", "start onPreExecute ");
        }
    }
}
