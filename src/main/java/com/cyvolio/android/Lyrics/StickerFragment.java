/*
 * A fragment panel that shows sticker drawables in a four-column grid and, when one is tapped,
 * hands its resource id to the host editor activity's addEmojiSticker. onCreate captures the host
 * as context and editor, onCreateView inflates the layout and either fills stickerIds on first use
 * or reuses the list it already holds, and the inner adapter binds each id to an image with Glide.
 * showPanel and hidePanel toggle both the grid's visibility and the fragment's hidden state, and
 * record it in a shown flag.
 */
package com.cyvolio.android.Lyrics;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.cyvolio.android.R;

import java.util.ArrayList;

public class StickerFragment extends Fragment {

    Context context;
    GridLayoutManager layoutManager;
    public LYRCMagicPhotoEditorActivity editor;
    RecyclerView stickerList;
    /**
     * Shared with StickerAdapter, which keeps a reference to this same list; it outlives view
     * recreation, so a later onCreateView reuses the loaded ids.
     */
    ArrayList<Integer> stickerIds = new ArrayList();
    private boolean shown = false;

    public StickerFragment() {
        new ArrayList<>();
    }

    /**
     * Finds the grid and gives it a four-column layout manager; the adapter is set later, in
     * onCreateView or loadStickers.
     */
    private void initStickerViews(View rootView) {
        ViewPager vpSticker = rootView.findViewById(R.id.vpSticker);

        this.stickerList = rootView.findViewById(R.id.rvSticker);
        this.layoutManager = new GridLayoutManager(getActivity(), 4);
        this.stickerList.setLayoutManager(this.layoutManager);
    }

    /**
     * Called before onCreateView, stickerList is null, so the NullPointerException is caught and
     * printed before shown changes; before onCreate, context is null, so the transaction step
     * throws after shown is already false.
     */
    public void hidePanel() {
        try {
            stickerList.setVisibility(View.GONE);
            shown = false;

            FragmentTransaction beginTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
            beginTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            beginTransaction.hide(this);
            // commitAllowingStateLoss lets the hide go through after the activity has saved its
            // state, unlike the plain commit in showPanel.
            beginTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same guard as hidePanel. shown turns true only after the list is made visible.
     */
    public void showPanel() {
        try {
            stickerList.setVisibility(View.VISIBLE);
            shown = true;

            FragmentTransaction beginTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
            beginTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            beginTransaction.show(this);
            beginTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // The host must be LYRCMagicPhotoEditorActivity or this cast throws ClassCastException.
        editor = (LYRCMagicPhotoEditorActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View rootView = inflater.inflate(R.layout.magic_fragment_emojisticker_container_florance, container, false);

        // A null inflate result falls back to the base fragment behavior without setting up the
        // grid.
        if (rootView == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        initStickerViews(rootView);
        // Made visible on each view creation, whatever hidePanel last did to the old view.
        stickerList.setVisibility(View.VISIBLE);

        // Loads the ids only while the list is empty; on a later view creation the existing 50 ids
        // go straight into a new adapter, so they are not appended twice.
        if (stickerIds.size() == 0) {
            loadStickers();
        } else {
            this.stickerList.setAdapter(new StickerAdapter(this.stickerIds));
        }
        return rootView;
    }

    public boolean isPanelVisible() {
        return shown;
    }

    /**
     * Each call appends all 50 ids, so calling it again outside onCreateView's empty check would
     * list every sticker twice.
     */
    public void loadStickers() {
        try {
            stickerIds.add(R.drawable.stickers_1);
            stickerIds.add(R.drawable.stickers_2);
            stickerIds.add(R.drawable.stickers_3);
            stickerIds.add(R.drawable.stickers_4);
            stickerIds.add(R.drawable.stickers_5);
            stickerIds.add(R.drawable.stickers_6);
            stickerIds.add(R.drawable.stickers_7);
            stickerIds.add(R.drawable.stickers_8);
            stickerIds.add(R.drawable.stickers_9);
            stickerIds.add(R.drawable.stickers_10);
            stickerIds.add(R.drawable.stickers_11);
            stickerIds.add(R.drawable.stickers_12);
            stickerIds.add(R.drawable.stickers_13);
            stickerIds.add(R.drawable.stickers_14);
            stickerIds.add(R.drawable.stickers_15);
            stickerIds.add(R.drawable.stickers_16);
            stickerIds.add(R.drawable.stickers_17);
            stickerIds.add(R.drawable.stickers_18);
            stickerIds.add(R.drawable.stickers_19);
            stickerIds.add(R.drawable.stickers_20);
            stickerIds.add(R.drawable.stickers_21);
            stickerIds.add(R.drawable.stickers_22);
            stickerIds.add(R.drawable.stickers_23);
            stickerIds.add(R.drawable.stickers_24);
            stickerIds.add(R.drawable.stickers_25);
            stickerIds.add(R.drawable.stickers_26);
            stickerIds.add(R.drawable.stickers_27);
            stickerIds.add(R.drawable.stickers_28);
            stickerIds.add(R.drawable.stickers_29);
            stickerIds.add(R.drawable.stickers_30);
            stickerIds.add(R.drawable.stickers_31);
            stickerIds.add(R.drawable.stickers_32);
            stickerIds.add(R.drawable.stickers_33);
            stickerIds.add(R.drawable.stickers_34);
            stickerIds.add(R.drawable.stickers_35);
            stickerIds.add(R.drawable.stickers_36);
            stickerIds.add(R.drawable.stickers_37);
            stickerIds.add(R.drawable.stickers_38);
            stickerIds.add(R.drawable.stickers_39);
            stickerIds.add(R.drawable.stickers_40);
            stickerIds.add(R.drawable.stickers_41);
            stickerIds.add(R.drawable.stickers_42);
            stickerIds.add(R.drawable.stickers_43);
            stickerIds.add(R.drawable.stickers_44);
            stickerIds.add(R.drawable.stickers_45);
            stickerIds.add(R.drawable.stickers_46);
            stickerIds.add(R.drawable.stickers_47);
            stickerIds.add(R.drawable.stickers_48);
            stickerIds.add(R.drawable.stickers_49);
            stickerIds.add(R.drawable.stickers_50);



            // The adapter is set only after the list is filled, so the grid first appears with
            // every entry; an exception anywhere above is printed and leaves the grid without an
            // adapter.
            this.stickerList.setAdapter(new StickerAdapter(this.stickerIds));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds sticker drawable ids to grid cells and forwards taps to the editor.
     */
    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
        public ArrayList<Integer> stickerIds;
        /**
         * Read from the fragment when the adapter is built, which happens inside onCreateView or
         * loadStickers, so it is the host activity that Glide.with needs.
         */
        public Context context = StickerFragment.this.getActivity();

        public class StickerViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public StickerViewHolder(View itemView) {
                super(itemView);
                this.imageView = itemView.findViewById(R.id.imageView);
            }
        }

        public StickerAdapter(ArrayList<Integer> stickers) {
            this.stickerIds = stickers;
        }

        @Override
        public void onBindViewHolder(StickerViewHolder holder, final int position) {
            try {
                // Glide loads the drawable by its resource id into the cell; a load failure is
                // only printed.
                Glide.with(this.context).load(this.stickerIds.get(position)).into(holder.imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The listener is replaced on every bind and captures that bind's position, so a
                // tap adds the sticker whose id sits at that index of the shared list.
                holder.imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        StickerFragment.this.editor.addEmojiSticker(StickerAdapter.this.stickerIds.get(position));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The item layout must contain a view with id imageView for the holder to find.
            return new StickerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.magic_item_gridview, parent, false));
        }

        @Override
        public int getItemCount() {
            // Counts the shared list directly.
            return this.stickerIds.size();
        }
    }
}
