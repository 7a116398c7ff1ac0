/*
 * Spotlight target bound to a view. prepare waits for layout, records the view's on-screen
 * rectangle, snapshots its pixels into a bitmap drawable, then runs the callback.
 */
package com.cyvolio.android.Lyrics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

class TooltipAnchor extends SpotlightBuilder {
    final View anchor;

    TooltipAnchor(View anchor, CharSequence text, CharSequence title) {
        super(text, title);

        if (anchor != null) {
            this.anchor = anchor;
        } else {
            throw new IllegalArgumentException("Given null view to target");
        }
    }

    @Override
    public void prepare(Runnable callback) {
        ViewLayoutUtils.runWhenLaidOut(anchor, new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                // Screen coordinates, so anchorRect is in screen space rather than relative to the
                // parent.
                anchor.getLocationOnScreen(location);
                anchorRect = new Rect(
                        location[0], location[1],
                        location[0] + anchor.getWidth(),
                        location[1] + anchor.getHeight()
                );

                // The snapshot is taken once and reused by later prepare calls; a zero size is
                // skipped because a bitmap needs positive dimensions.
                if (anchorDrawable == null
                        && anchor.getWidth() > 0
                        && anchor.getHeight() > 0) {
                    Bitmap anchorBitmap = Bitmap.createBitmap(
                            anchor.getWidth(),
                            anchor.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    Canvas anchorCanvas = new Canvas(anchorBitmap);
                    anchor.draw(anchorCanvas);

                    anchorDrawable = new BitmapDrawable(anchor.getContext().getResources(), anchorBitmap);
                    Drawable drawable = anchorDrawable;
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), anchorDrawable.getIntrinsicHeight());
                }
                // Runs whether or not a snapshot was taken, possibly later, after the next layout
                // pass.
                callback.run();
            }
        });
    }
}
