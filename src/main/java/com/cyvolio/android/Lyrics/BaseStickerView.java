/*
 * A RelativeLayout base for sticker overlays that inflates its layout into itself on construction
 * and sizes it at once, then changes its own visibility in response to touches according to its
 * FlagMode. Subclasses supply applyStyle to restyle the inflated content from Settings; the
 * flipable flag is only stored and returned here.
 */
package com.cyvolio.android.Lyrics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

public abstract class BaseStickerView extends RelativeLayout {

    public BaseStickerView(Context context, int viewRes) {
        super(context);
        inflateLayout(viewRes);
    }

    private FlagMode flagMode = FlagMode.ALWAYS;
    private boolean flipable = true;

    public abstract void applyStyle(@NonNull Settings settings);

    private void inflateLayout(int layoutRes) {
        View layoutView = LayoutInflater.from(getContext()).inflate(layoutRes, this);
        layoutView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Measuring with UNSPECIFIED on both axes lets the content take its natural wrap-content
        // size, and laying it out at 0,0 gives it real dimensions before any parent has laid it
        // out.
        layoutView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layoutView.layout(0, 0, layoutView.getMeasuredWidth(), layoutView.getMeasuredHeight());
    }


    /**
     * With LAST the view is gone while a finger is down or moving and comes back on lift; with
     * FADE it fades in on down and out on up; ALWAYS changes nothing. Other actions, such as
     * cancel, fall through the switch untouched.
     */
    public void handleTouch(@NonNull MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getFlagMode() == FlagMode.LAST) {
                    hide();
                } else if (getFlagMode() == FlagMode.FADE) {
                    FadeAnimationUtils.fadeIn(this);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (getFlagMode() == FlagMode.LAST) {
                    show();
                } else if (getFlagMode() == FlagMode.FADE) {
                    FadeAnimationUtils.fadeOut(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (getFlagMode() == FlagMode.LAST) {
                    hide();
                }
                break;
        }
    }
    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE rather than INVISIBLE, so the view also stops taking layout space.
        setVisibility(View.GONE);
    }


    public FlagMode getFlagMode() {
        return this.flagMode;
    }

    public void setFlagMode(FlagMode flagMode2) {
        this.flagMode = flagMode2;
    }

    public boolean isFlipable() {
        return this.flipable;
    }

    public void setFlipAble(boolean flipable2) {
        this.flipable = flipable2;
    }

}
