/*
 * Static helpers and shared state for the video features. The static initializer builds File paths
 * under the external storage root and creates the two temp folders. The methods format durations,
 * delete files while summing sizes, add or remove MediaStore rows, start spring animations, apply
 * the Calibri font, and show or dismiss a loading dialog. progressDialog is one static slot:
 * showLoadingDialog overwrites it and dismissDialog acts only on the latest dialog.
 * totalDeletedBytes keeps growing across deleteRecursive calls and is not reset in this class.
 */
package com.cyvolio.android.mbit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.android.R;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public class MediaUtils {
    public static Dialog progressDialog;
    /**
     * "hh" is the 12-hour clock, paired with the "aa" AM/PM marker; Locale.US keeps that marker in
     * English on any device.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa", Locale.US);
    public static ArrayList<Integer> integerList = new ArrayList<>();
    public static int counter = 0;
    public static String tempText = "";
    /**
     * These category names double as child folder names under tempZipFolder; defaultCategory
     * starts as categoryNew.
     */
    public static String categoryNew = "New";
    public static String categoryEffect1 = "Magic_Effect1";
    public static String categoryEffect2 = "Magic_Effect2";
    public static String categoryLyrics = "Lyrics";
    public static String categoryLove = "Love";
    public static String categoryBirthday = "Happy_Birthday";
    public static String categoryGreetings = "Greetings";
    public static String categoryFunny = "Funny";
    public static String categoryFriendship = "Friendship";
    public static String categoryFestival = "Festival";
    public static String categoryCreativeMind = "Creative_Mind";
    public static String categoryBollywood = "Bollywood";
    public static String categoryBeforeAfter = "Before_After";
    public static String defaultCategory = categoryNew;
    /**
     * Running total in bytes of what deleteRecursive has been given, including entries whose
     * delete fails.
     */
    public static long totalDeletedBytes = 0;
    public static File appFolder;
    private static String videoFolderName = "BoooParticleVideo";
    public static File videoFolder;
    public static final File tempZipFolder;
    public static final File tempAudioFolder;
    public static final File tempFolder;
    public static final File tempVideoFolder;
    public static File cropFolder;
    public static File externalRoot;
    public static File newFolder;

    static {
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        System.getenv("EXTERNAL_STORAGE");
        System.getenv("SECONDARY_STORAGE");

        // Constructing a File only names a path. Nothing in this block touches the disk except the
        // two mkdirs calls at its end.
        externalRoot = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        appFolder = new File(externalRoot, "com.cyvolio.android");
        videoFolder = new File(externalRoot, videoFolderName);

        // Every folder below sits under appFolder, so the folders exist on disk only once
        // something creates appFolder.
        tempZipFolder = new File(appFolder, ".tempZIP");
        new File(tempZipFolder, categoryBirthday);
        new File(tempZipFolder, categoryGreetings);
        new File(tempZipFolder, categoryFunny);
        new File(tempZipFolder, categoryFriendship);
        new File(tempZipFolder, categoryFestival);
        new File(tempZipFolder, categoryCreativeMind);
        new File(tempZipFolder, categoryBollywood);
        new File(tempZipFolder, categoryBeforeAfter);
        new File(appFolder, "StatusMaker13");
        tempAudioFolder = new File(appFolder, ".temp_audio");
        tempFolder = new File(appFolder, ".temp");
        tempVideoFolder = new File(tempFolder, ".temp_vid");
        new File(appFolder, ".frame.png");
        cropFolder = new File(appFolder, ".Crop");
        new File(appFolder, "test");
        newFolder = new File(tempZipFolder, categoryNew);
        new File(tempZipFolder, categoryNew);
        new File(tempZipFolder, categoryEffect1);
        new File(tempZipFolder, categoryEffect2);
        new File(tempZipFolder, categoryLyrics);
        new File(tempZipFolder, categoryLove);
        // mkdirs also creates missing parents, so this creates appFolder as well. Its boolean
        // result is not checked.
        if (!MediaUtils.tempFolder.exists()) {
            MediaUtils.tempFolder.mkdirs();
        }
        // tempVideoFolder lies inside tempFolder; after the step above, only the last level is
        // left to create.
        if (!MediaUtils.tempVideoFolder.exists()) {
            MediaUtils.tempVideoFolder.mkdirs();
        }
    }

    /**
     * Loads bouncetouch and swaps its interpolator for SpringInterpolator with amplitude 0.05
     * and frequency 0.2.
     */
    public static void applyBounceAnimation(Context context, View view) {
        final Animation myAnim = AnimationUtils.loadAnimation(context,
                R.anim.bouncetouch);
        final double amplitude = 0.05;
        final double frequency = 0.2;
        final SpringInterpolator interpolator = new SpringInterpolator(amplitude, frequency);
        myAnim.setInterpolator(interpolator);
        view.startAnimation(myAnim);
    }

    /**
     * Splits on '/' and returns the last piece: "a/b/c.mp4" gives "c.mp4". split drops trailing
     * empty pieces, so "a/b/" gives "b". A path of only slashes yields an empty array, and the
     * index then throws ArrayIndexOutOfBoundsException.
     */
    public static String lastPathSegment(String path) {
        final String[] x = path.split("/");
        return x[x.length - 1];
    }

    /**
     * Returns "<filesDir>/com.cyvolio.android/Mbit/" inside app-private storage and creates it if
     * absent. The trailing separator lets callers append a file name directly.
     */
    public static String getMbitFolder(Activity activity) {
        final File mbitFolder = new File(activity.getFilesDir()
                .getAbsolutePath() + File.separator + "com.cyvolio.android" + "/" + "Mbit");
        if (!mbitFolder.exists()) {
            mbitFolder.mkdirs();
        }
        final String external = mbitFolder.getAbsolutePath() + File.separator;
        return external;
    }

    /**
     * Acts only when a stored dialog is showing; any exception from dismiss is printed and
     * swallowed.
     */
    public static void dismissDialog() {
        try {
            if ((progressDialog != null) && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("DefaultLocale")
    public static String formatDuration(long duration) {
        String strFormat = "";
        if (duration < 1000) {
            strFormat = String.format("%02d:%02d", 0, 0);
        } else {
            final long sec = duration / 1000;
            final long hr = sec / 3600;
            long sec_hr_mod = sec - hr * 3600;
            final long min = sec_hr_mod / 60;
            sec_hr_mod = sec_hr_mod - min * 60;
            // Yields the same minutes as min, since sec % 3600 equals sec - hr * 3600.
            final long min_hr_mod = sec % 3600 / 60;
            if (hr == 0) {
                strFormat = String.format("%02d:%02d", min_hr_mod, sec_hr_mod);
            } else {
                strFormat = String.format("%02d:%02d:%02d", hr, min_hr_mod,
                        sec_hr_mod);
            }
        }
        return strFormat;
    }

    /**
     * Closes the stream if there is one, ignoring a failure to close it.
     */
    public static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Works depth-first, deleting children before their directory, because File.delete removes
     * only empty directories. It returns false for null or missing input and otherwise the result
     * of deleting this entry. A child that fails leaves its directory non-empty, so the failure
     * shows up in the parent's result.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {

        if (fileOrDirectory == null || !fileOrDirectory.exists()) {
            return false;
        } else if (fileOrDirectory.isDirectory()) {
            final File[] files = fileOrDirectory.listFiles();
            // listFiles returns null when the directory cannot be listed; only the directory's own
            // delete is then attempted.
            if (files != null && files.length > 0) {
                for (final File child : files) {
                    deleteRecursive(child);
                }
            }
        }

        // The size is added before delete is tried, so it counts even when the delete returns
        // false.
        totalDeletedBytes += fileOrDirectory.length();
        return fileOrDirectory.delete();
    }

    /**
     * Removes every video row whose DATA column equals the given path exactly. Any exception, such
     * as a SecurityException, is swallowed, and nothing is reported to the caller.
     */
    public static void deleteVideoFromMediaStore(Activity activity, String videoData) {
        try {
            // Delete the corresponding entry from the MediaStore
            final ContentResolver resolver = activity.getContentResolver();
            final Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            final String selection = MediaStore.Video.Media.DATA + "=?";
            resolver.delete(videoUri, selection, new String[]{videoData});
        } catch (Exception e) {
        }

    }

    /**
     * Inserts a video row with only DATA set and leaves other columns to the provider. Failures
     * are swallowed, so the caller cannot tell whether a row was added.
     */
    public static void insertVideoToMediaStore(Activity activity, String videoData) {
        try {
            final ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, videoData);
            activity.getContentResolver().insert(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
        }
    }

    /**
     * Cancels a running animation first so the new one replaces it, then applies a far stronger
     * spring than applyBounceAnimation: amplitude 0.5 against 0.05, frequency 10 against 0.2.
     */
    public static void startScaleAnimation(Activity mActivity, ImageView imgview) {
        if (imgview.getAnimation() != null) {
            imgview.getAnimation().cancel();
        }

        final Animation animation = AnimationUtils.loadAnimation(mActivity,
                R.anim.scaleinfinite);
        final double amplitude = 0.5;
        final double frequency = 10;
        final SpringInterpolator interpolator = new SpringInterpolator(amplitude, frequency);
        animation.setInterpolator(interpolator);
        imgview.startAnimation(animation);
    }



    public static void scanMediaFile(Activity activity, File photo)
    {
        final Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        final Uri contentUri = Uri.fromFile(photo);
        mediaScanIntent.setData(contentUri);
        activity.sendBroadcast(mediaScanIntent);
    }

    /**
     * Reads calibri.ttf from assets on each call and applies it bold. If loading fails, the error
     * is printed and the view keeps its current typeface.
     */
    public static void applyCalibriFont(Activity activity, TextView textView){
        try {
            final Typeface font = Typeface.createFromAsset(activity.getAssets(),"fonts/calibri.ttf");
            textView.setTypeface(font, Typeface.BOLD);
        } catch (final Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Takes the same steps as applyCalibriFont; the adapters here call this variant once per text
     * view on every bind.
     */
    public static void applyCalibriTypeface(Activity activity, TextView textView) {
        try {
            final Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/calibri.ttf");
            textView.setTypeface(font, Typeface.BOLD);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the new dialog in progressDialog, replacing any earlier reference, so a later
     * dismissDialog closes this one. The transparent background and MATCH_PARENT width let
     * main_dialog_loading span the window. Any exception is printed and swallowed.
     */
    public static void showLoadingDialog(Activity activity) {
        try {
            progressDialog = new Dialog(activity);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setContentView(R.layout.main_dialog_loading);
            // setLayout comes after setContentView and fixes the window at full width, with height
            // following the content.
            progressDialog.getWindow().setLayout(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            progressDialog.show();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
