/*
 * A sticker view that recolors its image in applyStyle, tinting the ImageView with id imageView
 * with the one color from Settings.getValue for every view state.
 */
package com.cyvolio.android.Lyrics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.widget.ImageViewCompat;

import com.cyvolio.android.R;

@SuppressLint("ViewConstructor")
public class TintedSticker extends BaseStickerView {
    private ImageView imageView;

    public TintedSticker(Context context, int viewRes) {
        super(context, viewRes);
        // Found after super has already inflated the layout into this view, so the layout passed
        // in must contain this id.
        imageView = findViewById(R.id.imageView);
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void applyStyle(@NonNull Settings settings) {
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(settings.getValue()));
    }



}
