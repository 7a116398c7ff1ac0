/*
 * Reports whether permission to write external storage has not been granted. Only Android 6.0 (API
 * 23) and later are checked, since runtime permissions start there; older versions report false.
 */
package com.cyvolio.android.mbit;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;

@SuppressLint("NewApi")
public class PermissionChecker {
    private Context context;

    public PermissionChecker(Context context) {
        this.context = context;

        PreferenceManager.getDefaultSharedPreferences(context);

    }

    public boolean isStoragePermissionMissing() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED;
    }
}
