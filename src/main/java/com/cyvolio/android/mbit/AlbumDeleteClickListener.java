/*
 * Handles the delete button of one album row. It looks up the row's MagicVideoInfo path and, if
 * that file exists, shows a confirmation dialog. The dialog's delete text hands off to
 * AlbumDeleteConfirmListener and its cancel text only dismisses. The confirm, scan and refresh
 * classes reach the adapter through this object's fields, so they form one chain back to it.
 */
package com.cyvolio.android.mbit;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.android.R;

import java.io.File;

class AlbumDeleteClickListener implements View.OnClickListener {
    /**
     * Supplies videoList for the path lookup and activity for the inflater, the dialog and the
     * later toasts.
     */
    final MagicAlbumAdapter2 adapter;
    /**
     * Index into videoList fixed when the row was bound; the confirm step removes this same index.
     */
    final int position;

    AlbumDeleteClickListener(final MagicAlbumAdapter2 adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(final View view) {
        final File file = new File(((MagicVideoInfo) adapter.videoList.get(position)).path);
        // When the file is missing, no dialog and no message appear.
        if (file.exists()) {
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(adapter.activity);
            final View inflatedView = adapter.activity.getLayoutInflater().inflate(R.layout.magic_dialog_delete_layout, null);
            alertDialog.setView(inflatedView);
            final TextView tvDelete = inflatedView.findViewById(R.id.tv_delete);
            final TextView tvCancel = inflatedView.findViewById(R.id.tv_cancel);
            final AlertDialog confirmDialog = alertDialog.create();
            // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
            // shows.
            confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            // With back press and outside touches disabled, the dialog closes only through its
            // delete or cancel text.
            confirmDialog.setCancelable(false);
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.show();
            tvDelete.setOnClickListener(new AlbumDeleteConfirmListener(this, confirmDialog, file));
            tvCancel.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                }
            });
        }
    }
}
