package com.cyvolio.android.Lyrics;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * One tour step laid over the activity: a large outer circle around the target holding the title
 * and description, and a target circle over the target itself. It grows in once the target is
 * laid out, takes every touch while shown, and shrinks away when dismissed. A tap on the target
 * goes to the listener; a tap outside the outer circle ends a cancelable step.
 */
public class TourController extends View {
    private static final long ANIMATION_MS = 250;

    /**
     * Hears taps on the target. By default a tap ends the step.
     */
    public static class Listener {
        public void onTargetClick(TourController tourController) {
            tourController.dismiss();
        }
    }

    private final ViewGroup parent;
    private final SpotlightBuilder target;
    private final Listener listener;
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint targetPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint descriptionPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private StaticLayout titleLayout;
    private StaticLayout descriptionLayout;
    private float targetX;
    private float targetY;
    private float targetRadius;
    private float outerRadius;
    private float textLeft;
    private float textTop;
    private float progress;
    private boolean ready;
    private boolean dismissing;

    /**
     * Shows the step over the activity's whole window.
     */
    public static TourController show(Activity activity, SpotlightBuilder target, Listener listener) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        TourController tourController = new TourController(activity, decor, target, listener);
        decor.addView(tourController, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return tourController;
    }

    private TourController(Context context, ViewGroup parent, SpotlightBuilder target, Listener listener) {
        super(context);
        this.parent = parent;
        this.target = target;
        this.listener = listener;
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        ViewLayoutUtils.runWhenLaidOut(this, new Runnable() {
            @Override
            public void run() {
                TourController.this.target.prepare(new Runnable() {
                    @Override
                    public void run() {
                        layoutStep();
                        ready = true;
                        animateProgress(false);
                    }
                });
            }
        });
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Places the circles on the target and the text beside it: below a target in the upper half,
     * above one in the lower half. The outer circle reaches past the text's farthest corner.
     */
    private void layoutStep() {
        Context context = getContext();
        int[] offset = new int[2];
        getLocationOnScreen(offset);
        targetX = target.anchorRect.exactCenterX() - offset[0];
        targetY = target.anchorRect.exactCenterY() - offset[1];
        targetRadius = dp(target.radius);

        outerPaint.setColor(context.getColor(target.outerColor));
        if (target.shadow) {
            outerPaint.setShadowLayer(dp(8), 0, dp(4), 0x66000000);
        }
        targetPaint.setColor(context.getColor(target.targetColor));
        titlePaint.setColor(context.getColor(target.titleColor));
        titlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, target.titleSize, getResources().getDisplayMetrics()));
        titlePaint.setTypeface(target.typeface);
        descriptionPaint.setColor(context.getColor(target.descriptionColor));
        descriptionPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, target.descriptionSize, getResources().getDisplayMetrics()));
        descriptionPaint.setTypeface(target.typeface);

        float margin = dp(40);
        int textWidth = (int) Math.max(1, getWidth() - 2 * margin);
        titleLayout = new StaticLayout(target.title, titlePaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        descriptionLayout = new StaticLayout(target.description, descriptionPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        float textHeight = titleLayout.getHeight() + dp(8) + descriptionLayout.getHeight();
        textLeft = margin;
        textTop = targetY < getHeight() / 2f
                ? targetY + targetRadius + margin / 2
                : targetY - targetRadius - margin / 2 - textHeight;
        float farX = Math.max(Math.abs(textLeft - targetX), Math.abs(textLeft + textWidth - targetX));
        float farY = Math.max(Math.abs(textTop - targetY), Math.abs(textTop + textHeight - targetY));
        outerRadius = (float) Math.hypot(farX, farY) + margin / 2;
    }

    /**
     * Grows the step from nothing, or shrinks it away and then removes it.
     */
    private void animateProgress(boolean reverse) {
        AnimationBuilder builder = new AnimationBuilder(reverse)
                .setDuration(ANIMATION_MS)
                .addUpdateListener(new AnimationBuilder.UpdateListener() {
                    @Override
                    public void onUpdate(float value) {
                        progress = value;
                        invalidate();
                    }
                });
        if (reverse) {
            builder.setEndListener(new AnimationBuilder.EndListener() {
                @Override
                public void onEnd() {
                    ViewLayoutUtils.removeViewSafely(parent, TourController.this);
                }
            });
        }
        builder.buildAnimator().start();
    }

    /**
     * Ends the step: it shrinks away and leaves the window.
     */
    public void dismiss() {
        if (dismissing) {
            return;
        }
        dismissing = true;
        animateProgress(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!ready) {
            return;
        }
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        outerPaint.setAlpha((int) (255 * target.outerAlpha * progress));
        canvas.drawCircle(targetX, targetY, outerRadius * progress, outerPaint);
        float radius = targetRadius * progress;
        if (target.transparent) {
            canvas.drawCircle(targetX, targetY, radius, clearPaint);
        } else {
            canvas.drawCircle(targetX, targetY, radius, targetPaint);
            if (target.anchorDrawable != null) {
                target.anchorDrawable.setColorFilter(target.tint ? new PorterDuffColorFilter(outerPaint.getColor(), PorterDuff.Mode.SRC_ATOP) : null);
                canvas.save();
                canvas.translate(targetX - target.anchorRect.width() / 2f, targetY - target.anchorRect.height() / 2f);
                target.anchorDrawable.draw(canvas);
                canvas.restore();
            }
        }
        titlePaint.setAlpha((int) (255 * progress));
        descriptionPaint.setAlpha((int) (255 * progress));
        canvas.save();
        canvas.translate(textLeft, textTop);
        titleLayout.draw(canvas);
        canvas.translate(0, titleLayout.getHeight() + dp(8));
        descriptionLayout.draw(canvas);
        canvas.restore();
        canvas.restoreToCount(layer);
    }

    /**
     * A tap on the target circle goes to the listener; a tap outside the outer circle ends a
     * cancelable step.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && ready && !dismissing) {
            double distance = Math.hypot(event.getX() - targetX, event.getY() - targetY);
            if (distance <= targetRadius) {
                listener.onTargetClick(this);
            } else if (target.cancelable && distance > outerRadius) {
                dismiss();
            }
        }
        return true;
    }
}
