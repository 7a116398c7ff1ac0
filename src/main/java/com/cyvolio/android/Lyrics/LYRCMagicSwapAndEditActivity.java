package com.cyvolio.android.Lyrics;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvolio.android.R;
import com.cyvolio.android.mbit.MbitAdManager;

import java.util.ArrayList;

/**
 * Shows the 8 picked images in video order. Holding an image and dragging it over another moves
 * it there; tapping one opens it in the photo editor, and the edited copy replaces it. Next writes
 * the images as the video's pages and opens the video editor.
 */
public class LYRCMagicSwapAndEditActivity extends AppCompatActivity implements ImageSwapAdapter.OnItemClickListener, View.OnClickListener {
    /**
     * The photo editor's result: the path of the saved copy, or null when saving failed.
     */
    public static String editedImage;
    /**
     * Set by the photo editor's save, and cleared here once the result is taken.
     */
    public static Boolean isImageEdited = false;

    private ArrayList<ImageItem> images;
    private ImageSwapAdapter adapter;
    private RecyclerView recyclerView;
    private final DragController dragController = new DragController();
    private int editPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        setContentView(R.layout.lyrics_activity_swap_edit);
        MbitAdManager.loadAdaptiveBanner(this, (LinearLayout) findViewById(R.id.llBanner));

        // The picker wraps the list in a Bundle under "IMAGE" and puts that under the extra "IMAGE".
        images = getIntent().getBundleExtra("IMAGE").getParcelableArrayList("IMAGE");
        recyclerView = findViewById(R.id.rv_swap);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new ImageSwapAdapter(this, dragController, images, this);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_next).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The edited copy takes the place of the image it was made from.
        if (isImageEdited) {
            isImageEdited = false;
            if (editedImage != null) {
                images.set(editPosition, new ImageItem(images.get(editPosition).getBucket(), editedImage));
                adapter.notifyDataSetChanged();
            }
        }
        MbitAdManager.retryAdLoad(this);
    }

    @Override
    public void onItemClick(int pos) {
        editPosition = pos;
        editedImage = null;
        Intent intent = new Intent(this, LYRCMagicPhotoEditorActivity.class);
        intent.putExtra("FilePath", images.get(pos).getPath());
        intent.putExtra("position", pos);
        startActivity(intent);
        ActivityTransitions.overrideTransitionForward(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_next) {
            PlayerState.audioPath = PlayerState.returorder;
            Intent intent = new Intent(this, LYRCMagicVideoEditActivity.class);
            intent.putStringArrayListExtra("patharray", writePages());
            startActivity(intent);
            ActivityTransitions.overrideTransitionForward(this);
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        ActivityTransitions.overrideTransitionBackward(this);
    }

    /**
     * Writes the images in their current order as imagesDir/0.jpg to 7.jpg, upright and scaled
     * down near the screen width, and returns the written paths. An image that can't be decoded
     * leaves its page as it was.
     */
    private ArrayList<String> writePages() {
        ArrayList<String> pages = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            String path = images.get(i).getPath();
            Bitmap page = BitmapUtils.rotateBitmapByExif(path, BitmapUtils.decodeSampledBitmap(path, ScreenMetrics.screenWidth));
            String pagePath = AppStorage.imagesDir + "/" + i + ".jpg";
            if (page != null) {
                BitmapUtils.saveBitmapAsJpeg(pagePath, page);
            }
            pages.add(pagePath);
        }
        return pages;
    }

    /**
     * While an image is dragged, the finger's moves and its release go to the drag instead of the
     * views under it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (dragController.dragPosition != -1 && dragController.onDragEvent(event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Started by ImageSwapAdapter's long press. The dragged image trades places with each cell the
     * finger reaches, and the release redraws the numbers.
     */
    private class DragController implements ViewHolderCallback {
        private RecyclerView.ViewHolder dragged;
        private int dragPosition = -1;

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder) {
            dragged = holder;
            dragPosition = recyclerView.getChildAdapterPosition(holder.itemView);
            ((StateListener) holder).onStart();
        }

        boolean onDragEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    int[] origin = new int[2];
                    recyclerView.getLocationOnScreen(origin);
                    View target = childAt(event.getRawX() - origin[0] + recyclerView.getScrollX(), event.getRawY() - origin[1] + recyclerView.getScrollY());
                    int targetPosition = target == null ? -1 : recyclerView.getChildAdapterPosition(target);
                    if (targetPosition != -1 && targetPosition != dragPosition) {
                        adapter.onItemMove(dragPosition, targetPosition);
                        dragPosition = targetPosition;
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The pressed image gets a cancel, so the release does not also count as a tap.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    LYRCMagicSwapAndEditActivity.super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    ((StateListener) dragged).onFinish();
                    dragged = null;
                    dragPosition = -1;
                    adapter.onItemClear();
                    return true;
                default:
                    return false;
            }
        }

        /**
         * Returns the cell at the point, given in the list's content coordinates, or null.
         */
        private View childAt(float x, float y) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View child = recyclerView.getChildAt(i);
                if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                    return child;
                }
            }
            return null;
        }
    }
}
