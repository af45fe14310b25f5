/*
 * A TextView that draws its text in the Roboto-Light typeface from the app's assets; each of the
 * three constructors does this after calling the matching TextView constructor.
 */
package com.quinny898.app.englandtraffic;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class LightTextView extends TextView {

    private Typeface tf;

    public LightTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Skipped in the layout editor, where the view keeps the default typeface; each instance
        // loads its own Typeface.
        if (!isInEditMode()) {
        	tf = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
        	setTypeface(tf);
		}

    }

    public LightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
        	tf = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
        	setTypeface(tf);
		}

    }

    public LightTextView(Context context) {
        super(context);
        if (!isInEditMode()) {
        	tf = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
        	setTypeface(tf);
		}
    }

}
