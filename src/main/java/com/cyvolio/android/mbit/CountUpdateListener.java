/*
 * On an item action, updates the activity's selected-count label and redraws its chooser list. It
 * does this only when at least one item is selected and the activity is not in preview mode;
 * otherwise it does nothing.
 */
package com.cyvolio.android.mbit;

import android.view.View;

class CountUpdateListener implements OnItemActionListener {
    final MBITMagicSelectPhotosActivity activity;
    MBITMagicMyApplication app;
    CountUpdateListener(final MBITMagicSelectPhotosActivity activity) {
        this.activity = activity;
        this.app = MBITMagicMyApplication.getInstance();
    }

    @Override
    public void onAction(View v, Object object) {
        if (activity.application.getSelectedItems().size() > 0 && !MBITMagicSelectPhotosActivity.fromPreview) {
            activity.totalText.setText(String.valueOf(this.app.getSelectedItems().size()));
            activity.chooseAdapter.notifyDataSetChanged();
        }
    }
}
