/*
 * Lets the user choose a song, from the device's MediaStore, from an online list or through the
 * system file picker, then trims it with FFmpeg and finishes with the trimmed file's path as the
 * result. Two AsyncTasks fill the static musicList row by row, and a tab switch cancels whichever
 * is running before starting the other. A picked file goes to METrimMusicActicity under request
 * 16, and its start time feeds trimAndAddMusic, which builds one FFmpeg argument array and runs it
 * through encodeSegment. FFmpeg callbacks reach this screen only through the static
 * mainThreadTasks queue, which taskPumpRunnable drains every 200 ms once onResume has started it.
 */
package com.cyvolio.android.MagicEffect;

import app.effect.support.MusicItem;
import app.effect.support.ApiClient;
import app.effect.support.LoadingSpinner;
import app.effect.support.MusicListAdapter;
import app.effect.support.SpinnerDrawable;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.bumptech.glide.Glide;
import com.cyvolio.android.MagicEffect.lib.StoragePaths;
import com.cyvolio.android.MagicEffect.lib.ViewFactory;
import com.cyvolio.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MEListMusicActivity extends Activity  {
    /**
     * This list object is the one given to MusicListAdapter in buildMusicList; the loaders clear
     * and refill it on the UI thread and then call refresh on the adapter.
     */
    public static ArrayList<MusicItem> musicList = new ArrayList<>();
    /**
     * The load that fills musicList now. A tab switch cancels it, so its songs don't join the
     * other tab's.
     */
    AsyncTask<?, ?, ?> musicTask;

    /**
     * Set in onCreate from the default display and read by the build methods to size views as
     * fractions of the screen, so they must be set before those methods run.
     */
    public static int screenWidth;
    public static int screenHeight;
    
    RecyclerView recyclerView;
    
    /**
     * Request code for the system audio chooser, matched in onActivityResult; the trim screen uses
     * 16 instead.
     */
    int pickRequestCode = 3;

    LinearLayout contentLayout;
    FrameLayout rootLayout;
    FrameLayout headerLayout;
    CardView cardHolder;
    FrameLayout browseLayout;
    FrameLayout listContainer;
    MusicListAdapter musicAdapter;
    public static int contentWidth;
    FrameLayout tabBar;
    /**
     * Set by trimAndAddMusic, then dismissed and nulled by EncodeCompletionTask when the last
     * segment finishes.
     */
    Dialog encodeDialog;
    /**
     * Made visible by each tab click; the first online row or the end of a local load hides it
     * again.
     */
    FrameLayout loadingOverlay;
    private Statistics statistics;


    ArrayList<String> listLocalMusic = new ArrayList<>();
    Handler handler = new Handler();
    /**
     * Filled from the trim screen's result and sent back by returnResult as name_music; it stays
     * empty if no trim result arrived.
     */
    String musicName="";

    /**
     * FFmpeg callbacks add to this queue while the pump polls it on the Handler's thread; the
     * concurrent queue allows both without locking. Handler() binds to the looper of the thread
     * that initializes the class.
     */
    protected static final Queue<Callable<Object>> mainThreadTasks = new ConcurrentLinkedQueue<>();
    protected static final Handler mainHandler = new Handler();

    /**
     * Queues a task that does nothing; the real task posted right after it runs in the same or the
     * next pump pass.
     */
    protected void wakeTaskQueue() {
        MEListMusicActivity.postTask(new Callable<Object>() {
            @Override
            public Object call() {
                return null;
            }
        });
    }

    /**
     * Only enqueues: the task runs on the pump's next pass, up to 200 ms later, and only once
     * startTaskPump has been called.
     */
    public static void postTask(Callable<Object> task) {
        mainThreadTasks.add(task);
    }


    /**
     * Runs every queued task until poll returns null, then schedules itself again 200 ms later. An
     * exception from one task is dropped so the remaining tasks still run. startTaskPump keeps one
     * such self-repeating chain.
     */
    protected static final Runnable taskPumpRunnable = new Runnable() {
        @Override
        public void run() {
            Callable<Object> r;
            do {
                r = mainThreadTasks.poll();
                if (r != null) {
                    try {
                        r.call();
                    } catch (Exception e) {
               
                    }
                }
            } while (r != null);
            // Posting this same Runnable again is what makes the chain repeat; startTaskPump's
            // removeCallbacks is the only thing that drops a pending run.
            mainHandler.postDelayed(this, 200);
        }
    };

    /**
     * Splits milliseconds into hours, minutes and seconds; hours appear only when non-zero,
     * minutes are not padded, seconds are padded to two digits. Example: 3725000 gives 1 h,
     * remainder 125000 gives 2 min, remainder 5000 gives 5 s, so "1:2:05"; 65000 gives "1:05" and
     * 5000 gives "0:05". trimAndAddMusic passes this text to FFmpeg as the -ss start time.
     */
    public static String formatDuration(long ms) {
        long temp = ms;
        int hours = (int) (temp / (3600 * 1000));
        temp = temp % (3600 * 1000);
        int minutes = (int) (temp / (60 * 1000));
        temp = temp % (60 * 1000);
        int seconds = (int) (temp / 1000);
        String h = "";
        if (hours > 0)  {
            h = hours + ":";
        }
        String m = "" + minutes;
        String s ="";
        if (seconds < 10) s = "0" + seconds;
        else s = "" + seconds;
        return h + m + ":" + s ;
    }

    /**
     * Reads the duration metadata in milliseconds and formats it; if the key is missing,
     * Long.parseLong gets null and throws, which LoadLocalMusicTask catches and skips that song.
     */
    public static String getFileDuration(File f){
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(f.getAbsolutePath());
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            retriever.release();
        } catch (Exception e) {
        }
        long timeInmillisec = Long.parseLong( time );

        return formatDuration(timeInmillisec);
    }

    /**
     * Removing first means that repeated onResume calls leave a single pending chain instead of
     * one extra chain per resume.
     */
    public static void startTaskPump() {
        mainHandler.removeCallbacks(taskPumpRunnable);
        mainHandler.postDelayed(taskPumpRunnable, 200);
    }

    public void enableStatisticsCallback() {
        // The statistics callback is global to FFmpeg's Config, so each onResume replaces it; each
        // update is moved onto the task queue so the statistics field is written only by the pump.
        Config.enableStatisticsCallback(new StatisticsCallback() {
            public void apply(final Statistics newStatistics) {
                postTask(new Callable<Object>() {
                    public Object call() {
                        statistics = newStatistics;
                        reportStatistics();
                        return null;
                    }
                });
            }
        });
    }
    /**
     * segmentIndex counts commands already started: it is incremented first, the array at the old
     * index is run, and the new value travels in the EncodeCallback. Example: called with 0 on a
     * one-element list, it runs segments.get(0) and the callback carries 1, which
     * EncodeCompletionTask compares with size 1 to finish. If get or executeAsync throws, the
     * exception is only logged and no command starts.
     */
    public void encodeSegment(int segmentIndex, ArrayList<String[]> segments, String outputPath) {
        segmentIndex += 1;
        try {
            // Clears the previous command's statistics so reportStatistics cannot read values from
            // an earlier run.
            resetStatistics();
            long executionId = FFmpeg.executeAsync(segments.get(segmentIndex-1), new EncodeCallback(this, segmentIndex, segments, outputPath));
            Log.d("BackGround", String.format("Async FFmpeg process started with executionId %d.", executionId));
        } catch (Exception e) {
            Log.e("BackGround", e.toString());
        }
    }

    /**
     * The load still running is cancelled, and the shared list is cleared and the adapter
     * refreshed before the task starts, so rows from the previous source are gone while loading.
     */
    public void loadLocalMusic(){
        // cancel(false) does not stop doInBackground; the old task's later rows are dropped by the
        // isCancelled check in onProgressUpdate.
        if (musicTask != null) musicTask.cancel(false);
        musicList.clear();
        musicAdapter.refresh();
        LoadLocalMusicTask localTask = new LoadLocalMusicTask();
        // execute uses AsyncTask's serial executor, so this task's doInBackground starts only
        // after a cancelled task's doInBackground has returned.
        musicTask = localTask.execute();
    }

    /**
     * Same sequence as loadLocalMusic for the online source; the activity is passed so the task
     * can read the package name.
     */
    public void loadOnlineMusic(){
        if (musicTask != null) musicTask.cancel(false);
        musicList.clear();
        musicAdapter.refresh();
        LoadOnlineMusicTask onlineTask = new LoadOnlineMusicTask(this);
        musicTask = onlineTask.execute();
    }

    public class LoadOnlineMusicTask extends AsyncTask<String, MusicItem, String> {

        Activity activity;
        ApiClient apiClient = new ApiClient();
        JSONArray musics = null;
        private String URL_LOAD_CACHED_FOLDER;


        public LoadOnlineMusicTask(Activity activity) {
            this.activity = activity;
            // The list URL is read from StoragePaths when the task is built, so each tab switch
            // reads it again.
            this.URL_LOAD_CACHED_FOLDER = StoragePaths.getMusicListUrl();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onProgressUpdate(MusicItem... values) {
            super.onProgressUpdate(values);
            // Rows that a cancelled task had already published are still delivered here; returning
            // keeps them out of the new tab's list.
            if (isCancelled()) return;

            // This runs once per published item, on the UI thread, so the row is added and the
            // adapter refreshes for every row as it arrives.
            musicList.add(values[0]);
            loadingOverlay.setVisibility(View.INVISIBLE);
            musicAdapter.refresh();
        }

        /**
         * Each item is published as soon as it is read. The first onProgressUpdate hides the
         * overlay. If the request fails, success is not 1, or the array is empty, no progress is
         * published, and onPostExecute does nothing, so the overlay stays visible.
         */
        @Override
        public String doInBackground(String... strings) {
            ArrayList<String> nameLoadMusics = new ArrayList<String>();
            JSONObject jsonObject = this.apiClient.request(this.URL_LOAD_CACHED_FOLDER, "GET", new ArrayList<>());

            if (jsonObject == null) {
                return "";
            }
            try {
                // getInt throws JSONException when success is missing, and so does getString for
                // any missing key; the catch below only prints it, and rows published before the
                // failing item stay in the list.
                if (jsonObject.getInt("success") == 1) {
                    this.musics = jsonObject.getJSONArray("data_music_online");
                    String package_name = this.activity.getPackageName();
                    String outnames = Environment.getExternalStorageDirectory().getPath() + "/" + this.activity.getPackageName();
                    for (int i = 0; i < this.musics.length(); i++) {
                        JSONObject item = this.musics.getJSONObject(i);
                        // Storing each json item in variable
                        String id = item.getString("id");
                        String name = item.getString("name");
                        String url = item.getString("link");
                        String description = item.getString("author");
                        String timeAudio = item.getString("duration");
                        String icon = item.getString("icon");
                        StoragePaths.createFolders();

                        // MusicItem takes name, link, duration, author and icon in that order;
                        // each call queues one onProgressUpdate on the UI thread.
                        publishProgress(new MusicItem(name, url, timeAudio, description, icon));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
        }
    }
    /**
     * Returns the duration in milliseconds read through setDataSource with this context. Any
     * failure, including missing metadata or a value outside int range, is caught and yields 0,
     * which trimAndAddMusic treats as a file it cannot use.
     */
    public long getAudioDurationMs(String _uri){
        long start = 0;
        try{
            Uri uri = Uri.parse(_uri);

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();

            retriever.setDataSource(this, uri);

            start = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            retriever.release();
        }catch (Throwable t){

        }
        return start;
    }
    /**
     * Scans the external audio MediaStore for display name and file path, with no filter and no
     * sort order, and publishes one row per readable song.
     */
    public class LoadLocalMusicTask extends AsyncTask<Void, MusicItem, Void> {
        @Override
        public Void doInBackground(Void... voids) {
            ArrayList<File> songs = new ArrayList<>();
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String[] projection = { MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA };
            String selection = null;
            String selectionArgs[] = null;
            String sortOrder = null;

            ContentResolver contentResolver = getContentResolver();
            Cursor songCursor = contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);

            int totaldownloadedsong = songCursor.getCount();
            System.out.println("total no of songs are="+totaldownloadedsong);

            // A song whose file or duration cannot be read throws inside the loop and is skipped,
            // so one bad entry does not end the scan.
            while(songCursor.moveToNext()){
                try {
                    String songName = songCursor.getString(songCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                    String link = songCursor.getString(songCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    // Opens each file with its own MediaMetadataRetriever on the background thread
                    // to get the formatted duration.
                    String timeAudio = getFileDuration(new File(link));
                    publishProgress(new MusicItem(songName, link, timeAudio, "", null));
                }catch (Exception e){

                }
            }
            songCursor.close();
            return null;
        }

        @Override
        public void onProgressUpdate(MusicItem... values) {
            super.onProgressUpdate(values);
            if (isCancelled()) return;
            // Each song is inserted at index 0, on the UI thread, so the list ends up in the
            // reverse of the cursor order.
            musicList.add(0, values[0]);
            musicAdapter.refresh();
        }

        @Override
        public void onPostExecute(Void v){
            super.onPostExecute(v);
            try{
                // Local rows do not hide the overlay, so it stays until the scan ends, even with
                // an empty cursor. A cancelled task gets onCancelled instead of this, so only a
                // load that ran to the end hides it here.
                loadingOverlay.setVisibility(View.INVISIBLE);

                musicAdapter.refresh();
            }catch (Exception e){

            }

        }
    }

    /**
     * Splits cardHolder into two half-width cells, each holding a card 45% of the content width,
     * Local aligned right and Featured aligned left so they meet near the centre. Local starts in
     * the selected colours (dark card, white text), which matches the local load that
     * buildMusicList starts. Each click swaps the colours, shows the overlay, clears pooled rows
     * and starts the matching load.
     */
    public void buildTabs(){
        tabBar = ViewFactory.createFrame(this, 0, (int) (screenHeight * 0.0), contentWidth, FrameLayout.LayoutParams.MATCH_PARENT );
        cardHolder.addView(tabBar);

        FrameLayout leftTab = new FrameLayout(this);
        FrameLayout.LayoutParams layoutParamsLeft = new FrameLayout.LayoutParams(contentWidth / 2, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParamsLeft.gravity = Gravity.LEFT;
        leftTab.setLayoutParams(layoutParamsLeft);
        tabBar.addView(leftTab);

        FrameLayout rightTab = new FrameLayout(this);
        FrameLayout.LayoutParams layoutParamsRight = new FrameLayout.LayoutParams(contentWidth / 2, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParamsRight.gravity = Gravity.RIGHT;
        rightTab.setLayoutParams(layoutParamsRight);
        tabBar.addView(rightTab);

        CardView tabLocal = new CardView(this);
        // Example: with a 1080 px content width and 2000 px height, each tab is 486 px wide inside
        // a 540 px cell and 120 px tall.
        FrameLayout.LayoutParams localParams = new FrameLayout.LayoutParams((int) (contentWidth * .45), (int) ((int) screenHeight * .06));
        localParams.setMargins(5,5,5,5);
        localParams.gravity = Gravity.RIGHT;
        tabLocal.setLayoutParams(localParams);
        leftTab.addView(tabLocal);
        // The corner radius uses MagicMenuFragment.screenWidth, not this activity's screenWidth.
        tabLocal.setRadius((int) (MagicMenuFragment.screenWidth * 0.05));
        tabLocal.setCardBackgroundColor( Color.parseColor("#282828"));
        tabLocal.setElevation( 10.0f );
        final TextView textLocal = new TextView(this);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        textLocal.setLayoutParams(textParams);
        textLocal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textLocal.setTextColor(Color.parseColor("#ffffff"));
        tabLocal.addView(textLocal);
        textLocal.setText("Local");

        final CardView tabOnline = new CardView(this);
        final FrameLayout.LayoutParams onlineParams = new FrameLayout.LayoutParams((int) (contentWidth * .45), (int) ((int) screenHeight * .06));
        onlineParams.setMargins(5,5,5,5);
        onlineParams.gravity = Gravity.LEFT;
        tabOnline.setLayoutParams(onlineParams);
        rightTab.addView(tabOnline);
        tabOnline.setRadius((int) (MagicMenuFragment.screenWidth * 0.05));
        tabOnline.setElevation( 10.0f );
        final TextView textOnline = new TextView(this);
        textOnline.setLayoutParams(textParams);
        textOnline.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textOnline.setTextColor(Color.parseColor("#282828"));
        tabOnline.addView(textOnline);
        textOnline.setText("Featured");

        tabLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingOverlay.setVisibility(View.VISIBLE);
                tabLocal.setCardBackgroundColor( Color.parseColor("#282828"));
                textLocal.setTextColor(Color.parseColor("#ffffff"));

                tabOnline.setCardBackgroundColor( Color.parseColor("#ffffff"));
                textOnline.setTextColor(Color.parseColor("#282828"));
                // Clearing the recycled pool discards cached row ViewHolders, so rows for the new
                // source are created fresh rather than reused from the old tab.
                recyclerView.getRecycledViewPool().clear();
                musicAdapter.refresh();
                loadLocalMusic();
                musicAdapter.stopPlayback();

            }
        });

        tabOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadingOverlay.setVisibility(View.VISIBLE);
                tabOnline.setCardBackgroundColor( Color.parseColor("#282828"));
                textOnline.setTextColor(Color.parseColor("#ffffff"));

                tabLocal.setCardBackgroundColor( Color.parseColor("#ffffff"));
                textLocal.setTextColor(Color.parseColor("#282828"));
                recyclerView.getRecycledViewPool().clear();
                musicAdapter.refresh();
                loadOnlineMusic();
                musicAdapter.stopPlayback();
            }
        });

    }
    /**
     * Creates musicAdapter before loadLocalMusic, which calls refresh on it; the tab listeners and
     * loaders also rely on it. loadingOverlay is created after this call in onCreate, but the
     * load's UI callbacks only run after onCreate returns, so it is set by then.
     */
    public void buildMusicList(){
        TextView textBrowers = new TextView(this);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        textBrowers.setLayoutParams(textParams);
        textBrowers.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textBrowers.setTextColor(Color.parseColor("#818181"));
        browseLayout.addView(textBrowers);
        textBrowers.setText("Browers..");

        // Stops any preview playing in the list before the system chooser opens.
        browseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                musicAdapter.stopPlayback();
                openFilePicker();
            }
        });

        recyclerView =  new RecyclerView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(contentWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        recyclerView.setLayoutParams(layoutParams);
        listContainer.addView(recyclerView);

        musicAdapter = new MusicListAdapter(this, musicList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(musicAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setClipToPadding(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setNestedScrollingEnabled(false);
        loadLocalMusic();
    }

    /**
     * The back icon is 4.5% of the screen width square at 7% from the left, e.g. 48 px at x 75 on
     * a 1080 px screen; tapping it finishes without setResult, so the caller gets RESULT_CANCELED.
     */
    public void buildHeader(){
        ImageView imageBack = ViewFactory.createImageView( this,
                (int) ((int) screenWidth * 0.07), (int) ((int) screenWidth * 0.0),
                (int) ((int) screenWidth * 0.045), (int) ((int) screenWidth * 0.045) );
        Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_back_dark.png")).into(imageBack);

        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headerLayout.addView(imageBack);

        TextView textTitle = ViewFactory.createTextView( getApplicationContext(), (int) ((int) screenWidth * 0.0), 0, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT );
        textTitle.setTextColor( Color.parseColor( "#333333" ) );
        textTitle.setText( "Select Music" );
        headerLayout.addView( textTitle );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int osVersionNumber = Build.VERSION.SDK_INT;
        
        // The fullscreen flag is applied on every version; the no-limits flag and short-edge
        // cutout mode only from API 28 (P), and any exception here is printed and ignored.
        try {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if ( osVersionNumber >= Build.VERSION_CODES.P ) {
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                this.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magic_layout_list_music);

        // Portrait is requested on every version except API 26 (O).
        if(osVersionNumber != Build.VERSION_CODES.O) {
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        }

        // The display size in pixels fills the static sizes that buildHeader, buildTabs and
        // buildMusicList use, so it must be read before those calls.
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        contentWidth = display.getWidth();
        screenHeight = display.getHeight();
        rootLayout = findViewById( R.id.layoutRoot );
        rootLayout.setBackgroundColor(Color.WHITE);

        contentLayout = new LinearLayout( this );
        contentLayout.setLayoutParams( new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT ) );
        contentLayout.setOrientation( LinearLayout.VERTICAL );
        rootLayout.addView( contentLayout );

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                contentWidth, LinearLayout.LayoutParams.MATCH_PARENT, 0.9f );
        
        headerLayout = new FrameLayout(this);
        headerLayout.setLayoutParams( params );
        contentLayout.addView(headerLayout);

        cardHolder = new CardView( this );
        cardHolder.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.92f ) );
        contentLayout.addView(cardHolder);
        cardHolder.setElevation( 0.0f );

        LinearLayout.LayoutParams paramsLook = new LinearLayout.LayoutParams(
                contentWidth, LinearLayout.LayoutParams.MATCH_PARENT, 0.94f );

        browseLayout = new FrameLayout(this);
        browseLayout.setLayoutParams(paramsLook);
        contentLayout.addView(browseLayout);

        FrameLayout backgroundView = ViewFactory.createFrame( this, 0, 0, (int) (contentWidth * .92) , FrameLayout.LayoutParams.MATCH_PARENT );
        browseLayout.addView(backgroundView);
        backgroundView.setBackgroundColor(Color.parseColor("#bdbdbd"));

        listContainer = new FrameLayout(this);
        listContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.24f ));
        contentLayout.addView(listContainer);

        // Order matters: buildTabs adds to cardHolder, buildMusicList needs browseLayout and
        // listContainer, and loadingOverlay is added to rootLayout last so it is drawn above the
        // list.
        buildHeader();
        buildTabs();
        buildMusicList();

        loadingOverlay = ViewFactory.createFrame( this,
                0, 0, (int) (contentWidth * .20), (int)(contentWidth * .20) );
        loadingOverlay.setBackgroundColor( Color.parseColor( "#41c8c0" ) );
        rootLayout.addView(loadingOverlay);
        LoadingSpinner spinner = new LoadingSpinner(this);
        FrameLayout.LayoutParams spinnerParams = new FrameLayout.LayoutParams(
                (int)(MagicMenuFragment.screenWidth * 0.15), (int) (MagicMenuFragment.screenWidth * 0.15));
        spinnerParams.gravity = Gravity.CENTER;
        spinner.setIndeterminateDrawable(new SpinnerDrawable());

        spinner.setLayoutParams(spinnerParams);
        loadingOverlay.addView(spinner);
    }

    /**
     * Shows the dialog, empties the trim temp folder, then builds one FFmpeg command: -ss from
     * formatDuration, -t in whole seconds, stream copy when the file name contains .aac and AAC
     * encoding otherwise. Example: startSample 65000 and duration 15500 give -ss 1:05 and -t 15,
     * since integer division drops the 500 ms.
     */
    public void trimAndAddMusic(String ulr, int startSample, int duration){

        encodeDialog = LoadingDialogHelper.showLoadingDialog(this, "Add Audio...", true);
        encodeDialog.show();

        ViewFactory.deleteDirectory( new File( StoragePaths.getMusicTrimTempDir() ) );
        StoragePaths.createFolders();
        if(ulr.equals(""))
            return;

        // A length of 0 means the duration could not be read, so only a toast is shown and no
        // command is built.
        long len = getAudioDurationMs(ulr);
        if(len != 0) {
            File file = new File(ulr);
            String contain = file.getName();

            String outputPath = StoragePaths.newMusicTrimFile( "new_trim_audio.aac");
            ArrayList<String[]> segment = new ArrayList<>();
            if (contain .contains(".aac")) {
                String strStartSample = formatDuration(startSample);
                String durationS = (int) (duration / 1000) + "";
                segment.add(new String[]{
                        "-ss", "" + strStartSample,
                        "-i", ulr,
                        "-t", "" + durationS,
                        "-c", "copy",
                        outputPath
                });
                // encodeSegment starts the command asynchronously; the result comes back through
                // EncodeCallback and the task pump, which calls returnResult after this single
                // segment.
                encodeSegment(0, segment, outputPath);
            } else {
                String strStartSample = formatDuration(startSample);
                String durationS = (int) (duration / 1000) + "";
                segment.add(new String[]{
                        "-ss", "" + strStartSample,
                        "-i", ulr,
                        "-t", "" + durationS,
                        "-c:a", "aac",
                        outputPath
                });
                encodeSegment(0, segment, outputPath);
            }
        }else{
            Toast.makeText(this, "Can't pick music", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Finishes with RESULT_OK, putting the trimmed file path in new_music and the trim screen's
     * name in name_music.
     */
    public void returnResult(String urlMusic) {
        final Intent data = new Intent();
        data.putExtra( "new_music", urlMusic );
        data.putExtra( "name_music", musicName );
        setResult( RESULT_OK, data );
        finish();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 16 is the trim screen started below; its link and start time go to
        // trimAndAddMusic with AppState.segmentLength as the duration in milliseconds. Exceptions
        // are swallowed, so a bad result does nothing more.
        if(requestCode == 16 && resultCode == RESULT_OK ){
            try{
                String path = data.getStringExtra("link_music");
                musicName = data.getStringExtra("name_music");
                int startTime = data.getIntExtra("start_trim", 0);

                trimAndAddMusic(path, startTime, AppState.segmentLength);

            }catch (Exception e){

            }
        }

        // The picked URI is turned into a file path and passed to METrimMusicActicity with the
        // file name; its answer returns here as request 16.
        if(requestCode == pickRequestCode && resultCode == RESULT_OK ){
            if ( data != null ) {
                try {
                    Uri uri = data.getData();
                    String path = ViewFactory.getPathFromUri( MEListMusicActivity.this, uri );
                    Intent intent = new Intent( MEListMusicActivity.this, METrimMusicActicity.class );
                    intent.putExtra("link_music", path);
                    intent.putExtra("name_music", new File(path).getName());
                    startActivityForResult( intent, 16 );
                }catch (Exception e){

                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The chooser wraps the GET_CONTENT intent; its result comes to onActivityResult under
     * pickRequestCode (3).
     */
    public void openFilePicker() {
        Intent intent = new Intent();
        intent.setType("audio/*");
        intent.setAction(Intent.ACTION_GET_CONTENT); // Initiate audio picker
        startActivityForResult(Intent.createChooser(intent,"Open Audio (mp3) file"), pickRequestCode);
    }


    @Override
    public void onDestroy(){
        // Stops the adapter's playback so a preview does not keep playing after the screen is
        // destroyed.
        musicAdapter.stopPlayback();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } catch (Exception e){
            e.printStackTrace();
        }
        // The pump and the statistics callback are restarted on each resume; startTaskPump drops
        // any pending run first.
        startTaskPump();
        startStatistics();
    }

    public void startStatistics() {
        enableStatisticsCallback();
    }

    protected void resetStatistics() {
        statistics = null;
        Config.resetStatistics();
    }

    /**
     * Called from the queued statistics task; returns early when no update has arrived since
     * resetStatistics.
     */
    protected void reportStatistics() {
        if (statistics == null) {
            return;
        }

        long time = statistics.getTime();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
