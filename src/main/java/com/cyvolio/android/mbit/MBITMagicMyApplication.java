/*
 * Holds app-wide state in an Application subclass: on create it stores itself as a static
 * instance, configures Universal Image Loader, and, when storage permission is present, scans
 * device images into buckets keyed by bucket id. Screens read buckets through getBucketItems and
 * keep a working list in mediaList, whose add and remove keep each item's source.imageCount in
 * step. The other members are mostly plain getters and setters over shared fields.
 */
package com.cyvolio.android.mbit;

import app.effect.support.core.AppInitializer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;

import com.cyvolio.android.AppOpenManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class MBITMagicMyApplication extends Application {

    /**
     * Set in onCreate; null before the application has been created.
     */
    private static MBITMagicMyApplication instance;
    public static String statusPrefix = "Magic video status : ";
    public static String statusText = "";

    public static boolean allowPlayback = true;
    public static boolean playbackPaused = false;
    public static int maxWidth = 480;
    public static int maxHeight = 720;

    public boolean mediaReady;
    public ArrayList selectedItems;
    public HashMap bucketMap;

    public int maxSelection;
    private int columnCount, screenWidth, screenHeight;
    public int currentIndex, scrollOffset;
    public String albumPath;
    private String albumName, cameraPath, thumbnailPath, folderPath;

    private ArrayList bucketIds;
    private String bucketId;

    public ArrayList mediaList;

    public ArrayList getBucketItems(String key) {
        // Never returns null: a missing map or unknown key yields a new empty list that is not
        // stored in the map.
        if (getBucketMap() == null) return new ArrayList();
        ArrayList media = (ArrayList)getBucketMap().get(key);
        return media == null ? new ArrayList() : media;
    }

    public static MBITMagicMyApplication getInstance() {
        return instance;
    }

    /**
     * Defaults until the setters run: unlimited selection, one column, a 540x960 screen and empty
     * path strings.
     */
    public MBITMagicMyApplication() {
        mediaReady = false;
        selectedItems = new ArrayList();
        maxSelection = Integer.MAX_VALUE;
        columnCount = 1;
        screenWidth = 540;
        screenHeight = 960;
        currentIndex = 0;
        scrollOffset = 0;
        albumPath = "";
        albumName = "";
        cameraPath = "";
        thumbnailPath = "";
        folderPath = "";
        bucketId = "";
        mediaList = new ArrayList();
    }

    public static void initImageLoader(Context context) {
        // The memory cache gets a tenth of the max heap, e.g. 256 MB gives about 25.6 MB; LIFO
        // order loads the most recently requested images first.
        int memorySize = (int) (Runtime.getRuntime().maxMemory() / 10);
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.memoryCache(new LruMemoryCache(memorySize));
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        ImageLoaderConfiguration finalConfig = config.build();
        ImageLoader.getInstance().init(finalConfig);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting already counts as available.
        return networkInfo != null &&
                networkInfo.isConnectedOrConnecting();
    }

    private void initialize() {
        // Without storage permission bucketMap stays null, so getBucketItems returns empty lists;
        // any exception from initOptional is swallowed.
        boolean missingPermission = new PermissionChecker(this).isStoragePermissionMissing();
        if (!missingPermission) loadMediaBuckets();
        try {
            initOptional();
        } catch (Exception e) {
        }
    }

    private void initOptional() {
    }

    public void loadMediaBuckets() {
        Cursor cursor = null;
        try {
            // Both collections are replaced before the query, so a failure before any row leaves
            // them empty and a failure mid-scan keeps only the rows read so far.
            this.bucketIds = new ArrayList();
            this.bucketMap = new HashMap();
            ContentResolver cr = getContentResolver();
            String[] projection = { "_data", "_id", "bucket_display_name", "bucket_id", "datetaken" };

            // Rows come newest first by date taken, so each bucket lists its images newest first
            // and bucketIds holds buckets in order of their newest image.
            cursor = cr.query( android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC" );

            if (cursor.moveToFirst()) {
                int bucketIndexColumnId = cursor.getColumnIndex("bucket_display_name");
                int bucketColumnId = cursor.getColumnIndex("bucket_id");

                // The current bucket id is taken from the first row before the GIF check, so it
                // can name a bucket holding only GIFs.
                String bucketId = cursor.getString(bucketColumnId);

                setBucketId(bucketId);
                do {
                    ImageData image = new ImageData();
                    image.imagePath = cursor.getString(cursor.getColumnIndex("_data"));
                    // GIF images are left out of the buckets
                    if ( image.imagePath.toLowerCase(Locale.ROOT).endsWith(".gif") ) continue;

                    String bucketName = cursor.getString(bucketIndexColumnId);
                    bucketId = cursor.getString(bucketColumnId);

                    if (!this.bucketIds.contains(bucketId)) {
                        this.bucketIds.add(bucketId);
                    }

                    // The first image of a bucket creates its list; later ones append to the
                    // stored list.
                    ArrayList bucket = (ArrayList)this.bucketMap.get(bucketId);
                    if (bucket == null) {
                        bucket = new ArrayList();
                    }

                    image.folderName = bucketName;
                    bucket.add(image);
                    this.bucketMap.put(bucketId, bucket);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    public void reloadMedia() {
        // Both selectedItems and mediaList, reached through getSelectedItems, are emptied before
        // the buckets reload.
        this.selectedItems.clear();
        this.bucketMap = null;
        getSelectedItems().clear();
        System.gc();
        loadMediaBuckets();
    }

    public void setScreenHeight(int height) {
        this.screenHeight = height;
    }

    public void setColumnCount(int count) {
        this.columnCount = count;
    }

    public void setAlbumPath(String path) {
        this.albumPath = path;
    }

    public void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    public void setAlbumName(String name) {
        this.albumName = name;
    }

    public void setScreenWidth(int width) {
        this.screenWidth = width;
    }

    public void setPlaceholder(String path) {
    }

    public void setScrollOffset(int offset) {
        this.scrollOffset = offset;
    }

    public void setCameraPath(String path) {
        this.cameraPath = path;
    }

    public void resetMediaCache() {
        // Does the same as reloadMedia.
        this.selectedItems.clear();
        this.bucketMap = null;
        getSelectedItems().clear();
        System.gc();
        loadMediaBuckets();
    }

    public void addMediaItem(ImageData imageData) {
        mediaList.add(imageData);
        // The count of its album photo rises once per add, so a photo added twice counts 2.
        imageData.source.imageCount += 1;
    }

    public ArrayList getSelectedItems() {
        // Returns mediaList, not selectedItems.
        return mediaList;
    }

    public HashMap getBucketMap() {
        return this.bucketMap;
    }

    public int getColumnCount() {
        return this.columnCount;
    }

    public String getAlbumPath() {
        return this.albumPath;
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    public String getAlbumName() {
        return this.albumName;
    }

    public int getScreenWidth() {
        return this.screenWidth;
    }

    public int getScrollOffset() {
        return this.scrollOffset;
    }

    public String getCameraPath() {
        return this.cameraPath;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.getApplicationContext();
        // The instance is assigned before the image loader and initialize run, so getInstance
        // already works during the media scan.
        instance = this;
        AppOpenManager appOpenManager = new AppOpenManager(this);
        AppInitializer.init(this);
        initImageLoader(this);
        initialize();
    }

    public void markMediaNotReady(EmptyPlaceholder emptyPlaceholder) {
        this.mediaReady = false;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public void removeSelectedItem(int i) {
        // An index at or past the end is ignored; a removed item's album photo has its count
        // lowered by one.
        if (i < mediaList.size()) {
            ImageData itemToDelete = (ImageData) mediaList.remove(i);
            itemToDelete.source.imageCount -= 1;
        }
    }

    public String getFolderPath() {
        return this.folderPath;
    }

    public int getScreenHeight() {
        return this.screenHeight;
    }

    public void setThumbnailPath(String paramString) {
        this.thumbnailPath = paramString;
    }

    public String getThumbnailPath() {
        return this.thumbnailPath;
    }

    public String getBucketId() {
        return this.bucketId;
    }
}
