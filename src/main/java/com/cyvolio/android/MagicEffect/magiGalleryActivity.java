/*
 * Lets the user pick an exact number of photos from device albums, then decodes them for an effect
 * and returns. Album and photo lists are loaded on background threads that query MediaStore and
 * post integer-coded messages to two main-thread Handlers, which switch views and create or
 * refresh the adapters. Handlers and content observers exist only between onStart and onStop, so
 * every send checks for a null handler. Each load kind keeps at most one thread, because starting
 * one interrupts and joins the previous one. Tapped photo paths go into a static list shown in a
 * horizontal strip, and when its size equals the limit PhotoProcessTask fills AppState's bitmap
 * and path lists before finishing with RESULT_OK.
 */
package com.cyvolio.android.MagicEffect;

import app.effect.support.SelectedPhotoAdapter;
import app.effect.support.AlbumListAdapter;
import app.effect.support.PhotoGridAdapter;
import app.effect.support.AppBaseActivity;
import app.effect.support.AlbumItem;
import app.effect.support.RequestConfig;
import app.effect.support.PhotoItem;
import app.effect.support.DefaultSettings;
import app.effect.support.DefaultRequestConfig;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ActionMode;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.cyvolio.android.MagicEffect.lib.StoragePaths;
import com.cyvolio.android.MagicEffect.lib.MediaConfig;
import com.cyvolio.android.MagicEffect.lib.ViewFactory;
import com.cyvolio.android.R;
import com.cyvolio.android.mbit.MbitAdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class magiGalleryActivity extends AppBaseActivity {
    /**
     * Display width in pixels, written in onCreate from the default display.
     */
    public static int screenWidth;
    public ActionMode actionMode;
    public AlbumListAdapter albumAdapter;
    public ArrayList<AlbumItem> albums;
    public ListView albumListView;
    /**
     * False while the album list is the active view; onLoadRequested sends reloads to albumHandler
     * when false and to imageHandler when true.
     */
    public boolean albumMode;
    /**
     * Read by position in AlbumLoadTask: index 0 is the bucket id, 1 the bucket name and 2 the
     * file path.
     */
    public final String[] albumProjection;
    public GridView gridView;
    public PhotoGridAdapter gridAdapter;
    public ArrayList<PhotoItem> images;

    private Handler imageHandler, albumHandler;
    public ProgressBar progressBar;
    private ContentObserver albumObserver, imageObserver;
    private Thread albumThread, imageThread;
    /**
     * Static, so it outlives any one instance; onCreate clears it, the strip adapter shows it, and
     * PhotoProcessTask reads it by index.
     */
    public static ArrayList<String> selectedPaths =new ArrayList<>();
    TextView titleText;


    ImageView backButton;
    RecyclerView recyclerView;
    SelectedPhotoAdapter selectedAdapter;
     FrameLayout frameLayout;
     TextView selectedCountText;
    TextView nextButton;
    /**
     * The exact number of photos Next requires, which is also the cap on grid taps.
     */
    public int limit=0;
    public int selectedCount;
    /**
     * Read by position in ImageLoadTask: index 0 is the row id, 1 the display name and 2 the file
     * path.
     */
    public final String[] imageProjection = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA};

    /**
     * Name of the album last opened, used as the only selection argument of the photo query.
     */
    public String bucketName;

    public magiGalleryActivity() {
        this.albumMode = false;
        this.albumProjection = new String[]{
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATA};
    }

    /**
     * Stopping first blocks the caller until the old loader's run returns, so two ImageLoadTasks
     * never query at the same time, and the field then points at the new thread.
     */
    private void startImageThread(Runnable runnable) {
        this.stopImageThread();
        Thread thread = new Thread(runnable);
        this.imageThread = thread;
        thread.start();
    }

    /**
     * The interrupt makes AlbumLoadTask leave its cursor loop at the next row check, and join
     * waits for run to return; an interrupt of the waiting thread itself is only printed.
     */
    private void stopAlbumThread() {
        Thread thread = this.albumThread;
        if(thread != null && thread.isAlive()) {
            this.albumThread.interrupt();

            try {
                this.albumThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void stopImageThread() {
        Thread thread = this.imageThread;
        if(thread != null && thread.isAlive()) {
            this.imageThread.interrupt();

            try {
                this.imageThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void startAlbumThread(Runnable runnable) {
        this.stopAlbumThread();
        Thread thread = new Thread(runnable);
        this.albumThread = thread;
        thread.start();
    }

    @Override
    public void onLoadRequested() {
        // Both handlers answer 1001 by starting a fresh loader; the chosen handler is created in
        // onStart and nulled in onStop, so it exists only between them.
        Handler handler;
        if(!this.albumMode) {
            handler = this.albumHandler;
        }
        else {
            handler = this.imageHandler;
        }

        Message message = handler.obtainMessage();
        message.what = 1001;
        message.sendToTarget();
    }

    public void enterAlbumMode() {
        // Set before requestLoad so that onLoadRequested, if reached, picks imageHandler.
        this.albumMode = true;
        requestLoad();
    }

    public void applyOrientation(int orientation) {
        WindowManager windowManager = (WindowManager)this.getApplicationContext().getSystemService("window");
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
    }

    public int dpToPx(float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel: at density 2.0, 80 dp gives
        // 160.5 and then 160, and at density 1.5 it gives 120.5 and then 120.
        return (int)(getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    // Message codes: 1001 reload, 2001 loading started, 2002 data ready, 2005 query failed
    @SuppressLint(value={"HandlerLeak"})
    public void registerAlbumObserver() {
        // The album list is the starting view, so load requests go to the album handler from here
        // on.
        this.albumMode = false;
        // Handler() binds to the looper of the thread calling onStart, the main thread, so
        // handleMessage and the observer's onChange may touch views directly.
        this.albumHandler = new Handler() {
            public void handleMessage(Message message) {
                int what = message.what;
                if(what == 1001) {
                    reloadAlbums();
                }
                else if(what == 2005) {
                    progressBar.setVisibility(View.INVISIBLE);
                }else
                if(what == 2001) {
                    progressBar.setVisibility(View.VISIBLE);
                    albumListView.setVisibility(View.INVISIBLE);
                }
                else if(what == 2002) {
                    // The first data message builds the adapter over the albums list object
                    // itself; later ones only notify, because AlbumLoadTask refills that same list
                    // in place.
                    if(albumAdapter == null) {
                        albumAdapter = new AlbumListAdapter(getApplicationContext(),albums ,dpToPx(80f));
                        albumListView.setAdapter(albumAdapter);
                        progressBar.setVisibility(View.INVISIBLE);
                        albumListView.setVisibility(View.VISIBLE);
                        applyOrientation(getResources().getConfiguration().orientation);
                    }
                    else {
                        albumAdapter.notifyDataSetChanged();
                    }
                }else {
                    super.handleMessage(message);
                }
            }
        };
        // Any change under the external images URI, with descendants excluded, starts a new album
        // load, which replaces any load still running.
        this.albumObserver = new ContentObserver(this.albumHandler) {
            public void onChange(boolean selfChange, Uri uri) {
                reloadAlbums();
            }
        };
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, this.albumObserver);

    }

    public void registerImageObserver() {
        this.imageHandler = new Handler() {
            public void handleMessage(Message message) {
                int what = message.what;
                if(what == 1001) {
                    reloadImages();
                }
                else if(what == 2005) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                else if(what == 2001) {
                    // Unlike the album handler, a load start here only hides the grid and does not
                    // show the progress bar.
                    gridView.setVisibility(View.INVISIBLE);
                }
                else if(what == 2002) {
                    if(gridAdapter == null) {
                        // Tile size is 30% of MagicMenuFragment.screenWidth, truncated: a width of
                        // 1080 gives 324 px.
                        gridAdapter = new PhotoGridAdapter(magiGalleryActivity.this, images,  (int)(MagicMenuFragment.screenWidth * 0.3));
                        gridView.setAdapter(gridAdapter);
                        progressBar.setVisibility(View.INVISIBLE);
                        gridView.setVisibility(View.VISIBLE);
                        applyOrientation(getResources().getConfiguration().orientation);
                    }
                    else  {
                        gridAdapter.notifyDataSetChanged();
                        // While an action mode is open, its title shows the count carried in arg1;
                        // an arg1 of 3 reads "3 Photos Selected".
                        if(actionMode != null) {
                            selectedCount = message.arg1;
                            actionMode.setTitle(String.valueOf(selectedCount) + " Photos Selected");
                        }
                    }
                }else {
                    super.handleMessage(message);
                }
            }
        };

        // Overrides the single-argument onChange, and any change reloads the photos of the current
        // bucket.
        this.imageObserver = new ContentObserver(this.imageHandler) {
            public void onChange(boolean selfChange) {
                reloadImages();
            }
        };
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, this.imageObserver);

    }
    int resultIndex=0;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // A null intent returns before any case; for request 2000 with RESULT_OK the returned
        // intent becomes this activity's own result and the activity closes.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK){
                    // Reads the returned index, defaulting to 0 when the extra is absent.
                    resultIndex = data.getIntExtra("index_name",0);
                    if(resultIndex!= -2){
                        selectedPaths.size();
                    }
                }

                break;
            case 2000: {
                if (resultCode == RESULT_OK && data != null) {
                    this.setResult(RESULT_OK, data);
                    finish();
                }

                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if(albumListView!=null){
            // An invisible album list means the grid is showing, so back returns to the albums and
            // restores the title instead of leaving.
            if(albumListView.getVisibility() == View.INVISIBLE){
                albumListView.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.INVISIBLE);
                titleText.setText("Select Photo");
            }else {
                super.onBackPressed();
            }
        }else {
            super.onBackPressed();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientation(newConfig.orientation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The SDK level is read once and used for both the window flags and the orientation lock.
        int vc = Build.VERSION.SDK_INT;
        super.onCreate(savedInstanceState);
        if (vc >= Build.VERSION_CODES.LOLLIPOP){
            try {
                // Fullscreen and cutout settings apply only from Lollipop up; any failure is
                // printed and setup carries on.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (vc >=Build.VERSION_CODES.P){
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    // SHORT_EDGES lets content extend into the cutout area.
                    getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setContentView(R.layout.magiactivity_album_select);
        // Portrait is locked on every API level except 26.
        if (vc != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        MbitAdManager.loadAdaptiveBanner(this, (LinearLayout) findViewById(R.id.magillBanner));
        Display display = getWindowManager().getDefaultDisplay();
        // Stored in the static field, so later instances overwrite it.
        screenWidth = display.getWidth();
        display.getHeight();
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        backButton = findViewById(R.id.imgBack);
        recyclerView = findViewById(R.id.recycleChoose);
        nextButton = findViewById(R.id.txtNext);
        selectedCountText = findViewById(R.id.txtSelected);

        nextButton.setOnClickListener(this::onNextClicked);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new GridSpacingDecoration((int) getResources().getDimension(R.dimen.item_margin)) {

        });
        // The strip adapter shares the static selectedPaths list, so changes show after
        // notifyDataSetChanged, and its callback gives the position to remove.
        selectedAdapter = new SelectedPhotoAdapter(this, selectedPaths, this::removeSelectedAt);
        recyclerView.setAdapter(selectedAdapter);

        // With the default of 0, every grid tap reports completion and Next goes ahead with no
        // paths.
        limit =  getIntent().getIntExtra("limit_number",0);
        intent.getIntExtra("limit",10);
        progressBar = findViewById(R.id.progress_bar_album_select);
        setView((FrameLayout)findViewById(R.id.layout_album_select));
        initViews();
        // Clearing after the views are set up drops any selection left by an earlier instance,
        // since the static list survives it.
        magiGalleryActivity.selectedPaths.clear();
        // Removes the temporary image folder; any exception is swallowed, so a missing folder does
        // not stop startup.
        clearCache();
        backButton.setOnClickListener(this::onBackClicked);
    }

    private void onNextClicked(View view) {
        // Only an exact match goes ahead: with a limit of 4 and 3 picked, the toast reads "Select
        // 4 photos".
        if(selectedPaths.size() == limit){
            new PhotoProcessTask().execute();
        }
        else {
            Toast.makeText(this,String.format("Select %s photos",limit), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * After removal the label is recounted from the list, so 3 paths minus one shows "2 Images".
     */
    private void removeSelectedAt(int position){
        selectedPaths.remove(position);
        selectedAdapter.notifyDataSetChanged();
        int total = selectedPaths.size();
        selectedCountText.setText(String.format("%s Images", total));
    }
    private void onBackClicked(View view){
        // The first branch returns early, so the album-list check below runs only when it did not
        // apply.
        if(frameLayout!=null && frameLayout.getVisibility() ==View.INVISIBLE){
            albumListView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.INVISIBLE);
            titleText.setText("Select Photo");
            return;
        }
        // Same rule as onBackPressed: with the grid showing, back goes to the albums; otherwise
        // the activity closes.
        if(albumListView!=null){
            if(albumListView.getVisibility() == View.INVISIBLE){
                albumListView.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.INVISIBLE);
                titleText.setText("Select Photo");
            }else {
                super.onBackPressed();
            }
        }else {
            super.onBackPressed();
        }
    }
    @Override
    public void onDestroy() {
        // Releases only the adapters that were created; both views come from initViews in
        // onCreate, so their listeners can be cleared here.
        super.onDestroy();
        this.albums = null;
        if(this.albumAdapter != null) {
            this.albumAdapter.release();
        }

        this.albumListView.setOnItemClickListener(null);

        this.images = null;
        if(this.gridAdapter != null) {
            this.gridAdapter.release();
        }

        this.gridView.setOnItemClickListener(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The flags are reapplied on every resume because the system can show the bars again.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // New handlers and observers are built on every start, matching the teardown in onStop.
        this.registerAlbumObserver();
        this.registerImageObserver();
        this.albumMode = false;
        requestLoad();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Loaders are stopped before the handlers are nulled; a refill a stopped loader already
        // posted with runOnUiThread then sees a null handler, and its 2002 is dropped.
        this.stopAlbumThread();
        this.stopImageThread();
        this.getContentResolver().unregisterContentObserver(this.albumObserver);
        this.albumObserver = null;
        this.getContentResolver().unregisterContentObserver(this.imageObserver);
        this.imageObserver = null;
        if(this.albumHandler != null) {
            // Removing pending messages keeps a queued 2001 or 2002 from reaching views after
            // stop.
            this.albumHandler.removeCallbacksAndMessages(null);
            this.albumHandler = null;
        }

        if(this.imageHandler != null) {
            this.imageHandler.removeCallbacksAndMessages(null);
            this.imageHandler = null;
        }

    }

    public void reloadAlbums() {
        this.startAlbumThread(new AlbumLoadTask());
    }

    public void reloadImages() {
        this.startImageThread(new ImageLoadTask());
    }
    public void clearCache() {
        try {
            ViewFactory.deleteFolder(new File(StoragePaths.getImageTempDir()));
        }catch (Exception ex){
        }
    }
    /**
     * The null check covers sends made after onStop or before onStart, which are dropped silently.
     */
    public void sendAlbumMessage(int msg) {

        Handler handler = this.albumHandler;
        if(handler != null) {
            Message message = handler.obtainMessage();
            message.what = msg;
            message.sendToTarget();
        }
    }

    public void sendImageMessage(int msg) {
        this.sendImageMessageWithArg(msg, 0);
    }

    /**
     * arg1 carries a selected count that the 2002 branch of the image handler shows in the action
     * mode title.
     */
    public void sendImageMessageWithArg(int msg, int argument) {
        Handler handler = this.imageHandler;
        if(handler != null) {
            Message message = handler.obtainMessage();
            message.what = msg;
            message.arg1 = argument;
            message.sendToTarget();
        }
    }
    public void initViews(){
        titleText = findViewById(R.id.titleText);
        titleText.setText("Select photos");
        albumListView = findViewById(R.id.listViewAlbum);
        // Opening an album stores its name for the photo query, switches from the list to the
        // grid, and sets albumMode so that later reloads target photos.
        albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                bucketName = albums.get(position).name;
                albumMode = true;
                if(bucketName!=null){
                    albumListView.setVisibility(View.INVISIBLE);
                    gridView.setVisibility(View.VISIBLE);
                    titleText.setText(bucketName);
                    enterAlbumMode();

                }

            }
        });
        gridView = findViewById(R.id.gridView_Image);
        gridView.setVisibility(View.INVISIBLE);
        int totalItem = 0;
        // The label starts at zero because onCreate clears the selection right after this method.
        selectedCountText.setText(String.format("%s Photos Selected",totalItem));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(magiGalleryActivity.selectedPaths == null) {
                    return;
                }
                // Once limit paths are held, further taps only toast; no duplicate check is made,
                // so tapping the same photo twice adds its path twice.
                if(magiGalleryActivity.selectedPaths.size()>=limit){
                    Toast.makeText(getApplicationContext(),"Completed select Images",Toast.LENGTH_SHORT).show();
                }
                else {
                    // The bound check guards against a tap whose position is past the end of the
                    // list that was last loaded.
                    if(position < images.size()) {
                        magiGalleryActivity.selectedPaths.add(images.get(position).path);
                        int  total = magiGalleryActivity.selectedPaths.size();
                        selectedCountText.setText(String.format("%s Photos Selected",total));
                        selectedAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private class AlbumLoadTask implements Runnable {
        public void run() {
            try {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                // The progress bar is shown only on the first load; later reloads keep the current
                // list visible until 2002 arrives.
                if(albumAdapter == null) {
                    sendAlbumMessage(2001);
                }
                // Sorted by date taken, newest first, so the first row met for each bucket is its
                // newest photo.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, albumProjection, null, null, "datetaken DESC");
                if(cursor == null) {
                    sendAlbumMessage(2005);
                    return;
                }
                ArrayList<AlbumItem> loaded = new ArrayList<>(cursor.getCount());
                HashSet<Long> seenBuckets = new HashSet<>();
                while(cursor.moveToNext()) {
                    // Thread.interrupted clears the flag as it reads it; an interrupt from
                    // stopAlbumThread ends the loop here.
                    if(Thread.interrupted()) {
                        break;
                    }

                    long bucketId = cursor.getLong(cursor.getColumnIndex(albumProjection[0]));
                    String name = cursor.getString(cursor.getColumnIndex(albumProjection[1]));
                    String path = cursor.getString(cursor.getColumnIndex(albumProjection[2]));
                    // one entry per bucket, using the first existing file as cover
                    if(seenBuckets.contains(bucketId)) {
                        continue;
                    }

                    // A missing file is skipped before its bucket is marked seen: if a bucket's
                    // newest row points to a deleted file, the next row with a file on disk
                    // becomes the cover.
                    if(!new File(path).exists()) {
                        continue;
                    }

                    loaded.add(new AlbumItem(name, path));
                    seenBuckets.add(bucketId);
                }
                cursor.close();
                // The list instance is created once and then refilled in place, on the UI thread
                // where the list reads it. The adapter built on the first 2002 keeps the same
                // reference, and notifyDataSetChanged shows the new content.
                if(albums == null) {
                    albums = new ArrayList<>();
                }
                runOnUiThread(() -> {
                    albums.clear();
                    albums.addAll(loaded);
                    sendAlbumMessage(2002);
                });
            } catch (Exception e) {
            }
        }
    }

    private class ImageLoadTask implements Runnable {
        public void run() {
            // THREAD_PRIORITY_BACKGROUND keeps decoding cursor rows from competing with the UI
            // thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            try {
                if(gridAdapter == null) {
                    sendImageMessage(2001);
                }
                // keep the selection state of images that are still on disk
                HashSet<Long> selectedIds = new HashSet<>();
                // On the first load images is null, so no earlier selection exists to carry over.
                if(images != null) {
                    int count = images.size();
                    for(int index = 0; index < count; ++index) {
                        PhotoItem item = images.get(index);
                        if(new File(item.path).exists()) {
                            if(!item.selected) {
                                continue;
                            }

                            selectedIds.add(item.id);
                        }
                    }
                }

                // Photos are matched by bucket display name, using the name stored when the album
                // was tapped.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageProjection, "bucket_display_name =?", new String[]{bucketName}, "datetaken DESC");
                if(cursor == null) {
                    sendImageMessage(2005);
                    return;
                }
                ArrayList<PhotoItem> loaded = new ArrayList<>(cursor.getCount());
                while(cursor.moveToNext()) {
                    if(Thread.interrupted()) {
                        break;
                    }

                    long id = cursor.getLong(cursor.getColumnIndex(imageProjection[0]));
                    String name = cursor.getString(cursor.getColumnIndex(imageProjection[1]));
                    String path = cursor.getString(cursor.getColumnIndex(imageProjection[2]));
                    Log.d("assecssss","1///"+path);
                    // Selection is restored by row id, so a photo selected before a reload stays
                    // selected after it.
                    boolean selected = selectedIds.contains(Long.valueOf(id));
                    // Rows whose file no longer exists are dropped, so the grid never lists a path
                    // that cannot be opened.
                    if(new File(path).exists())
                        loaded.add(new PhotoItem(id, name, path, selected));
                }

                cursor.close();
                // As with albums, images keeps one instance, refilled on the UI thread, so the
                // existing PhotoGridAdapter sees the refilled list.
                if(images == null) {
                    images = new ArrayList<>();
                }
                runOnUiThread(() -> {
                    images.clear();
                    images.addAll(loaded);
                    sendImageMessageWithArg(2002, 0);
                });
            } catch (Exception e) {
            }
        }
    }



    /**
     * Puts the same inset on all four sides, so neighbours in the strip sit two insets apart: an 8
     * px margin gives 16 px between items and 8 px at each end.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration{
        private int spacing;

        public  GridSpacingDecoration(int spacing){
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.set(spacing, spacing, spacing, spacing);
        }
    }

    // Decodes every selected photo at the size listed in the effect's infor.txt
    public class PhotoProcessTask extends AsyncTask<Void,Integer,Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            String prefix= "magicEffect";
            // One request configuration is built and prepared up front, then applied to every
            // Glide load in the loop.
            RequestConfig requestConfig = new DefaultRequestConfig();
            requestConfig.applySetting(DefaultSettings.STANDARD);
            requestConfig.setOptionEnabled(true);
            requestConfig.prepare();
            // Both shared lists are emptied first, so they hold only this run's results, in
            // selection order.
            AppState.bitmaps.clear();
            AppState.paths.clear();
            int index = 0;
            // Runs AppState.scrollX times, and each photo's target size is read from infor.txt
            // using the one-based slot number currentIndex + 1.
            for(int currentIndex = 0; currentIndex < AppState.scrollX; ++ currentIndex){
                if(++index > 6) {
                    index = 1;
                }
                try{
                    int imgWidth = MediaConfig.getImageWidth(currentIndex + 1, StoragePaths.getSourceEffectSubdir(AppState.lastValue)+"/infor.txt");
                    String effectDir = StoragePaths.getSourceEffectSubdir(AppState.lastValue);
                    ArrayList bitmaps = AppState.bitmaps;
                    RequestBuilder requestManger = Glide.with(
                            magiGalleryActivity.this)
                            .asBitmap();
                    requestManger.load(magiGalleryActivity.selectedPaths.get(currentIndex));
                    // submit(width, height).get() blocks this background thread until the bitmap
                    // is decoded; on any failure, including an index past the end of
                    // selectedPaths, neither list gets an entry, so bitmaps and paths stay paired
                    // but may be shorter than scrollX.
                    bitmaps.add((Bitmap) requestManger
                            .apply(requestConfig)
                            .submit(imgWidth, MediaConfig.getImageHeight(currentIndex + 1, effectDir+"/infor.txt"))
                            .get());
                    AppState.paths.add(magiGalleryActivity.selectedPaths.get(currentIndex));
                }catch (Exception ex){
                    ex.getMessage();
                    Log.d(prefix,"doIn-catch-"+ex.getMessage());
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            try{
                // The result intent carries no extras; the decoded bitmaps and their paths are
                // passed back through the AppState lists.
                Intent intent = new Intent();
                magiGalleryActivity.this.setResult(RESULT_OK,intent);
                finish();
            }catch (Exception e){
                Log.d("magicEffect","onPostExecute-"+e.getMessage());
            }

        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // A value of -1 shows a failure toast; any other value v is logged as (v + 1) over the
            // selection size, so 0 with three paths logs "1/3".
            if(values[0]!=-1){
                int current = values[0] + 1;
                int max = magiGalleryActivity.selectedPaths.size();
                Log.d("magicEffect","progressupdate-"+(current+"/"+max));

            }else {
                Toast.makeText(magiGalleryActivity.this,"Can't pick phot",Toast.LENGTH_SHORT).show();
            }

        }


    }
}
