package com.cyvolio.android.Lyrics;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Tells the user that the video needs exactly 8 images; shown by the picker's next button.
 */
public class ImageCountDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage("Please select exactly 8 images")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
