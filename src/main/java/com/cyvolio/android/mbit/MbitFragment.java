/*
 * Fragment that shows a horizontal strip of fixed category names above a two-column grid of
 * trending templates. onCreateView makes sure the app and temp folders exist, then loadData starts
 * a TrendingLoadTask. That task fetches JSON on a worker thread, fills
 * TemplateCache.categoryVideos and marks recently dated records as new in MediaUtils.integerList;
 * its onPostExecute then installs a TrendingAdapter over that list. Tapping a category stores it
 * in static fields and opens the theme activity, while tapping a template unmarks it, saves that
 * change and copies its fields into the application object before opening the preview. Data moves
 * through static fields here and in MediaUtils, TemplateCache and MagicPrefs, so the order of
 * these steps matters.
 */
package com.cyvolio.android.mbit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.cyvolio.android.R;

import java.io.File;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MbitFragment extends Fragment {

    protected RecyclerView trendingList;
    /**
     * Static and reassigned on each onCreateView, so it holds the activity of the most recently
     * created view.
     */
    public static Activity activity;
    /**
     * Background colours for the category strip, read by the same index as categoryNames.
     */
    TypedArray categoryColors;
    /**
     * Static, so it survives view re-creation; TrendingLoadTask shows the loading view on
     * construction only while this is still null.
     */
    public static MbitFragment.TrendingAdapter trendingAdapter;
    /**
     * trendingUrl is built once when the class loads, cacheFolder on every onCreateView, and
     * selectedCategory and trendingCategoryUrl on every category tap.
     */
    public static String trendingUrl, cacheFolder,selectedCategory,trendingCategoryUrl;
    /**
     * Native methods resolved from the library loaded in the static block; the URL prefix they
     * return gets a one-based category number appended.
     */
    public static native String GetTrendingUrl();
    public static native String GetMainUrlLyrical();
    /**
     * Array order is significant: index p gives the number p+1 in trendingCategoryUrl, picks
     * colour p from categoryColors, and its lowercase form names the icon drawable. Example:
     * "Love" at index 5 gives suffix 6 and drawable "love".
     */
    public static String[] categoryNames = new String[]{"Trending","Mahadev","Partically","TikTik","Birthday","Love","English","Sad","Attitude","Festival",
            "Funny","God","Greetings","Kannada","Cool","Lyrical","Magical","Punjabi","Remix","Rock","Dialogue","Tamil","Unplugged","Bengali","Bhojpuri"
            ,"Marathi","Rajasthani"};
    int selectedCategoryPosition;
    LinearLayout noInternetView;
    Button retryButton;
    RecyclerView categoryList;
    RelativeLayout loadingView;

    static {
        // The library has to be loaded before GetTrendingUrl is first called on the next line.
        System.loadLibrary("native-lib");
        // Suffix 1 is the number for index 0 ("Trending"), so this URL matches what tapping the
        // first category builds.
        trendingUrl = GetTrendingUrl() + "1";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.magic_fragment_mbit, container, false);

        activity = getActivity();

        ImageView back = rootView.findViewById(R.id.imgBack);

        // A fresh typed array is obtained on each onCreateView and kept for the category adapter
        // to read colours from.
        categoryColors = getActivity().getResources().obtainTypedArray(R.array.colorcatbg);
        categoryList = rootView.findViewById(R.id.rvCategory);
        loadingView = rootView.findViewById(R.id.loading);
        noInternetView = rootView.findViewById(R.id.nointernet);
        retryButton = rootView.findViewById(R.id.btnretryface);

        categoryList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        categoryList.setHasFixedSize(true);


        MbitFragment.CategoryAdapter adapter = new MbitFragment.CategoryAdapter(categoryNames);

        categoryList.setAdapter(adapter);

        trendingList = rootView.findViewById(R.id.rvTrending);
        // Two-column grid for template thumbnails.
        trendingList.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        //adding the margin design for the recyclerview items
        trendingList.setHasFixedSize(true);
        // getDimension returns float pixels and the cast truncates, so a dimension of 7.6 px
        // becomes 7.
        trendingList.addItemDecoration(new MarginItemDecoration((int) getResources().getDimension(R.dimen.item_margin_list)));

        // mkdirs also creates missing parent folders; its result is not checked.
        File file = new File(MediaUtils.appFolder.getAbsolutePath().toString());
        if (!file.exists()) {
            file.mkdirs();
        }

        cacheFolder = MediaUtils.tempZipFolder.getAbsolutePath().toString();
        File ff = new File(cacheFolder);
        if (!ff.exists()) {
            ff.mkdirs();
        }

        //Loading the data method to load to load the data
        loadData(trendingUrl);

        // Both paths leave the loading view visible; it is hidden again below when offline, or by
        // the load task once it finishes.
        if (trendingAdapter == null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        loadingView.setVisibility(View.VISIBLE);


        // loadData has already been called at this point; this check only chooses which panel to
        // show, the no-internet panel replacing the spinner when offline.
        if (MBITMagicMyApplication.isNetworkAvailable(getActivity())) {
            noInternetView.setVisibility(View.GONE);
        } else {
            noInternetView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }

        // Retry hides the no-internet panel first; the spinner is shown again only by the
        // TrendingLoadTask constructor, and only while trendingAdapter is null.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_bounce));

                noInternetView.setVisibility(View.GONE);
                try {
                    // Any exception during the retry is swallowed and leaves the panels as they
                    // are.
                    if ((MBITMagicMyApplication.isNetworkAvailable(getActivity())) == true) {
                        loadData(trendingUrl);
                    } else {
                        noInternetView.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                        Toast.makeText(activity, "Please check your internet connection !!!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }
            }
        });

        return rootView;
    }

    /**
     * Starts a background fetch of tempUrl when a network is available and otherwise shows the
     * no-internet panel; any exception is swallowed.
     */
    public void loadData(String tempUrl) {
        try {
            if (MBITMagicMyApplication.isNetworkAvailable(getActivity())) {

                // Lifts all StrictMode thread checks on the calling thread, here the main thread,
                // for everything that runs on it afterwards.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

                // A new task is created on each call, because an AsyncTask instance can be
                // executed only once.
                new TrendingLoadTask(tempUrl).execute();

            } else {
                noInternetView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Adapter for the category strip; each item's text, icon, colour and click result are all
     * keyed by its position.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        String[] texts;

        public CategoryAdapter(String[] texts) {
            this.texts = texts;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) MbitFragment.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.magic_item_cateogry_main, parent, false);

            return new MbitFragment.CategoryAdapter.CategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof MbitFragment.CategoryAdapter.CategoryViewHolder) {
                MbitFragment.CategoryAdapter.CategoryViewHolder h = (MbitFragment.CategoryAdapter.CategoryViewHolder) holder;

                h.titleView.setText(texts[position]);
                String lowerString = texts[position].toLowerCase();
                // Looks up a drawable named after the lowercased category (e.g. "Birthday" becomes
                // "birthday"); getIdentifier returns 0 when no such drawable exists.
                int resId = MbitFragment.this.getActivity().getResources().getIdentifier(lowerString, "drawable", MbitFragment.this.getActivity().getPackageName());
                h.icon.setImageResource(resId);
                // With 0 as the default, any position past the end of the colour array gets a
                // fully transparent background.
                h.cardView.setCardBackgroundColor(categoryColors.getColor(position, 0));
                h.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the bound index captured by this listener;
                        // notifyDataSetChanged rebinds every item, so each item gets a fresh
                        // listener.
                        selectedCategoryPosition = position;
                        notifyDataSetChanged();
                        MediaUtils.defaultCategory = CategoryAdapter.this.texts[position];

                        // Rebuilds the external-storage path chain on every tap and creates each
                        // folder only when it is absent.
                        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
                        File appFolder = new File(dir, "org.sample.videoapp");
                        if (!appFolder.exists()) {
                            appFolder.mkdir();
                            appFolder.mkdirs();
                        }
                        File readyMedia = new File(appFolder, ".tempZIP");
                        if (!readyMedia.exists()) {
                            readyMedia.mkdir();
                            readyMedia.mkdirs();
                        }
                        // Only names a per-category subfolder; TrendingAdapter creates it on disk
                        // when it binds rows.
                        MediaUtils.newFolder = new File(readyMedia, CategoryAdapter.this.texts[position]);
                        selectedCategory = CategoryAdapter.this.texts[position];
                        // Example: tapping "Mahadev" at index 1 appends "2" to the prefix.
                        trendingCategoryUrl = GetTrendingUrl() + (position+1);
                        Log.d("klklkl",String.valueOf(position+1));
                        Log.d("klklkl",GetTrendingUrl());
                        Log.d("klklkl",trendingCategoryUrl);
                        // All the statics above are set before the theme activity starts.
                        startActivity(new Intent(MbitFragment.this.getActivity(), MBITMagicTheme2Activity.class));



                    }
                });

            }
        }

        @Override
        public int getItemCount() {
            return texts.length;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView titleView;
            CardView cardView;

            public CategoryViewHolder(View itemView) {
                super(itemView);

                icon = itemView.findViewById(R.id.imgCategory);
                cardView = itemView.findViewById(R.id.imgCatBg);
                titleView = itemView.findViewById(R.id.txtCategory);
                TextView newBadge = this.itemView.findViewById(R.id.txtNew);



            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Ad loading is retried on every resume; any failure is printed, not rethrown.
            MbitAdManager.retryAdLoad(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * doInBackground fetches and parses on a worker thread and updates static caches;
     * onPostExecute then builds the grid adapter on the main thread.
     */
    public class TrendingLoadTask extends AsyncTask {
        String url;

        public TrendingLoadTask(String url) {
            this.url = url;
            // The constructor runs on the thread that creates the task, the main thread in
            // loadData, so it can touch views.
            if (trendingAdapter == null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public Object doInBackground(Object[] params) {

            try {
                JsonFetcher jsonFetcher = new JsonFetcher();
                JSONObject response = jsonFetcher.fetch(url);
                // Every load installs new empty lists, so the clear calls below act on those new
                // lists, and a null response still resets them.
                TemplateCache.downloadedVideoList = new ArrayList<>();
                TemplateCache.favoriteVideoList = new ArrayList<>();
                TemplateCache.recentVideoList = new ArrayList<>();
                TemplateCache.trendingVideoList = new ArrayList<>();
                TemplateCache.savedVideoList = new ArrayList<>();
                TemplateCache.downloadedVideoList.clear();
                TemplateCache.favoriteVideoList.clear();
                TemplateCache.recentVideoList.clear();
                TemplateCache.trendingVideoList.clear();
                TemplateCache.savedVideoList.clear();
                if (response != null) {
                    // throws if the response has no "data" array
                    response.getJSONArray("data");
                    // Replaces the shared category list with the parsed "data" entries; the
                    // adapter built in onPostExecute reads this list.
                    TemplateCache.categoryVideos = new Gson().fromJson(response.toString(), HomeResponse.class).getData();

                    // Formatting the saved date and parsing it back keeps only the fields
                    // MediaUtils.dateFormat carries, so the window bounds compare at the same
                    // precision as record dates.
                    String currentDate = MediaUtils.dateFormat.format(MagicPrefs.loadLastDate(getActivity()));
                    ParsePosition pos = new ParsePosition(0);
                    Date date_earlier = MediaUtils.dateFormat.parse(currentDate, pos);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date_earlier);
                    // The window spans the saved day and the three days after it, inclusive at
                    // both ends: a saved day D covers records dated D through D+3.
                    cal.add(Calendar.DATE, 3);
                    Date date_later = new Date(cal.getTimeInMillis());
                    date_later = MediaUtils.dateFormat.parse(MediaUtils.dateFormat.format(date_later));


                    // The previous list object is emptied before the reference is replaced by the
                    // saved ids.
                    MediaUtils.integerList.clear();
                    MediaUtils.integerList = MagicPrefs.loadSelectedIds(getActivity());
                    Log.e("CheckMoment:Save", "" + MediaUtils.integerList.size());

                    // Records with an empty date are skipped, and an id inside the window is added
                    // only once; a date that fails to parse throws ParseException, which ends the
                    // loop and leaves the later records unchecked.
                    for (int i = 0; i < TemplateCache.categoryVideos.size(); i++) {
                        FilterRecord videoInfo = TemplateCache.categoryVideos.get(i);
                        if (!videoInfo.getDate().equals("")) {
                            String newCurrentDate = videoInfo.getDate();
                            Date date;
                            date = MediaUtils.dateFormat.parse(newCurrentDate);
                            if (date.compareTo(date_earlier) >= 0 && date.compareTo(date_later) <= 0
                                    && !MediaUtils.integerList.contains(videoInfo.getRecordId())) {
                                MediaUtils.integerList.add(videoInfo.getRecordId());
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Views may only be changed on the main thread, so hiding the spinner is posted
                // there from this worker thread.
                new Handler(Looper.getMainLooper()).post(() -> loadingView.setVisibility(View.GONE));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Runs on the main thread after doInBackground whether or not it succeeded, and hides the
         * loading view on both the normal and the exception path.
         */
        @Override
        protected void onPostExecute(Object result) {

            try {
                trendingAdapter = new MbitFragment.TrendingAdapter(TemplateCache.categoryVideos);
                trendingList.setAdapter(trendingAdapter);
                loadingView.setVisibility(View.GONE);

            } catch (Exception e) {
                loadingView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Grid adapter over FilterRecord items; a row's "new" badge shows whether its record id is in
     * MediaUtils.integerList.
     */
    public class TrendingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        protected int selectedPosition;
        int colorIndex = -1;
        public MBITMagicMyApplication app;
        /**
         * Overwritten on every bind, so click handlers read the path from the most recent bind,
         * not one tied to their own row.
         */
        public String zipFolder;

        private List<FilterRecord> items;


        /**
         * Linear scan that compares unboxed values, so an id matches by value, not by Integer
         * identity.
         */
        public boolean isMarked(int id) {
            Iterator it = MediaUtils.integerList.iterator();
            while (it.hasNext()) {
                Integer getData = (Integer) it.next();
                if (getData.intValue() == id) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Removes only the first matching id, then stamps today as the last date and saves the
         * list, which starts the three-day window again on the next load; if the id is absent,
         * nothing is saved.
         */
        public void removeMarked(int id) {
            try {
                for (int i = 0; i < MediaUtils.integerList.size(); i++) {
                    if (MediaUtils.integerList.get(i).intValue() == id) {
                        MediaUtils.integerList.remove(i);
                        MagicPrefs.saveLastDate(MbitFragment.this.getActivity(), MediaUtils.dateFormat.parse(MediaUtils.dateFormat.format(Calendar.getInstance().getTime()))); //set current time as last date
                        MagicPrefs.saveSelectedIds(MbitFragment.this.getActivity(), MediaUtils.integerList);
                        updateMarked(MediaUtils.integerList);
                        return;
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();

            }

        }

        /**
         * Rebinds every row so each badge reflects the given ids; from removeMarked this is the
         * same list already held.
         */
        public void updateMarked(ArrayList<Integer> ids) {
            MediaUtils.integerList = ids;
            notifyItemRangeChanged(0, items.size());
        }


        public class TrendingViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            TextView titleView, newBadge;

            public TrendingViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.imgThumb);
                ImageView btmImg = itemView.findViewById(R.id.imgBtm);
                titleView = itemView.findViewById(R.id.txtName);
                newBadge = this.itemView.findViewById(R.id.txtNew);
            }
        }

        /**
         * Keeps a reference to the list, not a copy, so it shares TemplateCache.categoryVideos.
         */
        public TrendingAdapter(List<FilterRecord> items) {
            this.items = items;
            app = MBITMagicMyApplication.getInstance();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) MbitFragment.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.statusmagicmv_item_list, parent, false);

            return new MbitFragment.TrendingAdapter.TrendingViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof MbitFragment.TrendingAdapter.TrendingViewHolder) {
                final FilterRecord item = this.items.get(position);
                MbitFragment.TrendingAdapter.TrendingViewHolder videoHolder = (MbitFragment.TrendingAdapter.TrendingViewHolder) holder;

                if (isMarked(item.getRecordId())) {
                    videoHolder.newBadge.setVisibility(View.VISIBLE);

                } else {
                    videoHolder.newBadge.setVisibility(View.GONE);
                }
                videoHolder.titleView.setText(item.getFilterName());

                // Glide loads the thumbnail asynchronously and shows the placeholder until it
                // arrives.
                com.bumptech.glide.Glide.with(MbitFragment.this.getActivity())
                        .load(item.getShowImage())
                        .placeholder(R.drawable.defaultbg)
                        .into(videoHolder.thumbnail);
                if (colorIndex >= 8) {
                    colorIndex = 0;
                } else {
                    colorIndex++;
                }

                // Reads MediaUtils.newFolder, set by a category tap, and creates that folder on
                // every bind if it is missing.
                zipFolder = MediaUtils.newFolder.getAbsolutePath().toString();
                File ff = new File(zipFolder);
                if (!ff.exists()) {
                    ff.mkdirs();
                }

                videoHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resets the shared counter before the preview opens.
                        MediaUtils.counter = 0;
                        // Unmarks the template first, so its badge and the saved id list show it
                        // as opened.
                        removeMarked(item.getRecordId());
                        TrendingAdapter.this.selectedPosition = position;
                        MBITMagicMyApplication currentApp = TrendingAdapter.this.app;
                        // Receives zipFolder as last set by any bind.
                        MBITMagicMyApplication.statusText = TrendingAdapter.this.zipFolder;
                        currentApp.setFolderPath(MediaUtils.defaultCategory);
                        TrendingAdapter.this.app.setAlbumName(item.getVideoLink());
                        TrendingAdapter.this.app.setCameraPath(item.getFilterZip());
                        TrendingAdapter.this.app.setColumnCount(item.getPhotoNumber().intValue());
                        TrendingAdapter.this.app.setCurrentIndex(item.getVideoSize());
                        TrendingAdapter.this.app.setScrollOffset(item.getZipSize());
                        TrendingAdapter.this.app.setAlbumPath(item.getFilterName());
                        // The preview is started only after every application field above has been
                        // set.
                        startActivity(new Intent(MbitFragment.this.getActivity(), MBITMagicPreviewActivity.class));
                    }
                });

            }
        }


        @Override
        public int getItemCount() {

            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
