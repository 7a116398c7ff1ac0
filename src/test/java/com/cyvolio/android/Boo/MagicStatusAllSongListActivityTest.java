package com.cyvolio.android.Boo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MagicStatusAllSongListActivityTest {

    @Test
    public void afterARefusalTheSongListExplainsBeforeAskingAgain() {
        ActivityController<MagicStatusAllSongListActivity> controller =
                Robolectric.buildActivity(MagicStatusAllSongListActivity.class);
        ShadowActivity activity = shadowOf(controller.get());
        shadowOf(controller.get().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        controller.setup();

        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertNull(activity.getLastRequestedPermission());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(123, activity.getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                activity.getLastRequestedPermission().requestedPermissions);
    }
}
