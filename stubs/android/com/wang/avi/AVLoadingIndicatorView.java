/*
 * Stand-in for com.wang.avi.AVLoadingIndicatorView (the AVLoadingIndicatorView library), which no
 * registry here serves. A plain View, inflatable from XML, that draws a solid circle in the
 * indicator colour; callers show and hide it through setVisibility. The colour can be set with
 * setIndicatorColor or with an "indicatorColor" attribute in XML (a colour or a colour resource).
 */
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private static final int DEFAULT_SIZE_DP = 48;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(readColor(context, attrs, Color.DKGRAY));
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f;
        if (radius <= 0) {
            return;
        }
        // Draws one still circle and never animates it; the library this imitates animates the
        // loading indicator it is set up with.
        canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, radius, paint);
    }

    private static int readColor(Context context, AttributeSet attrs, int defaultColor) {
        if (attrs == null) {
            return defaultColor;
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (!"indicatorColor".equals(attrs.getAttributeName(i))) {
                continue;
            }
            int resId = attrs.getAttributeResourceValue(i, 0);
            if (resId != 0) {
                return context.getColor(resId);
            }
            String value = attrs.getAttributeValue(i);
            if (value != null && value.startsWith("#")) {
                return Color.parseColor(value);
            }
            return attrs.getAttributeIntValue(i, defaultColor);
        }
        return defaultColor;
    }
}
