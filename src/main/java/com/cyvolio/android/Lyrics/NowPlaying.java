package com.cyvolio.android.Lyrics;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * The lyric video's shared state: the chosen song's lyrics split into one page per slide, the
 * text and effect switches both video screens read, and the bitmap the confetti are made of.
 */
public class NowPlaying {
    private static final int PAGE_COUNT = 8;
    private static final int MAX_VIEWS = 3;
    private static final Random random = new Random();

    /** Lyrics shown in capitals. */
    public static boolean allCaps;
    /** Flipped each time the video editor opens; picks theme 7's direction in both screens. */
    public static boolean alternate;
    /** Confetti take the alternate set of velocities. */
    public static boolean useAlternateVelocity;
    /** The shape the confetti are made of. */
    public static Bitmap currentBitmap;

    private static final List<List<String>> pages = new ArrayList<>();

    /**
     * Splits the chosen song's lyrics into eight pages of consecutive non-empty lines, as evenly
     * as the line count allows: 16 lines give two per page, 3 lines fill pages 2, 5 and 7.
     */
    public static void initialize() {
        List<String> lines = new ArrayList<>();
        if (LyricsHolder.lyrics != null) {
            for (String line : LyricsHolder.lyrics.split("\\r?\\n")) {
                if (!line.trim().isEmpty()) {
                    lines.add(line.trim());
                }
            }
        }
        pages.clear();
        for (int page = 0; page < PAGE_COUNT; page++) {
            pages.add(lines.subList(page * lines.size() / PAGE_COUNT, (page + 1) * lines.size() / PAGE_COUNT));
        }
    }

    /**
     * Adds the page's lyrics to the container as up to three TextViews, the page's lines shared
     * among them in order, in the video editor's colours, typeface and direction, and returns
     * them; slots with no view are null. Directions 1 and 3 align the text left, 2 and 4 right,
     * and 0 picks left, centre or right at random; 1 and 2 put it at the top, 3 and 4 at the
     * bottom, 0 in the middle.
     */
    public static TextView[] createTextViews(Activity activity, LinearLayout container, int page, float textSize) {
        TextView[] views = new TextView[MAX_VIEWS];
        if (page < 0 || page >= pages.size()) {
            return views;
        }
        int direction = LYRCMagicVideoEditActivity.directionIndex;
        container.setGravity(direction == 1 || direction == 2 ? Gravity.TOP
                : direction == 3 || direction == 4 ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL);
        int style = direction == 0 ? random.nextInt(3) : direction % 2 == 1 ? 0 : 2;
        List<String> lines = pages.get(page);
        int count = Math.min(MAX_VIEWS, lines.size());
        for (int i = 0; i < count; i++) {
            String text = String.join("\n", lines.subList(i * lines.size() / count, (i + 1) * lines.size() / count));
            TextView view = new TextView(activity);
            view.setText(allCaps ? text.toUpperCase(Locale.getDefault()) : text);
            view.setTextSize(textSize);
            view.setTextColor(LYRCMagicVideoEditActivity.textColor);
            view.setBackgroundColor(LYRCMagicVideoEditActivity.backgroundColor);
            view.setTypeface(LYRCMagicVideoEditActivity.currentTypeface);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (style == 0) {
                TextViewStyler.applyStyle(view, params, 20, 8, 20, 8);
            } else if (style == 1) {
                TextCenterHelper.applyStyle(view, params, 20, 8, 20, 8);
            } else {
                TextRightHelper.applyStyle(view, params, 20, 8, 20, 8);
            }
            container.addView(view, params);
            views[i] = view;
        }
        return views;
    }

    /**
     * One confetti bitmap per colour: currentBitmap scaled to size by size and filled with that
     * colour inside its shape.
     */
    public static List<Bitmap> createConfettiBitmaps(int[] colors, int size) {
        List<Bitmap> bitmaps = new ArrayList<>();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        for (int color : colors) {
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            new Canvas(bitmap).drawBitmap(currentBitmap, null, new Rect(0, 0, size, size), paint);
            bitmaps.add(bitmap);
        }
        return bitmaps;
    }

    /**
     * Shows the current artwork bitmap in the view; the view keeps its own image while none is
     * set.
     */
    public static void loadArtwork(Activity activity, ImageView imageView) {
        if (currentBitmap != null) {
            imageView.setImageBitmap(currentBitmap);
        }
    }
}
