/*
 * Draws a sticker made of a background drawable plus a text block, both placed through the matrix
 * from BaseSticker. The sticker's size is the drawable's intrinsic size, and text is laid out in a
 * rect of that size. Setters only store values; resizeToFit must run after them, since it shrinks
 * the text, ellipsizes it if needed and builds the layout that draw paints, and until it has run
 * draw shows only the background.
 */
package com.cyvolio.android.Lyrics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import com.cyvolio.android.R;

public class TextSticker extends BaseSticker {
    private final Context context;

    private final TextPaint textPaint;

    private final TextPaint measurePaint;

    private final Rect textRect;
    private String text;

    private StaticLayout textLayout;
    private final Rect drawableRect;
    private Drawable drawable;
    private float minTextSize;
    private float textSize;
    private Alignment alignment;

    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;

    public TextSticker(Context context) {
        this(context, null);
    }

    public TextSticker(final Context context, final Drawable drawable) {
        this.context = context;

        this.drawable = drawable;
        // With no drawable given, a transparent background resource is used so the sticker still
        // has a size.
        if (this.drawable == null)
            this.drawable = ContextCompat.getDrawable(context, R.drawable.sticker_transparent_background);
        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        measurePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        // Both rects take the drawable's intrinsic size at construction; setDrawable resizes them.
        drawableRect = new Rect(0, 0, this.getWidth(), this.getHeight2());
        textRect = new Rect(0, 0, this.getWidth(), this.getHeight2());

        // Text starts at 32 sp with a 6 sp floor for resizeToFit; with scaledDensity 2 that is 64
        // px and 12 px.
        minTextSize = spToPx(6);
        textSize = spToPx(32);
        alignment = Alignment.ALIGN_CENTER;

        textPaint.setTextSize(textSize);
        measurePaint.setTextSize(textSize);


    }

    /**
     * Uses scaledDensity, so the user's font scale setting is included in the result.
     */
    private float spToPx(float sp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return sp * metrics.scaledDensity;
    }

    /**
     * Must not be null, because getWidth and getHeight2 read its intrinsic size here and in draw.
     * The text layout is not rebuilt; call resizeToFit again.
     */
    public TextSticker setDrawable(final Drawable drawable) {
        this.drawable = drawable;
        drawableRect.set(0, 0, this.getWidth(), this.getHeight2());
        textRect.set(0, 0, this.getWidth(), this.getHeight2());
        return this;
    }

    /**
     * Only stores the text; draw keeps showing the old layout until resizeToFit runs, which may
     * also replace this text with an ellipsized copy.
     */
    public TextSticker setText(final String text) {
        this.text = text;
        return this;
    }

    public TextSticker setAlignment(final Alignment alignment) {
        this.alignment = alignment;
        return this;
    }


    public TextSticker setTextColor(final int color) {
        textPaint.setColor(color);
        return this;
    }

    public TextSticker setTypeface(final Typeface textFont) {
        textPaint.setTypeface(textFont);
        return this;
    }

    @Override
    public void draw(final Canvas canvas) {
        // Drawable and text are drawn in separate save/restore blocks under the same matrix, so
        // the background appears even when no layout has been built yet.
        final Matrix matrix = this.getMatrix();
        canvas.save();
        canvas.concat(matrix);

        if (drawable != null) {
            drawable.setBounds(drawableRect);
            drawable.draw(canvas);
        }

        canvas.restore();

        if (textLayout == null)
            return;

        canvas.save();
        canvas.concat(matrix);
        // When the text rect spans the full width, the block is centred vertically in the
        // drawable: height 200 and layout height 80 give a 60 px offset. Otherwise it is placed at
        // the rect's left and centred on the rect's middle.
        if (textRect.width() == getWidth())
            canvas.translate(0, ((getHeight2() / 2) - (textLayout.getHeight() / 2)));
        else
            canvas.translate(textRect.left, ((textRect.top + (textRect.height() / 2)) - (textLayout.getHeight() / 2)));
        textLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }


    @Override
    public int getHeight2() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    public String getText() {
        return text;
    }

    /**
     * Leaves textPaint at the measured size as a side effect; resizeToFit sets the final size
     * again at its end.
     */
    public int measureTextHeight(final CharSequence text, final int maxWidth, final float textSize) {
        // set up text for measurement
        textPaint.setTextSize(textSize);

        // using StaticLayout to measure height
        final StaticLayout layout = new StaticLayout(text, textPaint, maxWidth, Alignment.ALIGN_NORMAL,
                this.lineSpacingMultiplier, this.lineSpacingExtra, true);

        // get actual height used by layout
        return layout.getHeight();
    }

    /**
     * Shrinks the text size until the text fits the text area, ellipsizing the text at the minimum size.
     *
     * @return current instance of TextSticker
     */
    public TextSticker resizeToFit() {
        // shrink text to fit the text area
        int textHeight = textRect.height();
        final int textWidth = textRect.width();

        final String text = getText();

        if (text == null || (text.length() <= 0) || textHeight <= 0 || textWidth <= 0 || textSize <= 0) {
            return this;
        }

        float currentTextSize = textSize;
        int textHeightWithFont = measureTextHeight(text, textWidth, currentTextSize);

        // Steps down 2 px at a time and never below minTextSize; 64 px text that fits only at 57
        // px or less is tried at 62, 60, 58 and 56, ending at 56.
        while ((textHeightWithFont > textHeight) && (currentTextSize > minTextSize)) {
            currentTextSize = Math.max(currentTextSize - 2, minTextSize);
            textHeightWithFont = measureTextHeight(text, textWidth, currentTextSize);
        }

        // if we had reached our minimum text size and still don't fit, append with ellipsis
        if ((currentTextSize == minTextSize) && (textHeightWithFont > textHeight)) {
            // resize text
            final TextPaint textPaint = new TextPaint(this.textPaint);
            // Works on a copy so the sizing and measuring here leave the field paint alone.
            textPaint.setTextSize(currentTextSize);
            // using StaticLayout to get text based on height and width
            final StaticLayout layout = new StaticLayout(text, textPaint, textWidth, Alignment.ALIGN_NORMAL,
                    this.lineSpacingMultiplier, this.lineSpacingExtra, false);

            if (layout.getLineCount() > 0) {
                // The line at the area's bottom edge minus one is the last line kept; below 0
                // means not even one line fits and the text is left whole.
                final int lastLine = layout.getLineForVertical(textHeight) - 1;
                if (lastLine >= 0) {
                    final int start = layout.getLineStart(lastLine);
                    int end = layout.getLineEnd(lastLine);
                    float lineWidth = layout.getLineWidth(lastLine);
                    final float ellipseWidth = textPaint.measureText("\u2026");

                    // Drops characters from the end of that line one at a time and re-measures
                    // until the line plus the ellipsis fits the width; the text is then cut at
                    // that point and the ellipsis appended.
                    while (textWidth < (lineWidth + ellipseWidth)) {
                        lineWidth = textPaint.measureText(text.subSequence(start,
                                --end + 1).toString());
                    }
                    setText(text.subSequence(0, end) + "\u2026");
                }
            }
        }

        // Both paints take the final size, and the layout draw uses is rebuilt from the stored
        // text, which may now be the ellipsized copy, over the full rect width with the chosen
        // alignment.
        textPaint.setTextSize(currentTextSize);
        measurePaint.setTextSize(currentTextSize);
        textLayout = new StaticLayout(this.text, textPaint, textRect.width(), alignment,
                this.lineSpacingMultiplier, this.lineSpacingExtra, true);
        new StaticLayout(this.text, measurePaint, textRect.width(), alignment,
                this.lineSpacingMultiplier, this.lineSpacingExtra, true);
        return this;
    }


    /**
     * Takes 0 to 255 and applies to the text paint only; the background drawable keeps its own
     * alpha.
     */
    public TextSticker setAlpha(final int alpha) {
        textPaint.setAlpha(alpha);
        return this;
    }
}
