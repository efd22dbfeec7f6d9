package com.evnorio.wombhealth.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Custom edit text uses a light custom typeface, loaded from the Asset Manager.
 */

public class CustomLightEditText extends EditText {

    public CustomLightEditText(Context context) {
        super(context);
        init();
    }

    public CustomLightEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomLightEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor ends here, so the font applies however the field is created. The editor
     * preview skips it and keeps the default typeface.
     */
    private void init() {
        if (!isInEditMode()) {
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/Stawix_Amsi_Pro_Light.ttf");
            setTypeface(tf);
        }
    }

    // Shows only the given icon at the end of the field; the error text is ignored
    @Override
    public void setError(CharSequence error, Drawable icon) {
        // Passing null removes the end icon and also clears start, top and bottom drawables. The
        // icon needs its bounds set beforehand or it will not draw.
        setCompoundDrawables(null, null, icon, null);
    }

}
