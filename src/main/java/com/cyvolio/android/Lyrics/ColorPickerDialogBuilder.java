/*
 * Builds an AlertDialog around an inflated colour picker with alpha and brightness slide bars. The
 * layout is inflated and wired in the constructor, so the picker exists before any setter runs;
 * show re-places the picker and the enabled slide bars into their frame containers, drops disabled
 * ones, and then shows the dialog. A positive button made with applyPositiveCallback reports the
 * picked colour or envelope and saves the picker's state in ColorPickerPreferences. Each
 * overridden AlertDialog.Builder setter goes through an apply method that calls the super version,
 * so chaining works from either type.
 */
package com.cyvolio.android.Lyrics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;

import com.cyvolio.android.R;

public class ColorPickerDialogBuilder extends AlertDialog.Builder {
    private View dialogView;

    public LYRCMagicColorPickerView colorPickerView;
    private boolean showAlphaSlider = true;
    private boolean showBrightnessSlider = true;

    /**
     * ColorListener is checked first, so a callback implementing both interfaces gets only
     * onColorSelected; one implementing neither is not called, though the picker state is still
     * saved.
     */
    private DialogInterface.OnClickListener createClickListener(final BaseCallback callback){
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

                if(callback instanceof ColorListener)
                    ((ColorListener) callback).onColorSelected(colorPickerView.getColor(), true);
                else if (callback instanceof SelectionListener)
                    ((SelectionListener) callback).onSelectionChanged(colorPickerView.getColorEnvelope(), true);

                // Runs after the callback, and only when a picker exists.
                if (ColorPickerDialogBuilder.this.getColorPickerView() != null)
                {
                    ColorPickerPreferences.getInstance(getContext()).saveState(getColorPickerView());
                }
            }
        };
    }

    @SuppressLint("InflateParams")
    private void initColorPicker(){
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE; with a null root the
        // top view's layout parameters from the XML are not applied.
        dialogView = ((LayoutInflater)getContext().getSystemService("layout_inflater")).inflate(R.layout.magic_layout_dialog_colorpicker, null);

        colorPickerView = dialogView.findViewById(R.id.ColorPickerView);

        colorPickerView.attachAlphaSlideBar((LYRCMagicAlphaSlideBar)dialogView.findViewById(R.id.AlphaSlideBar));
        colorPickerView.attachBrightnessSlideBar((LYRCMagicBrightnessSlideBar)dialogView.findViewById(R.id.BrightnessSlideBar));
        // Starts with a listener that ignores selection changes.
        colorPickerView.setColorListener(new SelectionListener() {
            @Override
            public void onSelectionChanged(Settings settings, boolean gettingReverse) {

            }

        });

        setView(dialogView);
    }

    /**
     * arg1 is passed to AlertDialog.Builder as the dialog theme resource.
     */
    public ColorPickerDialogBuilder(Context arg0, int arg1) {
        super(arg0,arg1);
        initColorPicker();
    }

    @Override
    public AlertDialog show() {

        // Each frame is emptied before its view is added, so after show it holds just that view;
        // the slide bar is then looked up again by id and re-attached so the picker is bound to
        // the bar now in the frame.
        if (colorPickerView != null) {
            ((FrameLayout)dialogView.findViewById(R.id.colorPickerViewFrame)).removeAllViews();
            ((FrameLayout)dialogView.findViewById(R.id.colorPickerViewFrame)).addView(colorPickerView);
            if (showAlphaSlider && colorPickerView.getAlphaSlideBar() != null) {
                ((FrameLayout)dialogView.findViewById(R.id.alphaSlideBarFrame)).removeAllViews();
                ((FrameLayout)dialogView.findViewById(R.id.alphaSlideBarFrame)).addView(colorPickerView.getAlphaSlideBar());
                colorPickerView.attachAlphaSlideBar((LYRCMagicAlphaSlideBar)dialogView.findViewById(R.id.AlphaSlideBar));
            }
            if (showBrightnessSlider && colorPickerView.getBrightnessSlider() != null) {
                ((FrameLayout)dialogView.findViewById(R.id.brightnessSlideBarFrame)).removeAllViews();
                ((FrameLayout)dialogView.findViewById(R.id.brightnessSlideBarFrame)).addView(colorPickerView.getBrightnessSlider());
                colorPickerView.attachBrightnessSlideBar((LYRCMagicBrightnessSlideBar)dialogView.findViewById(R.id.BrightnessSlideBar));
            }
        }

        // Disabled sliders are removed whether or not a picker exists, leaving their frames empty.
        if (!showAlphaSlider)
            ((FrameLayout)dialogView.findViewById(R.id.alphaSlideBarFrame)).removeAllViews();
        if (!showBrightnessSlider)
            ((FrameLayout)dialogView.findViewById(R.id.brightnessSlideBarFrame)).removeAllViews();

        // Set again so the builder uses the view as just rearranged.
        setView(dialogView);
        return super.show();
    }

    /**
     * Read only in show, so it must be set before show is called.
     */
    public ColorPickerDialogBuilder setShowAlphaSlider(boolean s){
        showAlphaSlider = s;
        return this;
    }

    public LYRCMagicColorPickerView getColorPickerView() {
        return colorPickerView;
    }

    public ColorPickerDialogBuilder applyAdapter(ListAdapter listAdapter, DialogInterface.OnClickListener onClickListener) {
        super.setAdapter(listAdapter, onClickListener);
        return this;
    }

    public ColorPickerDialogBuilder applyCancelable(boolean z) {
        super.setCancelable(z);
        return this;
    }

    public ColorPickerDialogBuilder applyCustomTitle(View view) {
        super.setCustomTitle(view);
        return this;
    }

    public ColorPickerDialogBuilder applyIcon(Drawable drawable) {
        super.setIcon(drawable);
        return this;
    }

    public ColorPickerDialogBuilder applyMessage(CharSequence charSequence) {
        super.setMessage(charSequence);
        return this;
    }


    public ColorPickerDialogBuilder applyNegativeButton(CharSequence charSequence, DialogInterface.OnClickListener onClickListener) {
        super.setNegativeButton(charSequence, onClickListener);
        return this;
    }

    public ColorPickerDialogBuilder applyOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        super.setOnKeyListener(onKeyListener);
        return this;
    }

    public ColorPickerDialogBuilder applyButton(int i, DialogInterface.OnClickListener onClickListener) {
        super.setPositiveButton(i, onClickListener);
        return this;
    }

    public ColorPickerDialogBuilder applyPositiveCallback(CharSequence charSequence, BaseCallback baseCallback) {
        super.setPositiveButton(charSequence, createClickListener(baseCallback));
        return this;
    }

    /**
     * Does nothing when the layout held no picker view.
     */
    public ColorPickerDialogBuilder setPreferenceName2(String preferenceName)
    {
        if (getColorPickerView() != null)
            getColorPickerView().setPreferenceName(preferenceName);

        return this;
    }

    public ColorPickerDialogBuilder applySingleChoice(ListAdapter listAdapter, int i, DialogInterface.OnClickListener onClickListener) {
        super.setSingleChoiceItems(listAdapter, i, onClickListener);
        return this;
    }

    public ColorPickerDialogBuilder applyTitle(CharSequence charSequence) {
        super.setTitle(charSequence);
        return this;
    }

    @Override
    public AlertDialog.Builder setAdapter(ListAdapter listAdapter, DialogInterface.OnClickListener onClickListener) {
        applyAdapter(listAdapter, onClickListener);
        return this;
    }

    @Override
    public AlertDialog.Builder setCancelable(boolean z) {
        applyCancelable(z);
        return this;
    }

    @Override
    public AlertDialog.Builder setCustomTitle(View view) {
        applyCustomTitle(view);
        return this;
    }

    @Override
    public AlertDialog.Builder setIcon(Drawable drawable) {
        applyIcon(drawable);
        return this;
    }

    @Override
    public AlertDialog.Builder setMessage(CharSequence charSequence) {
        applyMessage(charSequence);
        return this;
    }

    @Override
    public AlertDialog.Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        applyOnKeyListener(onKeyListener);
        return this;
    }

    @Override
    public AlertDialog.Builder setPositiveButton(int i, DialogInterface.OnClickListener onClickListener) {
        applyButton(i, onClickListener);
        return this;
    }

    @Override
    public AlertDialog.Builder setSingleChoiceItems(ListAdapter listAdapter, int i, DialogInterface.OnClickListener onClickListener) {
        applySingleChoice(listAdapter, i, onClickListener);
        return this;
    }

    @Override
    public AlertDialog.Builder setTitle(CharSequence charSequence) {
        applyTitle(charSequence);
        return this;
    }


}
