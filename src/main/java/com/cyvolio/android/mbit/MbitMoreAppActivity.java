/*
 * Full-screen activity that lists other apps in a three-column grid and opens their store pages.
 * onCreate sets up the window, a banner ad and the grid, then loadMoreApps fetches a JSON array
 * from a natively supplied URL. Each array element becomes a MoreApp in the shared apps list, and
 * a MoreAppAdapter over that list is attached to the grid. Tapping an item opens the market URI
 * for its package, falling back to a web store URL when nothing handles the market scheme.
 */
package com.cyvolio.android.mbit;

import app.effect.support.GlideException;
import app.effect.support.RequestError;
import app.effect.support.BitmapTarget;
import app.effect.support.core.JsonArrayListener;
import app.effect.support.core.NetworkClient;
import app.effect.support.core.NetworkRequest;
import app.effect.support.BitmapListener;
import app.effect.support.core.RequestPriority;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.cyvolio.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MbitMoreAppActivity extends AppCompatActivity {

    Activity activity;
    RecyclerView moreAppList;
    MbitMoreAppActivity.MoreAppAdapter adapter;
    List<MoreApp> apps = new ArrayList<>();

    static {
        // The library has to be loaded before GetMoreAppUrl is called.
        System.loadLibrary("native-lib");
    }

    public static native String GetMoreAppUrl();
    /**
     * Returns true only when there is an active network that reports itself connected; with no
     * active network it returns false.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void loadMoreApps() {
        try {
            // The dialog is shown before the request, and the error callback, the response
            // callback and the per-element catch all dismiss it.
            MediaUtils.showLoadingDialog(activity);
            NetworkRequest.GetBuilder jsonRequest = NetworkClient.get(GetMoreAppUrl());
            // Tag and LOW priority are metadata passed to the network client with this request.
            jsonRequest.setTag("test");
            jsonRequest.setPriority(RequestPriority.LOW);
            jsonRequest.build().getAsJsonArray(new JsonArrayListener() {
                @Override
                public void onError(RequestError error) {
                    MediaUtils.dismissDialog();
                }

                @Override
                public void onResponse(JSONArray response) {
                    MediaUtils.dismissDialog();
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject obj = null;
                        try {
                            obj = response.getJSONObject(i);
                            // Reads the key "packege" exactly as spelled; the id arrives as a
                            // string and is parsed to an int.
                            apps.add(new MoreApp(Integer.parseInt(obj.getString("id")), obj.getString("name"),
                                    obj.getString("packege"), obj.getString("icon")));

                            // After each parsed element a new adapter over the shared apps list is
                            // attached, so the grid ends up showing every element that parsed.
                            if (apps.size() > 0) {
                                adapter = new MbitMoreAppActivity.MoreAppAdapter(activity, apps, moreAppList);
                                moreAppList.setAdapter(adapter);
                            }

                        } catch (JSONException e) {
                            // A malformed element only dismisses the dialog again; the loop goes
                            // on with the next element.
                            MediaUtils.dismissDialog();
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // On Android P and later, layout may extend into the display cutout along the short edges.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        setContentView(R.layout.activity_more_app);

        activity = this;

        LinearLayout banner = findViewById(R.id.llBanner);
        MbitAdManager.loadAdaptiveBanner(activity, banner);

        // An offline device only gets a warning; loadMoreApps still runs below, and its error
        // callback dismisses the dialog.
        if (isNetworkAvailable(activity)) {

        } else {
            Toast.makeText(activity, "Please Connect to Internet and try again.!", Toast.LENGTH_LONG).show();

        }


        moreAppList = findViewById(R.id.recyclerView);
        TextView txtNotFound = findViewById(R.id.txtNotFound);
        View imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Spacing comes from a dimension resource and is converted to whole pixels inside the
        // decoration.
        MbitMoreAppActivity.MoreAppSpacingDecoration decoration = new MbitMoreAppActivity.MoreAppSpacingDecoration(activity, R.dimen.item_margin_list);
        moreAppList.addItemDecoration(decoration);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        moreAppList.setLayoutManager(layoutManager);

        loadMoreApps();
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Hides the navigation bar in sticky immersive mode, reapplied on every resume because
            // the system can show the bars again.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Grid adapter that shows each MoreApp's name and icon and sends taps to openStore.
     */
    public class MoreAppAdapter extends RecyclerView.Adapter<MbitMoreAppActivity.MoreAppAdapter.MoreAppViewHolder> {

        List<MoreApp> apps;
        public Context context;

        public MoreAppAdapter(Context context, List<MoreApp> apps, RecyclerView recyicerView) {
            this.context = context;
            this.apps = apps;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(final MbitMoreAppActivity.MoreAppAdapter.MoreAppViewHolder holder, final int position) {
            // Selecting the TextView lets it scroll as a marquee when its layout uses marquee
            // ellipsizing.
            holder.name.setSelected(true);
            holder.name.setText(apps.get(position).getName());

            RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide.with(context).load(apps.get(position).getIconUrl());
            // Both callbacks hide the spinner, so it goes away whether the icon loads or fails.
            requestBuilder.listener(new BitmapListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, BitmapTarget<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    holder.progressBar.setVisibility(View.GONE);

                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, BitmapTarget<Drawable> target, boolean isFirstResource) {
                    holder.progressBar.setVisibility(View.GONE);
                    return false;
                }

            });
            requestBuilder.into(holder.logo);

            // The lambda captures the bound position, which openStore uses to look up the package.
            holder.itemView.setOnClickListener(view -> {
                openStore(position, view);
            });
        }

        private void openStore(int position, View view) {
            try {
                Uri uri = Uri.parse("market://details?id=" + apps.get(position).getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + apps.get(position).getPackageName())));
            }
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }

        @Override
        public MbitMoreAppActivity.MoreAppAdapter.MoreAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.main_item_more_app, parent, false);
            return new MbitMoreAppActivity.MoreAppAdapter.MoreAppViewHolder(itemView);
        }

        public class MoreAppViewHolder extends RecyclerView.ViewHolder {
            ImageView logo;
            TextView name;
            ProgressBar progressBar;

            public MoreAppViewHolder(View itemView) {
                super(itemView);

                logo = itemView.findViewById(R.id.imgLogo);
                name = itemView.findViewById(R.id.txtName);
                progressBar = itemView.findViewById(R.id.progressBarLogo);
            }
        }
    }

    /**
     * Inset decoration that reads its spacing from a dimension resource.
     */
    public class MoreAppSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public MoreAppSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        public MoreAppSpacingDecoration(Context context, int spacingResId) {
            // getDimensionPixelSize rounds to whole pixels, so 7.6 px becomes 8 here, while the
            // cast in MbitFragment truncates it to 7.
            this(context.getResources().getDimensionPixelSize(spacingResId));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Every item gets the same inset on all sides, so inner gaps are twice the spacing.
            outRect.set(spacing, spacing, spacing, spacing);
        }
    }
}
