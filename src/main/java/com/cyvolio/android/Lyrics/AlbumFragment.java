/*
 * Groups gallery images into albums by bucket name and shows one cover per album in a three-column
 * grid. The caller passes in the images with setImages and the click listener with setListener
 * before the view is created, because onCreateView builds the albums and the adapter at that
 * moment. setupAlbums first collects the distinct bucket names. It then gathers each bucket's
 * images into an Album and keeps the bucket's first image as its cover AlbumItem.
 */
package com.cyvolio.android.Lyrics;

import app.effect.support.AlbumItem;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvolio.android.R;
import com.cyvolio.android.mbit.MarginItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class AlbumFragment extends Fragment {
    private Context context;
    private RecyclerView recyclerView;
    private AlbumAdapter adapter;
    /**
     * Albums built by setupAlbums, one per distinct bucket name; cleared on each rebuild.
     */
    private ArrayList<Album> albumItems = new ArrayList<>();
    /**
     * Distinct bucket names in first-seen order, filled by addUniquePath; not cleared between
     * rebuilds, but duplicates are skipped.
     */
    private ArrayList<String> paths = new ArrayList<>();
    private ArrayList<ImageItem> images = new ArrayList<>();
    private AlbumAdapter.OnAlbumClickListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Base context of the hosting activity, used for the grid layout manager and the adapter.
        context = getActivity().getBaseContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.magic_fragment_album, container, false);
        setupAlbums(view);
        return view;
    }

    public void setImages(ArrayList<ImageItem> images) {
        this.images = images;
    }

    private void setupAlbums(View view) {

        albumItems.clear();
        final ArrayList<AlbumItem> firstItems = new ArrayList<>();

        // Example: images with buckets [A, B, A] give paths [A, B].
        for (int i = 0; i < images.size(); i++) {
            try {
                addUniquePath(images.get(i).getBucket(), paths);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        for (int i = 0; i < paths.size(); i++) {
            try {
                Album album = new Album(paths.get(i), images.get(0).getPath(), new ArrayList<>());
                boolean firstImage = true;
                for (int j = 0; j < images.size(); j++) {
                    try {
                        if (paths.get(i).equals(images.get(j).getBucket())) {
                            // Only a bucket's first image, in the order of the images list,
                            // becomes its grid cover; with [A, B, A] the covers are images 0 and
                            // 1, while album A also gets image 2.
                            if (firstImage) {
                                try {
                                    firstItems.add(new AlbumItem(paths.get(i), images.get(j).getPath()));
                                    firstImage = false;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            album.addImage(images.get(j));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                albumItems.add(album);

            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception p) {
                    p.printStackTrace();
                }
            }
        }

        recyclerView = view.findViewById(R.id.rv_fr_album);
        // Three columns, with spacing added by the item decoration.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.addItemDecoration(new MarginItemDecoration(15));
        // The adapter receives the listener held at this point, so setListener must run before
        // onCreateView for clicks to be delivered.
        adapter = new AlbumAdapter(context, firstItems, listener);
        recyclerView.setAdapter(adapter);
    }

    public void setListener(AlbumAdapter.OnAlbumClickListener listener) {
        this.listener = listener;
    }


    /**
     * Empty until the view has been created, because albums are only built in setupAlbums.
     */
    public List<Album> getAlbums() {
        return albumItems;
    }

    /**
     * Linear scan over the collected names, so collecting n images costs up to about n²/2
     * comparisons.
     */
    public void addUniquePath(String path, List<String> paths) {
        boolean isMatch = false;
        for (int i = 0; i < paths.size(); i++) {
            try {
                if (path.equals(paths.get(i))) {
                    isMatch = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        if (isMatch == false) {
            this.paths.add(path);
        }
    }

}
