package com.cyvolio.android.MagicEffect.lib;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyvolio.android.mbit.MBITMagicPreviewActivity;
import com.cyvolio.android.mbit.MediaUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers and views built in code. Every create method takes (context, left, top, width,
 * height) and returns a view carrying FrameLayout params of that size, -1 and -2 meaning
 * MATCH_PARENT and WRAP_CONTENT. left and top are margins from the edge the gravity names, so for
 * a right-anchored view left is the distance from the right edge.
 */
public class ViewFactory {

    private static int uniqueCounter = 0;

    /**
     * Builds params of width x height at the given gravity. The horizontal offset goes to the
     * right margin for right-anchored gravities and to the left margin otherwise; the vertical
     * offset goes to the bottom margin for bottom-anchored ones.
     */
    private static FrameLayout.LayoutParams params(int left, int top, int width, int height, int gravity) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = gravity;
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
            params.rightMargin = left;
        } else {
            params.leftMargin = left;
        }
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            params.bottomMargin = top;
        } else {
            params.topMargin = top;
        }
        return params;
    }

    private static <T extends View> T place(T view, int left, int top, int width, int height, int gravity) {
        view.setLayoutParams(params(left, top, width, height, gravity));
        return view;
    }

    private static FrameLayout frame(Context ctx, int left, int top, int width, int height, int gravity) {
        return place(new FrameLayout(ctx), left, top, width, height, gravity);
    }

    private static ImageView image(Context ctx, int left, int top, int width, int height, int gravity) {
        return place(new ImageView(ctx), left, top, width, height, gravity);
    }

    private static TextView text(Context ctx, int left, int top, int width, int height, int gravity) {
        return place(new TextView(ctx), left, top, width, height, gravity);
    }

    /** A FrameLayout placed from the top-left corner. */
    public static FrameLayout createFrameLayout(Context ctx, int left, int top, int width, int height) {
        return frame(ctx, left, top, width, height, Gravity.TOP | Gravity.LEFT);
    }

    /** A FrameLayout placed from the top-left corner. */
    public static FrameLayout createFrame(Context ctx, int left, int top, int width, int height) {
        return frame(ctx, left, top, width, height, Gravity.TOP | Gravity.LEFT);
    }

    /** A FrameLayout placed from the top-left corner. */
    public static FrameLayout createBoxLayout(Context ctx, int left, int top, int width, int height) {
        return frame(ctx, left, top, width, height, Gravity.TOP | Gravity.LEFT);
    }

    /** A FrameLayout placed from the top-left corner. */
    public static FrameLayout createPanel(Context ctx, int left, int top, int width, int height) {
        return frame(ctx, left, top, width, height, Gravity.TOP | Gravity.LEFT);
    }

    /** A FrameLayout placed from the top-left corner. */
    public static FrameLayout createContentPanel(Context ctx, int left, int top, int width, int height) {
        return frame(ctx, left, top, width, height, Gravity.TOP | Gravity.LEFT);
    }

    /** A menu cell placed from the top-left corner. */
    public static FrameLayout createMenuFrame(Context ctx, int left, int top, int width, int height) {
        return frame(ctx, left, top, width, height, Gravity.TOP | Gravity.LEFT);
    }

    /** A menu cell placed from the top-right corner: left is the distance from the right edge. */
    public static FrameLayout createMenuEndFrame(Context ctx, int left, int top, int width, int height) {
        return frame(ctx, left, top, width, height, Gravity.TOP | Gravity.RIGHT);
    }

    /** A FrameLayout placed from the top-left corner. */
    public static FrameLayout createStrip(Context ctx, int left, int top, int width, int height) {
        return frame(ctx, left, top, width, height, Gravity.TOP | Gravity.LEFT);
    }

    /** A FrameLayout anchored to the bottom-left corner: top is the distance from the bottom. */
    public static FrameLayout createBottomFrame(Context ctx, int left, int top, int width, int height) {
        return frame(ctx, left, top, width, height, Gravity.BOTTOM | Gravity.LEFT);
    }

    /** A count cell placed from the top-left corner. */
    public static FrameLayout createCountFrame(Context ctx, int left, int top, int width, int height) {
        return frame(ctx, left, top, width, height, Gravity.TOP | Gravity.LEFT);
    }

    /** A length cell placed from the top-right corner. */
    public static FrameLayout createLengthFrame(Context ctx, int left, int top, int width, int height) {
        return frame(ctx, left, top, width, height, Gravity.TOP | Gravity.RIGHT);
    }

    /** A like cell anchored to the bottom-right corner. */
    public static FrameLayout createLikeFrame(Context ctx, int left, int top, int width, int height) {
        return frame(ctx, left, top, width, height, Gravity.BOTTOM | Gravity.RIGHT);
    }

    /** A logo cell anchored to the bottom, centred horizontally. */
    public static FrameLayout createLogoFrame(Context ctx, int left, int top, int width, int height) {
        return frame(ctx, left, top, width, height, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    /** A FrameLayout placed from the top-left corner. */
    public static FrameLayout createOverlayLayout(Context ctx, int left, int top, int width, int height) {
        return frame(ctx, left, top, width, height, Gravity.TOP | Gravity.LEFT);
    }

    /** A FrameLayout centred in its parent. */
    public static FrameLayout createContainerLayout(Context ctx, int left, int top, int width, int height) {
        return frame(ctx, left, top, width, height, Gravity.CENTER);
    }

    /** A FrameLayout placed from the top-left corner. */
    public static FrameLayout createHeaderLayout(Context ctx, int left, int top, int width, int height) {
        return frame(ctx, left, top, width, height, Gravity.TOP | Gravity.LEFT);
    }

    /** A FrameLayout placed from the top-left corner. */
    public static FrameLayout createPositionedFrameLayout(Context ctx, int left, int top, int width, int height) {
        return frame(ctx, left, top, width, height, Gravity.TOP | Gravity.LEFT);
    }

    /** A FrameLayout centred in its parent. */
    public static FrameLayout createPreviewFrameLayout(Context ctx, int left, int top, int width, int height) {
        return frame(ctx, left, top, width, height, Gravity.CENTER);
    }

    /** A FrameLayout placed from the top-left corner. */
    public static FrameLayout createTopBarLayout(Context ctx, int left, int top, int width, int height) {
        return frame(ctx, left, top, width, height, Gravity.TOP | Gravity.LEFT);
    }

    /** A FrameLayout at the top, centred horizontally. */
    public static FrameLayout createVideoContainer(Context ctx, int left, int top, int width, int height) {
        return frame(ctx, left, top, width, height, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    /** A bar placed from the top-left corner. */
    public static FrameLayout createTopBar(Context ctx, int left, int top, int width, int height) {
        return frame(ctx, left, top, width, height, Gravity.TOP | Gravity.LEFT);
    }

    /** A bar anchored to the bottom-left corner. */
    public static FrameLayout createBottomBar(Context ctx, int left, int top, int width, int height) {
        return frame(ctx, left, top, width, height, Gravity.BOTTOM | Gravity.LEFT);
    }

    /** An ImageView at the left, centred vertically. */
    public static ImageView createImageView(Context ctx, int left, int top, int width, int height) {
        return image(ctx, left, top, width, height, Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    /** An ImageView placed from the top-left corner. */
    public static ImageView createPositionedImageView(Context ctx, int left, int top, int width, int height) {
        return image(ctx, left, top, width, height, Gravity.TOP | Gravity.LEFT);
    }

    /** An ImageView at the top, centred horizontally. */
    public static ImageView createBackgroundImageView(Context ctx, int left, int top, int width, int height) {
        return image(ctx, left, top, width, height, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    /** A centre-cropped ImageView centred in its parent. */
    public static ImageView createThumbnailView(Context ctx, int left, int top, int width, int height) {
        ImageView view = image(ctx, left, top, width, height, Gravity.CENTER);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return view;
    }

    /** An ImageView at the left, centred vertically. */
    public static ImageView createHeaderIcon(Context ctx, int left, int top, int width, int height) {
        return image(ctx, left, top, width, height, Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    /** An ImageView placed from the top-right corner. */
    public static ImageView createNextButton(Context ctx, int left, int top, int width, int height) {
        return image(ctx, left, top, width, height, Gravity.TOP | Gravity.RIGHT);
    }

    /** An ImageView placed from the top-left corner. */
    public static ImageView createDeleteButton(Context ctx, int left, int top, int width, int height) {
        return image(ctx, left, top, width, height, Gravity.TOP | Gravity.LEFT);
    }

    /** An ImageView placed from the top-left corner. */
    public static ImageView createIconButton(Context ctx, int left, int top, int width, int height) {
        return image(ctx, left, top, width, height, Gravity.TOP | Gravity.LEFT);
    }

    /** A centred TextView anchored to the bottom-left corner. */
    public static TextView createTextButton(Context ctx, int left, int top, int width, int height) {
        TextView view = text(ctx, left, top, width, height, Gravity.BOTTOM | Gravity.LEFT);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /** A Switch anchored to the bottom, centred horizontally. */
    public static Switch createSwitchButton(Context ctx, int left, int top, int width, int height) {
        return place(new Switch(ctx), left, top, width, height, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    /** A centred TextView anchored to the bottom-right corner. */
    public static TextView createLabelButton(Context ctx, int left, int top, int width, int height) {
        TextView view = text(ctx, left, top, width, height, Gravity.BOTTOM | Gravity.RIGHT);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /** A TextView at the left, centred vertically. */
    public static TextView createTextView(Context ctx, int left, int top, int width, int height) {
        return text(ctx, left, top, width, height, Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    /** A TextView centred in its parent. */
    public static TextView createTitleTextView(Context ctx, int left, int top, int width, int height) {
        return text(ctx, left, top, width, height, Gravity.CENTER);
    }

    /** A TextView at the right, centred vertically: left is the distance from the right edge. */
    public static TextView createInfoTextView(Context ctx, int left, int top, int width, int height) {
        return text(ctx, left, top, width, height, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    /** A TextView at the left, centred vertically. */
    public static TextView createTitleView(Context ctx, int left, int top, int width, int height) {
        return text(ctx, left, top, width, height, Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    /** A TextView placed from the top-left corner. */
    public static TextView createCountView(Context ctx, int left, int top, int width, int height) {
        return text(ctx, left, top, width, height, Gravity.TOP | Gravity.LEFT);
    }

    /** A horizontal LinearLayout placed from the top-left corner. */
    public static LinearLayout createLinearLayout(Context ctx, int left, int top, int width, int height) {
        return place(new LinearLayout(ctx), left, top, width, height, Gravity.TOP | Gravity.LEFT);
    }

    /** A LinearLayout for a banner, anchored to the bottom and centred horizontally. */
    public static LinearLayout createBannerLayout(Context ctx, int left, int top, int width, int height) {
        return place(new LinearLayout(ctx), left, top, width, height, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    /** A VideoView centred in its parent. */
    public static VideoView createVideoView(Context ctx, int left, int top, int width, int height) {
        return place(new VideoView(ctx), left, top, width, height, Gravity.CENTER);
    }

    /**
     * Applies a text appearance style; the Context form serves versions before API 23.
     */
    public static void setTextAppearance(TextView textView, Context context, int resId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            textView.setTextAppearance(context, resId);
        } else {
            textView.setTextAppearance(resId);
        }
    }

    /** False for a null path. */
    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static Boolean exists(String path) {
        return fileExists(path);
    }

    /** Creates the folder and any missing parents. */
    public static void createFolder(String path) {
        new File(path).mkdirs();
    }

    public static void createDirectory(String path) {
        createFolder(path);
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteFile(File file) {
        MediaUtils.deleteRecursive(file);
    }

    public static void deleteRecursive(File file) {
        MediaUtils.deleteRecursive(file);
    }

    public static void deleteRecursively(File file) {
        MediaUtils.deleteRecursive(file);
    }

    public static void deleteDirectory(File file) {
        MediaUtils.deleteRecursive(file);
    }

    public static void deleteFolder(File file) {
        MediaUtils.deleteRecursive(file);
    }

    /** Deletes everything inside the folder and keeps the folder. */
    public static void clearDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                MediaUtils.deleteRecursive(child);
            }
        }
    }

    /**
     * Returns the file's lines joined by "\n" (line ends normalised), or null when it cannot be
     * read.
     */
    public static String readFile(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            StringBuilder content = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                if (content.length() > 0) {
                    content.append("\n");
                }
                content.append(line);
            }
            return content.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String readTextFile(String path) {
        return readFile(path);
    }

    /**
     * A name made of the current time and a counter, unique within the process and free of
     * spaces, e.g. "1700000000000_3".
     */
    public static synchronized String getUniqueName() {
        return System.currentTimeMillis() + "_" + (++uniqueCounter);
    }

    /**
     * Extracts the archive into destDir, which gets its trailing separator here.
     */
    public static void unzip(String zipPath, String destDir) {
        MBITMagicPreviewActivity.unzip(zipPath, destDir.endsWith("/") ? destDir : destDir + "/");
    }

    /**
     * Copies every file of the asset folder assetDir into destDir, creating destDir. A file that
     * fails to copy is skipped.
     */
    public static void copyAssets(Context context, AssetManager assets, String assetDir, String destDir) {
        createFolder(destDir);
        try {
            for (String name : assets.list(assetDir)) {
                try (InputStream in = assets.open(assetDir + "/" + name);
                     OutputStream out = new FileOutputStream(new File(destDir, name))) {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
    }

    public static void copyAssetFolder(Context context, AssetManager assets, String assetDir, String destDir) {
        copyAssets(context, assets, assetDir, destDir);
    }

    /**
     * The file path behind a file or MediaStore content Uri, or null when the provider has none.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
        }
        return null;
    }
}
