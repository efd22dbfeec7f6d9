/*
 * Text view that shows its text in the Ultra font from the app's assets, the same file the Ultra
 * button uses. Each constructor calls init last.
 */
package com.evnorio.wombhealth.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Custom textview uses a special custom typeface, loaded from the Asset Manager.
 */

public class CustomUltraTextView extends AppCompatTextView {

    public CustomUltraTextView(Context context) {
        super(context);
        init();
    }

    public CustomUltraTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomUltraTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The layout editor preview skips the asset load and shows the default font.
        if (!isInEditMode()) {
            // The asset file is read anew for each text view, with no Typeface kept between
            // instances.
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/Stawix_Amsi_Pro_Ultra.ttf");
            setTypeface(tf);
        }
    }
}
