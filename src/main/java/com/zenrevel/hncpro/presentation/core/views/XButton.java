/*
 * A Button that, when inflated from XML, reads a font asset path from the CustomFont styleable and
 * applies the matching typeface from FontCache.
 */
package com.zenrevel.hncpro.presentation.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.zenrevel.hncpro.R;

public class XButton extends AppCompatButton {
    public XButton(Context context) {
        super(context);
    }

    public XButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only this constructor calls init, so the custom font is applied on this path and not through
     * the other two constructors.
     */
    public XButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Skips asset loading in the layout editor preview.
        if (isInEditMode()) {
            return;
        }

        TypedArray ta;
        if (attrs != null) {
            ta = getContext().obtainStyledAttributes(attrs,  R.styleable.CustomFont);
            // Index 0 is the first attribute of CustomFont. When it is absent the result is null
            // and the default typeface stays.
            String fontName = ta.getString(0);
            if (fontName != null) {

                Typeface tf = FontCache.getTypeface(fontName, getContext());
                setTypeface(tf);
            }
            ta.recycle();
        }
    }
}
