/*
 * Checks that PermissionChecker reports storage permission as missing until WRITE_EXTERNAL_STORAGE
 * is granted through the shadow application. The same checker object gives both answers, so it
 * looks at the permission each time it is asked rather than only when it is built.
 */
package com.cyvolio.android.mbit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionCheckerTest {

    @Test
    public void storagePermissionIsMissingUntilGranted() {
        Application app = RuntimeEnvironment.getApplication();
        // The checker is built before the grant on purpose, to show its answer changes after the
        // grant.
        PermissionChecker checker = new PermissionChecker(app);
        assertTrue(checker.isStoragePermissionMissing());
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertFalse(checker.isStoragePermissionMissing());
    }
}
