/*
 * An EditText that applies a font asset named in the CustomFont styleable, loading the typeface
 * through FontCache so it is shared across views.
 */
package com.zenrevel.hncpro.presentation.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.zenrevel.hncpro.R;

public class XEditText extends AppCompatEditText {
    public XEditText(Context context) {
        super(context);
    }

    public XEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The custom font is set only when this two-argument constructor is used.
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // In edit mode the asset lookup is skipped, so layout previews render with the default
        // font.
        if (isInEditMode()) {
            return;
        }

        TypedArray ta;
        if (attrs != null) {
            ta = getContext().obtainStyledAttributes(attrs,  R.styleable.CustomFont);
            // A missing attribute yields null, so no typeface is set.
            String fontName = ta.getString(0);
            if (fontName != null) {
                Typeface tf = FontCache.getTypeface(fontName, getContext());
                setTypeface(tf);
            }
            ta.recycle();
        }
    }
}
