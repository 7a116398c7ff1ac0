/*
 * On any item action, makes the select-photos activity's photo adapter rebind all its rows,
 * ignoring the view and object passed.
 */
package com.cyvolio.android.mbit;

import android.view.View;

class RemoveClickListener implements OnItemActionListener {
    final MBITMagicSelectPhotosActivity activity;

    RemoveClickListener(final MBITMagicSelectPhotosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction(View v, Object object) {
        this.activity.photoAdapter.notifyDataSetChanged();
    }
}
