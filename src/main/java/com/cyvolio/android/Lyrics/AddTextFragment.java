/*
 * Builds the panel where the user composes a text sticker: the typed text, a text color and a
 * background color chosen in color picker dialogs, a font chosen from a horizontal list of the
 * asset fonts, and an opacity from a seek bar. onCreate stores the host activity, which must be an
 * LYRCMagicPhotoEditorActivity, and onCreateView then binds the views and builds the font list, so
 * those two callbacks must run in that order. Tab clicks in onClick swap which sub-panel is shown
 * and call updateTabColors to highlight that tab, while the done click hands all chosen values to
 * the host's addTextSticker. showPanel and hidePanel show or hide the fragment itself and keep
 * panelVisible in step.
 */
package com.cyvolio.android.Lyrics;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvolio.android.R;

import java.io.IOException;

public class AddTextFragment extends Fragment implements View.OnClickListener, FontPickerAdapter.FontSelectListener {

    ImageView cancelIcon, doneIcon, styleIcon, alphaIcon;
    ImageView textColorIcon, bgColorIcon;
    EditText textInput;
    public LYRCMagicColorPickerView colorPicker1;
    public LYRCMagicColorPickerView colorPicker2;
    LinearLayout bgColorLayout, alphaLayout, textColorLayout, styleLayout, textColorPicker, bgColorPicker;
    RelativeLayout adapterContainer;
    TextView txtTextColor, txtStyle, txtBgColor, txtAlpha;

    /**
     * Start values are a transparent background and white text. They reach FontPickerAdapter once,
     * when the list is built; since ints pass by value, later picks change only these fields, the
     * input preview and the done call, not the adapter.
     */
    int bgColor = Color.TRANSPARENT;
    int textColor = Color.WHITE;
    float alpha;
    SeekBar alphaSeekBar;
    private RecyclerView fontList;
    private String[] fontNames;
    /**
     * Stays null until a font is tapped, so a sticker added before any pick gets a null typeface.
     */
    Typeface typeface;

    /**
     * Needs context, so it only works after onCreate has run; bindViews calls it last, once
     * fontList is bound. The adapter gets this fragment as its FontSelectListener, so taps come
     * back through onFontSelected.
     */
    private void setupFontList() {
        fontNames = loadFontNames();
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(context);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        FontPickerAdapter fontAdapter = new FontPickerAdapter(this, fontNames, textColor, bgColor);
        fontList.setLayoutManager(mLinearLayoutManager);
        fontList.setAdapter(fontAdapter);
        fontList.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Looks up every view by id in the inflated layout, so each id must exist there or the later
     * calls on that view throw NullPointerException. The alpha and brightness slide bars are
     * attached to both embedded color pickers here.
     */
    private void bindViews(View inflatedView) {
        cancelIcon = inflatedView.findViewById(R.id.iv_cancel_text);
        doneIcon = inflatedView.findViewById(R.id.iv_done_text);
        textColorIcon = inflatedView.findViewById(R.id.iv_textcolor);
        bgColorIcon = inflatedView.findViewById(R.id.iv_bgcolor);
        styleIcon = inflatedView.findViewById(R.id.iv_style);
        alphaIcon = inflatedView.findViewById(R.id.tv_alpha);
        textInput = inflatedView.findViewById(R.id.ed_add_text);
        bgColorLayout = inflatedView.findViewById(R.id.rl_bg_color);
        alphaLayout = inflatedView.findViewById(R.id.rl_alpha);
        styleLayout = inflatedView.findViewById(R.id.rl_style);
        textColorLayout = inflatedView.findViewById(R.id.rl_textcolor);
        textColorPicker = inflatedView.findViewById(R.id.colorpicktextcolor);
        bgColorPicker = inflatedView.findViewById(R.id.backroundcolor);
        fontList = inflatedView.findViewById(R.id.recyclerView_font);
        adapterContainer = inflatedView.findViewById(R.id.rl_adepter);
        alphaSeekBar = inflatedView.findViewById(R.id.seekBar);
        colorPicker1 = inflatedView.findViewById(R.id.ColorPickerView);
        colorPicker2 = inflatedView.findViewById(R.id.ColorPickerView2);
        txtTextColor = inflatedView.findViewById(R.id.txt_textcolor);
        txtStyle = inflatedView.findViewById(R.id.txt_style);
        txtBgColor = inflatedView.findViewById(R.id.txt_bgcolor);
        txtAlpha = inflatedView.findViewById(R.id.txt_alpha);
        colorPicker1.attachAlphaSlideBar(inflatedView.findViewById(R.id.AlphaSlideBar));
        colorPicker2.attachAlphaSlideBar(inflatedView.findViewById(R.id.AlphaSlideBar2));
        colorPicker1.attachBrightnessSlideBar(inflatedView.findViewById(R.id.BrightnessSlideBar));
        colorPicker2.attachBrightnessSlideBar(inflatedView.findViewById(R.id.BrightnessSlideBar2));
        // The range 0 to 255 matches a color alpha channel; the progress, starting fully opaque at
        // 255, is what the done click passes to addTextSticker.
        alphaSeekBar.setMax(255);
        alphaSeekBar.setProgress(255);
        // All six clicks go to onClick, which tells them apart by view id.
        cancelIcon.setOnClickListener(this);
        doneIcon.setOnClickListener(this);
        bgColorLayout.setOnClickListener(this);
        textColorLayout.setOnClickListener(this);
        styleLayout.setOnClickListener(this);
        alphaLayout.setOnClickListener(this);
        setupFontList();
    }

    /**
     * Returns the file names under the assets folder "fonts"; if listing throws IOException the
     * trace is printed and null is returned, which the adapter then receives.
     */
    private String[] loadFontNames() {
        String[] names = null;
        try {
            names = context.getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return names;
    }

    /**
     * Set in onCreate from getActivity(); hidePanel and showPanel cast it to FragmentActivity to
     * reach the support fragment manager.
     */
    private Context context;
    /**
     * The cast in onCreate throws ClassCastException if the fragment is hosted by any other
     * activity type.
     */
    private LYRCMagicPhotoEditorActivity editorActivity;
    /**
     * Records only the last showPanel or hidePanel call; it is false on a new fragment until
     * showPanel runs.
     */
    private boolean panelVisible;

    public boolean isPanelVisible() {
        return panelVisible;
    }

    /**
     * Uses commitAllowingStateLoss, so hiding after the activity has saved its state does not
     * throw; showPanel uses plain commit, which throws IllegalStateException in that situation.
     */
    public void hidePanel() {
        panelVisible = false;
        FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        transaction.hide(this);
        transaction.commitAllowingStateLoss();
    }

    public void showPanel() {
        panelVisible = true;
        FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.show(this);
        transaction.commit();
    }

    /**
     * Called by the font adapter on a tap: the input previews the font at once and the typeface is
     * kept for the next done click.
     */
    @Override
    public void onFontSelected(Typeface typeface) {
        textInput.setTypeface(typeface);
        this.typeface = typeface;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        editorActivity = (LYRCMagicPhotoEditorActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View layout = inflater.inflate(R.layout.magic_fragment_add_text, container, false);
        if (layout == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        bindViews(layout);

        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float T = progress * 100 / 255 / 100;
                alpha = T;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        return layout;
    }

    @Override
    public void onClick(View view) {
        // Tab indices passed to updateTabColors are 0 for text color, 1 for style, 2 for
        // background color and 3 for alpha; each tab branch hides the sub-panels it does not use.
        switch (view.getId()) {
            case R.id.iv_cancel_text:
                // Cancel does not read the input; it only calls the host's applyTextSticker.
                editorActivity.applyTextSticker();
                break;
            case R.id.iv_done_text:
                String text = textInput.getText().toString();
                // Blank input leaves the panel open with an error on the field. Otherwise the
                // sticker is built from the current text, colors, seek bar progress (0 to 255) and
                // typeface, then the field is cleared, the sub-panel container hidden and the
                // background preview reset to transparent; the stored colors and typeface carry
                // over to the next sticker.
                if (text == null || text.equalsIgnoreCase("") || text.isEmpty()) {
                    textInput.setError("Please enter text ");
                } else {
                    editorActivity.addTextSticker(text, textColor, bgColor, alphaSeekBar.getProgress(), typeface);
                    textInput.setText("");
                    adapterContainer.setVisibility(View.GONE);
                    textInput.setBackgroundColor(Color.TRANSPARENT);
                }
                break;

            case R.id.rl_textcolor: {

                updateTabColors(0);

                // Opening the text color tab also clears the background preview on the input,
                // while bgColor itself keeps its value.
                textInput.setBackgroundColor(Color.TRANSPARENT);
                fontList.setVisibility(View.GONE);
                adapterContainer.setVisibility(View.GONE);
                alphaSeekBar.setVisibility(View.GONE);
                textColorPicker.setVisibility(View.GONE);
                bgColorPicker.setVisibility(View.GONE);

                // The chosen color is applied only from the "Done" callback; the cancel button
                // just dismisses, so textColor and the preview keep their previous value.
                ColorPickerDialogBuilder builder = new ColorPickerDialogBuilder(getActivity(), 4);
                builder.applyTitle("Text Color");
                builder.setPreferenceName2("Test");
                builder.applyPositiveCallback("Done", new SelectionListener() {
                    @Override
                    public void onSelectionChanged(Settings newSelection, boolean dialog) {
                        try {
                            int i = newSelection.getValue();
                            textColor = i;
                            textInput.setTextColor(i);
                            // setImageTintList exists only from API 21, so older devices store and
                            // preview the color but leave the tab icon untinted.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                textColorIcon.setImageTintList(ColorStateList.valueOf(i));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                builder.applyNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.getColorPickerView().setFlagView(new TintedSticker(getActivity(), R.layout.magic_flag_layout));
                builder.show();

            }
            break;
            // Same dialog flow as the text color tab, but the result goes to bgColor and the input
            // background, and opening this tab leaves the current background preview in place.
            case R.id.rl_bg_color:
                updateTabColors(2);
                fontList.setVisibility(View.GONE);
                adapterContainer.setVisibility(View.GONE);
                alphaSeekBar.setVisibility(View.GONE);
                textColorPicker.setVisibility(View.GONE);
                bgColorPicker.setVisibility(View.GONE);
                ColorPickerDialogBuilder builderbg = new ColorPickerDialogBuilder(getActivity(), 4);
                builderbg.applyTitle("Text Background Color");
                builderbg.setPreferenceName2("Test");

                builderbg.applyPositiveCallback("Done", new SelectionListener() {
                    @Override
                    public void onSelectionChanged(Settings newSelection, boolean dialog) {
                        try {
                            int i2 = newSelection.getValue();
                            bgColor = i2;
                            textInput.setBackgroundColor(i2);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                bgColorIcon.setImageTintList(ColorStateList.valueOf(i2));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                builderbg.applyNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builderbg.getColorPickerView().setFlagView(new TintedSticker(getActivity(), R.layout.magic_flag_layout));
                builderbg.show();
                break;
            // Style shows the font list inside the shared container and hides the seek bar.
            case R.id.rl_style:
                updateTabColors(1);
                alphaSeekBar.setVisibility(View.GONE);
                fontList.setVisibility(View.VISIBLE);
                adapterContainer.setVisibility(View.VISIBLE);
                textColorPicker.setVisibility(View.GONE);
                bgColorPicker.setVisibility(View.GONE);
                break;

            // Alpha reuses the same container, showing only the seek bar.
            case R.id.rl_alpha:
                updateTabColors(3);
                fontList.setVisibility(View.GONE);
                adapterContainer.setVisibility(View.VISIBLE);
                alphaSeekBar.setVisibility(View.VISIBLE);
                textColorPicker.setVisibility(View.GONE);
                bgColorPicker.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Each case marks one tab's icon and label as selected and the other three as deselected; 4
     * deselects all four, and any other value changes nothing.
     */
    public void updateTabColors(int selectedIndex) {

        switch (selectedIndex) {
            case 0:
                textColorIcon.setBackgroundResource(R.drawable.ic_paint_board_);
                styleIcon.setBackgroundResource(R.drawable.ic_character_1_1);
                bgColorIcon.setBackgroundResource(R.drawable.ic_background_1);
                alphaIcon.setBackgroundResource(R.drawable.ic_transparency_1__1);

                txtTextColor.setTextColor(getResources().getColor(R.color.select));
                txtStyle.setTextColor(getResources().getColor(R.color.deSelectColor));
                txtBgColor.setTextColor(getResources().getColor(R.color.deSelectColor));
                txtAlpha.setTextColor(getResources().getColor(R.color.deSelectColor));
                break;
            case 1:
                textColorIcon.setBackgroundResource(R.drawable.ic_paint_board_and_brush_1__2_);
                styleIcon.setBackgroundResource(R.drawable.ic_character_1);
                bgColorIcon.setBackgroundResource(R.drawable.ic_background_1);
                alphaIcon.setBackgroundResource(R.drawable.ic_transparency_1__1);

                txtTextColor.setTextColor(getResources().getColor(R.color.deSelectColor));
                txtStyle.setTextColor(getResources().getColor(R.color.select));
                txtBgColor.setTextColor(getResources().getColor(R.color.deSelectColor));
                txtAlpha.setTextColor(getResources().getColor(R.color.deSelectColor));

                break;
            case 2:
                textColorIcon.setBackgroundResource(R.drawable.ic_paint_board_and_brush_1__2_);
                styleIcon.setBackgroundResource(R.drawable.ic_character_1_1);
                bgColorIcon.setBackgroundResource(R.drawable.ic_background_1__2_);
                alphaIcon.setBackgroundResource(R.drawable.ic_transparency_1__1);

                txtTextColor.setTextColor(getResources().getColor(R.color.deSelectColor));
                txtStyle.setTextColor(getResources().getColor(R.color.deSelectColor));
                txtBgColor.setTextColor(getResources().getColor(R.color.select));
                txtAlpha.setTextColor(getResources().getColor(R.color.deSelectColor));

                break;
            case 3:
                textColorIcon.setBackgroundResource(R.drawable.ic_paint_board_and_brush_1__2_);
                styleIcon.setBackgroundResource(R.drawable.ic_character_1_1);
                bgColorIcon.setBackgroundResource(R.drawable.ic_background_1);
                alphaIcon.setBackgroundResource(R.drawable.ic_transparency_2__1);

                txtTextColor.setTextColor(getResources().getColor(R.color.deSelectColor));
                txtStyle.setTextColor(getResources().getColor(R.color.deSelectColor));
                txtBgColor.setTextColor(getResources().getColor(R.color.deSelectColor));
                txtAlpha.setTextColor(getResources().getColor(R.color.select));

                break;

            case 4:
                textColorIcon.setBackgroundResource(R.drawable.ic_paint_board_and_brush_1__2_);
                styleIcon.setBackgroundResource(R.drawable.ic_character_1_1);
                bgColorIcon.setBackgroundResource(R.drawable.ic_background_1);
                alphaIcon.setBackgroundResource(R.drawable.ic_transparency_1__1);

                txtTextColor.setTextColor(getResources().getColor(R.color.deSelectColor));
                txtStyle.setTextColor(getResources().getColor(R.color.deSelectColor));
                txtBgColor.setTextColor(getResources().getColor(R.color.deSelectColor));
                txtAlpha.setTextColor(getResources().getColor(R.color.deSelectColor));

                break;
        }

    }

}
