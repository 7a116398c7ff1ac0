/*
 * Robolectric tests of the song list's audio permission flow. One test seeds a fake media store
 * with a song, builds the activity and calls onRequestPermissionsResult directly, showing that the
 * list stays empty until the permission is really granted. The other makes the package manager
 * report that a rationale should be shown. It then checks that no permission request is sent until
 * the rationale dialog's positive button is pressed.
 */
package com.cyvolio.android.Boo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;

import com.cyvolio.android.R;
import com.cyvolio.android.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MagicStatusAllSongListActivityTest {

    /**
     * The song list asks for the audio permission of this Android; a request interrupted with no
     * answer leaves the list empty, and a grant shows the songs.
     */
    @Test
    public void theFirstGrantFillsTheListFromMediaStore() {
        // The song is registered before setup, so it is already in the store when a grant makes
        // the list read it.
        TestDevice.MediaStoreProvider.install().addSong(new File("/music/evening.mp3"), "Evening");
        ActivityController<MagicStatusAllSongListActivity> controller =
                Robolectric.buildActivity(MagicStatusAllSongListActivity.class).setup();
        ShadowActivity activity = shadowOf(controller.get());
        ListView list = controller.get().findViewById(R.id.listMusiclibGL);
        assertEquals(0, list.getAdapter().getCount());
        assertArrayEquals(new String[] {"android.permission.READ_MEDIA_AUDIO"},
                activity.getLastRequestedPermission().requestedPermissions);
        // Empty arrays stand for a request cut short before the user answered; the adapter must
        // stay at zero instead of acting as if permission were given.
        controller.get().onRequestPermissionsResult(123, new String[0], new int[0]);
        assertEquals(0, list.getAdapter().getCount());

        // The shadow application must hold the permission too, because the result callback alone
        // does not change what a permission check reports; the list then counts the one song added
        // above.
        shadowOf(controller.get().getApplication()).grantPermissions(MagicStatusAllSongListActivity.AUDIO_PERMISSION);
        controller.get().onRequestPermissionsResult(123, new String[] {MagicStatusAllSongListActivity.AUDIO_PERMISSION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void afterARefusalTheSongListExplainsBeforeAskingAgain() {
        // Built without setup so the rationale flag can be set before onCreate asks for the
        // permission.
        ActivityController<MagicStatusAllSongListActivity> controller =
                Robolectric.buildActivity(MagicStatusAllSongListActivity.class);
        ShadowActivity activity = shadowOf(controller.get());
        shadowOf(controller.get().getPackageManager())
                .setShouldShowRequestPermissionRationale(MagicStatusAllSongListActivity.AUDIO_PERMISSION, true);
        controller.setup();

        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertNull(activity.getLastRequestedPermission());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's follow-up work is posted to the main looper, so the request is recorded only
        // after idling it.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(123, activity.getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] {MagicStatusAllSongListActivity.AUDIO_PERMISSION},
                activity.getLastRequestedPermission().requestedPermissions);
    }
}
