/*
 * Text view that sets its own typeface when built, in code or from XML. Every constructor chains
 * to the three-argument one with defStyle 0. That one loads the font named by the font_asm string
 * through TypefaceCache.
 */
package by.landelia.mapscraft.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import by.landelia.mapscraft.R;
import by.landelia.mapscraft.TypefaceCache;

public class TextIconAsm extends AppCompatTextView {
    public TextIconAsm(Context context) {
        this(context, null);
    }

    public TextIconAsm(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextIconAsm(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFont(context);
    }

    private void setFont(Context context) {
        setTypeface(TypefaceCache.loadTypeface(context, context.getText(R.string.font_asm).toString()));
    }
}
