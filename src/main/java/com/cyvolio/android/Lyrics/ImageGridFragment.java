package com.cyvolio.android.Lyrics;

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

/**
 * The images of one album in a three-column grid, opened from the picker's album list.
 */
public class ImageGridFragment extends Fragment {
    private ArrayList<ImageItem> images = new ArrayList<>();
    private ImageGridAdapter.OnImageClickListener listener;
    private ImageGridAdapter adapter;

    /**
     * Must be set before the view is created, like the listener.
     */
    public void setImages(ArrayList<ImageItem> images) {
        this.images = images;
    }

    public void setListener(ImageGridAdapter.OnImageClickListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws the grid after the selection changed. Before the view exists it only keeps the list.
     */
    public void updateImages(ArrayList<ImageItem> images) {
        this.images = images;
        if (adapter != null) {
            adapter.setImages(images);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The album list's layout is one grid, which is all this screen needs too.
        View view = inflater.inflate(R.layout.magic_fragment_album, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.rv_fr_album);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.addItemDecoration(new MarginItemDecoration(15));
        adapter = new ImageGridAdapter(getActivity(), images, listener);
        recyclerView.setAdapter(adapter);
        return view;
    }
}
