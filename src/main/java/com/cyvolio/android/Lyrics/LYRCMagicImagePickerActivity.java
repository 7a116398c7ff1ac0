/*
 * Lets the user browse gallery albums and collect up to eight images, moving on to
 * LYRCMagicSwapAndEditActivity only with exactly eight. initViews loads the images once and shows
 * an album list, onAlbumClick swaps in a grid of one album's images, onImageToggle adds or removes
 * a grid image, and onPositionChanged removes one from the horizontal picked strip. Selection is
 * kept both as membership in selectedImages and as a selected flag on each ImageItem, and changes
 * refresh the grid and the strip. Back and title taps return from the grid to the album list,
 * otherwise they close the activity.
 */
package com.cyvolio.android.Lyrics;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvolio.android.R;
import com.cyvolio.android.mbit.MbitAdManager;
import com.cyvolio.android.mbit.MediaUtils;

import java.util.ArrayList;

public class LYRCMagicImagePickerActivity extends AppCompatActivity implements PositionListener, AlbumAdapter.OnAlbumClickListener, ImageGridAdapter.OnImageClickListener, View.OnClickListener {
    private GalleryImageLoader imageScanner;
    /**
     * Every image returned by the loader in initViews; it feeds the album fragment, and the clear
     * and strip-removal paths find items in it with indexOf, which matches by equals.
     */
    private ArrayList<ImageItem> allImages;
    /**
     * Images of the album opened last; null until onAlbumClick succeeds, and it is the list that
     * grid refreshes and onImageToggle positions refer to.
     */
    private ArrayList<ImageItem> currentImages;
    /**
     * Picked images in pick order; this same instance backs the strip adapter, so it is only
     * mutated in place and changes are followed by notifyDataSetChanged.
     */
    private ArrayList<ImageItem> selectedImages;
    private PickedImageAdapter selectedAdapter;

    private TextView selectedCountText;
    private TextView nextText;
    private TextView titleText;
    private ImageView backButton;
    private ImageView nextButton;
    /**
     * Stays null until an album is opened; onBackPressed and onClick rely on that null to tell
     * whether the grid has ever been shown.
     */
    private ImageGridFragment imageGridFragment;
    private AlbumFragment albumFragment;
    private ImageView clearButton;
    private RecyclerView selectedRecycler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags go in before setContentView; from Android P the layout also extends into
        // the short-edge display cutout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        setContentView(R.layout.magic_activity_image_picker);
        MbitAdManager.loadAdaptiveBanner(this, (LinearLayout) findViewById(R.id.llBanner));
        initViews();
    }

    private void initViews() {
        selectedCountText = findViewById(R.id.tv_count_selected_img);
        nextText = findViewById(R.id.tv_next);
        titleText = findViewById(R.id.title);
        backButton = findViewById(R.id.iv_back);
        nextButton = findViewById(R.id.iv_next);
        nextButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        nextText.setOnClickListener(this);
        titleText.setOnClickListener(this);

        clearButton = findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(this);

        selectedRecycler = findViewById(R.id.rv_picked_image);
        selectedRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        selectedImages = new ArrayList<>();
        selectedAdapter = new PickedImageAdapter(selectedImages, this, this);
        // With stable ids enabled, the adapter's item id for an image must stay fixed across the
        // full refreshes done after each selection change.
        selectedAdapter.setHasStableIds(true);
        selectedRecycler.setAdapter(selectedAdapter);

        titleText.setText("Gallery");

        imageScanner = new GalleryImageLoader(this);

        allImages = imageScanner.getImages();
        albumFragment = new AlbumFragment();
        albumFragment.setListener(this);
        albumFragment.setImages(allImages);
        // The album list goes into the shared container with replace, the same slot the grid
        // fragment later takes.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_image_picker, albumFragment);
        transaction.commit();

        MediaUtils.startScaleAnimation(this, nextButton);
    }

    /**
     * Compares references rather than calling equals, so only the very object that was added
     * counts as selected; an empty list gives false.
     */
    public Boolean isImageSelected(ImageItem t) {
        for (int j = 0; j < selectedImages.size(); ++j) {
            try {
                if (selectedImages.get(j) != t) continue;
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    @Override
    public void onAlbumClick(int index) {
        try {
            // The title changes before the album lookup, so if get or the Album cast throws, the
            // exception is only logged and the album list stays on screen under the new title.
            titleText.setText("Pictures");
            currentImages = ((Album) albumFragment.getAlbums().get(index)).getImages();
            imageGridFragment = new ImageGridFragment();
            imageGridFragment.setImages(currentImages);
            imageGridFragment.setListener(this);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_image_picker, imageGridFragment);
            transaction.commit();
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The null grid case is detected by the thrown exception rather than a null check, and it
        // leaves the activity at once.
        boolean gridShown;
        try {
            gridShown = imageGridFragment.isVisible();
        } catch (NullPointerException e) {
            // no album has been opened yet
            finish();
            ActivityTransitions.overrideTransitionBackward(LYRCMagicImagePickerActivity.this);
            return;
        }
        try {
            // While the grid is shown, back returns to the album list instead of leaving. The
            // album fragment is re-added only when isAdded() is false.
            if (gridShown && imageGridFragment != null) {
                titleText.setText("Gallery");
                if (!albumFragment.isAdded()) {
                    try {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.frame_image_picker, albumFragment);
                        transaction.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                // The grid exists but is hidden, for example after returning to the albums, so
                // back now leaves the activity.
                finish();
                ActivityTransitions.overrideTransitionBackward(LYRCMagicImagePickerActivity.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_clear: {
                // Selection flags are cleared on the shared items before the list is emptied,
                // because the loop reads the list. If any lookup fails, for example indexOf
                // returns -1 for an item not in allImages, the method returns early with the
                // selection left intact. The grid is redrawn once an album has been opened.
                for (int i = 0; i < selectedImages.size(); i++) {
                    try {
                        allImages.get(allImages.indexOf(selectedImages.get(i))).setSelected(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                if (imageGridFragment != null) {
                    imageGridFragment.updateImages(currentImages);
                }
                selectedImages.clear();
                selectedAdapter.notifyDataSetChanged();
                // The count resets to the zero-count string resource, while toggles write a
                // literal Selected Images text with the number.
                selectedCountText.setText(getString(R.string.selected_0_image_s));
                return;

            }
            case R.id.iv_back:
                onBackPressed();
                return;

            case R.id.tv_next:
            case R.id.iv_next: {
                // An empty selection and any count other than eight show the same non-cancelable
                // count dialog, which goes through the framework fragment manager rather than the
                // support one used for the picker fragments.
                if (selectedImages.size() == 0) {
                    ImageCountDialog dialog = new ImageCountDialog();
                    dialog.setCancelable(false);
                    dialog.show(getFragmentManager(), "");
                    return;
                }
                // Eight is the only count that opens the editor; with 5 picked the else branch
                // shows the dialog, and toggling can never push the count past eight.
                if (selectedImages.size() == 8) {
                    Intent i = new Intent(LYRCMagicImagePickerActivity.this, LYRCMagicSwapAndEditActivity.class);
                    Bundle bundle = new Bundle();
                    // The list travels inside a Bundle stored under the extra IMAGE, and within it
                    // under the key IMAGE too, so the receiver must fetch the bundle first and
                    // then the parcelable list.
                    bundle.putParcelableArrayList("IMAGE", selectedImages);
                    Log.d("fffffff", String.valueOf(selectedImages));
                    i.putExtra("IMAGE", bundle);
                    startActivity(i);
                    ActivityTransitions.overrideTransitionForward(LYRCMagicImagePickerActivity.this);
                    return;
                } else {
                    ImageCountDialog dialog1 = new ImageCountDialog();
                    dialog1.setCancelable(false);
                    dialog1.show(getFragmentManager(), "");
                    return;
                }
            }

            case R.id.title:
            case R.id.titleappbar: {
                // Unlike back, this replaces the album fragment without checking isAdded and sets
                // the title to Pick Album instead of Gallery.
                if (imageGridFragment != null && imageGridFragment.isVisible()) {
                    titleText.setText("Pick Album");
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_image_picker, albumFragment);
                    transaction.commit();
                } else {
                    finish();
                    ActivityTransitions.overrideTransitionBackward(LYRCMagicImagePickerActivity.this);
                }
                return;
            }

        }
    }

    @Override
    public void onImageToggle(int position) {
        // The size is read once on entry; at eight only removals are allowed, below eight a tap
        // toggles the image.
        int selectedSize = selectedImages.size();
        try {
            if (selectedSize != 8) {
                // position indexes currentImages, so an album must be open; membership uses the
                // reference test in isImageSelected, while remove below matches by equals.
                if (isImageSelected(currentImages.get(position))) {
                    try {
                        selectedImages.remove(currentImages.get(position));
                        currentImages.get(position).setSelected(false);
                        imageGridFragment.updateImages(currentImages);
                        selectedAdapter.notifyDataSetChanged();
                        selectedCountText.setText("Selected Images : " + selectedImages.size());
                        // The strip scrolls to its last entry after each change so the newest pick
                        // stays in view.
                        selectedRecycler.smoothScrollToPosition(selectedImages.size() - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        selectedImages.add(currentImages.get(position));
                        currentImages.get(position).setSelected(true);
                        imageGridFragment.updateImages(currentImages);
                        selectedAdapter.notifyDataSetChanged();
                        selectedCountText.setText("Selected Images : " + selectedImages.size());
                        selectedRecycler.smoothScrollToPosition(selectedImages.size() - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (isImageSelected(currentImages.get(position))) {
                try {
                    selectedImages.remove(currentImages.get(position));
                    currentImages.get(position).setSelected(false);
                    imageGridFragment.updateImages(currentImages);
                    selectedAdapter.notifyDataSetChanged();
                    selectedCountText.setText("Selected Images : " + selectedImages.size());
                    selectedRecycler.smoothScrollToPosition(selectedImages.size() - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Example: with eight picked, tapping a ninth, unselected image only shows this
                // toast and changes nothing.
                Toast.makeText(getApplicationContext(), "Select Only 8 Images", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPositionChanged(int index) {
        // index comes from the picked strip and points into selectedImages; the matching item in
        // allImages loses its flag before the grid redraw, then the item leaves the list and the
        // strip and count are refreshed.
        try {
            allImages.get(allImages.indexOf(selectedImages.get(index))).setSelected(false);
            imageGridFragment.updateImages(currentImages);
            selectedImages.remove(selectedImages.get(index));
            selectedAdapter.notifyDataSetChanged();
            selectedCountText.setText("Selected Images : " + selectedImages.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            Window _window = getWindow();
            // Reapplied on every resume to hide the navigation bar until the user swipes; each
            // step has its own try so a failure here does not stop the ad retry.
            _window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            MbitAdManager.retryAdLoad(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
