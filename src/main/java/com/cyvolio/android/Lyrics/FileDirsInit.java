package com.cyvolio.android.Lyrics;

/**
 * Start-up entry that makes the app's folders, at launch and again after the storage permission
 * is granted.
 */
public class FileDirsInit {
    public static void initFolders() {
        AppStorage.initDirs();
    }
}
