/*
 * A TextView that reads a font asset path from the CustomFont styleable during XML inflation and
 * sets the typeface FontCache returns.
 */
package com.zenrevel.hncpro.presentation.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.zenrevel.hncpro.R;

public class XTextView extends AppCompatTextView {

    public XTextView(Context context) {
        super(context);

    }

    public XTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public XTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init runs only from this constructor; views created with the other two keep the default
        // font.
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Avoids asset access inside the layout editor preview.
        if (isInEditMode()) {
            return;
        }

        TypedArray ta;
        if (attrs != null) {
            ta = getContext().obtainStyledAttributes(attrs, R.styleable.CustomFont);
            // Null when the attribute is not set, in which case the typeface is left unchanged.
            String fontName = ta.getString(0);
            if (fontName != null) {

                Typeface tf = FontCache.getTypeface(fontName, getContext());
                setTypeface(tf);
            }
            // Recycling releases the TypedArray after its single read.
            ta.recycle();
        }
    }
}
