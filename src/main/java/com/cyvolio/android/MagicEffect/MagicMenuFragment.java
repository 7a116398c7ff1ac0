/*
 * Builds a home screen of effect videos with three parts: a top bar of three category tabs, a
 * two-column staggered grid of items fetched from a server, and a bottom bar of four icons. The
 * icons switch between the grid and a settings panel or open two other activities. Data runs from
 * loadItems through LoadItemsTask, which posts a style value, parses the returned rows and appends
 * them to pendingItems; refreshItems then copies pendingItems into the static items list that
 * MagicItemAdapter shows. Each tab click clears both lists, sets MEAppConst.serverType and
 * reloads, and a generation counter drops results from loads a newer one has superseded. On
 * Android 6.0 to 12L the first load waits for storage permission, and CopyAssetsTask runs beside
 * it to copy sample videos and images out of the assets when they are absent.
 */
package com.cyvolio.android.MagicEffect;

import app.effect.support.BitmapListener;
import app.effect.support.BitmapTarget;
import app.effect.support.DefaultRequestConfig;
import app.effect.support.GlideException;
import app.effect.support.VideoItem;
import app.effect.support.ApiClient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.cyvolio.android.R;
import com.cyvolio.android.MagicEffect.ladyload.MEAllProductsActivity;
import com.cyvolio.android.MagicEffect.lib.MEAppConst;
import com.cyvolio.android.MagicEffect.lib.MediaConfig;
import com.cyvolio.android.MagicEffect.lib.StoragePaths;
import com.cyvolio.android.MagicEffect.lib.ViewFactory;
import com.cyvolio.android.mbit.MbitAdManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MagicMenuFragment extends Fragment {
    
    /**
     * White bar inside bottomCard that holds the four menu icons; the settings icon's release
     * handler sets it visible again.
     */
    FrameLayout menuPanel;
    /**
     * Retry strip that LoadItemsTask shows when a load yields no rows. loadItems passes it to each
     * task as that task's gridContainer, so inside the task that name means this panel.
     */
    FrameLayout offlinePanel;
    /**
     * Settings panel with the privacy policy and review buttons. It is created in onCreateView,
     * filled by buildPrivacyPanel and shown only while the settings icon is the active one.
     */
    FrameLayout privacyPanel;
    
    /**
     * Container from the inflated layout that hosts offlinePanel. It is a different view from the
     * field of the same name inside LoadItemsTask.
     */
    FrameLayout gridContainer;
    
    /**
     * Set to true only after a grant arrives through the dialog or is seen in onResume after the
     * settings screen; a permission already held at start loads items without setting it.
     */
    boolean permissionGranted;
    /**
     * Counts dialog denials and is tested before it is incremented: denials 0 to 10 show a toast
     * and ask again, so the first eleven re-ask and the twelfth opens the app settings screen.
     */
    int permissionDenials = 0;
    
    FrameLayout tabBar;
    
    public static MagicMenuFragment instance;
    /**
     * Written in onCreateView and read by the item holders and bind code, so onCreateView must run
     * before any holder is created.
     */
    public static int screenWidth;
    public static int screenHeight;
    
    RecyclerView recyclerView;
    /**
     * Built by setupRecycler; loadItems, refreshItems and the tab handlers all call it, so it must
     * exist before the first load starts.
     */
    MagicItemAdapter adapter;
    
    /**
     * The list the adapter displays. It is static, so it outlives this fragment and every
     * instance's adapter is handed the same list. refreshItems refills it from pendingItems, and
     * the like handler replaces entries in it.
     */
    static ArrayList<VideoItem> items = new ArrayList<>();
    /**
     * Working list that LoadItemsTask appends to and that refreshItems copies into items. The tab
     * handlers clear it before switching category.
     */
    ArrayList<VideoItem> pendingItems;
    /**
     * Incremented by each loadItems call; a task records the value at creation and drops its
     * result if the counter has moved on.
     */
    int loadGeneration;
    
    LinearLayout rootLayout;
    FrameLayout mainContent;
    FrameLayout listContainer;
    
    CardView topCard;
    CardView bottomCard;
    
    /**
     * Creates the pending list here so that loadItems and refreshItems can use it before any load
     * has run.
     */
    public MagicMenuFragment() {
        pendingItems = new ArrayList<>();
    }
    
    private void afterCreateView() {
    
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    
    /**
     * Measures the screen into the static size fields, stacks topCard, listContainer and
     * bottomCard in a vertical LinearLayout and fills them. The first load starts only at the end,
     * once the adapter and offlinePanel exist, because loadItems calls refreshItems, which uses
     * the adapter, and hands offlinePanel to the task.
     */
    @SuppressLint("WrongConstant")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        View rootView = inflater.inflate(R.layout.magic_activity_met1, container, false);
        
        // Width and height here come from the real display metrics, which include areas such as
        // the system bars.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Using the newer API for Android 4.2 and above
            DisplayMetrics metrics = new DisplayMetrics();
            display.getRealMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        } else {
            // Using the deprecated API for versions below Android 4.2
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }
        
        // getSize reports the app's usable area, which can be smaller than the real height, so
        // screenHeight ends up as the usable height while screenWidth keeps the real-metrics
        // width.
        Point size = new Point();
        display.getSize(size);
        screenHeight = size.y;
        
        instance = new MagicMenuFragment();
        getActivity().getPackageName();
        
        mainContent = rootView.findViewById(R.id.main_content);
        
        // Starts on category 1, matching the first tab, which buildTabs draws as selected.
        MEAppConst.serverType = 1;
        
        // Vertical stack whose children are, in order, topCard (tabs), listContainer (grid) and
        // bottomCard (menu).
        rootLayout = new LinearLayout(getActivity());
        
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(params);
        
        topCard = new CardView(getActivity());
        LinearLayout.LayoutParams params2;
        // All three children are match_parent tall, so the weights share out the overflow: the
        // larger the weight, the smaller the child. 0.9 : 0.2 : 0.9 gives the tab card and the
        // menu card a tenth of the height each and the list the eight tenths between them.
        params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.9f);
        params2.gravity = Gravity.TOP;
        topCard.setLayoutParams(params2);
        topCard.setVisibility(View.VISIBLE);
        rootLayout.addView(topCard);
        
        // No shadow under the tab card, unlike bottomCard, which gets 10dp.
        topCard.setElevation(0);
        
        // Panel that starts 6% of the screen height from the top and is a full screen tall; with a
        // 2340 px height the offset is 140 px.
        privacyPanel = ViewFactory.createContentPanel(getActivity(), 0,
            (int) (screenHeight * 0.06),
            screenWidth,
            screenHeight - 0);
        // Added before rootLayout, so within mainContent it is drawn beneath it. The settings icon
        // makes listContainer and tabBar invisible so that it shows through.
        mainContent.addView(privacyPanel);
        
        mainContent.addView(rootLayout);
        
        // Middle child of rootLayout; setupRecycler puts the RecyclerView into it, and the menu
        // icons toggle its visibility.
        listContainer = new FrameLayout(getActivity());
        params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.2f);
        params2.gravity = Gravity.TOP;
        listContainer.setLayoutParams(params2);
        rootLayout.addView(listContainer);
        
        // Bottom child that buildMenuButtons fills with the menu bar.
        bottomCard = new CardView(getActivity());
        bottomCard.setVisibility(View.VISIBLE);
        
        params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.9f);
        params2.gravity = Gravity.BOTTOM;
        bottomCard.setLayoutParams(params2);
        bottomCard.setRadius(0);
        // Shadow of 10dp in pixels at the current density, for example 28 px at density 2.75.
        bottomCard.setElevation(dpToPx(10));
        rootLayout.addView(bottomCard);
        
        // Made visible so that offlinePanel, which buildOfflinePanel adds to it, can appear when a
        // load comes back empty.
        gridContainer = rootView.findViewById(R.id.layoutGrid);
        gridContainer.setVisibility(View.VISIBLE);
        
        // Hidden until the settings icon is released.
        privacyPanel.setVisibility(View.INVISIBLE);
        
        // These builders depend on the containers made above. setupRecycler needs listContainer,
        // buildTabs needs topCard, buildMenuButtons needs bottomCard, and buildPrivacyPanel needs
        // privacyPanel.
        setupRecycler();
        
        buildTabs();
        
        buildOfflinePanel();
        
        buildMenuButtons();
        
        buildPrivacyPanel();
        
        // From Android 6.0 to 12L, loading waits for storage permission. ensureStoragePermission
        // loads at once when it is already held, otherwise onRequestPermissionsResult loads after
        // a grant. Older versions load straight away, and so does Android 13 on, where
        // WRITE_EXTERNAL_STORAGE is never granted and no longer guards the app's folders.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            ensureStoragePermission();
        } else {
            loadItems();
            new CopyAssetsTask().execute();
        }
        
        afterCreateView();
        
        return rootView;
    }
    
    /**
     * Picks the TextView.setTextAppearance overload by API level, because the single-argument form
     * exists only from API 23.
     */
    public static void setTextAppearanceCompat(TextView textView, Context context, int resId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // For older versions, use the deprecated method
            textView.setTextAppearance(context, resId);
        } else {
            // For Android 6.0 (API 23) and above
            textView.setTextAppearance(resId);
        }
    }
    
    /**
     * Fills topCard with a white bar of three equal slots, each holding a rounded tab card with a
     * label. The handlers recolour the chosen tab, empty the grid, set MEAppConst.serverType to 1,
     * 2 or 3 and reload.
     */
    @SuppressLint("WrongConstant")
    public void buildTabs() {
        
        // Full-width bar with a zero top offset, since screenHeight times 0.0 is 0; it is also the
        // view the menu icons hide and show.
        tabBar = ViewFactory.createPanel(getActivity(), 0, (int) (screenHeight * 0.0), screenWidth,
            FrameLayout.LayoutParams.MATCH_PARENT);
        tabBar.setBackgroundColor(Color.parseColor("#ffffff"));
        topCard.addView(tabBar);
        
        // The three slots are a third of the width each. The first sits at the left, the second is
        // pushed right by a one-third left margin, and the third is right-aligned. With a 1080 px
        // width each slot is 360 px, the second starting at 360.
        FrameLayout frameTab1 = new FrameLayout(getActivity());
        frameTab1.setLayoutParams(new FrameLayout.LayoutParams((screenWidth / 3),
            FrameLayout.LayoutParams.MATCH_PARENT));
        ((FrameLayout.LayoutParams) frameTab1.getLayoutParams()).gravity = Gravity.LEFT;
        tabBar.addView(frameTab1);
        
        FrameLayout frameTab2 = new FrameLayout(getActivity());
        frameTab2.setLayoutParams(new FrameLayout.LayoutParams((screenWidth / 3),
            FrameLayout.LayoutParams.MATCH_PARENT));
        ((FrameLayout.LayoutParams) frameTab2.getLayoutParams()).gravity = Gravity.LEFT;
        ((FrameLayout.LayoutParams) frameTab2.getLayoutParams()).setMargins((screenWidth / 3),
            0, 0, 0);
        tabBar.addView(frameTab2);
        
        FrameLayout frameTab3 = new FrameLayout(getActivity());
        frameTab3.setLayoutParams(new FrameLayout.LayoutParams((screenWidth / 3),
            FrameLayout.LayoutParams.MATCH_PARENT));
        ((FrameLayout.LayoutParams) frameTab3.getLayoutParams()).gravity = Gravity.RIGHT;
        tabBar.addView(frameTab3);
        
        CardView cardtab1 = new CardView(getActivity());
        FrameLayout.LayoutParams params_tab;
        // Tab card width is 22% of the screen width and its height is that width over 2.2, so 1080
        // px gives about 237 by 108 px, centred in its slot.
        params_tab = new FrameLayout.LayoutParams((int) (screenWidth * 0.22),
            (int) ((screenWidth * 0.22 / 2.2)));
        // Margins are raw pixels, not dp.
        params_tab.setMargins(5, 5, 5, 5);
        params_tab.gravity = Gravity.CENTER;
        cardtab1.setLayoutParams(params_tab);
        frameTab1.addView(cardtab1);
        cardtab1.setRadius((int) (screenWidth * 0.05));
        // The first tab starts selected (serverType 1): dark card, white label.
        cardtab1.setCardBackgroundColor(Color.parseColor("#282828"));
        cardtab1.setElevation(10);
        
        TextView textView1 = new TextView(getActivity());
        FrameLayout.LayoutParams layoutParams1;
        layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.gravity = Gravity.CENTER;
        textView1.setLayoutParams(layoutParams1);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        textView1.setTextColor(Color.parseColor("#ffffff"));
        cardtab1.addView(textView1);
        textView1.setText("Today");
        
        CardView cardtab2 = new CardView(getActivity());
        // All three cards share one LayoutParams object, as the labels share layoutParams1, so
        // changing it later changes all three at once.
        cardtab2.setLayoutParams(params_tab);
        frameTab2.addView(cardtab2);
        cardtab2.setRadius((int) (screenWidth * 0.05));
        cardtab2.setCardBackgroundColor(Color.parseColor("#ebebeb"));
        cardtab2.setElevation(10);
        
        TextView textView2 = new TextView(getActivity());
        textView2.setLayoutParams(layoutParams1);
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        textView2.setTextColor(Color.parseColor("#282828"));
        cardtab2.addView(textView2);
        textView2.setText("Trending");
        
        CardView cardtab3 = new CardView(getActivity());
        cardtab3.setLayoutParams(params_tab);
        frameTab3.addView(cardtab3);
        cardtab3.setRadius((int) (screenWidth * 0.05));
        cardtab3.setCardBackgroundColor(Color.parseColor("#ebebeb"));
        cardtab3.setElevation(10);
        
        TextView textView3 = new TextView(getActivity());
        textView3.setLayoutParams(layoutParams1);
        textView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        textView3.setTextColor(Color.parseColor("#282828"));
        cardtab3.addView(textView3);
        textView3.setText("Most Like");
        
        
        final CardView temp1 = cardtab1,
            temp2 = cardtab2,
            temp3 = cardtab3;
        final TextView text1 = textView1,
            text2 = textView2,
            text3 = textView3;
        
        // The first tab goes through selectTab with itself as the highlighted pair; the other two
        // tabs repeat the same steps inline with their own order and category number.
        cardtab1.setOnClickListener((view) -> {
            selectTab(temp1,
                text1,
                temp2,
                text2,
                temp3,
                text3,
                view);
        });
        
        
        // Selects category 2 by darkening this tab, lightening the other two and running the same
        // clear-and-reload sequence as selectTab.
        cardtab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                temp2.setCardBackgroundColor(Color.parseColor("#282828"));
                text2.setTextColor(Color.parseColor("#ffffff"));
                
                temp1.setCardBackgroundColor(Color.parseColor("#ebebeb"));
                text1.setTextColor(Color.parseColor("#282828"));
                
                temp3.setCardBackgroundColor(Color.parseColor("#ebebeb"));
                text3.setTextColor(Color.parseColor("#282828"));
                
                // Clearing pendingItems and refreshing empties the visible grid before the new
                // load. serverType is assigned before loadItems, ahead of the task constructor
                // reading StoragePaths.getDataUrl().
                pendingItems.clear();
                refreshItems();
                adapter.notifyDataSetChanged(); // Notify the RecyclerView adapter that data changed
                MEAppConst.serverType = 2;
                loadItems();
                
            }
        });
        
        // Selects category 3 in the same way, with this tab as the dark one.
        cardtab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                temp3.setCardBackgroundColor(Color.parseColor("#282828"));
                text3.setTextColor(Color.parseColor("#ffffff"));
                
                temp1.setCardBackgroundColor(Color.parseColor("#ebebeb"));
                text1.setTextColor(Color.parseColor("#282828"));
                
                temp2.setCardBackgroundColor(Color.parseColor("#ebebeb"));
                text2.setTextColor(Color.parseColor("#282828"));
                
                pendingItems.clear();
                refreshItems();
                adapter.notifyDataSetChanged(); // Notify the RecyclerView adapter that data changed
                MEAppConst.serverType = 3;
                loadItems();
                
            }
        });
        
    }
    
    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; for example 20dp at density
     * 2.75 is 55.0 + 0.5, which gives 55.
     */
    public int dpToPx(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
    
    /**
     * Puts a RecyclerView into listContainer with a two-column vertical staggered grid, so cells
     * of different heights pack into columns. The adapter is given the static items list.
     */
    public void setupRecycler() {
        recyclerView = new RecyclerView(getActivity());
        FrameLayout.LayoutParams p1;
        p1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        p1.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        listContainer.addView(recyclerView);
        
        // The holder and bind code cast this context to Activity, so the fragment must be hosted
        // by an activity.
        adapter = new MagicItemAdapter(getContext(), items);
        
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2,
            StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
    }
    
    /**
     * Handles the storage request sent by checkStoragePermission. A grant records the state,
     * creates the folders and starts the load and the asset copy. A denial re-asks with a toast,
     * or opens the app settings screen once more than ten denials are counted.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted request comes back with empty result arrays; nothing is done and no
        // denial is counted.
        if (grantResults.length <= 0) {
            return;
        }
        
        switch (requestCode) {
            // Request code 289 is the one checkStoragePermission uses; any other code goes to the
            // superclass.
            case 289: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The flag is set before ensureStoragePermission is called, so that call does
                    // nothing and the load starts only once, from the lines below.
                    permissionGranted = true;
                    StoragePaths.createFolders();
                    
                    ensureStoragePermission();
                    
                    loadItems();
                    new CopyAssetsTask().execute();
                } else {
                    // With the count tested before the increment, denials numbered 0 to 10 re-ask
                    // and the next one opens settings. onResume then picks up a grant made there.
                    if (permissionDenials > 10) {
                        openAppSettings();
                    } else {
                        Toast.makeText(getActivity(),
                            "Storege Permission Denied",
                            Toast.LENGTH_SHORT).show();
                        ensureStoragePermission();
                    }
                    
                    permissionDenials++;
                }
                break;
            }
            
            default:
                super.onRequestPermissionsResult(requestCode,
                    permissions,
                    grantResults);
                break;
        }
    }
    
    
    /**
     * Once permissionGranted is set it does nothing. Otherwise checkStoragePermission either sends
     * the request or, when the permission is already held, starts the load and asset copy; its
     * boolean result is not used here.
     */
    public void ensureStoragePermission() {
        if (!permissionGranted) {
            if (!checkStoragePermission()) {
                return;
            }
        }
    }
    
    /**
     * Re-copies pendingItems into the grid each time the fragment resumes. Any exception in this
     * block is swallowed, including one thrown when getActivity() returns null.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reload items when returning to this fragment
        try {
        refreshItems();
        // After the settings screen was opened, a permission granted there starts loading here.
        if (!permissionGranted && permissionDenials > 10
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            && getActivity().checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE")
                == PackageManager.PERMISSION_GRANTED) {
            permissionGranted = true;
            StoragePaths.createFolders();
            loadItems();
            new CopyAssetsTask().execute();
        }
        } catch (Exception e)
        {
        
        }
    }
    
    /**
     * Returns false only when it has just sent the request, whose answer arrives in
     * onRequestPermissionsResult. When the permission is already held on Android 6.0 or later it
     * starts the load and asset copy itself. Below 6.0 it returns true without loading.
     */
    @SuppressLint("WrongConstant")
    public boolean checkStoragePermission() {
        // If the Android version is M (Marshmallow) or above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check for WRITE_EXTERNAL_STORAGE permission
            if (getActivity().checkSelfPermission(
                "android.permission.WRITE_EXTERNAL_STORAGE") !=
                PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{ // Request WRITE_EXTERNAL_STORAGE
                    // permission
                    "android.permission.WRITE_EXTERNAL_STORAGE"},
                    289);
                return false; // Permission not granted yet
            } else {
                // WRITE_EXTERNAL_STORAGE permission is granted
                loadItems();
                new CopyAssetsTask().execute();
            }
        }
        
        // If Android version is below M, WRITE_EXTERNAL_STORAGE permission is always granted
        return true;
    }
    
    /**
     * This function is used to open app settings
     */
    @SuppressLint("WrongConstant")
    public void openAppSettings() {
        Toast.makeText(getActivity(),
            "Please grant Permission to use app",
            Toast.LENGTH_SHORT).show();
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
    }
    
    /**
     * Selects category 1 by darkening the first pair and lightening the other two. It then empties
     * the grid, sets serverType to 1 and reloads; the serverType assignment must come before
     * loadItems, whose task reads the data URL in its constructor.
     */
    private void selectTab(final CardView t1, final TextView v1, final CardView t2, final TextView v2,
                           final CardView t3, final TextView v3, final View touch) {
        t1.setCardBackgroundColor(Color.parseColor("#282828"));
        v1.setTextColor(Color.parseColor("#ffffff"));
        t2.setCardBackgroundColor(Color.parseColor("#ebebeb"));
        v2.setTextColor(Color.parseColor("#282828"));
        t3.setCardBackgroundColor(Color.parseColor("#ebebeb"));
        v3.setTextColor(Color.parseColor("#282828"));
        pendingItems.clear();
        refreshItems();
        adapter.notifyDataSetChanged(); // Notify the RecyclerView adapter
        MEAppConst.serverType = 1;
        loadItems();
    }
    
    /**
     * Fills bottomCard with four fixed-size panes, each holding an icon loaded from the assets.
     * Pressing an icon shrinks it to 70%; releasing it restores the size, makes it the only fully
     * opaque icon and runs its action: show the grid, open my videos, open all products, or show
     * the settings panel.
     */
    @SuppressLint("WrongConstant")
    public void buildMenuButtons() {
        
        menuPanel = ViewFactory.createPanel(getActivity(), 0, 0, screenWidth, FrameLayout.LayoutParams.MATCH_PARENT);
        bottomCard.addView(menuPanel);
        menuPanel.setBackgroundColor(Color.parseColor("#ffffff"));
        
        
        FrameLayout pane1, pane2, pane3, pane4;
        // Each pane is a quarter of the width and a tenth of the height, so a 1080 by 2340 screen
        // gives 270 by 234 px panes.
        pane1 = ViewFactory.createMenuFrame(getActivity(),0, 0, screenWidth / 4, (int) (screenHeight * 0.1));
        
        menuPanel.addView(pane1);
        
        pane2 = ViewFactory.createMenuFrame(getActivity(),screenWidth / 4, 0, screenWidth / 4, (int) (screenHeight * 0.1));
        
        menuPanel.addView(pane2);
        
        pane3 = ViewFactory.createMenuEndFrame(getActivity(),screenWidth / 4, 0, screenWidth / 4, (int) (screenHeight * 0.1));
        
        menuPanel.addView(pane3);
        
        pane4 = ViewFactory.createMenuEndFrame(getActivity(),0 * screenWidth / 4, 0, screenWidth / 4, (int) (screenHeight * 0.1));
        
        menuPanel.addView(pane4);
        
        // One request config object is applied to all four icon loads.
        DefaultRequestConfig srDatabaseConfig = new DefaultRequestConfig();
        // Home
        ImageView pl1 = new ImageView(getActivity());
        FrameLayout.LayoutParams pl1lp;
        // Icon sizes are fractions of the screen height, not of the pane width.
        pl1lp = new FrameLayout.LayoutParams((int) (screenHeight * 0.11),
            (int) (screenHeight * 0.11));
        pl1lp.gravity = Gravity.CENTER;
        pl1.setLayoutParams(pl1lp);
        pane1.addView(pl1);
        Glide.with(getActivity())
            .load(Uri.parse("file:///android_asset/menu_new/home.png"))
            .apply(srDatabaseConfig)
            .into(pl1);
        
        // Settings
        ImageView ph1 = new ImageView(getActivity());
        FrameLayout.LayoutParams ph1lp;
        ph1lp = new FrameLayout.LayoutParams((int) (screenHeight * 0.11),
            (int) (screenHeight * 0.1));
        ph1lp.gravity = Gravity.CENTER;
        ph1.setLayoutParams(ph1lp);
        pane4.addView(ph1);
        Glide.with(getActivity())
            .load(Uri.parse("file:///android_asset/menu_new/setting.png"))
            .apply(srDatabaseConfig)
            .into(ph1);
        
        // My videos
        ImageView pi1 = new ImageView(getActivity());
        FrameLayout.LayoutParams pi1lp;
        pi1lp = new FrameLayout.LayoutParams((int) (screenHeight * 0.1),
            (int) (screenHeight * 0.1));
        pi1lp.gravity = Gravity.CENTER;
        pi1.setLayoutParams(pi1lp);
        pane2.addView(pi1);
        Glide.with(getActivity())
            .load(Uri.parse("file:///android_asset/menu_new/myphoto.png"))
            .apply(srDatabaseConfig)
            .into(pi1);
        
        // All products
        ImageView me1 = new ImageView(getActivity());
        FrameLayout.LayoutParams me1lp;
        me1lp = new FrameLayout.LayoutParams((int) (screenHeight * 0.1),
            (int) (screenHeight * 0.1));
        me1lp.gravity = Gravity.CENTER;
        me1.setLayoutParams(me1lp);
        pane3.addView(me1);
        Glide.with(getActivity())
            .load(Uri.parse("file:///android_asset/menu_new/rate.png"))
            .apply(srDatabaseConfig)
            .into(me1);
        
        // Home starts as the active icon; the other three are dimmed to half opacity.
        pl1.setAlpha(1f);
        pi1.setAlpha(0.5f);
        me1.setAlpha(0.5f);
        ph1.setAlpha(0.5f);
        
        // Home release shows the grid and tab bar again and removes the settings panel from layout
        // with GONE.
        pl1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pl1.setScaleX(0.7f);
                    pl1.setScaleY(0.7f);
                }
                
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    pi1.setAlpha(0.5f);
                    pl1.setAlpha(1f);
                    me1.setAlpha(0.5f);
                    ph1.setAlpha(0.5f);
                    
                    pl1.setScaleX(1.0f);
                    pl1.setScaleY(1.0f);
                    
                    // Show the item list again
                    listContainer.setVisibility(View.VISIBLE);
                    tabBar.setVisibility(View.VISIBLE);
                    privacyPanel.setVisibility(View.GONE);
                    
                }
                // Returning true consumes every touch event, so the release is seen and no click
                // listener is needed.
                return true;
            }
        });
        
        // My-videos release highlights this icon and opens MEMyVideoActivity2; the grid stays as
        // it was.
        pi1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pi1.setScaleX(0.7f);
                    pi1.setScaleY(0.7f);
                }
                
                
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    pi1.setScaleX(1.0f);
                    pi1.setScaleY(1.0f);
                    pi1.setAlpha(1f);
                    
                    
                    pl1.setAlpha(0.5f);
                    me1.setAlpha(0.5f);
                    ph1.setAlpha(0.5f);
                    
                    Intent goMyPhoto = new Intent(getActivity(), MEMyVideoActivity2.class);
                    startActivity(goMyPhoto);
                    
                    
                }
                return true;
            }
        });
        
        // The icon loaded from rate.png opens MEAllProductsActivity when released.
        me1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                
                // Handle touch down and up events
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    me1.setScaleX(0.7f);
                    me1.setScaleY(0.7f);
                    
                }
                
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    pi1.setAlpha(0.5f);
                    pl1.setAlpha(0.5f);
                    me1.setAlpha(1f);
                    ph1.setAlpha(0.5f);
                    
                    me1.setScaleX(1.0f);
                    me1.setScaleY(1.0f);
                    
                    Intent goMeGan = new Intent(getActivity(), MEAllProductsActivity.class);
                    startActivity(goMeGan);
                    
                }
                return true;
            }
        });
        
        // Settings release hides the grid and tab bar with INVISIBLE, so they keep their space,
        // and reveals privacyPanel beneath them.
        ph1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Handle touch down and up events
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ph1.setScaleX(0.7f);
                    ph1.setScaleY(0.7f);
                    
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    pi1.setAlpha(0.5f);
                    pl1.setAlpha(0.5f);
                    me1.setAlpha(0.5f);
                    ph1.setAlpha(1f);
                    
                    ph1.setScaleX(1.0f);
                    ph1.setScaleY(1.0f);
                    
                    // Hide the item list and show the settings panel
                    listContainer.setVisibility(View.INVISIBLE);
                    tabBar.setVisibility(View.INVISIBLE);
                    privacyPanel.setVisibility(View.VISIBLE);
                    
                    menuPanel.setVisibility(View.VISIBLE);
                    
                }
                return true;
            }
        });
        
    }
    
    /**
     * Creates the hidden retry strip that LoadItemsTask shows after an empty load. Tapping it
     * hides the strip and loads again.
     */
    @SuppressLint("WrongConstant")
    public void buildOfflinePanel() {
        // Strip placed one tenth of the screen height down and one tenth tall; a 2340 px height
        // gives a 234 px offset and 234 px height.
        offlinePanel = ViewFactory.createStrip(getActivity(),0, (int) (screenHeight * 0.1), screenWidth,
            (int) (screenHeight * 0.1));
        gridContainer.addView(offlinePanel);
        
        // White backdrop at 80% opacity, so the grid stays faintly visible behind the message.
        FrameLayout offlineTransparent = ViewFactory.createStrip(getActivity(),0, 0, screenWidth, (int) (screenHeight * 0.1));
        offlineTransparent.setBackgroundColor(Color.WHITE);
        offlineTransparent.setAlpha(0.8f);// semi-transparent
        offlinePanel.addView(offlineTransparent);
        
        offlinePanel.setVisibility(View.INVISIBLE);
        
        TextView offlineText = ViewFactory.createTextView(getActivity(),
            0,
            0,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT);
        setTextAppearanceCompat(offlineText,
            getActivity(),
            android.R.style.TextAppearance_Small);
        offlineText.setTextColor(Color.BLACK);
        offlineText.setText("No internet! Press to load again");
        offlinePanel.addView(offlineText);
        
        // A retry does not clear pendingItems, so rows from the new load are added after whatever
        // the list already holds.
        offlinePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offlinePanel.setVisibility(View.GONE);
                loadItems();
            }
        });
    }
    
    /**
     * Puts two rounded buttons on the white settings panel; each opens a web page in whatever app
     * handles ACTION_VIEW.
     */
    @SuppressLint("WrongConstant")
    public void buildPrivacyPanel() {
        privacyPanel.setBackgroundColor(Color.WHITE);
        
        CardView policyCard = new CardView(getActivity());
        FrameLayout.LayoutParams policyParams;
        // Both cards are 60% of the width and 8% of the height, horizontally centred at 20% and
        // 30% of the height from the top. At 1080 by 2340 that is 648 by 187 px, at top margins of
        // 468 and 702, leaving a 47 px gap.
        policyParams = new FrameLayout.LayoutParams((int) (screenWidth * 0.6),
            (int) (screenHeight * 0.08));
        policyParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        policyParams.topMargin = (int) (screenHeight * 0.2);
        policyCard.setLayoutParams(policyParams);
        privacyPanel.addView(policyCard);
        policyCard.setRadius(dpToPx(20));
        policyCard.setElevation(dpToPx(10));
        
        TextView policyText = new TextView(getActivity());
        FrameLayout.LayoutParams textParams;
        textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        policyText.setLayoutParams(textParams);
        policyText.setText("PRIVACY POLICY");
        policyCard.addView(policyText);
        
        CardView reviewCard = new CardView(getActivity());
        FrameLayout.LayoutParams reviewParams;
        reviewParams = new FrameLayout.LayoutParams((int) (screenWidth * 0.6),
            (int) (screenHeight * 0.08));
        reviewParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        reviewParams.topMargin = (int) (screenHeight * 0.3);
        reviewCard.setLayoutParams(reviewParams);
        privacyPanel.addView(reviewCard);
        reviewCard.setRadius(dpToPx(20));
        reviewCard.setElevation(dpToPx(10));
        
        TextView reviewText = new TextView(getActivity());
        reviewText.setLayoutParams(textParams);
        reviewText.setText("Review App");
        reviewCard.addView(reviewText);
        
        policyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no app can handle the intent, the exception is caught and the tap does
                // nothing.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://203.0.113.10/policy/policy.html"));
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
        
        reviewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The store page is addressed by this app's package name, so it always points
                    // at the installed app's own listing.
                    String storeLink = "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(storeLink));
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
    }
    
    /**
     * First shows the current pendingItems, then bumps the generation so that only the task
     * created here counts. That task captures the new value, the data URL and pendingItems.
     * execute returns before the download ends, so the final refreshItems shows the same list
     * again; the task's onPostExecute refreshes once rows arrive.
     */
    public void loadItems() {
        refreshItems();
        
        loadGeneration++;
        new LoadItemsTask(pendingItems, offlinePanel, true).execute();
        refreshItems();
    }
    
    
    /**
     * Copies sample media out of the app assets in the background, one folder at a time, and skips
     * a folder when its marker file already exists, so later runs do no copying.
     */
    public class CopyAssetsTask extends AsyncTask<Void, Void, Void> {
        
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
        
        @Override
        public Void doInBackground(Void... voids) {
            try {
                // Folders are created first, so the copies have somewhere to land.
                StoragePaths.createFolders();
                /// Copy sample videos
                if (!ViewFactory.exists(StoragePaths.getVideoTemplatePath())) {
                    ViewFactory.copyAssets(getActivity(),
                        getActivity().getAssets(),
                        "video_ex",
                        StoragePaths.getVideoExDir());
                }
                /// Copy sample images
                if (!ViewFactory.exists(StoragePaths.getImageExDir() +
                    "/d1.jpg")) {
                    ViewFactory.copyAssets(getActivity(),
                        getActivity().getAssets(),
                        "image_ex",
                        StoragePaths.getImageExDir());
                }
            } catch (Exception exception) {
            }
            
            catch (NoSuchMethodError e) {
            }
            
            
            return null;
        }
        
        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
    
    /**
     * Opens the preview screen for the tapped grid entry and then requests an interstitial ad. A
     * position past the end of the list does nothing, and a "color" placeholder shows a connection
     * toast instead.
     */
    @SuppressLint("WrongConstant")
    public final void openItem(int position) {
        if (position < items.size()) {
            if (!items.get(position).sourceLink.equals("color")) {
                
                String link1 = items.get(position).sourceLink;
                Boolean checkFullVideo = ViewFactory.exists(StoragePaths.getSourceEffectSubdir(
                    items.get(position).sourceLink) + "/video.mp4");
                String link2 = "";
                if (checkFullVideo) {
                    link2 = StoragePaths.getSourceEffectSubdir(items.get(position).sourceLink) +
                        "/infor.txt";
                    
                }
                
                Intent xx;
                xx = new Intent(getActivity(),
                    MagicalPreviewVideoActivity.class);
                // The preview activity receives the item's download count, like count, source
                // link, icon link, name and music under these extra keys.
                xx.putExtra("download",
                    items.get(position).downloadCount);
                xx.putExtra("like",
                    items.get(position).likeCount);
                xx.putExtra("source_link",
                    items.get(position).sourceLink);
                xx.putExtra("icon_link",
                    items.get(position).iconLink);
                xx.putExtra("name",
                    items.get(position).name);
                xx.putExtra("music",
                    items.get(position).music);
                
                getActivity().startActivity(xx);
                
                // Called right after startActivity, so the ad is requested while the preview
                // screen opens.
                MbitAdManager.showInterstitial(getActivity());
                
            } else {
                Toast.makeText(getActivity(),
                    "Can't connect! Please check you connect internet",
                    Toast.LENGTH_SHORT).show();
            }
            
        }
    }
    
    /**
     * Shows VideoItem entries as cards of three kinds chosen by getItemViewType: "ad" entries get
     * an empty card, "color" entries a coloured placeholder card, and all others a thumbnail card
     * whose height follows the image's aspect ratio once it loads.
     */
    public class MagicItemAdapter
        extends RecyclerView.Adapter<MagicItemAdapter.ItemViewHolder> {
        /**
         * Six background colours for placeholders; nextInt(6) yields 0 to 5, so every index stays
         * within this array.
         */
        String[] arrgbmenu = {"#ffa500", "#019dd8", "#00ffff", "#ffaacc", "#ffaacc", "#fff2df"};
        /**
         * Holds the list passed in by setupRecycler, which is the static items list, so
         * refreshItems changes are seen here after notifyDataSetChanged.
         */
        public List<VideoItem> items;
        Context context;
        
        public MagicItemAdapter(Context context, List<VideoItem> items) {
            this.items = items;
            this.context = context;
        }
        
        /**
         * Builds each cell's view tree in code inside the inflated layout_item frame and keeps
         * references to the parts that onBindViewHolder and the image callback fill in.
         */
        public class ItemViewHolder
            extends RecyclerView.ViewHolder {
            
            public FrameLayout main_item_layout;
            CardView cardView;
            FrameLayout imageFrame;
            ImageView placeholderImage;
            TextView tvTitle;
            TextView tvLikeCount;
            TextView tvViewCount;
            TextView tvVideoLength;
            ImageView imgLike;
            ImageView imgThumb;
            
            /**
             * The type argument is the value from getItemViewType, so each holder is built for one
             * kind of entry and RecyclerView reuses it only for entries of the same kind.
             */
            public ItemViewHolder(MagicItemAdapter adapter1,
                                  View view,
                                  int type) {
                super(view);
                
                
                main_item_layout = view.findViewById(R.id.layout_item);
                
                // The card fills the cell less 5 px margins, with corners rounded at 2% of the
                // screen width.
                cardView = new CardView(context);
                FrameLayout.LayoutParams layoutParamscardviewitem;
                layoutParamscardviewitem = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                layoutParamscardviewitem.setMargins(5, 5, 5, 5);
                layoutParamscardviewitem.gravity = Gravity.TOP | Gravity.CENTER;
                cardView.setLayoutParams(layoutParamscardviewitem);
                main_item_layout.addView(cardView);
                cardView.setRadius((int) (0.02 * screenWidth));
                cardView.setElevation(10);
                
                // Ad cells only set sizes; none of the text or image fields are created, and
                // onBindViewHolder skips "ad" entries, so those null fields are never used.
                if (type == 1)// ad item
                {
                    main_item_layout.getLayoutParams().width =
                        MagicMenuFragment.screenWidth / 2;
                    main_item_layout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    
                    cardView.getLayoutParams().width =
                        (int) (0.45 * MagicMenuFragment.screenWidth);
                    cardView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else if (type == 2)// color placeholder
                {
                    try {
                        // Placeholder cells are half the width plus a title strip of 11% of the
                        // width; at 1080 px that is 540 + 118.8, so 658 px tall, with a 486 by 604
                        // px card.
                        main_item_layout.getLayoutParams().width =
                            MagicMenuFragment.screenWidth / 2;
                        main_item_layout.getLayoutParams().height =
                            (int) ((MagicMenuFragment.screenWidth / 2) +
                                (MagicMenuFragment.screenWidth * 0.11));
                        
                        cardView.getLayoutParams().width =
                            (int) (0.45 * MagicMenuFragment.screenWidth);
                        cardView.getLayoutParams().height =
                            (int) ((0.45 * MagicMenuFragment.screenWidth) +
                                (MagicMenuFragment.screenWidth * 0.11));
                        
                        cardView.removeAllViews();
                        
                        imageFrame = new FrameLayout(context);
                        FrameLayout.LayoutParams imageFrameParams;
                        imageFrameParams = new FrameLayout.LayoutParams(
                            (int) (0.45 * MagicMenuFragment.screenWidth),
                            (int) ((0.45 * MagicMenuFragment.screenWidth) +
                                (MagicMenuFragment.screenWidth * 0.11)));
                        imageFrameParams.gravity = Gravity.CENTER;
                        imageFrame.setLayoutParams(imageFrameParams);
                        cardView.addView(imageFrame);
                        
                        // Each placeholder holder picks its colour once at creation, so a recycled
                        // holder keeps it.
                        int random_menu = (int) ((new Random()).nextInt(6));
                        placeholderImage = new ImageView(context);
                        FrameLayout.LayoutParams layoutParams;
                        layoutParams = new FrameLayout.LayoutParams(
                            (int) (0.45 * MagicMenuFragment.screenWidth),
                            (int) (0.45 * MagicMenuFragment.screenWidth));
                        layoutParams.gravity = Gravity.CENTER_HORIZONTAL |
                            Gravity.TOP;
                        placeholderImage.setBackgroundColor(Color.parseColor(
                            adapter1.arrgbmenu[random_menu]));
                        placeholderImage.setLayoutParams(layoutParams);
                        imageFrame.addView(placeholderImage);
                        
                        
                        // Title strip that reads "Loading..." until real data replaces the
                        // placeholder entry.
                        FrameLayout layoutTitle = ViewFactory.createBottomFrame(context, 0, 0,
                            (int) (0.45 * MagicMenuFragment.screenWidth),
                            (int) (0.11 * MagicMenuFragment.screenWidth));
                        cardView.addView(layoutTitle);
                        
                        tvTitle = new TextView(context);
                        FrameLayout.LayoutParams parentParams1;
                        parentParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                        parentParams1.gravity = Gravity.LEFT |
                            Gravity.CENTER;
                        parentParams1.leftMargin = (int) (0.05 * MagicMenuFragment.screenWidth);
                        tvTitle.setLayoutParams(parentParams1);
                        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                        tvTitle.setTypeface(tvTitle.getTypeface(),
                            Typeface.BOLD);
                        tvTitle.setTextColor(Color.parseColor("#8d8d8d"));
                        layoutTitle.addView(tvTitle);
                        tvTitle.setText("Loading...");
                        
                        // For placeholders the action row, with its like, view and length slots
                        // and logo, is attached to the card, unlike in thumbnail cells.
                        FrameLayout layoutAction = ViewFactory.createBottomFrame(context,
                            0,
                            0,
                            (int) (screenWidth * 1),
                            (int) (screenWidth * 0.30));
                        cardView.addView(layoutAction);
                        
                        FrameLayout layoutLikeAndView = ViewFactory.createCountFrame(context,
                            0,
                            0,
                            (int) ((screenWidth / 3)),
                            (int) (screenWidth * 0.15));
                        layoutAction.addView(layoutLikeAndView);
                        
                        FrameLayout layoutComment = ViewFactory.createCountFrame(context,
                            (int) (screenWidth / 3),
                            0,
                            (int) (screenWidth / 3),
                            (int) (screenWidth * 0.15));
                        layoutAction.addView(layoutComment);
                        
                        FrameLayout layoutLoading = ViewFactory.createLengthFrame(context, 0,
                            0,
                            (int) (screenWidth / 3),
                            (int) (screenWidth * 0.15));
                        layoutAction.addView(layoutLoading);
                        
                        FrameLayout layoutShare = ViewFactory.createLikeFrame(context, 0,
                            0,
                            (int) (screenWidth / 3),
                            (int) (screenWidth * 0.15));
                        layoutAction.addView(layoutShare);
                        
                        FrameLayout layoutLogo = ViewFactory.createLogoFrame(context, 0,
                            0,
                            (int) (screenWidth / 3),
                            (int) (screenWidth * 0.15));
                        layoutAction.addView(layoutLogo);
                        
                        tvViewCount = new TextView(context);
                        FrameLayout.LayoutParams parentParams;
                        parentParams =
                            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        parentParams.gravity = Gravity.CENTER ;
                        tvViewCount.setLayoutParams(parentParams);
                        tvViewCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                        layoutComment.addView(tvViewCount);
                        
                        tvLikeCount = new TextView(context);
                        FrameLayout.LayoutParams parentParams2;
                        parentParams2 =
                            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        parentParams2.gravity = Gravity.CENTER ;
                        tvLikeCount.setLayoutParams(parentParams2);
                        tvLikeCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                        layoutLikeAndView.addView(tvLikeCount);
                        
                        tvVideoLength = new TextView(context);
                        FrameLayout.LayoutParams parentParams3;
                        parentParams3 =
                            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        parentParams3.gravity = Gravity.CENTER ;
                        tvVideoLength.setLayoutParams(parentParams3);
                        tvVideoLength.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                        layoutLoading.addView(tvVideoLength);
                        
                        imgLike = new ImageView(context);
                        FrameLayout.LayoutParams layoutParams7;
                        layoutParams7 = new FrameLayout.LayoutParams(
                            (int) (0.08 * MagicMenuFragment.screenWidth),
                            (int) (0.08 * MagicMenuFragment.screenWidth));
                        layoutParams7.gravity = Gravity.CENTER_HORIZONTAL |
                            Gravity.BOTTOM;
                        
                        imgLike.setLayoutParams(layoutParams7);
                        layoutShare.addView(imgLike);
                        
                        
                        // Logo is 24% of the width wide and 0.26 × width × 90 / 295 tall; at 1080
                        // px that is 259 by 85 px.
                        ImageView adimage = new ImageView(context);
                        FrameLayout.LayoutParams layoutParams8;
                        layoutParams8 = new FrameLayout.LayoutParams(
                            (int) (0.24 * MagicMenuFragment.screenWidth),
                            (int) (0.26 * MagicMenuFragment.screenWidth * 90 / 295));
                        layoutParams8.gravity = Gravity.CENTER_HORIZONTAL |
                            Gravity.BOTTOM;
                        adimage.setLayoutParams(layoutParams8);
                        
                        layoutLogo.addView(adimage);
                        Glide.with((Activity) context).load(
                            R.mipmap.ic_launcher)
                            .into(adimage);
                        
                    } catch (Exception e) {
                    }
                } else {
                    // Initial size equals a square thumbnail plus the title strip; the image
                    // callback replaces it with a height based on the real aspect ratio.
                    main_item_layout.getLayoutParams().width =
                        MagicMenuFragment.screenWidth / 2;
                    main_item_layout.getLayoutParams().height =
                        (int) (MagicMenuFragment.screenWidth / 2 * 1.0 +
                            MagicMenuFragment.screenWidth * 0.11);
                    
                    cardView.getLayoutParams().width =
                        (int) (0.45 * MagicMenuFragment.screenWidth);
                    cardView.getLayoutParams().height =
                        (int) (0.45 * MagicMenuFragment.screenWidth * 1.0 +
                            MagicMenuFragment.screenWidth * 0.11);
                    
                    imageFrame = new FrameLayout(context);
                    FrameLayout.LayoutParams imageFrameParams;
                    imageFrameParams = new FrameLayout.LayoutParams(
                        (int) (0.45 * MagicMenuFragment.screenWidth),
                        (int) (0.45 * MagicMenuFragment.screenWidth *
                            1.0 +
                            MagicMenuFragment.screenWidth * 0.11));
                    imageFrameParams.gravity = Gravity.CENTER;
                    imageFrame.setLayoutParams(imageFrameParams);
                    cardView.addView(imageFrame);
                    
                    int random_menu = (int) ((new Random()).nextInt(6));
                    placeholderImage = new ImageView(context);
                    FrameLayout.LayoutParams layoutParams;
                    layoutParams = new FrameLayout.LayoutParams(
                        (int) (0.45 * MagicMenuFragment.screenWidth),
                        (int) (0.45 * MagicMenuFragment.screenWidth));
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL |
                        Gravity.TOP;
                    placeholderImage.setBackgroundColor(Color.parseColor(
                        adapter1.arrgbmenu[random_menu]));
                    placeholderImage.setLayoutParams(layoutParams);
                    imageFrame.addView(placeholderImage);
                    
                    
                    FrameLayout layoutTitle = ViewFactory.createBottomFrame(context, 0, 0,
                        (int) (0.45 * MagicMenuFragment.screenWidth),
                        (int) (0.11 * MagicMenuFragment.screenWidth));
                    cardView.addView(layoutTitle);
                    
                    
                    tvTitle = new TextView(context);
                    FrameLayout.LayoutParams parentParams1;
                    parentParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                    parentParams1.gravity = Gravity.LEFT |
                        Gravity.CENTER;
                    // A smaller title margin than placeholders, 21 px at a 1080 px width, and 13sp
                    // instead of 14sp text.
                    parentParams1.leftMargin = (int) (0.02 * MagicMenuFragment.screenWidth);
                    tvTitle.setLayoutParams(parentParams1);
                    tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
                    tvTitle.setTypeface(tvTitle.getTypeface(),
                        Typeface.BOLD);
                    tvTitle.setTextColor(Color.parseColor("#8d8d8d"));
                    layoutTitle.addView(tvTitle);
                    
                    // The action row is built but not attached to the card
                    FrameLayout layoutAction = ViewFactory.createBottomFrame(context,
                        0,
                        0,
                        (int) (screenWidth * 1),
                        (int) (screenWidth * 0.30));
                    
                    FrameLayout layoutLikeAndView = ViewFactory.createCountFrame(context,
                        0,
                        0,
                        (int) ((screenWidth / 3)),
                        (int) (screenWidth * 0.15));
                    layoutAction.addView(layoutLikeAndView);
                    
                    FrameLayout layoutComment = ViewFactory.createCountFrame(context,
                        (int) (screenWidth / 3),
                        0,
                        (int) (screenWidth / 3),
                        (int) (screenWidth * 0.15));
                    layoutAction.addView(layoutComment);
                    
                    FrameLayout layoutLoading = ViewFactory.createLengthFrame(context, 0,
                        0,
                        (int) (screenWidth / 3),
                        (int) (screenWidth * 0.15));
                    layoutAction.addView(layoutLoading);
                    
                    layoutAction.addView(ViewFactory.createLikeFrame(context, 0,
                        0,
                        (int) (screenWidth / 3),
                        (int) (screenWidth * 0.15)));
                    
                    FrameLayout layoutLogo = ViewFactory.createLogoFrame(context, 0,
                        0,
                        (int) (screenWidth / 3),
                        (int) (screenWidth * 0.15));
                    layoutAction.addView(layoutLogo);
                    
                    // Starts as a screen-width square; the load callback shrinks it to the card
                    // width and the image's scaled height.
                    imgThumb = new ImageView(context);
                    FrameLayout.LayoutParams layoutthumb;
                    layoutthumb = new FrameLayout.LayoutParams(
                        MagicMenuFragment.screenWidth,
                        MagicMenuFragment.screenWidth);
                    layoutthumb.gravity = Gravity.CENTER_HORIZONTAL |
                        Gravity.TOP;
                    imgThumb.setLayoutParams(layoutthumb);
                    imageFrame.addView(imgThumb);
                    
                    
                    tvViewCount = new TextView(context);
                    FrameLayout.LayoutParams parentParams;
                    parentParams =
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    parentParams.gravity = Gravity.CENTER ;
                    tvViewCount.setLayoutParams(parentParams);
                    tvViewCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                    layoutComment.addView(tvViewCount);
                    
                    tvLikeCount = new TextView(context);
                    FrameLayout.LayoutParams parentParams2;
                    parentParams2 =
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    parentParams2.gravity = Gravity.CENTER ;
                    tvLikeCount.setLayoutParams(parentParams2);
                    tvLikeCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                    layoutLikeAndView.addView(tvLikeCount);
                    
                    tvVideoLength = new TextView(context);
                    FrameLayout.LayoutParams parentParams3;
                    parentParams3 =
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    parentParams3.gravity = Gravity.CENTER ;
                    tvVideoLength.setLayoutParams(parentParams3);
                    tvVideoLength.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                    layoutLoading.addView(tvVideoLength);
                    
                    // The like toggle sits at the right end of the title strip, 64 px square at a
                    // 1080 px width, with a 21 px right margin.
                    imgLike = new ImageView(context);
                    FrameLayout.LayoutParams layoutParams7;
                    layoutParams7 = new FrameLayout.LayoutParams(
                        (int) (0.06 * MagicMenuFragment.screenWidth),
                        (int) (0.06 * MagicMenuFragment.screenWidth));
                    layoutParams7.rightMargin = (int) (0.02 * MagicMenuFragment.screenWidth);
                    layoutParams7.gravity = Gravity.RIGHT | Gravity.CENTER;
                    
                    imgLike.setLayoutParams(layoutParams7);
                    layoutTitle.addView(imgLike);
                    
                    
                    ImageView adimage = new ImageView(context);
                    FrameLayout.LayoutParams layoutParams8;
                    layoutParams8 = new FrameLayout.LayoutParams(
                        (int) (0.24 * MagicMenuFragment.screenWidth),
                        (int) (0.26 * MagicMenuFragment.screenWidth * 90 / 295));
                    layoutParams8.gravity = Gravity.CENTER_HORIZONTAL |
                        Gravity.BOTTOM;
                    adimage.setLayoutParams(layoutParams8);
                    
                    layoutLogo.addView(adimage);
                    Glide.with((Activity) context).load(
                        R.mipmap.ic_launcher)
                        .into(adimage);
                    
                }
                
                
            }
            
            
        }
        
        /**
         * The inflated magic_item_frame1 layout must contain layout_item, which the holder builds
         * into.
         */
        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent,
                                        int viewType) {
            // Inflate the layout for each item
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.magic_item_frame1,
                parent,
                false);
            return new ItemViewHolder(this,
                view,
                viewType);
        }
        
        /**
         * Only real entries are bound; "color" and "ad" entries keep what their holder built.
         * Binding sets the title, like count, view count and like icon, wires the open and like
         * listeners, and starts a bitmap load that resizes the cell to the image's aspect ratio.
         */
        @SuppressLint("WrongConstant")
        @Override
        public void onBindViewHolder(ItemViewHolder item,
                              final int position) {
            if (!items.get(position).sourceLink.equals("color") &&
                !items.get(position).sourceLink.equals("ad")) {
                // The listener captures this position, so a tap opens whatever entry sits at that
                // index at tap time.
                item.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openItem(position);
                    }
                });
                
                
                DefaultRequestConfig srDatabaseConfig = new DefaultRequestConfig();
                srDatabaseConfig.applyDefaults();
                items.get(position).sourceLink.equals("theme46");
                // An empty or null name shows a default tag. Longer names are cut to 15 characters
                // plus "..": "Birthday Party Effect" shows as "#Birthday Party ..".
                if (items.get(position).name == null ||
                    items.get(position).name.equals(
                        "")) {
                    item.tvTitle.setText("#Funny Video");
                } else {
                    String title =
                        items.get(position).name;
                    if (title.length() > 15) {
                        title = title.substring(0, 15);
                        title = title + "..";
                    }
                    item.tvTitle.setText("#" + title);
                }
                // Counts above 1000 are divided by 1000 and the text is cut to five characters
                // when longer than six. "2500" shows "2.5k Like" and "123456" gives "123.456", cut
                // to "123.4k Like". Exactly 1000 shows "1000 Like". A non-numeric count makes
                // parseInt throw.
                if (items.get(position).likeCount == null ||
                    items.get(position).likeCount.equals(
                        "")) {
                    item.tvLikeCount.setText("0 Like");
                } else {
                    if (Integer.parseInt(
                        items.get(position).likeCount) > 1000) {
                        String like =
                            "" + (Integer.parseInt(
                                items.get(position).likeCount) /
                                1000f);
                        if (like.length() > 6) {
                            like = like.substring(
                                0,
                                5);
                        }
                        like = like + "k Like";
                        item.tvLikeCount.setText(like);
                    } else {
                        item.tvLikeCount.setText(Integer.parseInt(items.get(
                            position).likeCount) + " Like");
                    }
                    
                }
                
                // Same scheme with a four-character cut when longer than five: "12345" gives
                // "12.345", shown as "12.3k View", while "800" shows "1300 View". A null or empty
                // count sets nothing, so a reused holder keeps its earlier text.
                if (items.get(position).downloadCount != null &&
                    !items.get(position).downloadCount.equals(
                        "")) {
                    if (Integer.parseInt(
                        items.get(position).downloadCount) > 1000) {
                        String view =
                            "" + (Integer.parseInt(
                                items.get(position).downloadCount) /
                                1000f);
                        if (view.length() > 5) {
                            view = view.substring(
                                0,
                                4);
                        }
                        view = view + "k View";
                        item.tvViewCount.setText(view);
                    } else {
                        // Shown view count is offset by 500
                        item.tvViewCount.setText(
                            Integer.parseInt(items.get(
                                position).downloadCount) +
                                500 + " View");
                    }
                }
                if (!(items.get(position).youtubeLink == null ||
                    items.get(position).youtubeLink.equals(
                        ""))) {
                    String youtubeLink = items.get(position).youtubeLink;
                }
                
                
                // Liked state is a boolean preference keyed by the entry's source link, so it
                // persists across reloads and categories.
                if (MediaConfig.getBooleanPref(context,
                    items.get(position).sourceLink)) {
                    Glide.with(context)
                        .load(Uri.parse("file:///android_asset/menu_new/love_press.png"))
                        .into(item.imgLike);
                } else {
                    Glide.with(context)
                        .load(Uri.parse("file:///android_asset/menu_new/love.png"))
                        .into(item.imgLike);
                    
                }
                // Toggles the like: it adjusts the count held in the entry, swaps the icon, stores
                // the new state and rebinds the cell so that the count text is redrawn.
                item.imgLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!MediaConfig.getBooleanPref(context,
                            items.get(position).sourceLink)) {
                            // Increase the like count, change the image and save the liked state
                            int likeLocal = 1;
                            
                            // pendingItems and items hold the same VideoItem objects, because
                            // refreshItems copies references, so this changed count survives the
                            // next refreshItems.
                            VideoItem VideoItemtemp = items.get(
                                position);
                            
                            try {
                                // A count that does not parse leaves the number unchanged, but the
                                // icon and the stored state still flip.
                                String like = VideoItemtemp.likeCount;
                                int like1 = Integer.parseInt(like);
                                
                                like1 = like1 + likeLocal;
                                VideoItemtemp.likeCount = like1 + "";
                                items.set(position,
                                    VideoItemtemp);
                            } catch (Exception ignored) {
                            
                            }
                            
                            Glide.with(context)
                                .load(Uri.parse("file:///android_asset/menu_new/love_press.png"))
                                .into(item.imgLike);
                            MediaConfig.setBooleanPref(context,
                                items.get(position).sourceLink,
                                true);
                            
                            
                        } else {
                            int likeLocal = 1;
                            VideoItem VideoItemtemp = items.get(
                                position);
                            
                            try {
                                String like = VideoItemtemp.likeCount;
                                int like1 = Integer.parseInt(like);
                                
                                like1 = like1 - likeLocal;
                                // Unliking never takes the count below zero.
                                if (like1 < 0) {
                                    like1 = 0;
                                }
                                VideoItemtemp.likeCount = like1 + "";
                                items.set(position,
                                    VideoItemtemp);
                            } catch (Exception ignored) {
                            
                            }
                            
                            Glide.with(context)
                                .load(Uri.parse("file:///android_asset/menu_new/love.png"))
                                .into(item.imgLike);
                            MediaConfig.setBooleanPref(context,
                                items.get(position).sourceLink,
                                false);
                            
                        }
                        
                        // Rebinding reruns the formatting above, so the new count is shown.
                        MagicItemAdapter.this.notifyItemChanged(position);
                    }
                });
                
                if (position < 0 && position > items.size() - 1) {
                    Glide.with(context)
                        .clear(item.imgThumb);
                } else {
                    // Clears the previous bitmap and shows the placeholder, so a recycled holder
                    // does not show the old image while the new one loads.
                    item.imgThumb.setImageBitmap(null);
                    item.placeholderImage.setVisibility(View.VISIBLE);
                    // Marks this binding, so a callback from an earlier binding of the holder is ignored.
                    final Object bindToken = new Object();
                    item.cardView.setTag(bindToken);
                    RequestBuilder<Bitmap> requestc;
                    
                    // Bitmap request for the icon file path that StoragePaths.getServerFilePath
                    // derives from the entry's source and icon links.
                    requestc = Glide.with(context)
                        .asBitmap();
                    requestc.load(
                        StoragePaths.getServerFilePath(
                            items.get(position).sourceLink,
                            items.get(position).iconLink));
                    // All work happens in this listener. The image's height-to-width ratio sizes
                    // the cell, card, frame and thumbnail, and the changes are posted to the UI
                    // thread.
                    requestc.addListener(new BitmapListener<Bitmap>() {
                        @Override
                        public boolean onResourceReady(Bitmap resource,
                                                             Object model,
                                                             BitmapTarget<Bitmap> target,
                                                             DataSource dataSource,
                                                             boolean isFirstResource) {
                            // A 600 by 800 bitmap gives a ratio of 1.333; a 800 by 600 bitmap
                            // gives 0.75.
                            float ratio = (float) resource.getHeight() /
                                resource.getWidth();
                            // Both branches apply the same sizes; they differ only in the image
                            // frame's gravity, CENTER for square or tall images and top-centred
                            // for wide ones.
                            if (ratio >= 1) {
                                ((Activity) context).runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            if (item.cardView.getTag() != bindToken) {
                                                return;
                                            }
                                            item.placeholderImage.setVisibility(View.INVISIBLE);
                                            // At a 1080 px width with ratio 1.333 the cell becomes
                                            // 540 × 1.333 + 118.8 = 838 px tall, the card 486 ×
                                            // 1.333 + 118.8 = 766 px, and the thumbnail 486 by 648
                                            // px.
                                            item.main_item_layout.getLayoutParams().width =
                                                MagicMenuFragment.screenWidth / 2;
                                            item.main_item_layout.getLayoutParams().height =
                                                (int) ((MagicMenuFragment.screenWidth / 2 *
                                                    ratio) +
                                                    MagicMenuFragment.screenWidth * 0.11);
                                            
                                            item.cardView.getLayoutParams().width =
                                                (int) (0.45 * MagicMenuFragment.screenWidth);
                                            item.cardView.getLayoutParams().height =
                                                (int) ((0.45 * MagicMenuFragment.screenWidth *
                                                    ratio) +
                                                    MagicMenuFragment.screenWidth * 0.11);
                                            
                                            FrameLayout.LayoutParams layoutLoading;
                                            layoutLoading = new FrameLayout.LayoutParams(
                                                (int) (0.45 * MagicMenuFragment.screenWidth),
                                                (int) (0.45 * MagicMenuFragment.screenWidth *
                                                    ratio +
                                                    MagicMenuFragment.screenWidth * 0.11));
                                            layoutLoading.gravity = Gravity.CENTER;
                                            item.imageFrame.setLayoutParams(layoutLoading);
                                            
                                            
                                            item.imgThumb.getLayoutParams().width =
                                                (int) (0.45 * MagicMenuFragment.screenWidth);
                                            item.imgThumb.getLayoutParams().height =
                                                (int) ((0.45 *
                                                    MagicMenuFragment.screenWidth *
                                                    ratio));
                                            item.imgThumb.setImageBitmap(resource);
                                        }
                                    });
                            } else {
                                ((Activity) context).runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            if (item.cardView.getTag() != bindToken) {
                                                return;
                                            }
                                            item.placeholderImage.setVisibility(View.INVISIBLE);
                                            item.main_item_layout.getLayoutParams().width = MagicMenuFragment.screenWidth / 2;
                                            item.main_item_layout.getLayoutParams().height =
                                                (int) (
                                                    (MagicMenuFragment.screenWidth / 2 * ratio) +
                                                        MagicMenuFragment.screenWidth * 0.11);
                                            
                                            item.cardView.getLayoutParams().width =
                                                (int) (0.45 * MagicMenuFragment.screenWidth);
                                            item.cardView.getLayoutParams().height =
                                                (int) ((0.45 * MagicMenuFragment.screenWidth *
                                                    ratio) +
                                                    MagicMenuFragment.screenWidth * 0.11);
                                            
                                            FrameLayout.LayoutParams layoutLoading;
                                            layoutLoading =
                                                new FrameLayout.LayoutParams(
                                                    (int) (0.45 *
                                                        MagicMenuFragment.screenWidth),
                                                    (int) (0.45 * MagicMenuFragment.screenWidth *
                                                        ratio +
                                                        MagicMenuFragment.screenWidth * 0.11));
                                            // For a wide image with ratio 0.75, the same formulas
                                            // give a 523 px cell, a 483 px card and a 486 by 364
                                            // px thumbnail.
                                            layoutLoading.gravity = Gravity.TOP |
                                                Gravity.CENTER_HORIZONTAL;
                                            
                                            item.imageFrame.setLayoutParams(layoutLoading);
                                            item.imgThumb.getLayoutParams().width =
                                                (int) (0.45 * MagicMenuFragment.screenWidth);
                                            item.imgThumb.getLayoutParams().height = (int) ((0.45 * MagicMenuFragment.screenWidth *
                                                ratio));
                                            item.imgThumb.setImageBitmap(resource);
                                        }
                                    });
                                
                            }
                            
                            // Returning false lets Glide finish the request normally; the view
                            // changes were already posted above.
                            return false;
                        }
                        
                        @Override
                        public boolean onLoadFailed(GlideException e,
                                                               Object model,
                                                               BitmapTarget<Bitmap> target,
                                                               boolean isFirstResource) {
                            // On a failed load the placeholder colour stays visible and the cell
                            // keeps its square size.
                            return false;
                            
                        }
                    });
                    // The future returned by submit is not kept, so the listener is the only
                    // consumer of the bitmap.
                    requestc.submit();
                    
                }
            }
            
        }
        
        @Override
        public int getItemCount() {
            return items.size();
        }
        
        @Override
        public int getItemViewType(int position) {
            VideoItem item = items.get(position);
            // Maps entries to holder kinds by source link: "ad" is 1, "color" is 2, any other
            // value is 0.
            if (items.get(position).sourceLink.equals("ad")) {
                return 1;
            } else if (items.get(position).sourceLink.equals("color")) {
                return 2;
            }
            return 0;
        }
    }
    
    /**
     * Replaces the displayed list with the contents of pendingItems and redraws the grid. Called
     * on the UI thread, runOnUiThread runs the block at once; it needs the fragment attached,
     * since getActivity() is dereferenced.
     */
    public void refreshItems() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clear the existing items and add the pending items to the main list
                items.clear();
                items.addAll(pendingItems);
                adapter.notifyDataSetChanged(); // Notify the RecyclerView adapter
            }
        });
    }
    
    /**
     * Posts style to StoragePaths.getDataUrl() and parses the table_magic_slideshow array in the
     * background. On the UI thread it appends the entries to the list given to the constructor.
     */
    public class LoadItemsTask
        extends AsyncTask<String, String, String> {
        
        /**
         * Rows parsed by doInBackground, one map per JSON entry keyed by the JSON field names;
         * onPostExecute turns them into VideoItem objects.
         */
        public ArrayList<HashMap<String,
            String>> list;
        ApiClient client = new ApiClient();
        /**
         * The JSON array of rows; it stays null when the response lacks success 1.
         */
        JSONArray arrItem = null;
        
        /**
         * Receives offlinePanel from loadItems and is shown when the load yields no rows.
         */
        FrameLayout gridContainer;
        
        /**
         * loadItems always passes true, so parsed rows are always added to the list.
         */
        boolean show_list;
        
        /**
         * The pendingItems list of the fragment that started the task; rows are appended to it on
         * the UI thread.
         */
        ArrayList<VideoItem> items;
        
        
        /**
         * Value of loadGeneration when this task was created, compared again in onPostExecute.
         */
        int generation;
        
        private String url;
        
        /**
         * Runs on the thread that calls loadItems, so the URL and generation are fixed when the
         * load starts, not when it finishes.
         */
        public LoadItemsTask(ArrayList<VideoItem> items, FrameLayout gridContainer,
                             boolean show_list) {
            this.gridContainer = gridContainer;
            
            this.show_list = show_list;
            this.items = items;
            url = StoragePaths.getDataUrl();
            generation = loadGeneration;
            
        }
        
        
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
        
        /**
         * Downloads the item list from the server
         */
        @Override
        public String doInBackground(String... args) {
            // A fresh list each run, so an early return leaves it empty and onPostExecute shows
            // the retry strip.
            list = new ArrayList<>();
            int i = 0;
            try {
                
                ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                // The only request parameter is "style", taken from MEAppConst.appMode.
                int style = MEAppConst.appMode;
                params.add(new BasicNameValuePair("style",
                    "" + style));
                
                // getting JSON string from URL
                JSONObject json = client.request(url,
                    "POST",
                    params);
                
                // A null response ends the task with no rows, which counts as an empty load.
                if (json == null) {
                    return "";
                } else {
                    // Rows are read only when success is 1; any other value leaves the list empty.
                    // A missing success key throws a JSONException, caught below.
                    int success = json.getInt("success");
                    
                    if (success == 1) {
                        arrItem = json.getJSONArray("table_magic_slideshow");
                        
                        Environment.getExternalStorageDirectory().getPath();
                        
                        // getString throws for a missing key, which ends the loop; rows parsed
                        // before that point stay in the list and are still shown.
                        for (i = 0; i < arrItem.length(); i++) {
                            // Storing each json item in variable
                            JSONObject c = arrItem.getJSONObject(i);
                            
                            String id = c.getString("id");
                            String icon_link = c.getString("icon");
                            String source_link = c.getString("link");
                            String lock = c.getString("lock");
                            
                            String text_name = c.getString("text_name");
                            String download_count = c.getString("download_count");
                            String size_mb = c.getString("size_mb");
                            String like_photo = c.getString("like_photo");
                            String music = c.getString("music");
                            
                            // Folder creation is repeated for every row parsed.
                            StoragePaths.createFolders();
                            
                            HashMap<String, String> map = new HashMap<>();
                            
                            map.put(
                                "id",
                                id);
                            map.put(
                                "icon",
                                icon_link);
                            map.put(
                                "link",
                                source_link);
                            map.put(
                                "lock",
                                lock);
                        
                            map.put(
                                "text_name",
                                text_name);
                            map.put(
                                "download_count",
                                download_count);
                            map.put(
                                "size_mb",
                                size_mb);
                            map.put(
                                "like_photo",
                                like_photo);
                            map.put(
                                "music",
                                music);
                            
                            list.add(map);
                            
                        }
                        
                    }
                }
            } catch (JSONException e2) {
            }
            
            // The result string is not used by onPostExecute, which reads list instead.
            return null;
        }
        
        /**
         * Updating parsed values on the UI thread
         */
        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(String file_url) {
            // On the UI thread, turns the parsed rows into VideoItem objects in the pending list,
            // unless a later loadItems has superseded this task. An empty result reveals the retry
            // strip instead. Any exception here ends the update silently.
            try {
                // A result from a load superseded by a later loadItems call is dropped.
                if (generation != loadGeneration) {
                    return;
                }
                LoadingDialogHelper.dismissLoadingDialog();
                
                // No rows, from a null response, a failure flag or an early parse error, shows the
                // retry strip and leaves the list as it was.
                if (list.size() == 0) {
                    gridContainer.setVisibility(View.VISIBLE);
                    return;
                }
                
                // Rows arrived, so the retry strip is hidden before the list is filled.
                if (show_list) {
                    gridContainer.setVisibility(View.INVISIBLE);
                    
                    for (int i = 0; i < list.size(); i++) {
                        String source_link = list.get(i).get("link");
                        String icon_link = list.get(i).get("icon");
                        String lock = list.get(i).get("lock");
                        // No "youtube" key is put into the maps in doInBackground, so this value
                        // is null for every row.
                        String youtube_video_link =
                            list.get(i).get("youtube");
                        
                        String text_name = list.get(i).get("text_name");
                        String download_count = list.get(i).get("download_count");
                        String size_mb = list.get(i).get("size_mb");
                        String like_photo = list.get(i).get("like_photo");
                        String music = list.get(i).get("music");
                        
                        // Replace "color" placeholders with the loaded item
                        for (int i2 = 0; i2 < items.size(); i2++) {
                            // Each row replaces every "color" placeholder still in the list and is
                            // then appended. With placeholders [color, color] and rows A and B, A
                            // fills both and is appended, giving [A, A, A], then B is appended,
                            // giving [A, A, A, B].
                            if (!items.get(i2).sourceLink.equals("color")) {
                            } else {
                                VideoItem item = new VideoItem(source_link,
                                    icon_link,
                                    lock,
                                    youtube_video_link,
                                    text_name,
                                    download_count,
                                    size_mb,
                                    like_photo,
                                    music);
                                items.set(i2,
                                    item);
                                
                                if (i2 != 2) {
                                    int slot = i2 % 5;
                                }
                                refreshItems();
                            }
                        }
                        
                        
                        // Every row is appended once, in server order, after the placeholder pass.
                        VideoItem item = new VideoItem(source_link,
                            icon_link,
                            lock,
                            youtube_video_link,
                            text_name,
                            download_count,
                            size_mb,
                            like_photo,
                            music);
                        items.add(item);
                        refreshItems();
                    }
                    // A last refresh shows the finished list; the adapter then binds the new
                    // entries and starts their thumbnail loads.
                    refreshItems();
                }
            } catch (Exception e) {
                
            }
            
            
        }
        
        
    }
    
    
}
