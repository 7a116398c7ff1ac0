/*
 * Shows a horizontal strip of categories above a two-column grid of templates, both loaded as JSON
 * over HTTP into shared TemplateCache lists. onCreateView prepares folders and two watermark PNGs.
 * It then either starts SubCategoryLoadTask on the native-supplied category URL or, with no
 * network, shows a full-screen dialog whose Retry button starts the same task. SubCategoryLoadTask
 * sorts and filters the categories, binds CategoryAdapter and calls loadCategoryList, whose
 * CategoryLoadTask fills TemplateCache.newTemplates and binds MagicVideoAdapter. A template tap
 * copies its fields into the application object before opening a preview, and a category tap opens
 * a theme screen with the category in intent extras.
 */
package com.cyvolio.android.Boo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.gson.Gson;
import com.cyvolio.android.R;
import com.cyvolio.android.Lyrics.AppStorage;
import com.cyvolio.android.Lyrics.FileDirsInit;
import com.cyvolio.android.Lyrics.LyricsPrefs;
import com.cyvolio.android.mbit.CategoryItem;
import com.cyvolio.android.mbit.HomeResponse;
import com.cyvolio.android.mbit.MBITMagicMyApplication;
import com.cyvolio.android.mbit.MagicResponse;
import com.cyvolio.android.mbit.MarginItemDecoration;
import com.cyvolio.android.mbit.MediaUtils;
import com.cyvolio.android.mbit.TemplateCache;
import com.cyvolio.android.mbit.TemplateInfo;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BooFragment extends Fragment {
    /**
     * Background colors for category cards, read in CategoryAdapter by adapter position, so card N
     * gets the array's Nth color.
     */
    TypedArray colorArray;
    protected RecyclerView trendingRecycler;
    RecyclerView categoryRecycler;
    RelativeLayout loader;


    /**
     * Static and replaced on every template load, so a newer BooFragment's adapter overwrites an
     * older one's; categoryAdapter below follows the same pattern for category loads.
     */
    public static MagicVideoAdapter videoAdapter;
    public static CategoryAdapter categoryAdapter;
    /**
     * Set in onCreateView to MediaUtils.tempZipFolder's path, and only when the network check
     * passes; an offline start leaves it as it was, which is null if it was never set.
     */
    public static String currentFolder;
    /**
     * Written by category taps and sent as the "position" extra; MagicVideoAdapter declares its
     * own field with this name, so template taps don't touch this one.
     */
    int selectedPosition = 0;
    /**
     * Name of the last tapped category; set only in CategoryAdapter's click handler.
     */
    public static String selectedCategoryName;
    Activity activity;
    AlertDialog networkDialog;
    /**
     * Both URLs are read from the native library in the static block below, once, when the class
     * is initialized.
     */
    public static String categoryUrl;
    public static String subCategoryBaseUrl;
    /**
     * Starts at 1 and is refreshed from LyricsPrefs in every onResume.
     */
    public static int displayMode;
    static{
        // The library must be loaded before the native URL getters run on the next lines; if
        // loading fails, class initialization fails and the fragment can't be created.
        System.loadLibrary("native-lib");
        categoryUrl=MVGetCategoryUrl();
        subCategoryBaseUrl=MVSubGetCategoryUrl();
        displayMode=1;
    }

    /**
     * A native method that is implemented by the 'native-lib' native library,
     * which is packaged with this application.
     */
    public static native String MVGetCategoryUrl();
    /**
     * Its result is the base that CategoryLoadTask appends "24" to, as text, before connecting.
     */
    public static native String MVSubGetCategoryUrl();

    /**
     * Builds <filesDir>/<zip_directory>/ from the app's internal files directory and
     * R.string.zip_directory, creating the folder if absent; the trailing separator lets callers
     * append a bare file name, as onCreateView and both watermark savers do.
     */
    private String getZipDirectory(Context context) {
        String dir = context.getFilesDir().getAbsolutePath();
        String fileSeparator = File.separator;
        String zipDirName = context.getResources().getString(R.string.zip_directory);
        File zipDir = new File(dir + fileSeparator + zipDirName);
        if (!zipDir.exists()) {
            zipDir.mkdirs();
        }
        return zipDir.getAbsolutePath() + fileSeparator;
    }

    /**
     * Folders and watermark files are prepared first, then the category list's layout, then the
     * network branch. Offline, it returns right after showing the retry dialog, so the appFolder
     * and tempZipFolder steps below are skipped for this view, and Retry only restarts the load,
     * not those steps. Online, the load task starts before those folder steps, but its results
     * reach the UI only later, on the main thread.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.statusmagic_fragment_home, container, false);
        activity = getActivity();

        Activity activity2 = getActivity();

        // Kept in a field because CategoryAdapter reads card colors from it at bind time.
        this.colorArray = ((Activity) activity).getResources().obtainTypedArray(R.array.colorcatbg);

        ImageView imgBg = inflate.findViewById(R.id.imgCatBg);
        loader=inflate.findViewById(R.id.mainloader);
        MBITMagicMyApplication.getInstance();

        TypedArray obtainTypedArray = ((Activity) activity).getResources().obtainTypedArray(R.array.colorcatbg);
        FileDirsInit.initFolders();
        AppStorage.initDirs();
        File file2 = new File(MediaUtils.videoFolder.getAbsolutePath().toString());
        if (!file2.exists()) {
            file2.mkdirs();
        }
        // Each watermark file is written only when absent, so after the first successful run the
        // saved files are reused; a failed write throws out of onCreateView.
        File watermarkfile = new File(getZipDirectory(getActivity()) + getString(R.string.watermark_image));
        if (!watermarkfile.exists())
            saveWatermarkImage();
        File watermarksfile = new File(getZipDirectory(getActivity()) + getString(R.string.watermark_images));
        if (!watermarksfile.exists())
            saveWatermarkImages();
        categoryRecycler = inflate.findViewById(R.id.rvCategory);
        // Categories scroll sideways in a single row; fixed size tells RecyclerView that item
        // changes don't resize the list itself.
        categoryRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        categoryRecycler.setHasFixedSize(true);
        categoryRecycler.addItemDecoration(
                new MarginItemDecoration((int) getResources().getDimension(R.dimen.item_margin)));
        trendingRecycler = inflate.findViewById(R.id.rvTrending);
        // No network: show the blocking retry dialog and return the bare view; both recyclers stay
        // without adapters until Retry succeeds.
        if (!MBITMagicMyApplication.isNetworkAvailable(activity)) {
            showNetworkDialog();
            return inflate;
        } else {

            // Repeats the check just made, so the Toast branch runs only if availability changes
            // between the two calls.
            if (MBITMagicMyApplication.isNetworkAvailable(activity)) {
                // Replaces this thread's StrictMode policy with one that permits everything; the
                // change lasts beyond this call for all later work on the main thread.
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                // Starts the load chain; CategoryLoadTask follows from
                // SubCategoryLoadTask.onPostExecute.
                new SubCategoryLoadTask(getContext(),categoryUrl).execute();
            } else {
                Toast.makeText(activity, "Please check your internet connection !!!", Toast.LENGTH_SHORT).show();
            }
        }
        File file = new File(MediaUtils.appFolder.getAbsolutePath().toString());
        if (!file.exists()) {
            file.mkdirs();
        }
        // Taken from MediaUtils each time; the folder is created if missing.
        currentFolder = MediaUtils.tempZipFolder.getAbsolutePath().toString();
        File file3 = new File(currentFolder);
        if (!file3.exists()) {
            file3.mkdirs();
        }


        return inflate;
    }

    /**
     * Decodes R.drawable.watermark, scales it to exactly 100 by 100 pixels without filtering, so
     * the aspect ratio isn't kept, and writes it as PNG under the zip directory. PNG is lossless,
     * so the quality value 100 has no effect; any I/O error is rethrown unchecked.
     */
    public void saveWatermarkImage() {
        Bitmap w2 = null;
        w2 = BitmapFactory.decodeResource(getResources(), R.drawable.watermark);
        Bitmap w = Bitmap.createScaledBitmap(w2, 100, 100, false);

        File qrcodeImage = null;

        qrcodeImage = new File(getZipDirectory(getContext()) + getString(R.string.watermark_image));

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(qrcodeImage);
            w.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * The static displayMode takes the stored preference on every resume, replacing the default 1
     * from the static block.
     */
    @Override
    public void onResume() {
        super.onResume();

        displayMode = LyricsPrefs.getDisplayMode(activity);
    }

    /**
     * Like saveWatermarkImage but for R.drawable.watermarks, written at its decoded size with no
     * scaling, under R.string.watermark_images.
     */
    public void saveWatermarkImages() {
        Bitmap w = null;
        w = BitmapFactory.decodeResource(getResources(), R.drawable.watermarks);

        File qrcodeImage = null;

        qrcodeImage = new File(getZipDirectory(getContext()) + getString(R.string.watermark_images));

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(qrcodeImage);
            w.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Fetches the category JSON from the given URL in the background, then, on the main thread,
     * filters and shows it and starts the template load. The categoryUrl field hides the
     * fragment's static field of the same name; both callers pass that static value in.
     */
    public class SubCategoryLoadTask extends AsyncTask {
        String categoryUrl;
        public SubCategoryLoadTask(Context context,String categoryUrl) {
            this.categoryUrl=categoryUrl;
        }

        @Override
        public void onPreExecute() {
        }

        /**
         * Reads the whole response body, then parses it into TemplateCache.bannerList sorted by
         * display order. A network failure is printed and parsing runs on whatever text was read;
         * for an empty body the JSONException is caught and bannerList stays null.
         */
        @Override
        public Object doInBackground(Object... params) {
            StringBuilder responseBuilder = new StringBuilder();
            HttpURLConnection httpUrlConnection = null;
            // Clearing both caches first means nothing from a previous load survives a failed one;
            // newTemplates is set again by CategoryLoadTask.
            TemplateCache.bannerList = null;
            TemplateCache.newTemplates = null;
            try {
                httpUrlConnection = (HttpURLConnection) new URL(categoryUrl).openConnection();
                BufferedInputStream bufferedInputStream = new BufferedInputStream(httpUrlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(bufferedInputStream));
                while (true) {
                    String line = reader.readLine();
                    if (line == null){
                        break;
                    }
                    // Lines are joined with no separator, which is harmless for JSON because line
                    // breaks there are only whitespace.
                    responseBuilder.append(line);
                }
            }
            catch ( Exception e) {
                e.printStackTrace();
            } finally {
                httpUrlConnection.disconnect();
            }

            try {
                // The text is parsed into a JSONObject first so malformed input ends in the caught
                // JSONException, then re-serialized for Gson to map onto HomeResponse.
                JSONObject responseObject = new JSONObject(responseBuilder.toString());
                Gson gson = new Gson();
                HomeResponse homeResponse = gson.fromJson(responseObject.toString(), HomeResponse.class);
                List<CategoryItem> categories = homeResponse.getCategories();
                // The cache gets the same list object that is sorted next, so the sort is visible
                // through TemplateCache.bannerList.
                TemplateCache.bannerList = categories;
                Collections.sort(categories, new Comparator<CategoryItem>() {
                    @Override
                    public int compare(CategoryItem categoryItem, CategoryItem t1) {
                        // Ascending by display order compared as ints: orders 3, 1, 2 become 1, 2,
                        // 3, and Collections.sort is stable, so equal orders keep their fetched
                        // order.
                        return Long.compare(categoryItem.getDisplayOrder().intValue(), t1.getDisplayOrder().intValue());
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread after the fetch. Removal works on the cached list itself, so
         * TemplateCache.bannerList loses those entries too. Any exception, including a null list
         * after a failed fetch, is swallowed, and then no category adapter is set and the template
         * load never starts.
         */
        @Override
        public void onPostExecute(Object result) {
            try {

                // contains is case-sensitive: "Daily News" is removed, "daily news" stays.
                for (int i = 0; i < TemplateCache.bannerList.size(); i++) {
                    // If the current position has "News" in the title, remove it
                    if (TemplateCache.bannerList.get(i).getName().contains("News")) {
                        TemplateCache.bannerList.remove(i);
                        // Step back so the item that moved into this position is checked too
                        i--;
                    }
                }
                    // setting the adapter.
                    categoryAdapter = new CategoryAdapter(TemplateCache.bannerList);
                categoryRecycler.setAdapter(categoryAdapter);
                // Called only after the category adapter is in place, so the template grid loads
                // only after a successful category load.
                loadCategoryList();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Loads the template list for the grid: shows the loader, fetches from subCategoryBaseUrl plus
     * "24", resets the TemplateCache video lists, parses the data into TemplateCache.newTemplates
     * sorted by the new flag, then builds the grid on the main thread.
     */
    public class CategoryLoadTask extends AsyncTask {
        HttpURLConnection connection;

        @Override
        public void onPreExecute() {
            // Runs on the main thread before doInBackground, so the loader is visible for the
            // whole fetch.
            loader.setVisibility(View.VISIBLE);
        }

        public CategoryLoadTask(Context context) {
        }

        @Override
        public Object doInBackground(Object... params) {
            StringBuilder responseBuilder = new StringBuilder();
            try {
                connection = (HttpURLConnection) new URL(subCategoryBaseUrl + "24").openConnection();
                BufferedInputStream in = new BufferedInputStream(connection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    responseBuilder.append(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                connection.disconnect();
            }

            try {
                // All five lists are replaced with new empty lists before parsing, so they come
                // out empty on every load, whether parsing succeeds or not.
                TemplateCache.downloadedVideoList = new ArrayList();
                TemplateCache.favoriteVideoList = new ArrayList();
                TemplateCache.recentVideoList = new ArrayList();
                TemplateCache.trendingVideoList = new ArrayList();
                TemplateCache.savedVideoList = new ArrayList();
                TemplateCache.downloadedVideoList.clear();
                TemplateCache.favoriteVideoList.clear();
                TemplateCache.recentVideoList.clear();
                TemplateCache.trendingVideoList.clear();
                TemplateCache.savedVideoList.clear();
                JSONObject responseObject = new JSONObject(responseBuilder.toString());
                Gson gson = new Gson();
                // Same validate-then-map path as the category load, here onto MagicResponse.
                MagicResponse trendingResponse = gson.fromJson(responseObject.toString(), MagicResponse.class);

                List<TemplateInfo> newVideoList = trendingResponse.getData();
                TemplateCache.newTemplates = newVideoList;
                // Descending and case-insensitive on the new flag's text, so with values "1" and
                // "0" the "1" items come first; ties keep their fetched order.
                Collections.sort(newVideoList, new Comparator<TemplateInfo>() {
                    @Override
                    public int compare(TemplateInfo videoInfo, TemplateInfo t1) {
                        return t1.getIsNew().toString().compareToIgnoreCase(videoInfo.getIsNew().toString());
                    }
                });
            } catch (JSONException e2) {
                e2.printStackTrace();
                // A failed or non-JSON response leaves an empty grid, not the null list that
                // SubCategoryLoadTask set. doInBackground is off the main thread, so the loader is
                // hidden through a main-looper post.
                TemplateCache.newTemplates = new ArrayList<>();
                new Handler(Looper.getMainLooper()).post(() -> {
                    loader.setVisibility(View.GONE);
                });
            }
            return null;

        }

        /**
         * Builds a vertical two-column staggered grid for newTemplates and hides the loader
         * whether this succeeds or throws. After a JSONException the list is the empty one set in
         * doInBackground, so the grid shows no items rather than failing here.
         */
        @Override
        public void onPostExecute(Object result) {
            try {

                videoAdapter = new MagicVideoAdapter(TemplateCache.newTemplates);
                trendingRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

                trendingRecycler.setHasFixedSize(true);
                trendingRecycler.addItemDecoration(
                        new MarginItemDecoration((int) getResources().getDimension(R.dimen.item_margin_list)));

                trendingRecycler.setAdapter(videoAdapter);

                loader.setVisibility(View.GONE);

            } catch (Exception e) {
                loader.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Starts CategoryLoadTask when the network is up, otherwise shows a Toast; any exception from
     * starting it is swallowed. Called from SubCategoryLoadTask.onPostExecute.
     */
    public void loadCategoryList() {


        try {
            if (MBITMagicMyApplication.isNetworkAvailable(activity)) {
                CategoryLoadTask c = new CategoryLoadTask(this.getContext());
                c.execute();
            } else {
                Toast.makeText(activity, "Please check your internet connection !!!", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
        }
    }
    View dialogView;
    /**
     * Shows a full-screen, transparent, non-dimmed dialog that neither back nor an outside touch
     * can cancel, so Retry is its only way out. On API 28 and up it also draws into display
     * cutouts along the short edges, and immersive flags hide the navigation bar.
     */
    public void showNetworkDialog() {
        AlertDialog.Builder builder = null;

        builder = new AlertDialog.Builder(activity);

        dialogView = getLayoutInflater().inflate(R.layout.magic_dialog_network, null);
        builder.setView(dialogView);
        TextView txtVideoName = dialogView.findViewById(R.id.txtVideoName);
        TextView txtWait = dialogView.findViewById(R.id.txtWait);
        TextView txtRetry = dialogView.findViewById(R.id.txtRetry);
        txtRetry.setOnClickListener(v -> onRetryClicked(v));
        networkDialog = builder.create();
        networkDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        networkDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        networkDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            networkDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            networkDialog.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        try{
            // Wrapped in try so a failure to set the UI flags is only printed and the dialog still
            // shows.
            networkDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        networkDialog.setCancelable(false);
        networkDialog.setCanceledOnTouchOutside(false);
        networkDialog.show();
    }
    /**
     * The bounce plays on every tap; the dialog is dismissed and the category load restarted only
     * when the network is available, so an offline tap leaves the dialog up.
     */
    private void onRetryClicked(View view) {
        MediaUtils.applyBounceAnimation(activity, view);
            if (MBITMagicMyApplication.isNetworkAvailable(activity)) {
                networkDialog.dismiss();
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                // Templates follow from SubCategoryLoadTask.onPostExecute, as on the first load.
                new SubCategoryLoadTask(this.getContext(),categoryUrl).execute();

            }
    }

    /**
     * Binds TemplateInfo items to grid cells; as built by CategoryLoadTask, its list is the same
     * object held in TemplateCache.newTemplates.
     */
    public class MagicVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        protected int selectedPosition;
        public MBITMagicMyApplication app;
        private List<TemplateInfo> items;
        public String folderPath;

        public MagicVideoAdapter(List<TemplateInfo> videoList) {
            this.items = videoList;
            this.app = MBITMagicMyApplication.getInstance();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int i) {
            // Item ids are just positions, so an id is not tied to a particular template.
            return (long) i;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View inflate = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.statusmagicmv_item_list, viewGroup, false);
            return new VideoViewHolder(inflate);
        }

        /**
         * Each bind sets the badges, title and Glide thumbnail, with R.drawable.defaultbg until
         * the image loads. It also makes sure MediaUtils.newFolder exists and installs a tap
         * handler for that position.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof VideoViewHolder) {

                final TemplateInfo info = items.get(position);

                // A badge shows only when its flag is exactly "1"; "0" or an empty value hides it,
                // and the hot badge below follows the same rule.
                if (info.getIsNew() == "" || !info.getIsNew().equals("1")) {
                    ((VideoViewHolder) holder).newBadge.setVisibility(View.GONE);
                } else {
                    ((VideoViewHolder) holder).newBadge.setVisibility(View.VISIBLE);
                }
                if (info.getIsHot() == "" || !info.getIsHot().equals("1")) {
                    ((VideoViewHolder) holder).hotBadge.setVisibility(View.GONE);
                } else {
                    ((VideoViewHolder) holder).hotBadge.setVisibility(View.VISIBLE);
                }

                ((VideoViewHolder) holder).nameView.setText(info.getTitle());
                ((VideoViewHolder) holder).thumbnail.setClipToOutline(true);
                ((VideoViewHolder) holder).frame.setClipToOutline(true);
                ((RequestBuilder) Glide.with(activity).load(info.getThumbUrl())
                        .placeholder(R.drawable.defaultbg)).into((ImageView) (((VideoViewHolder) holder).thumbnail));
                // folderPath is one field for the whole adapter, so a tap reads the value from the
                // latest bind of any row, not this row's; both come from MediaUtils.newFolder,
                // which category taps set.
                folderPath = MediaUtils.newFolder.getAbsolutePath().toString();
                File fileClient = new File(folderPath);
                if (!fileClient.exists()) {
                    fileClient.mkdirs();
                }


                ((VideoViewHolder) holder).thumbnail.setOnClickListener(new View.OnClickListener() {
                    // With network, copies this template's URLs, sizes and title into the
                    // application object, then opens MagicStatusPreview2Activity; offline it only
                    // shows a Toast.
                    @Override
                    public void onClick(View view) {
                        if (MBITMagicMyApplication.isNetworkAvailable(activity)) {
                            MediaUtils.counter = 1;
                            // Updates the adapter's own selectedPosition, not the fragment's.
                            selectedPosition = position;
                            MBITMagicMyApplication.statusText = folderPath;
                            app.setFolderPath(MediaUtils.defaultCategory);
                            app.setAlbumName(info.getVideoUrl());
                            app.setCameraPath(info.getZipUrl());
                            app.setPlaceholder(info.getZip());
                            app.setColumnCount(1);
                            // An empty video size gives index 0; otherwise the text must be a
                            // whole number, e.g. "250" gives 250, and anything non-numeric throws
                            // NumberFormatException from this handler.
                            if (info.getVideoSize().equals("") || info.getVideoSize().length() == 0 || TextUtils.isEmpty(info.getVideoSize()) || info.getVideoSize() == null) {
                                app.setCurrentIndex(0);
                            } else {
                                app.setCurrentIndex(Integer.parseInt(info.getVideoSize()));
                            }

                            // The zip size follows the same rule for the scroll offset: empty
                            // gives 0, "40" gives 40.
                            if (!info.getZipSize().equals("") && info.getZipSize().length() != 0 && !TextUtils.isEmpty(info.getZipSize()) && info.getZipSize() != null) {
                                app.setScrollOffset(Integer.parseInt(info.getZipSize()));
                            } else {
                                app.setScrollOffset(0);
                            }

                            app.setAlbumPath(info.getTitle());
                            Intent intent = new Intent(activity, MagicStatusPreview2Activity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(activity, "Please check your internet connection !!!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }

        public class VideoViewHolder extends RecyclerView.ViewHolder {
            FrameLayout frame;
            ImageView thumbnail;
            TextView nameView,newBadge,hotBadge;

            public VideoViewHolder(View view) {
                super(view);
                this.thumbnail = view.findViewById(R.id.imgThumb);
                this.nameView = view.findViewById(R.id.txtName);
                newBadge = itemView.findViewById(R.id.txtNew);
                hotBadge = itemView.findViewById(R.id.txtHot);
                this.frame = itemView.findViewById(R.id.mainframe);
            }
        }
    }

    /**
     * Binds CategoryItem entries to the category strip; its list is the same object as
     * TemplateCache.bannerList after the "News" filter.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<CategoryItem> items;

        public CategoryAdapter(List<CategoryItem> list) {
            this.items = list;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public long getItemId(int i) {
            // Ids are positions, as in MagicVideoAdapter.
            return (long) i;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View inflate = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.magic_item_cateogry_main, viewGroup, false);
            return new CategoryViewHolder(inflate);
        }

        /**
         * Sets the title, the card color at this position from colorArray, and the Glide image,
         * then installs the tap handler.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof CategoryViewHolder) {
                Log.d("ghshfd", "hsfuhuf " + items.size());
                // This local shadows the list field, so inside the click handler below items is
                // the single tapped category.
                final CategoryItem items = this.items.get(position);
                ((CategoryViewHolder) holder).titleView.setText(items.getName());
                ((CategoryViewHolder) holder).cardBackground.setCardBackgroundColor(colorArray.getColor(position, 0));
                Glide.with(getActivity()).load(items.getImageUrl()).into(((CategoryViewHolder) holder).thumbnail);
                ((CategoryViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (MBITMagicMyApplication.isNetworkAvailable(activity)) {
                            // CategoryAdapter has no selectedPosition of its own, so this writes
                            // the fragment's field; notifyDataSetChanged then rebinds every
                            // visible row.
                            selectedPosition = position;
                            notifyDataSetChanged();
                            MediaUtils.defaultCategory = items.getName();
                            Log.d("ghdhddgf", "i " + position);
                            Log.d("ghdhddgf", "selectedPosition " + selectedPosition);
                            Log.d("ghdhddgf", "magicModelCategory.getName() " + items.getName());

                            // Creates MagiclyParticleVideo/.tempZIP under the external storage
                            // root; the category subfolder is only named here and is created
                            // later, when MagicVideoAdapter binds a row.
                            File extStorageDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath());


                            File direct = new File(extStorageDirectory, "MagiclyParticleVideo");
                            if (!direct.exists()) {
                                direct.mkdir();
                                direct.mkdirs();
                            }
                            File direct2 = new File(direct, ".tempZIP");
                            if (!direct2.exists()) {
                                direct2.mkdir();
                                direct2.mkdirs();
                            }

                            String foldername = items.getName();
                            // The template grid's binds and taps read this path, so they follow
                            // the last tapped category.
                            MediaUtils.newFolder = new File(direct2, foldername);

                            selectedCategoryName = items.getName();
                            // Ids and positions are sent as strings, e.g. id 7 becomes "7", so the
                            // receiving screen must read them as string extras.
                            Intent intent2 = new Intent(activity, MagicStatusMVTheme2Activity.class);
                            intent2.putExtra("sort_by", items.getSortBy());
                            intent2.putExtra("name", items.getName());
                            intent2.putExtra("cat_id", String.valueOf(items.getId()));
                            intent2.putExtra("position", String.valueOf(selectedPosition));
                            startActivity(intent2);
                        } else {
                            Toast.makeText(activity, "Please check your internet connection !!!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }

        /**
         * Holds the category cell's image, card and title; the card is found under R.id.imgCatBg.
         */
        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            CardView cardBackground;
            ImageView thumbnail;
            TextView titleView;

            public CategoryViewHolder(View view) {
                super(view);
                this.thumbnail = view.findViewById(R.id.imgCategory);
                this.cardBackground = view.findViewById(R.id.imgCatBg);
                this.titleView = view.findViewById(R.id.txtCategory);
                TextView newTxt2 = view.findViewById(R.id.txtNew);
            }
        }
    }

}
