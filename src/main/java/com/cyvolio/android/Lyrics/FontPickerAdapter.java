/*
 * Shows a list of font file names, each drawn in its own typeface loaded from the app's fonts
 * asset folder, and tracks one selected row. onBindViewHolder shows the indicator on the row
 * matching selectedPosition. On a tap it updates that position, redraws every row and passes the
 * loaded Typeface to the FontSelectListener. A second click path in onClick recolours row
 * backgrounds using the RecyclerView saved in onAttachedToRecyclerView. Typefaces are loaded
 * through the static MbitFragment.activity, which must be set before rows are bound.
 */
package com.cyvolio.android.Lyrics;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvolio.android.R;
import com.cyvolio.android.mbit.MbitFragment;

public class FontPickerAdapter extends RecyclerView.Adapter<FontPickerAdapter.FontViewHolder>
implements View.OnClickListener {

    /**
     * Adapter index of the chosen font; it starts at 0, so the first row shows the indicator
     * before any tap.
     */
    private int selectedPosition;
    private int selectedColor;
    private RecyclerView recyclerView;
    private int normalColor;
    public String[] fonts;
    public FontSelectListener listener;

    public FontPickerAdapter(FontSelectListener lis, String[] font, int normal_color, int selected_color) {
        normalColor = normal_color;
        selectedColor = selected_color;
        fonts = font;
        listener = lis;
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, @SuppressLint({"RecyclerView"}) int position) {
        try {
            // For fonts[2] = "x.ttf" this loads the asset path fonts/x.ttf; a load failure is
            // logged inside bindFont and the row keeps its default typeface.
            holder.bindFont(fonts[position]);

            // Show the indicator only on the selected font
            if (selectedPosition == position) {
                holder.indicator.setVisibility(View.VISIBLE);
            } else {
                holder.indicator.setVisibility(View.INVISIBLE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured position is the one bound at that time; notifyDataSetChanged
                    // rebinds all rows so the old indicator is hidden and the new one shown.
                    selectedPosition = position;
                    notifyDataSetChanged();
                    listener.onFontSelected(Typeface.createFromAsset(MbitFragment.activity.getAssets(),"fonts/"+fonts[position]));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.magic_item_recyler_font_florance, null);
        FontViewHolder viewHolder = new FontViewHolder(view);
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return fonts.length;
    }
    @Override
    public void onClick(View view) {
        try{
            // recyclerView is set only in onAttachedToRecyclerView; before that this line throws
            // and the exception is logged below.
            final int selectedItem = recyclerView.getChildAdapterPosition(view);
            // Looks up the previously selected row to reset its background; the result is null
            // when that row is not laid out, hence the check.
            RecyclerView.ViewHolder tempHolder = recyclerView.findViewHolderForAdapterPosition(selectedPosition);
            if(tempHolder!=null&&tempHolder.itemView!=null)
                tempHolder.itemView.setBackgroundColor(normalColor);
            selectedPosition = selectedItem;
            view.setBackgroundColor(selectedColor);
            notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public static class FontViewHolder extends RecyclerView.ViewHolder {
        TextView fontText;
        private String fontName;
        View indicator;
        public FontViewHolder(View itemView) {
            super(itemView);
            fontText = itemView.findViewById(R.id.tv_font);
            indicator = itemView.findViewById(R.id.viewFont);
        }

        public void bindFont(String font) {
            try {
                fontName = font;
                // If MbitFragment.activity is null or the asset is missing, the exception is
                // caught and logged here.
                fontText.setTypeface(Typeface.createFromAsset(MbitFragment.activity.getAssets(),"fonts/"+fontName));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface FontSelectListener {
        void onFontSelected(Typeface font);
    }
}
