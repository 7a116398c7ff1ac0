/*
 * Shows a two-column grid of video templates fetched as JSON from two URLs and opens a preview for
 * the tapped one. onCreate sets up the window, folders and grid, then calls loadTemplates once per
 * URL. Each response is parsed with Gson into TemplateCache.featuredVideos, the ids of records
 * dated within three days of the stored last date join the shared MediaUtils.integerList, and a
 * new TemplateAdapter is installed. Items whose id is in that list show a "new" badge. A tap
 * removes the id, saves the list and today's date through MagicPrefs, copies the record into the
 * application singleton and starts MBITMagicPreviewActivity.
 */
package com.cyvolio.android.mbit;

import app.effect.support.Priority;
import app.effect.support.RequestBuilder;
import app.effect.support.RequestError;
import app.effect.support.RequestFactory;
import app.effect.support.ResponseListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.cyvolio.android.Boo.BooFragment;
import com.cyvolio.android.R;

import java.io.File;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class MBITMagicTheme2Activity extends Activity {

    /**
     * Null until the first successful response installs one, and replaced on every later response
     * rather than updated in place.
     */
    TemplateAdapter adapter;
    ImageView backButton;
    RelativeLayout loadingLayout;
    /**
     * Static, so it keeps the path set by the latest onCreate and can be read without an instance
     * of this activity.
     */
    public static String tempZipPath;
    /**
     * Set to this in onCreate and used as the Context for MagicPrefs and the preview Intent, so
     * fetchTemplates and the adapter must not run before onCreate.
     */
    Activity hostActivity;
    protected RecyclerView recyclerView;
    protected TextView categoryNameText;

    /**
     * Shows the loading overlay, then issues an asynchronous low-priority request and handles the
     * JSON body in the listener. Success, error and exceptions each hide the overlay again.
     */
    public void fetchTemplates(String apiUrl) {
        try {
            loadingLayout.setVisibility(View.VISIBLE);
            RequestBuilder.Builder requestBuilder = RequestFactory.forUrl(apiUrl);
            requestBuilder.setTag("test");
            requestBuilder.setPriority(Priority.LOW);
            RequestBuilder request = requestBuilder.build();
            request.getAsJSONObject(new ResponseListener() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Each list gets a new instance, so references to the old lists held
                        // elsewhere keep their old contents.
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
                            Gson gson = new Gson();
                            // Gson maps the whole body onto HomeResponse, and its getData list
                            // becomes the grid's content below.
                            HomeResponse allVideoResponse = gson.fromJson(response.toString(), HomeResponse.class);
                            TemplateCache.featuredVideos.clear();
                            // The old adapter was built over the list object just cleared, so it
                            // is notified at once and never binds positions that no longer exist
                            // before it is replaced.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            TemplateCache.featuredVideos = new ArrayList<>();
                            TemplateCache.featuredVideos.addAll(allVideoResponse.getData());
                            Log.e("AndroidNetworking", "" + TemplateCache.featuredVideos.size());
                            // Formatting and reparsing the stored date drops any precision
                            // dateFormat does not keep, so the window starts at the same
                            // granularity as the record dates compared with it.
                            String mDate = MediaUtils.dateFormat.format(MagicPrefs.loadLastDate(hostActivity));
                            ParsePosition pos = new ParsePosition(0);
                            Date startDate = MediaUtils.dateFormat.parse(mDate, pos);
                            Calendar c = Calendar.getInstance();
                            c.setTime(startDate);
                            // The window ends three days after the start. A stored date of the
                            // 10th gives a stop date of the 13th, and both ends are inclusive
                            // below. Calendar rolls over month ends, so the 30th of a 30-day month
                            // yields the 3rd of the next.
                            c.add(Calendar.DAY_OF_MONTH, 3);
                            Date currentdt = new Date(c.getTimeInMillis());
                            String endDate = MediaUtils.dateFormat.format(currentdt);
                            Date stopDate = MediaUtils.dateFormat.parse(endDate);
                            // Matches are appended to the saved ids unless already present.
                            MediaUtils.integerList.clear();
                            // The clear above empties the previous list object, and this line
                            // swaps in the list loaded from preferences, so the merge starts from
                            // the persisted ids.
                            MediaUtils.integerList = MagicPrefs.loadSelectedIds(hostActivity);
                            Log.e("CheckMoment:Save", "" + MediaUtils.integerList.size());
                            // Mark records dated within three days of the last saved date as new
                            for (int i = 0; i < TemplateCache.featuredVideos.size(); i++) {
                                FilterRecord detailsModel = TemplateCache.featuredVideos.get(i);
                                // Records with an empty date are skipped. Any other date must
                                // parse with dateFormat, or the ParseException reaches the outer
                                // catch and the adapter is not rebuilt for this response. The
                                // merged ids stay in memory here and are persisted only when
                                // removeItem saves the list.
                                if (!detailsModel.getDate().equals("")) {
                                    String thumbImageDate = detailsModel.getDate();
                                    Date thumbDate = MediaUtils.dateFormat.parse(thumbImageDate);
                                    if (thumbDate.compareTo(startDate) >= 0 && thumbDate.compareTo(stopDate) <= 0
                                            && !MediaUtils.integerList.contains(detailsModel.getRecordId())) {
                                        MediaUtils.integerList.add(detailsModel.getRecordId());
                                    }
                                }
                            }

                            try {
                                // Detaching first makes the RecyclerView drop views bound to the
                                // old adapter before the new one, built over the refreshed list,
                                // takes over.
                                recyclerView.setAdapter(null);
                                adapter = new TemplateAdapter(TemplateCache.featuredVideos);
                                recyclerView.setAdapter(adapter);
                                loadingLayout.setVisibility(View.GONE);
                            } catch (Exception e) {
                                // Even if installing the adapter fails, the overlay is hidden so
                                // the screen does not stay blocked.
                                loadingLayout.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        loadingLayout.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onError(RequestError anError) {
                    // After a failed request the lists keep whatever the last successful response
                    // left in them.
                    Log.e("AndroidNetworking", anError.getErrorMessage());
                    loadingLayout.setVisibility(View.GONE);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches only when the app reports a network, and otherwise shows a toast without sending a
     * request. Exceptions here are swallowed, so a failure leaves the screen without templates and
     * without a message.
     */
    public void loadTemplates(String baseUrl) {
        try {
            if (MBITMagicMyApplication.isNetworkAvailable(getApplicationContext())) {
                // Sets a StrictMode thread policy that permits all operations on the calling
                // thread before the request starts.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                fetchTemplates(baseUrl);
            } else {
                Toast.makeText(getApplicationContext(), "Please check your internet connection !!!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }
    }


    @Override
    public void onBackPressed() {
        // Closes this screen directly, the same action as the back button in the header.
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Hides the status bar. On Android 9 and later the window also extends into the display
        // cutout along the short edges.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        setContentView(R.layout.magic_theme_activity);
        hostActivity = MBITMagicTheme2Activity.this;
        LinearLayout linearLayout = findViewById(R.id.llBanner);
        MbitAdManager.loadAdaptiveBanner(MBITMagicTheme2Activity.this, linearLayout);
        backButton = findViewById(R.id.imgBack);
        loadingLayout = findViewById(R.id.loading);
        this.recyclerView = findViewById(R.id.rvCatWise);
        // Two tiles per row. setHasFixedSize tells the RecyclerView that adapter changes do not
        // alter its own size.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setHasFixedSize(true);
        // getDimension returns pixels as a float, and the cast truncates it for
        // MarginItemDecoration.
        final int spaceInPixels = (int) getResources().getDimension(R.dimen.item_margin_list);
        MarginItemDecoration decoration = new MarginItemDecoration(spaceInPixels);
        recyclerView.addItemDecoration(decoration);
        categoryNameText = findViewById(R.id.txtCatName);
        // The title is read from the static MbitFragment.selectedCategory.
        categoryNameText.setText(MbitFragment.selectedCategory);
        try {
            MediaUtils.applyCalibriFont(hostActivity, categoryNameText);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Creates the app folder and the temporary zip folder if they are missing.
        File appFolder = new File(MediaUtils.appFolder.getAbsolutePath().toString());
        if (!appFolder.exists()) {
            appFolder.mkdirs();
        }
        tempZipPath = MediaUtils.tempZipFolder.getAbsolutePath().toString();
        File destFolder = new File(tempZipPath);
        if (!destFolder.exists()) {
            destFolder.mkdirs();
        }
        // Two requests run, and each response rebuilds the same lists and adapter, so the visible
        // grid comes from whichever response is handled last.
        loadTemplates(MbitFragment.trendingCategoryUrl);
        loadTemplates(BooFragment.subCategoryBaseUrl);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MBITMagicTheme2Activity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Reapplied on every resume so the navigation bar stays hidden in sticky immersive
            // mode after the activity returns to the foreground.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // Retries the banner ad each time the screen resumes. Failures are only logged.
            MbitAdManager.retryAdLoad(MBITMagicTheme2Activity.this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Binds each FilterRecord to a tile with a thumbnail, a name and a "new" badge. The badge
     * state comes from the shared MediaUtils.integerList, not from the records.
     */
    public class TemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<FilterRecord> items;
        public String newFolderPath;
        /**
         * Advances on each bind from 0 to 8 and then wraps. Starting from -1, the first bind gives
         * 0, the ninth gives 8 and the tenth gives 0 again.
         */
        int colorIndex = -1;
        public MBITMagicMyApplication app;
        protected int selectedIndex;

        public TemplateAdapter(List<FilterRecord> data) {
            this.items = data;
            app = MBITMagicMyApplication.getInstance();
        }

        /**
         * Linear scan of the shared id list. Each Integer is unboxed for the comparison, so values
         * compare by number, not identity.
         */
        public boolean isSelected(int moment) {
            for (Integer value : MediaUtils.integerList) {
                if (value == moment) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Removes only the first occurrence of the id. It then stores the current date as the new
         * last date and persists the list, so the next fetch measures its three-day window from
         * today. This adapter and MbitFragment.trendingAdapter are both refreshed so their badges
         * agree. If the id is absent, nothing is saved.
         */
        public void removeItem(int moment) {
            try {
                for (int k = 0; k < MediaUtils.integerList.size(); k++) {
                    if (MediaUtils.integerList.get(k) == moment) {
                        MediaUtils.integerList.remove(k);
                        String lastMoment = MediaUtils.dateFormat.format(Calendar.getInstance().getTime());
                        Date thuImageDate = MediaUtils.dateFormat.parse(lastMoment);
                        MagicPrefs.saveLastDate(hostActivity, thuImageDate);
                        MagicPrefs.saveSelectedIds(hostActivity, MediaUtils.integerList);
                        updateSelectedIds(MediaUtils.integerList);
                        MbitFragment.trendingAdapter.updateMarked(MediaUtils.integerList);
                        break;
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        /**
         * Replaces the shared list reference and rebinds every item so the badges match it.
         */
        public void updateSelectedIds(ArrayList<Integer> integerArray3) {
            MediaUtils.integerList = integerArray3;
            notifyItemRangeChanged(0, items.size());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // onCreateViewHolder only creates TemplateViewHolder, so this check just guards the
            // casts below.
            if (holder instanceof TemplateViewHolder) {
                final FilterRecord record = items.get(position);
                if (isSelected(record.getRecordId())) {
                    ((TemplateViewHolder) holder).newBadge.setVisibility(View.VISIBLE);
                } else {
                    ((TemplateViewHolder) holder).newBadge.setVisibility(View.GONE);
                }
                ((TemplateViewHolder) holder).nameText.setText(record.getFilterName());
                try {
                    MediaUtils.applyCalibriTypeface(MBITMagicTheme2Activity.this, ((TemplateViewHolder) holder).nameText);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Glide loads the image URL asynchronously and shows defaultbg until it arrives.
                com.bumptech.glide.RequestBuilder requestBuilder = com.bumptech.glide.Glide.with(MBITMagicTheme2Activity.this)
                        .load(record.getShowImage()).placeholder(R.drawable.defaultbg);
                requestBuilder.into(((TemplateViewHolder) holder).thumbImage);
                if (colorIndex >= 8) {
                    colorIndex = 0;
                } else {
                    colorIndex = colorIndex + 1;
                }
                // The new folder is created during binding if missing, so it exists before a tap
                // stores its path.
                newFolderPath = MediaUtils.newFolder.getAbsolutePath().toString();
                File f = new File(newFolderPath);
                if (!f.exists()) {
                    f.mkdirs();
                }
                ((TemplateViewHolder) holder).thumbImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The badge is cleared and preferences are saved before navigating, so
                        // after returning from the preview the item is no longer marked new.
                        removeItem(record.getRecordId());
                        selectedIndex = position;
                        // Record fields are handed over through the application singleton and the
                        // static statusText rather than Intent extras.
                        MBITMagicMyApplication.statusText = newFolderPath;
                        app.setFolderPath(MediaUtils.defaultCategory);
                        app.setAlbumName(record.getVideoLink());
                        app.setCameraPath(record.getFilterZip());
                        app.setColumnCount(Integer.valueOf(record.getPhotoNumber()));
                        app.setCurrentIndex(record.getVideoSize());
                        app.setScrollOffset(record.getZipSize());
                        app.setAlbumPath(record.getFilterName());
                        Intent intent = new Intent(hostActivity, MBITMagicPreviewActivity.class);
                        startActivity(intent);
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            // Passing attachToRoot as false lets the RecyclerView attach the view itself, while
            // the parent still supplies its layout params.
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.statusmagicmv_item_list, parent, false);
            return new TemplateViewHolder(view);
        }

        public class TemplateViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbImage;
            TextView nameText;
            TextView newBadge;

            /**
             * Looks up the views once per holder so that every later bind reuses them.
             */
            public TemplateViewHolder(View view) {
                super(view);
                this.thumbImage = view.findViewById(R.id.imgThumb);
                ImageView bottomOverlay = view.findViewById(R.id.imgBtm);
                this.nameText = view.findViewById(R.id.txtName);
                this.newBadge = itemView.findViewById(R.id.txtNew);
            }
        }
    }
}
