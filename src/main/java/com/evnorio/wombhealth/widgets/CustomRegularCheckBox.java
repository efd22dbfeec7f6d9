/*
 * Checkbox that replaces its typeface with the Regular font from the app's assets. Each of its
 * three constructors finishes by calling init.
 */
package com.evnorio.wombhealth.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * Custom checkbox uses a special custom typeface, loaded from the Asset Manager.
 */

public class CustomRegularCheckBox extends AppCompatCheckBox {

    public CustomRegularCheckBox(Context context) {
        super(context);
        init();
    }

    public CustomRegularCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomRegularCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The asset load is skipped in the layout editor preview, which then draws the default
        // font.
        if (!isInEditMode()) {
            // Each new checkbox loads its own Typeface from assets, so many instances mean
            // repeated loads of the same file.
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/Stawix_Amsi_Pro_Regular.ttf");
            setTypeface(tf);
        }
    }
}
