/*
 * Stand-in for com.warkiz.widget.IndicatorSeekBar (the IndicatorSeekBar library), which no
 * registry here serves. A View (not a SeekBar: callers use min and max as floats, which clash
 * with ProgressBar's int getMin/getMax) that draws a track and a thumb, lets the user drag the
 * thumb between min and max, and reports through OnSeekChangeListener: onStartTrackingTouch on
 * touch down, onSeeking whenever the value changes (by touch or by setProgress/setMin/setMax),
 * onStopTrackingTouch on touch up. getProgress() is the value rounded to a whole number.
 */
package com.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class IndicatorSeekBar extends View {
    private static final int THUMB_RADIUS_DP = 10;
    private static final int TRACK_WIDTH_DP = 3;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private float min = 0f;
    private float max = 100f;
    private float progress = 0f;
    private OnSeekChangeListener listener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs goes only to View: none of the seek bar's own XML attributes are read, so min, max,
     * progress and colours start at the fixed values above whatever the layout sets, unlike the
     * library, which takes them from XML.
     */
    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(TRACK_WIDTH_DP * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.DKGRAY);
        progressPaint.setStrokeWidth(TRACK_WIDTH_DP * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setColor(Color.DKGRAY);
    }

    public float getMin() {
        return min;
    }

    /** Sets the lowest value; max and progress are moved up to it if they are below. */
    public void setMin(float min) {
        this.min = min;
        if (max < min) {
            max = min;
        }
        updateProgress(progress, false);
    }

    public float getMax() {
        return max;
    }

    /** Sets the highest value; min and progress are moved down to it if they are above. */
    public void setMax(float max) {
        this.max = max;
        if (min > max) {
            min = max;
        }
        updateProgress(progress, false);
    }

    public int getProgress() {
        return Math.round(progress);
    }

    public void setProgress(float progress) {
        updateProgress(progress, false);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    private void updateProgress(float value, boolean fromUser) {
        float clamped = Math.max(min, Math.min(max, value));
        boolean changed = clamped != progress;
        progress = clamped;
        invalidate();
        if (changed && listener != null) {
            SeekParams params = new SeekParams(this);
            params.progress = getProgress();
            params.progressFloat = progress;
            params.fromUser = fromUser;
            listener.onSeeking(params);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(2 * THUMB_RADIUS_DP * density) + getPaddingTop() + getPaddingBottom();
        int width = Math.round(200 * density) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float trackStart() {
        return getPaddingLeft() + THUMB_RADIUS_DP * density;
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - THUMB_RADIUS_DP * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only a track, its filled part and a plain thumb are drawn: no value indicator over the
        // thumb and no tick marks, both of which the library can show.
        float start = trackStart();
        float end = Math.max(start, trackEnd());
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float fraction = max > min ? (progress - min) / (max - min) : 0f;
        float thumbX = start + (end - start) * fraction;
        canvas.drawLine(start, y, end, y, trackPaint);
        canvas.drawLine(start, y, thumbX, y, progressPaint);
        canvas.drawCircle(thumbX, y, THUMB_RADIUS_DP * density, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                updateProgress(valueAt(event.getX()), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                updateProgress(valueAt(event.getX()), true);
                return true;
            case MotionEvent.ACTION_UP:
                updateProgress(valueAt(event.getX()), true);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private float valueAt(float x) {
        float start = trackStart();
        float end = trackEnd();
        if (end <= start) {
            return progress;
        }
        float fraction = Math.max(0f, Math.min(1f, (x - start) / (end - start)));
        return min + (max - min) * fraction;
    }
}
