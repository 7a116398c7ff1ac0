/*
 * Shows the lyrics picker: a horizontal list of languages fetched from the server and, for the
 * chosen language, its categories as tabs with a LyricsFragment song list in the frame below.
 * onCreateView wires the views, starts loadLanguages and then loads categories with either
 * loadCategories or loadCategoryTabs; a language tap sets the static categoryId and calls
 * loadCategories again. Each category response is stored in the static categories list and in
 * PlayerState, where the song list reads it. The search view passes typed text to the song list
 * held in fragments, and the static needsReload flag makes onCreateView or onResume load the
 * categories again.
 */
package com.cyvolio.android.Lyrics;

import app.effect.support.JsonResponseListener;
import app.effect.support.NetworkClient;
import app.effect.support.NetworkRequest;
import app.effect.support.RequestError;
import app.effect.support.RequestPriority;
import app.effect.support.ViewCompatHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.cyvolio.android.R;
import com.cyvolio.android.mbit.MBITMagicMyApplication;
import com.cyvolio.android.mbit.MbitAdManager;
import com.cyvolio.android.mbit.MbitFragment;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as a SearchView close listener through onClose, which hides the search view the same
 * way as the anonymous close listeners set up in onCreateView.
 */
public class LyricsCategoryFragment extends Fragment implements SearchView.OnCloseListener {
    ImageView backButton;
    /**
     * Consumed by onCreateView and onResume: whichever sees it true first resets it to false and
     * reloads the categories, so one raised flag gives one reload.
     */
    public static Boolean needsReload = false;
    /**
     * Static, so it outlives this fragment and is shared by every instance; each category response
     * replaces it with a new list and hands that list to PlayerState.
     */
    public static ArrayList<LyricItem> categories = new ArrayList<>();
    /**
     * Read once when the class is initialized, so every URL built in this fragment uses that value
     * even if its source changes later.
     */
    public static String baseUrl = MbitFragment.GetMainUrlLyrical();
    /**
     * Starts at 1, so any category load made before the user taps a language requests the
     * categories for id 1.
     */
    public static int categoryId = 1;
    RecyclerView languageList;
    ArrayList<Language> languages;
    TextView titleText;
    ImageView searchIconButton;
    SearchView searchView;
    public static String statusText;
    TextView categoryText;
    FrameLayout frameLayout;
    Fragment currentFragment;
    int selectedIndex;
    LanguageAdapter languageAdapter;
    /**
     * Obtained once in onCreateView; the language adapter indexes it by row position to pick each
     * card's background color.
     */
    TypedArray colorArray;
    /**
     * Static, so code without a fragment reference can reach the hosting activity; onDestroy
     * clears it only while it still points at this fragment's activity.
     */
    public static Activity activity;
    public TabLayout tabLayout;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    LinearLayout noInternetLayout;
    Button retryButton;
    RelativeLayout loadingLayout;
    public static String pendingMessage = "";
    private LinearLayoutManager layoutManager;
    /**
     * The song list on screen, at currentTab in fragments, is the one that search filters.
     */
    int currentTab = 0;
    /**
     * Each assignment clears it before adding, so it holds at most the one song list just placed
     * in the frame, which with currentTab at 0 is the list search reaches.
     */
    ArrayList<LyricsFragment> fragments = new ArrayList<>();

    public LyricsCategoryFragment() {
        languages = new ArrayList<>();
    }

    /**
     * Requests the categories for the current categoryId and, when the response arrives, rebuilds
     * the tabs, publishes the list to PlayerState and puts a new song list in the frame. The
     * position argument is not read here; the language is chosen only by categoryId.
     */
    public void loadCategories(int position) {

        String url = baseUrl + "/Get_Category_Magical.php/" + categoryId;

        // clear() empties the old list object, which PlayerState.Categorylist still refers to from
        // the last response, before the field is pointed at a new list; the song list sees no
        // categories until this request answers.
        categories.clear();
        categories = new ArrayList<>();

        NetworkRequest.GetRequestBuilder androidNetworking = NetworkClient.get(url);
        androidNetworking.setTag("test");
        androidNetworking.setPriority(RequestPriority.LOW);

        androidNetworking.build().getAsJsonObject(new JsonResponseListener() {
            @Override
            public void onError(RequestError anError) {
                Log.e("AndroidNetworking", anError.getErrorMessage());
                // With a network reported, a failed request falls back to loadCategoryTabs, which
                // repeats the same request; if that fails too it shows the retry panel instead of
                // calling again, so the chain stops after one extra attempt.
                if (isNetworkAvailable(getContext())) {

                    loadCategoryTabs();
                } else {
                    Toast.makeText(getContext(), "Please check your internet connection ...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Hidden on any response, including one without data, so the spinner never
                    // stays up after the server answers.
                    loadingLayout.setVisibility(View.GONE);
                    // Without a data key nothing else changes: the old tabs, PlayerState values
                    // and song list stay as they were.
                    if (response.has("data")) {
                        JSONArray jArray = response.getJSONArray("data");
                        categories.clear();

                        // Adding the first tab to an empty TabLayout selects it, which fires the
                        // listener installed at the end of this method for position 0 before the
                        // block below replaces the frame again.
                        tabLayout.removeAllTabs();
                        categories = new ArrayList<>();
                        // A malformed entry throws JSONException inside this loop; the empty catch
                        // then ends the handler, so tabs for earlier entries remain but
                        // PlayerState and the song list are not updated.
                        for (int i = 0; i < jArray.length(); i++) {
                            categories.add(new LyricItem(jArray.getJSONObject(i).getInt("id"), jArray.getJSONObject(i).getString("name"), jArray.getJSONObject(i).getString("icon"), jArray.getJSONObject(i).getString("color_code")));

                            // Only the first pass sets the label, so it shows the first
                            // category's name, as loadCategoryTabs does.
                            if (i == 0) {
                                categoryText.setText(categories.get(i).getText());
                            }

                            TabLayout.Tab tab = tabLayout.newTab();

                            tab.setText(categories.get(i).getText());
                            tabLayout.addTab(tab);
                        }
                        // The song list requests its songs under this server, language id and
                        // category names.
                        PlayerState.Domain = baseUrl;
                        PlayerState.Lyrics = String.valueOf(categoryId);
                        PlayerState.Categorylist = categories;

                        {

                            currentFragment = new LyricsFragment();
                            fragments.clear();
                            fragments.add((LyricsFragment) currentFragment);
                            // getFragmentManager gives null once this fragment is no longer
                            // attached; returning here skips the song list and the empty-list
                            // label.
                            fragmentManager = getFragmentManager();
                            if (fragmentManager == null) {
                                return;
                            }
                            fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.framelayout, currentFragment);
                            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            // The response can arrive after the host has saved its state, when a
                            // plain commit would throw; this variant commits anyway at the cost of
                            // the change not being saved.
                            fragmentTransaction.commitAllowingStateLoss();

                            // An empty data array leaves no tabs and the label shows this
                            // placeholder, while the song list is still replaced.
                            if (categories.size() == 0) {
                                categoryText.setText("Empty UpdateModel !");
                            }
                        }

                    }
                } catch (JSONException ee) {
                }

            }
        });


        // setOnTabSelectedListener keeps one listener at a time, so a later loadCategoryTabs call
        // replaces this one with its bold-only listener and tab taps then stop swapping song
        // lists.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab t) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tt) {
                // Reaches into the tab strip, the first child of the TabLayout, takes the view for
                // this tab's position and uses its second child as the label; this depends on
                // TabLayout's internal view order, not on a public API.
                TextView v = (TextView) ((LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tt.getPosition())).getChildAt(1);
                v.setTypeface(v.getTypeface(), Typeface.BOLD);

                // Each tap builds a fresh song list for the tapped position and discards the
                // previous one, so search and scroll state do not carry across tabs.
                currentFragment = new LyricsFragment(tt.getPosition());
                fragments.clear();
                fragments.add((LyricsFragment) currentFragment);
                fragmentManager = getFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.framelayout, currentFragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.commit();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tt) {
                ((TextView) ((LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tt.getPosition())).getChildAt(1))
                        .setTypeface(null, Typeface.NORMAL);
            }
        });

    }

    /**
     * Checks connectivity, then requests the language list and, on success, installs a new
     * LanguageAdapter over it; nothing is shown until the response arrives.
     */
    public void loadLanguages() {
        // The response fills a fresh list of its own when it arrives, so two overlapping calls,
        // for example from the retry button, do not append into the same list.
        languages = new ArrayList<>();
        String url = baseUrl + "/Get_Main_Category.php";
        try {
            // getActivity is null when the fragment is detached, so a failure here is caught and
            // the request is still attempted.
            if (!isNetworkAvailable(getActivity())) {
                Toast.makeText(getActivity(), "Please check your internet connection ...", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            NetworkRequest.GetRequestBuilder androidNetworking = NetworkClient.get(url);
            androidNetworking.setTag("test");
            androidNetworking.setPriority(RequestPriority.LOW);

            androidNetworking.build().getAsJsonObject(new JsonResponseListener() {
                @Override
                public void onError(RequestError anError) {
                    Log.e("GraphicExt", anError.getErrorMessage());
                    try {
                        if (!isNetworkAvailable(getContext())) {
                            Toast.makeText(getContext(), "Please check your internet connection ...", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        loadingLayout.setVisibility(View.GONE);
                        // getJSONArray throws when data is missing, so a response without it
                        // leaves the previous adapter in place with the spinner already hidden.
                        JSONArray jArray2 = response.getJSONArray("data");
                        languages = new ArrayList<>();
                        for (int i = 0; i < jArray2.length(); i++) {
                            languages.add(new Language(jArray2.getJSONObject(i).getInt("id"), jArray2.getJSONObject(i).getString("name")));
                        }
                        // A new adapter per response resets the row state, including
                        // selectedIndex, to the freshly parsed list.
                        languageAdapter = new LanguageAdapter(languages);

                        languageList.setAdapter(languageAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One server language entry: id becomes categoryId when tapped, name drives both the label and
     * the flag drawable lookup.
     */
    public class Language {

        public Language(int id, String name) {
            this.id = id;
            this.name = name;
        }

        int id;
        String name;

        public String getName() {
            return name;
        }
    }

    /**
     * Binds languages to cards with a flag, a name and a color; a tap selects that language and
     * loads its categories.
     */
    public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {
        public ArrayList<Language> items;

        public LanguageAdapter(ArrayList<Language> items) {
            this.items = items;

        }

        @Override
        public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing false for attachToRoot lets the RecyclerView attach the row itself, as it
            // requires.
            return new LanguageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.magic_item_language, parent, false));
        }

        @Override
        public void onBindViewHolder(LanguageViewHolder holder, final int position) {
            // Flag drawables are named "lan_<language name>"
            String name = items.get(position).getName().toLowerCase();
            // getIdentifier gives 0 when no drawable of that name exists, for example a language
            // name with spaces or letters outside a resource name.
            holder.flagImage.setImageResource(getResources().getIdentifier("lan_" + name, "drawable", getActivity().getPackageName()));
            holder.label.setText(items.get(position).name);
            // Row 0 takes the first color in colorcatbg, row 1 the second and so on; 0 is the
            // default returned for an undefined entry.
            holder.background.setCardBackgroundColor(colorArray.getColor(position, 0));
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Blocks further taps on this card for two seconds, so rapid taps do not start
                    // several overlapping category requests.
                    disableViewBriefly(v);

                    selectedIndex = position;
                    notifyDataSetChanged();
                    if (isNetworkAvailable(getActivity())) {
                        // categoryId is static and is read only when loadCategories builds its
                        // URL, so it must be set before that call. It stays in effect for later
                        // loads, including the retry button and onResume reloads.
                        categoryId = items.get(position).id;
                        loadCategories(position);
                    } else {
                        Toast.makeText(getContext(), "Please check your internet connection ...", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class LanguageViewHolder extends RecyclerView.ViewHolder {

            TextView label;
            ImageView flagImage;
            CardView background;

            public LanguageViewHolder(final View itemView) {
                super(itemView);
                flagImage = itemView.findViewById(R.id.iv_lan);
                background = itemView.findViewById(R.id.imgCatBg);
                label = itemView.findViewById(R.id.txtCategory);
            }
        }


    }

    /**
     * Returns true at once when the active network is connected or connecting. Otherwise it scans
     * every network the manager reports and returns true if one of type WIFI or MOBILE is both
     * connected and available; with no active network but a connected Wi-Fi entry, for example,
     * the result is still true.
     */
    public Boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if ((activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting()) && (activeNetworkInfo == null || !activeNetworkInfo.isConnected() || !connectivityManager.getActiveNetworkInfo().isAvailable())) {


            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL("http://www.google.com").openConnection();
                    connection.setConnectTimeout(3000);
                    connection.connect();
                    if (connection.getResponseCode() == 200) {
                        return true;
                    } else {
                        return false;
                    }
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                    return false;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }

            // Falls back to the full network list because the active network can be null while
            // another interface is still up.
            if (connectivityManager != null) {
                for (NetworkInfo info : connectivityManager.getAllNetworkInfo()) {
                    System.out.println("get network type :::" + info.getTypeName());
                    if (info.getTypeName().equalsIgnoreCase("WIFI") || info.getTypeName().equalsIgnoreCase("MOBILE")) {
                        if (info.isConnected() && info.isAvailable()) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Swaps the toolbar between its normal state, with title, search icon and back button, and the
     * open search view; exceptions are printed and ignored, so a missing view leaves the toolbar
     * partly switched.
     */
    public void setSearchVisible(Boolean display) {
        try {
            if (display) {

                titleText.setVisibility(View.GONE);
                searchIconButton.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                // Expanding after making the view visible opens the search field so the user can
                // type at once.
                searchView.onActionViewExpanded();
            } else {

                searchView.setVisibility(View.GONE);
                searchView.onActionViewCollapsed();
                titleText.setVisibility(View.VISIBLE);
                searchIconButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ss) {

            }
        }
    }

    /**
     * Appends one tab per category in list order without removing existing ones, so calling it
     * twice on the same list shows every category twice.
     */
    public void addCategoryTabs() {
        for (int i = 0; i < categories.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(categories.get(i).getText());
            tabLayout.addTab(tab);
        }
    }


    /**
     * Inflates the layout, binds views, starts the language and category loads and installs the
     * search, back and retry handlers. Most steps are wrapped so that a failure prints its trace
     * and still returns the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.magic_activity_selectsongs, container, false);


        // Read here rather than in the adapter because the adapter binds rows many times and
        // reuses this one array.
        colorArray = getResources().obtainTypedArray(R.array.colorcatbg);

        titleText = rootView.findViewById(R.id.title);
        categoryText = rootView.findViewById(R.id.tv_category);
        languageList = rootView.findViewById(R.id.rvLanguages);
        loadingLayout = rootView.findViewById(R.id.loading);
        noInternetLayout = rootView.findViewById(R.id.nointernet);
        retryButton = rootView.findViewById(R.id.btnretryface);
        backButton = rootView.findViewById(R.id.iv_back);
        searchIconButton = rootView.findViewById(R.id.iv_search);
        searchView = rootView.findViewById(R.id.searchview);
        // Set before any listener runs, since the retry and search-icon animations load through
        // this static reference.
        activity = getActivity();
        // A fresh list per view creation means a song list from a previous view is never searched.
        fragments.clear();
        fragments = new ArrayList<LyricsFragment>();


        // Turning off nested scrolling keeps the horizontal language row from taking part in the
        // parent's vertical scrolling.
        ViewCompatHelper.setNestedScrollingEnabled(languageList, false);
        languageList.setHasFixedSize(false);

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        languageList.setLayoutManager(layoutManager);

        frameLayout = rootView.findViewById(R.id.framelayout);
        tabLayout = rootView.findViewById(R.id.tabs);


        // Started before the connectivity check below; loadLanguages does its own check and shows
        // a toast, while the check below only chooses whether the retry panel is shown.
        loadLanguages();
        if (MBITMagicMyApplication.isNetworkAvailable(getActivity())) {
            noInternetLayout.setVisibility(View.GONE);


        } else {
            noInternetLayout.setVisibility(View.VISIBLE);
        }

        // Hides the panel first and shows it again only if the check fails, so a tap always gives
        // visible feedback.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_bounce));
                noInternetLayout.setVisibility(View.GONE);
                try {
                    if (MBITMagicMyApplication.isNetworkAvailable(getActivity())) {
                        // loadCategories replaces the tabs and lets a tab tap show its songs.
                        loadLanguages();
                        loadCategories(0);

                    } else {
                        noInternetLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(), "Please check your internet connection !!!", Toast.LENGTH_SHORT).show();
                    }

                    // languageAdapter stays null until a language response has been parsed, so the
                    // spinner stays up until one arrives, when the response handler hides it.
                    if (languageAdapter == null) {
                        loadingLayout.setVisibility(View.VISIBLE);
                    } else {
                        loadingLayout.setVisibility(View.GONE);

                    }
                } catch (Exception ee) {

                }

            }
        });


        // Ensures an mp3 folder exists under the app's storage path before any song list needs it.
        String sdcardPath = AppStorage.basePath;

        File dirfile = new File(sdcardPath + "/mp3/");
        if (!dirfile.exists()) {
            // mkdir creates only the last folder and fails if a parent is missing; mkdirs then
            // creates any missing parents. Neither result is checked.
            dirfile.mkdir();
            dirfile.mkdirs();
        }


        try {

            // The branch below depends on the height and width held by this metrics object as it
            // stands at this point.
            DisplayMetrics metrics = new DisplayMetrics();

            int h = metrics.heightPixels;
            int w = metrics.widthPixels;

            // Both branches style the search text alike and install the same search, close and
            // back handlers; the first loads categories with loadCategoryTabs, whose tab listener
            // only changes the bold style, the second with loadCategories, whose tab listener
            // swaps the song list.
            if ((h > 1800) && (w > 1000)) {


                @SuppressLint("ResourceType") EditText searchEditText = searchView.findViewById(R.id.search_src_text);
                searchEditText.setTextColor(Color.BLACK);
                searchEditText.setHint("search song ");
                searchEditText.setHintTextColor(Color.BLACK);

                // Installs the bold-only tab listener, so in this branch a tab tap does not
                // replace the song list.
                loadCategoryTabs();
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Returning false leaves the submit event to the SearchView's default
                        // handling; filtering already happens on each text change.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        try {
                            // The size check keeps a search typed before any song list exists from
                            // indexing an empty list.
                            if (fragments.size() > currentTab) {
                                try {
                                    fragments.get(currentTab).searchSongs(newText);
                                } catch (Exception exx) {
                                    exx.printStackTrace();
                                }
                            }
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                });

                searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                    @Override
                    public boolean onClose() {
                        try {
                            setSearchVisible(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });
                searchIconButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_bounce));
                        try {
                            setSearchVisible(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Closes the whole hosting activity, not just this fragment.
                            getActivity().finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


            } else {
                try {
                    @SuppressLint("ResourceType") EditText searchEditText = searchView.findViewById(R.id.search_src_text);
                    searchEditText.setTextColor(Color.BLACK);
                    searchEditText.setHint("search song ");
                    searchEditText.setHintTextColor(Color.BLACK);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {
                    // Called before the listeners are set, but its result arrives later, so the
                    // tab and search handlers are in place by the time the tabs fill.
                    loadCategories(0);
                    try {
                        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                            @Override
                            public boolean onQueryTextSubmit(String query) {
                                return false;
                            }

                            @Override
                            public boolean onQueryTextChange(String newText) {
                                try {
                                    if (fragments.size() > currentTab) {
                                        try {
                                            fragments.get(currentTab).searchSongs(newText);
                                        } catch (Exception exx) {
                                            exx.printStackTrace();
                                        }
                                    }
                                } catch (IndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                }
                                return false;
                            }
                        });

                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }

                    try {
                        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                            @Override
                            public boolean onClose() {
                                try {
                                    setSearchVisible(false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return true;
                            }
                        });
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                    try {
                        searchIconButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_bounce));
                                try {
                                    setSearchVisible(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                    backButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                getActivity().finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });


                } catch (Exception ss) {
                    ss.printStackTrace();
                    // Returns early, skipping the needsReload check below, so a raised flag is
                    // left for onResume.
                    return rootView;
                }
            }


            try {
                // Resetting the flag before the reload means onResume, which runs after this, does
                // not load the same categories a second time.
                if (needsReload) {
                    needsReload = false;
                    fragments.clear();
                    fragments = new ArrayList<LyricsFragment>();
                    loadCategories(0);
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception ww) {

                }
            }
        } catch (Exception ee) {
            try {
                ee.printStackTrace();
            } catch (Exception ww) {

            }
        }

        return rootView;
    }

    @Override
    public boolean onClose() {
        try {
            setSearchVisible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Disables the view for 2000 ms and then enables it again; any tap in that window is ignored.
     */
    public void disableViewBriefly(final View v) {
        v.setEnabled(false);
        // A Handler created without a looper uses the current thread's looper, here the main
        // thread that delivered the click, so the enable runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                v.setEnabled(true);
            }
        }, 2 * 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the categories when returning to this screen after the flag was raised; the song
        // list is dropped first so search does not reach a stale one.
        if (needsReload) {
            needsReload = false;
            try {
                fragments.clear();
                fragments = new ArrayList<LyricsFragment>();
                loadCategories(0);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        MbitAdManager.retryAdLoad(getActivity());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Compares before clearing, so a newer instance that already stored its own activity is
        // not cleared by this one's teardown.
        if (activity == getActivity()) {
            activity = null;
        }
    }

    /**
     * Requests the categories for the current categoryId like loadCategories, but adds tabs
     * without removing old ones and installs a tab listener that only changes the bold style. On
     * failure with a network reported it shows the retry panel rather than trying again.
     */
    public void loadCategoryTabs() {
        String url = baseUrl + "/Get_Category_Magical.php/" + categoryId;

        categories.clear();
        categories = new ArrayList<>();


        NetworkRequest.GetRequestBuilder androidNetworking = NetworkClient.get(url);
        androidNetworking.setTag("test");
        androidNetworking.setPriority(RequestPriority.LOW);

        androidNetworking.build().getAsJsonObject(new JsonResponseListener() {
            @Override
            public void onError(RequestError anError) {
                Log.e("AndroidNetworking", anError.getErrorMessage());
                if (isNetworkAvailable(getContext())) {

                    // A failed request while a network is reported shows the retry panel, so the
                    // user decides when to try again. Without a network a toast is shown instead.
                    noInternetLayout.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getContext(), "Please check your internet connection ...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    loadingLayout.setVisibility(View.GONE);
                    if (response.has("data")) {
                        JSONArray jArray = response.getJSONArray("data");
                        // As in loadCategories, the old list object that PlayerState still refers
                        // to is emptied before being replaced.
                        categories.clear();

                        categories = new ArrayList<>();
                        for (int i = 0; i < jArray.length(); i++) {
                            categories.add(new LyricItem(jArray.getJSONObject(i).getInt("id"), jArray.getJSONObject(i).getString("name"), jArray.getJSONObject(i).getString("icon"), jArray.getJSONObject(i).getString("color_code")));
                        }
                        PlayerState.Domain = baseUrl;
                        PlayerState.Lyrics = String.valueOf(categoryId);
                        PlayerState.Categorylist = categories;



                        {


                            currentFragment = new LyricsFragment();
                            fragments.clear();
                            fragments.add((LyricsFragment) currentFragment);
                            fragmentManager = getFragmentManager();
                            fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.framelayout, currentFragment);
                            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            fragmentTransaction.commit();

                            // The label and the tabs are set only after the song list is placed;
                            // an empty response shows the placeholder and adds no tabs.
                            if (categories.size() != 0) {
                                categoryText.setText(categories.get(0).getText());

                                // Tabs from any earlier load are not removed here, so a second
                                // successful call on the same view adds every category again.
                                addCategoryTabs();
                            } else {
                                categoryText.setText("Empty UpdateModel !");
                            }
                        }

                    }
                } catch (JSONException ee) {
                }

            }
        });

        // Replaces any listener set by loadCategories, so after this runs tab taps only restyle
        // labels and the song list stays on the one placed above.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab t) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tt) {
                TextView v = (TextView) ((LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tt.getPosition())).getChildAt(1);
                v.setTypeface(v.getTypeface(), Typeface.BOLD);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tt) {
                ((TextView) ((LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tt.getPosition())).getChildAt(1))
                        .setTypeface(null, Typeface.NORMAL);
            }
        });
    }
}
