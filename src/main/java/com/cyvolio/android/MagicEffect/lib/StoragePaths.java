/*
 * Builds paths to the app's working folders under external storage and URLs on the configured
 * server. Local paths are string joins on basePath. Some getters create their folder through
 * ViewFactory.createFolder before returning; getImageTempDir, getImageExDir, getVideoExDir and
 * getOnlineMusicPath rely on createFolders having made theirs. Server URLs join
 * MEAppConst.serverUrl with a /Magi prefix.
 */
package com.cyvolio.android.MagicEffect.lib;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class StoragePaths {
    /**
     * Reading MEAppConst.appFolderName here initialises MEAppConst, which loads the native library
     * and fetches the server URL the first time this class is used.
     */
    public static String basePath = Environment
            .getExternalStorageDirectory().getPath() + "/" + MEAppConst.appFolderName;

    /**
     * Creates eight subfolders, then empty .nomedia files in six of them so the media scanner
     * skips those folders; music_trim_temp and music_online get none. Folders come first because
     * File.createNewFile throws when the parent directory is missing.
     */
    public static void createFolders() {
        ViewFactory.createFolder(basePath +
                "/out_temp_video");

        ViewFactory.createFolder(basePath +
                "/Music_Magic");


        ViewFactory.createFolder(basePath +
                "/source_effect");
        ViewFactory.createFolder(basePath +
                "/video_ex");
        ViewFactory.createFolder(basePath +
                "/image_ex");

        ViewFactory.createFolder(basePath +
                "/image_temp");

        ViewFactory.createFolder(basePath +
                "/music_trim_temp");
        ViewFactory.createFolder(basePath +
                "/music_online");

        createFile(basePath +
                "/source_effect", ".nomedia");

        createFile(basePath +
                "/out_temp_video", ".nomedia");
        createFile(basePath +
                "/Music_Magic", ".nomedia");
        createFile(basePath +
                "/video_ex", ".nomedia");
        createFile(basePath +
                "/image_temp", ".nomedia");
        createFile(basePath +
                "/image_ex", ".nomedia");
    }

    /**
     * createNewFile leaves an existing file untouched; errors are only logged, so the caller never
     * sees them.
     */
    public static void createFile(String folder, String file) {
        File f;
        try {
            f = new File(folder + "/" + file);
            f.createNewFile();
        } catch (Exception e) {
            Log.d("xx", "can't create new file");
        }
    }

    public static String getImageTempDir() {
        return basePath +
                "/image_temp";
    }

    /**
     * Unlike the other getters, this one rebuilds the whole folder tree through createFolders
     * before returning.
     */
    public static String getMusicTrimTempDir() {
        createFolders();
        return basePath +
                "/music_trim_temp";
    }

    /**
     * Returns a fresh name without creating the file. The extension must include its dot, so
     * ".m4a" gives music_trim_temp/<unique name>.m4a.
     */
    public static String newMusicTrimFile(String ext) {
        String path = basePath +
                "/music_trim_temp";
        ViewFactory.createFolder(path);
        return path + "/" + ViewFactory.getUniqueName() + ext;
    }

    public static String getOutTempVideoDir() {
        String path = basePath +
                "/out_temp_video";
        ViewFactory.createFolder(path);
        return path;
    }

    public static String newOutTempVideoFile(String ext) {
        String path = basePath +
                "/out_temp_video";
        ViewFactory.createFolder(path);
        return path + "/" + ViewFactory.getUniqueName() + ext;
    }

    public static String getMusicMagicDir() {
        String path = basePath +
                "/Music_Magic";
        ViewFactory.createFolder(path);
        return path;
    }

    public static String newMusicMagicFile(String ext) {
        String path = basePath +
                "/Music_Magic";
        ViewFactory.createFolder(path);
        return path + "/" + ViewFactory.getUniqueName() + ext;
    }

    /**
     * For the name fire this gives basePath/source_effect/fire/data/sound.aac; no folder is
     * created.
     */
    public static String getSourceSoundPath(String name) {
        String path = basePath +
                "/source_effect";
        return path + "/" + name + "/data/sound.aac";
    }

    public static String getSourceEffectDir() {
        return basePath +
                "/source_effect";
    }

    public static String getSourceEffectSubdir(String name) {
        String path = basePath +
                "/source_effect";
        return path + "/" + name;
    }

    /**
     * Only source_effect itself is created; the <name>_video_ex folder that holds static.png is
     * not.
     */
    public static String getStaticImagePath(String name) {
        String path = basePath +
                "/source_effect";
        String file = path + "/" + name + "_video_ex/static.png";
        ViewFactory.createFolder(path);
        return file;
    }

    public static String getSourceVideoExDir(String name) {
        String path = basePath +
                "/source_effect";
        String exPath = path + "/" + name + "_video_ex";
        ViewFactory.createFolder(path);
        return exPath;
    }

    public static String getImageExDir() {
        return basePath +
                "/image_ex";
    }

    public static String getVideoTemplatePath() {
        String path = basePath +
                "/video_ex";
        return path + "/video_temple.mp4";
    }

    public static String getVideoExDir() {
        return basePath +
                "/video_ex";
    }

    /**
     * For the name fire, getServerIpPath gives serverUrl/Magi/fire/fire.ip and
     * getServerVideoExIpPath gives serverUrl/Magi/fire/fire_video_ex.ip.
     */
    public static String getServerMusicPath(String name) {
        return MEAppConst.serverUrl + "/Magi/music/" + name;
    }

    public static String getServerIpPath(String name) {
        return MEAppConst.serverUrl + "/Magi/" + name + "/" + name + ".ip";
    }

    public static String getServerVideoExIpPath(String name) {
        return MEAppConst.serverUrl + "/Magi/" + name + "/" + name + "_video_ex.ip";
    }

    public static String getMusicListUrl() {
        return MEAppConst.serverUrl + "/Magi/Get_Music.php";
    }

    public static String getServerFilePath(String name, String path) {
        return MEAppConst.serverUrl + "/Magi/" + name + "/" + path;
    }

    public static String getDataUrl() {
        Log.d("apapapap","sdsdsdsdssd");
        String dataUrl;
        if (MEAppConst.serverType == 1)
            dataUrl = "/Magi/Get_Data_Magi.php";
        else if (MEAppConst.serverType == 2)
            dataUrl = "/Magi/Get_Data_Magi.php";
        else
            dataUrl = "/Magi/Get_Data_Magi.php";
        return MEAppConst.serverUrl + dataUrl;
    }

    /**
     * Appends bgMusic to the music_online folder without creating it; createFolders makes that
     * folder.
     */
    public static String getOnlineMusicPath(String bgMusic) {
        return basePath +
                "/music_online/" + bgMusic;
    }
}
