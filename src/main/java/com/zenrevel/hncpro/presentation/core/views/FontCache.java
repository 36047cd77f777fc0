/*
 * Loads typefaces from app assets by path and keeps each successful result in a process-wide map,
 * so later requests for the same path reuse it.
 */
package com.zenrevel.hncpro.presentation.core.views;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCache {

    private static HashMap<String, Typeface> fontCache = new HashMap<>();

    public static Typeface getTypeface(String fontName, Context context)
    {
        Typeface typeface = fontCache.get(fontName);

        if(typeface == null)
        {
            try
            {
                typeface = Typeface.createFromAsset(context.getAssets(), fontName);
            }
            catch(Exception e)
            {
                // A failed load is not stored, so the same path is tried again on the next call.
                return null;
            }

            fontCache.put(fontName, typeface);
        }

        return typeface;
    }
}
