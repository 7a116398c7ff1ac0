/*
 * Shows and hides itself through fragment transactions on the host's support fragment manager, and
 * panelVisible holds the latest request. onCreate stores the host activity twice: once as the
 * context for those transactions and once as the editor that receives blur values. Every other
 * method therefore depends on onCreate having run. The seek bar sends each change the user makes
 * to previewBlurLevel, and when the finger lifts it sends the final progress to applyBlurLevel.
 */
package com.cyvolio.android.Lyrics;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.cyvolio.android.R;

/**
 * The photo editor's blur panel: a seek bar for the blur radius. Dragging previews the radius on
 * the background image, and letting go applies it.
 */
public class BlurSettingsFragment extends Fragment {
    private Context context;
    private LYRCMagicPhotoEditorActivity editor;
    /**
     * Tracks only the show and hide requests made through this class, as in AddTextFragment.
     */
    private boolean panelVisible;

    public boolean isPanelVisible() {
        return panelVisible;
    }

    public void hidePanel() {
        panelVisible = false;
        // context is null until onCreate, so calling this earlier throws NullPointerException.
        FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        // hide keeps the fragment and its view alive, so the seek bar keeps its position for the
        // next showPanel.
        transaction.hide(this);
        transaction.commit();
    }

    public void showPanel() {
        // The flag changes at once, while commit only schedules the transaction, so isPanelVisible
        // can be true before the panel is on screen.
        panelVisible = true;
        FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.show(this);
        transaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // The host must be LYRCMagicPhotoEditorActivity, or this cast throws.
        editor = (LYRCMagicPhotoEditorActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lyrics_fragment_blur, container, false);
        SeekBar blurSeekBar = view.findViewById(R.id.seekBar_blur);
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes made in code through setProgress arrive with fromUser false and are not
                // previewed.
                if (fromUser) {
                    editor.previewBlurLevel(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                editor.applyBlurLevel(seekBar.getProgress());
            }
        });
        return view;
    }
}
