/*
 * Lists the device's audio files, each by title and file path, in a ListView. onCreate creates the
 * song list, calls loadSongs and hands the same list to MusicListAdapter; loadSongs queries
 * MediaStore only when checkStoragePermission reports the permission granted. Otherwise the check
 * asks for it with request code 123, either directly or after a rationale dialog.
 * onRequestPermissionsResult then reloads the songs and refreshes the adapter on a grant. The
 * window is fullscreen, and onResume reapplies the immersive flags.
 */
package com.cyvolio.android.Boo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cyvolio.android.R;
import com.cyvolio.android.mbit.MbitAdManager;

import java.util.ArrayList;

public class MagicStatusAllSongListActivity extends Activity {
    /**
     * loadSongs only appends to this list, so it must exist before the first call, as onCreate
     * ensures.
     */
    ArrayList<MusicItem> songs;
    ImageView closeButton;
    Cursor cursor;
    Uri mediaUri;
    /**
     * The permission that lets this screen read MediaStore's songs: READ_MEDIA_AUDIO from API 33,
     * where READ_EXTERNAL_STORAGE is no longer granted.
     */
    static final String AUDIO_PERMISSION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? "android.permission.READ_MEDIA_AUDIO" : Manifest.permission.READ_EXTERNAL_STORAGE;

    /**
     * With permission, queries every column of external audio and adds one MusicItem per row from
     * the "title" and "_data" columns; a null cursor or an empty result only shows a Toast.
     * Without permission it returns at once and leaves songs unchanged. The cursor is closed on
     * both non-null paths.
     */
    public void loadSongs() {
        if (checkStoragePermission(MagicStatusAllSongListActivity.this)) {
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            this.mediaUri = uri;
            Cursor query = getContentResolver().query(uri, null, null, null, null);
            this.cursor = query;
            if (query == null) {
                Toast.makeText(this, "Something Went Wrong.", Toast.LENGTH_LONG).show();
            } else if (!query.moveToFirst()) {
                Toast.makeText(this, "No Music Found on SD Card.", Toast.LENGTH_LONG).show();
            } else {
                int columnTitle = this.cursor.getColumnIndex("title");
                int columnPath = this.cursor.getColumnIndex("_data");
                do {
                    this.songs.add(new MusicItem(this.cursor.getString(columnTitle), this.cursor.getString(columnPath)));
                } while (this.cursor.moveToNext());
            }
            if (query != null) {
                query.close();
            }
        }
    }

    /**
     * Before API 23 permissions are granted at install, so the check passes there. Otherwise a
     * missing grant starts a request, with a rationale dialog first when the system says one
     * should be shown, and returns false. The answer arrives in onRequestPermissionsResult under
     * code 123, which must match.
     */
    public boolean checkStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(context, AUDIO_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, AUDIO_PERMISSION)) {
            showPermissionRationale("External storage", context, AUDIO_PERMISSION);
        } else {
            ActivityCompat.requestPermissions((Activity) context, new String[]{AUDIO_PERMISSION}, 123);
        }
        return false;
    }

    /**
     * The positive button repeats the request with code 123; cancelling sends no request, so the
     * list stays empty until the screen is opened again.
     */
    public void showPermissionRationale(String permissionName, final Context context, final String permission) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setTitle("Permission necessary");
        builder.setMessage(permissionName + " permission is necessary");
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, 123);
            }
        });
        builder.create().show();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // On API 28 and up the content may also extend into short-edge display cutouts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        setContentView(R.layout.statusactivity_all_song_list);
        this.songs = new ArrayList<>();
        this.closeButton = findViewById(R.id.ivClose1GL);
        ListView listView = findViewById(R.id.listMusiclibGL);
        loadSongs();
        listView.setAdapter(new MusicListAdapter(this, this.songs));
        MbitAdManager.loadAdaptiveBanner(this, (LinearLayout) findViewById(R.id.llBanner));
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MagicStatusAllSongListActivity.this.finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 123 is handled here; others go to the superclass. A grant loads the
        // songs into the list the adapter already shows.
        if (requestCode != 123) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadSongs();
            ((BaseAdapter) ((ListView) findViewById(R.id.listMusiclibGL)).getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * The navigation bar is hidden again each time the screen returns to the foreground; a failure
     * here is only printed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
