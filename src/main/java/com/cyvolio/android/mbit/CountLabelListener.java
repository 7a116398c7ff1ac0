/*
 * On any item action, writes the application's current selected-item count into the select-photos
 * activity's total label.
 */
package com.cyvolio.android.mbit;

import android.view.View;

class CountLabelListener implements OnItemActionListener  {
    final MBITMagicSelectPhotosActivity activity;

    CountLabelListener(final MBITMagicSelectPhotosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction(View v, Object object) {
        this.activity.totalText.setText(String.valueOf(this.activity.application.getSelectedItems().size()));
    }
}
