/*
 * Lets the user pick exactly the number of images given by the application's column count, then
 * finishes with selectionComplete set to true. onCreate sets up the full-screen window and clears
 * leftover crop files and the shared selection. It then calls bindViews, setupRecyclerViews and
 * bindListeners in that order, and each step relies on what the one before it built. Three
 * adapters show folders, a three-column photo grid and the chosen photos, all working on the
 * selection list held by MBITMagicMyApplication. totalText mirrors that list's size and is
 * refreshed on setup, on clear and on resume after a pause.
 */
package com.cyvolio.android.mbit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvolio.android.R;

import java.io.File;
import java.util.ArrayList;

public class MBITMagicSelectPhotosActivity extends Activity {
    private RecyclerView folderLeftRecycler;
    private RecyclerView folderRightRecycler;
    private RecyclerView chooseRecycler;
    public TextView totalText;
    public TextView categoryNameText;
    private Button clearButton;

    private PhotoChooserAdapter folderAdapter;
    private View selectImageLayout;
    public PhotoPickAdapter photoAdapter;
    public SelectedPhotosAdapter chooseAdapter;
    public MBITMagicMyApplication application;
    /**
     * Static, so its value outlives this instance after finish(). It is reset to false on every
     * onCreate and set to true only by the Done tap when the selection count matches.
     */
    public static boolean selectionComplete = false;
    /**
     * True when the launching intent carries the extra_from_preview key, whatever its value; it is
     * recomputed on each onCreate.
     */
    public static boolean fromPreview = false;

    ImageView doneImage;

    /**
     * Set in onPause and consumed in onResume, so the count label is refreshed only on a return
     * from pause and not on the first resume after onCreate.
     */
    boolean paused = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, and the framework throws if
        // they come later, so these steps run before super.onCreate and the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // From API 28 the layout may extend into the display cutout along the short edges, so
        // full-screen content is not letterboxed around it.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.magic_activity_select_photo);
        application = MBITMagicMyApplication.getInstance();
        fromPreview = getIntent().hasExtra("extra_from_preview");
        MbitAdManager.loadAdaptiveBanner(this, (LinearLayout) findViewById(R.id.llBanner));
        selectionComplete = false;

        // Remove leftover cropped images
        File cropDir = new File(MediaUtils.appFolder, ".Crop");
        // Every file in the .Crop folder is deleted, its media store entry is removed and a rescan
        // is requested, so galleries stop listing images from an earlier session.
        if (cropDir.isDirectory()) {
            for (File f : cropDir.listFiles()) {
                f.delete();
                MediaUtils.deleteVideoFromMediaStore(this, f.getAbsolutePath());
                MediaScannerConnection.scanFile(this, new String[]{f.getAbsolutePath()}, null,
                        (path, uri) -> Log.e("onScanCompleted", "onScanCompleted"));
            }
        }

        // Each visit starts with an empty shared selection; setupRecyclerViews clears it again
        // once the adapters exist.
        application.getSelectedItems().clear();

        categoryNameText = findViewById(R.id.txtCatName);

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // A font loading failure is only logged, and the default typeface stays.
        try {
            MediaUtils.applyCalibriFont(this, categoryNameText);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        doneImage = findViewById(R.id.imgDone);
        MediaUtils.startScaleAnimation(this, doneImage);
        doneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Animation myAnim = AnimationUtils.loadAnimation(MBITMagicSelectPhotosActivity.this, R.anim.anim_bounce);
                v.startAnimation(myAnim);
                // Only an exact match finishes the screen: with a column count of 5, selecting
                // either four or six images shows the toast instead.
                if (application.getColumnCount() == application.getSelectedItems()
                        .size()) {

                    selectionComplete = true;
                    finish();
                } else {

                    Toast addToast = Toast.makeText(MBITMagicSelectPhotosActivity.this, "Please Select "
                            + application.getColumnCount() + " Images", Toast.LENGTH_SHORT);
                    // The toast is placed at the bottom centre and lifted 200 pixels from the
                    // bottom edge.
                    addToast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 200);
                    addToast.show();

                }

            }
        });


        // Order matters: setupRecyclerViews uses the recyclers and totalText found by bindViews,
        // and bindListeners attaches listeners to the adapters that setupRecyclerViews creates, so
        // any other order hits null fields.
        bindViews();
        setupRecyclerViews();
        bindListeners();

    }


    /**
     * Wires three lists: a horizontal folder strip, a three-column photo grid and a horizontal
     * strip of chosen photos, each with the same item_margin_list margin decoration. It then
     * resets the shared selection and media list and shows the resulting count, which is 0.
     */
    private void setupRecyclerViews() {
        folderAdapter = new PhotoChooserAdapter(this);
        photoAdapter = new PhotoPickAdapter(this);
        chooseAdapter = new SelectedPhotosAdapter(this);

        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.HORIZONTAL, false);
        folderLeftRecycler.setLayoutManager(llm);
        folderLeftRecycler.addItemDecoration(new MarginItemDecoration((int) getResources().getDimension(R.dimen.item_margin_list)));
        folderLeftRecycler.setAdapter(folderAdapter);

        GridLayoutManager glm = new GridLayoutManager(getApplicationContext(), 3);
        folderRightRecycler.setLayoutManager(glm);
        folderRightRecycler.addItemDecoration(new MarginItemDecoration((int) getResources().getDimension(R.dimen.item_margin_list)));
        folderRightRecycler.setAdapter(photoAdapter);

        LinearLayoutManager llmc = new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.HORIZONTAL, false);
        chooseRecycler.setLayoutManager(llmc);
        chooseRecycler.addItemDecoration(new MarginItemDecoration((int) getResources().getDimension(R.dimen.item_margin_list)));
        chooseRecycler.setAdapter(chooseAdapter);


        application.getSelectedItems().clear();
        // mediaList is emptied first and then replaced by a new list, so any holder of the old
        // reference sees it empty while the application field points to the fresh one.
        application.mediaList.clear();
        application.mediaList = new ArrayList<>();
        chooseAdapter.notifyDataSetChanged();
        totalText.setText(String.valueOf(application.getSelectedItems()
                .size()));
    }

    /**
     * Looks up the views that the later setup steps rely on and applies the bundled calibri font
     * to the count label and, in bold, to the clear button; font errors are logged and ignored.
     */
    private void bindViews() {

        totalText = findViewById(R.id.txtTotal);
        MBITMagicExpandIconView iconView = findViewById(R.id.iconView);
        folderLeftRecycler = findViewById(R.id.recycleFolderLeft);
        folderRightRecycler = findViewById(R.id.recycleFolderRight);
        chooseRecycler = findViewById(R.id.recycleChoose);
        try {
            MediaUtils.applyCalibriTypeface(this, totalText);

        } catch (Exception e) {
            e.printStackTrace();
        }

        selectImageLayout = findViewById(R.id.linSelectImage);



        clearButton = findViewById(R.id.btnClear);

        try {
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/calibri.ttf");
            clearButton.setTypeface(tf, Typeface.BOLD);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindListeners() {
        // Each listener is built with this activity, through which it reaches the public fields
        // and methods such as totalText and clearSelection.
        clearButton.setOnClickListener(new SelectPhotosClickListener(this));
        folderAdapter.setListener(new RemoveClickListener(this));
        photoAdapter.setListener(new CountUpdateListener(this));
        chooseAdapter.setListener(new CountLabelListener(this));
    }

    /**
     * Removes entries one at a time through application.removeSelectedItem, walking from the last
     * index down to 0 so that no removal shifts the indices still to visit. With three items it
     * removes 2, then 1, then 0. An empty list skips the loop and still sets the label to 0.
     */
    public void clearSelection() {
        int index = 0;
        int selectedItemCount = application.getSelectedItems().size();
        for (index = selectedItemCount - 1; index >= 0; index--) {
            application.removeSelectedItem(index);
        }
        totalText.setText("0");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to photoAdapter, whatever the request code.
        photoAdapter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Use immersive mode, hide nav bar
            View decorView = getWindow().getDecorView();
            // Sticky immersive mode hides the navigation bar; it is reapplied on each resume, and
            // any failure is only logged.
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (paused) {
            paused = false;
            // Re-reads the shared selection size, so the label matches the list after the activity
            // was paused.
            totalText.setText(String.valueOf(application
                    .getSelectedItems().size()));
        }
        try {
            // Ad reload errors are logged so they never stop the resume.
            MbitAdManager.retryAdLoad(this);
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    public void onPanelShown(View panel) {
    }

    public void onPanelAnchored(View panel) {
    }

    /**
     * chooseAdapter.hasAddTile must track the panel state; the select layout is shown only
     * while the panel is collapsed.
     */
    public void onPanelCollapsed(View panel) {

        if (selectImageLayout != null) {

            selectImageLayout.setVisibility(View.VISIBLE);
        }
        chooseAdapter.hasAddTile = false;

    }

    /**
     * The mirror of onPanelCollapsed: it hides the select layout and sets hasAddTile to true.
     */
    public void onPanelExpanded(View panel) {
        if (selectImageLayout != null) {
            selectImageLayout.setVisibility(View.GONE);
        }
        chooseAdapter.hasAddTile = true;
    }

    public void onPause() {
        super.onPause();
        paused = true;
    }
}
