/*
 * A button whose text is drawn in a semibold font read from the app's assets; each of its three
 * constructors runs init once the superclass has built the view.
 */
package com.evnorio.wombhealth.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Custom button uses a special custom typeface, loaded from the Asset Manager.
 */

public class CustomButton extends AppCompatButton {

    public CustomButton(Context context) {
        super(context);
        init();
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Skipped in the layout editor's preview, where assets are not loaded, so the button shows
        // there with its default typeface.
        if (!isInEditMode()) {
            // The font file is read anew for every button that is built.
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/Stawix_Amsi_Pro_SemiBold.ttf");
            setTypeface(tf);
        }
    }
}
