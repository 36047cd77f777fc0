/*
 * An EmojiconTextView that additionally takes its typeface from a font asset path declared in the
 * CustomFont styleable, loaded through FontCache.
 */
package com.zenrevel.hncpro.presentation.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.zenrevel.hncpro.R;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

public class XEmojiTextView extends EmojiconTextView {

    public XEmojiTextView(Context context) {
        super(context);

    }

    public XEmojiTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XEmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The other constructors skip init, so the font is applied only when the view is built
        // with attributes through this one.
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Returns early in the layout editor, where loading assets is skipped.
        if (isInEditMode()) {
            return;
        }

        TypedArray ta;
        if (attrs != null) {
            ta = getContext().obtainStyledAttributes(attrs, R.styleable.CustomFont);
            // Reads the asset path from the first CustomFont attribute. If it is unset, the
            // default typeface is kept.
            String fontName = ta.getString(0);
            if (fontName != null) {
                Typeface tf = FontCache.getTypeface(fontName, getContext());
                setTypeface(tf);
            }
            ta.recycle();
        }
    }
}
