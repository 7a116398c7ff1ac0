/*
 * Checkerboard background: a bitmap of two-by-two cells in two colours is set as a repeating
 * shader, and draw fills the whole canvas with it. The cell size and colours always come from the
 * TileStyle defaults.
 */
package com.cyvolio.android.Lyrics;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class TiledBackgroundDrawable extends Drawable {

    private int tileSize;
    private int primaryColor;
    private int secondaryColor;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);


    public TiledBackgroundDrawable() {
        final TileStyle tileStyle = new TileStyle();
        this.tileSize = tileStyle.tileSize;
        this.primaryColor = tileStyle.primaryColor;
        this.secondaryColor = tileStyle.secondaryColor;
        buildTile();
    }

    private void drawTile(Canvas canvas, Rect rect, Paint paint, int x, int y) {
        // Offsetting mutates the shared Rect, so each call moves relative to the previous
        // position.
        rect.offset(x, y);
        canvas.drawRect(rect, paint);
    }

    private void buildTile() {
        // With tileSize 25 the rect visits (0,0), (25,25), (0,25) and (25,0), giving primary on
        // the diagonal and secondary on the other two cells of a 50 px square that repeats.
        final Bitmap bitmap = Bitmap.createBitmap(tileSize * 2, tileSize * 2, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        final Rect rect = new Rect(0, 0, tileSize, tileSize);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(primaryColor);
        drawTile(canvas, rect, paint, 0, 0);
        drawTile(canvas, rect, paint, tileSize, tileSize);
        paint.setColor(secondaryColor);
        drawTile(canvas, rect, paint, -tileSize, 0);
        drawTile(canvas, rect, paint, tileSize, -tileSize);
        this.paint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }

    @Override
    public void draw(Canvas canvas) {
        // drawPaint covers the whole clip, not just the drawable bounds, and the pattern aligns to
        // the canvas origin.
        canvas.drawPaint(paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return -1;
    }

    public static class TileStyle {
        /**
         * Cell size in pixels; the repeated tile is twice this on each side.
         */
        public int tileSize = 25;
        public int primaryColor = 0xffffffff;
        public int secondaryColor = 0xffcbcbcb;
    }
}
