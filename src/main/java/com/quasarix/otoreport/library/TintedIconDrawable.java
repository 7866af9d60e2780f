package com.quasarix.otoreport.library;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/**
 * Wraps a tinted icon so it can be given its own bounds as a compound drawable.
 */
public class TintedIconDrawable extends DrawableWrapper {
    public TintedIconDrawable(Drawable drawable) {
        super(drawable);
    }
}
