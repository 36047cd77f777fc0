/*
 * An EmojiconEditText from the emoji library that also applies a custom font, read from the
 * CustomFont styleable in XML, through FontCache.
 */
package com.zenrevel.hncpro.presentation.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.zenrevel.hncpro.R;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

public class XEmojiEditText extends EmojiconEditText {
    public XEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Of the three constructors, only this one runs init, so XML inflation through it is what
        // picks up the font.
        init(attrs);
    }

    public XEmojiEditText(Context context) {
        super(context);
    }

    public XEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void init(AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }

        TypedArray ta;
        if (attrs != null) {
            ta = getContext().obtainStyledAttributes(attrs,  R.styleable.CustomFont);
            // The first CustomFont attribute holds the asset path. A null from FontCache, meaning
            // the load failed, is still passed to setTypeface.
            String fontName = ta.getString(0);
            if (fontName != null) {
                Typeface tf = FontCache.getTypeface(fontName, getContext());
                setTypeface(tf);
            }
            // Recycled once read, so the TypedArray goes back to the framework.
            ta.recycle();
        }
    }
}
