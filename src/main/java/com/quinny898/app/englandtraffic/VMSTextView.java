/*
 * A TextView that draws its text in the font from the fonts/VMS.ttf asset, loaded in each
 * constructor.
 */
package com.quinny898.app.englandtraffic;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class VMSTextView extends TextView {
	/**
     * Simple derivative of TextView that uses the VMS font from the assets.
     */
    private Typeface typeface;

    public VMSTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor's preview isInEditMode is true, so the asset is not loaded and the
        // default typeface stays.
        if (!isInEditMode()) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/VMS.ttf");
            setTypeface(typeface);
        }
    }

    public VMSTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/VMS.ttf");
            setTypeface(typeface);
        }
    }

    public VMSTextView(Context context) {
        super(context);
        if (!isInEditMode()) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/VMS.ttf");
            setTypeface(typeface);
        }
    }

}
