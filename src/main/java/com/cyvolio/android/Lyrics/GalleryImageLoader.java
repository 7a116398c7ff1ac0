/*
 * Reads every image row from the external MediaStore, newest by date taken first, and keeps each
 * row as an ImageItem of bucket display name and file path. The query runs synchronously inside
 * the constructor, so the calling thread waits for it and getImages is filled as soon as
 * construction returns.
 */
package com.cyvolio.android.Lyrics;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

public class GalleryImageLoader {

    private Context context;

    private ArrayList<ImageItem> images = new ArrayList<>();
    private ArrayList<String> paths = new ArrayList<>();


    public GalleryImageLoader(Context context) {
        this.context = context;
        loadImages();
    }

    private void loadImages() {
        paths.clear();
        // A null projection asks the provider for all columns.
        String[] projection = null;
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                           projection, null, null,
                                                           MediaStore.Images.Media.DATE_TAKEN + " DESC");
        try {
            if (cursor.moveToFirst()) {
                try {
                    String image, bucket;
                    // Column indexes are resolved once, before iterating over the rows.
                    int rowIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                    int rowIndex1 = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    do {
                        // Per-row try: a row that fails to read is skipped and iteration continues
                        // with the next row.
                        try {
                            bucket = cursor.getString(rowIndex);
                            image = cursor.getString(rowIndex1);
                            paths.add(image);
                            images.add(new ImageItem(bucket, image));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } while (cursor.moveToNext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed whether or not reading failed.
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    public ArrayList<ImageItem> getImages() {
        return images;
    }
}
