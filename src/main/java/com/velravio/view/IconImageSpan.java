package com.velravio.view;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An icon in place of one character of a text (the search tooltip's search icon), shown at the
 * icon's own size.
 */
public class IconImageSpan extends ImageSpan {

    public IconImageSpan(Drawable drawable) {
        super(drawable);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }
}
