/*
 * Text view that applies a medium-weight font at construction, whether created in code or inflated
 * from XML. All constructors funnel into the three-argument one, which loads the font named by
 * font_roboto_medium via TypefaceCache.
 */
package by.landelia.mapscraft.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import by.landelia.mapscraft.R;
import by.landelia.mapscraft.TypefaceCache;

public class TextViewBold extends AppCompatTextView {
    public TextViewBold(Context context) {
        this(context, null);
    }

    public TextViewBold(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFont(context);
    }

    private void setFont(Context context) {
        setTypeface(TypefaceCache.loadTypeface(context, context.getText(R.string.font_roboto_medium).toString()));
    }
}
