/*
 * Reads settings from a plain-text media description in which each line is a key and a value
 * separated by a space, for example size_video 720x1280. Every getter rereads the whole file
 * through ViewFactory.readFile, splits it on newlines, takes the first line that contains its key
 * anywhere, and parses the second space-separated token. A failed read or a malformed value is
 * caught and becomes a default: false, 0 or null, or the video size for image sizes. The two
 * preference helpers are unrelated to the file and share one private preferences store named
 * MyPref.
 */
package com.cyvolio.android.MagicEffect.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class MediaConfig {

    /**
     * Returns true as soon as any line contains static_image, without reading a value; a failed
     * read gives false.
     */
    public static boolean hasStaticImage(String path){
        try {
            String cnt = ViewFactory.readFile(path);
            String[] lines = cnt.split("\n");
            for (int i=0;i<lines.length;++i) {
                if(lines[i].contains("static_image")){
                    return true;
                }
            }
        }
        catch(Exception e){
        }
        return false;
    }

    /**
     * With index 2 and the line "size_image_2 640x480" this returns 640. Matching is by substring,
     * so index 1 also matches a "size_image_12" line if that line comes first. With no matching
     * line or an unparsable value, the video width is returned instead.
     */
    public static int getImageWidth(int index, String path) {
        try {
            String cnt = ViewFactory.readFile(path);
            String[] lines = cnt.split("\n");
            for (int i=0;i<lines.length;++i) {
                if(lines[i].contains("size_image_"+index)){
                    String sub =lines[i].split(" ")[1];
                    String wh[] =sub.split("x");
                    return Integer.parseInt(wh[0]);
                }
            }
            return getVideoWidth(path);
        }
        catch(Exception e){
            return getVideoWidth(path);
        }
    }
    /**
     * Uses the same lookup as getImageWidth but takes the part after the x, so 640x480 gives 480;
     * it falls back to the video height.
     */
    public static int getImageHeight(int index, String path) {
        try {
            String cnt = ViewFactory.readFile(path);
            String[] lines = cnt.split("\n");
            for (int i=0;i<lines.length;++i) {
                if(lines[i].contains("size_image_"+index)){
                    String sub =lines[i].split(" ")[1];
                    String wh[] =sub.split("x");
                    return Integer.parseInt(wh[1]);
                }
            }
            return getVideoHeight(path);
        }
        catch(Exception e){
            return getVideoHeight(path);
        }
    }

    /**
     * Divides the two parts of the size_video value as floats, so 720x1280 gives 0.5625. If the
     * key is missing, getVideoSizeString returns null and the split throws, which yields 0. A zero
     * height does not throw but gives Infinity, or NaN for 0x0.
     */
    public static float getVideoAspectRatio(String path) {
        ViewFactory.readFile(path);
        try {
            String sub = getVideoSizeString(path);
            String[] wh = sub.split("x");
            float w = Float.parseFloat(wh[0]);
            float h = Float.parseFloat(wh[1]);
            return w / h;
        }
        catch(Exception e){
            return 0;
        }
    }

    /**
     * Returns false for a key that was never set; it reads the same MyPref store that
     * setBooleanPref writes.
     */
    public static boolean getBooleanPref(Context context, String key) {
        boolean value = false;
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        value = settings.getBoolean(key, false);
        editor.commit();
        return value;
    }
    /**
     * commit writes synchronously, so the value is stored by the time this returns.
     */
    public static void setBooleanPref(Context context,String key, boolean value) {
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * "dur_video 5000" gives 5000; a missing line or a non-integer value gives 0.
     */
    public static int getVideoDuration(String path){
        try {
            String cnt = ViewFactory.readFile(path);
            String[] lines = cnt.split("\n");
            for (int i=0;i<lines.length;++i) {
                if(lines[i].contains("dur_video")){
                    String sub =lines[i].split(" ")[1];
                    return Integer.parseInt(sub);
                }
            }

        }
        catch(Exception e){
        }
        return 0;
    }

    /**
     * Returns the raw WxH token unchecked, or null when the key is absent or the read fails.
     */
    public static String getVideoSizeString(String path){
        try {
            String cnt = ViewFactory.readFile(path);
            String[] lines = cnt.split("\n");
            for (int i=0;i<lines.length;++i) {
                if(lines[i].contains("size_video")){
                    String sub =lines[i].split(" ")[1];
                    return sub;
                }
            }

        }
        catch(Exception e){
        }
        return null;
    }

    /**
     * Takes the part before the x; returns 0 when the key is missing, the read fails or the value
     * does not parse.
     */
    public static int getVideoWidth(String path){
        try {
            String cnt = ViewFactory.readFile(path);
            String[] lines = cnt.split("\n");
            for (int i=0;i<lines.length;++i) {
                if(lines[i].contains("size_video")){
                    String s = lines[i];
                    String sub = s.split(" ")[1];
                    String wh[] =sub.split("x");
                    return Integer.parseInt(wh[0]);
                }
            }

        }
        catch(Exception e){
        }
        return 0;
    }

    public static int getVideoHeight(String path){
        try {
            String cnt = ViewFactory.readFile(path);
            String[] lines = cnt.split("\n");
            for (int i=0;i<lines.length;++i) {
                if(lines[i].contains("size_video")){
                    String sub =lines[i].split(" ")[1];
                    String wh[] =sub.split("x");
                    return Integer.parseInt(wh[1]);
                }
            }

        }
        catch(Exception e){
        }
        return 0;
    }

    public static int getImageCount(String path){
        try {
            String cnt = ViewFactory.readFile(path);
            String[] lines = cnt.split("\n");
            for (int i=0;i<lines.length;++i) {
                if(lines[i].contains("number_image")){
                    String sub =lines[i].split(" ")[1];
                    return Integer.parseInt(sub);
                }
            }

        }
        catch(Exception e){
        }
        return 0;
    }

    /**
     * Returns 0 both when the line is absent and when the file says 0, so a caller cannot tell
     * these cases apart.
     */
    public static int getKeyFrameCount(String path){
        try {
            String cnt = ViewFactory.readFile(path);
            String[] lines = cnt.split("\n");
            for (int i=0;i<lines.length;++i) {
                if(lines[i].contains("number_key_frame")){
                    String sub =lines[i].split(" ")[1];
                    return Integer.parseInt(sub);
                }
            }

        }
        catch(Exception e){
        }
        return 0;
    }

}
