// Stands in for androidx.cardview.widget.CardView.
package androidx.cardview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame with a rounded, filled background that clips its children to the rounded shape. The
 * layout attributes cardBackgroundColor and cardCornerRadius set the colour and radius.
 */
public class CardView extends FrameLayout {

    private final GradientDrawable background = new GradientDrawable();

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray color = obtainAppAttribute(context, attrs, "cardBackgroundColor");
        background.setColor(color != null ? color.getColor(0, Color.WHITE) : Color.WHITE);
        TypedArray radius = obtainAppAttribute(context, attrs, "cardCornerRadius");
        background.setCornerRadius(radius != null ? radius.getDimension(0, 2 * density) : 2 * density);
        for (TypedArray array : new TypedArray[] {color, radius}) {
            if (array != null) {
                array.recycle();
            }
        }
        setBackground(background);
        setClipToOutline(true);
    }

    /**
     * Reads one of the app's attributes from the layout, or returns null if the app declares no
     * attribute of that name.
     */
    private static TypedArray obtainAppAttribute(Context context, AttributeSet attrs, String name) {
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        return attrs == null || id == 0 ? null : context.obtainStyledAttributes(attrs, new int[] {id});
    }

    public void setCardBackgroundColor(int color) {
        background.setColor(color);
    }

    public void setRadius(float radius) {
        background.setCornerRadius(radius);
        invalidateOutline();
    }
}
