package com.cyvolio.android.mbit;

import android.view.View;

/**
 * The clear button: empties the selection and refreshes the selected and photo lists.
 */
class SelectPhotosClickListener implements View.OnClickListener {
    final MBITMagicSelectPhotosActivity activity;

    SelectPhotosClickListener(final MBITMagicSelectPhotosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.clearSelection();
        this.activity.chooseAdapter.notifyDataSetChanged();
        this.activity.photoAdapter.notifyDataSetChanged();
    }
}
