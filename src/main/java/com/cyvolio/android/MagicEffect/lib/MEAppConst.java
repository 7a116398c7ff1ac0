/*
 * Static app-wide settings; the server address is fetched once, when the class is initialised,
 * from a native method.
 */
package com.cyvolio.android.MagicEffect.lib;

public class MEAppConst {
    //hàm trả về link server
    public static native String GET_URLSERVER();

    static {
        //load JNI
        System.loadLibrary("native-lib");
    }

    public static int appMode = 1;
    public static boolean debugMode = false;
    public static int serverType = 1;
    public static String appFolderName = "MagicalVideos";
    /**
     * Must stay below the static block: static initialisers run in textual order, so the library
     * is loaded before this native call.
     */
    public static String serverUrl = GET_URLSERVER();
    public static   boolean premiumUnlocked = false;
}
