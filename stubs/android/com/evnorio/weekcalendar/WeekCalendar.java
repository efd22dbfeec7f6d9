/*
 * Stand-in for com.evnorio.weekcalendar.WeekCalendar (the maker's week calendar library), which
 * no registry here serves. A horizontal LinearLayout, inflatable from XML, holding one TextView
 * per day of the shown week (Sunday to Saturday), each reading "<short day name>\n<day of month>"
 * with the ISO date (yyyy-MM-dd) as content description. The selected day is drawn on a filled
 * circle, today in bold. Tapping a day selects it and calls OnDateClickListener.onDateClick with
 * that day at midnight. A horizontal swipe moves to the next week (swipe left) or the previous
 * week (swipe right), calls OnWeekChangeListener.onWeekChange with the new week's Sunday, then
 * selects the same weekday in the new week and reports it to OnDateClickListener.onDateClick.
 * setStartDate shows the week of the given date and selects that date, without calling listeners.
 */
package com.evnorio.weekcalendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnorio.weekcalendar.listener.OnDateClickListener;
import com.evnorio.weekcalendar.listener.OnWeekChangeListener;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

import java.util.Locale;

public class WeekCalendar extends LinearLayout {
    private static final int DAYS_IN_WEEK = 7;
    private static final int SELECTED_COLOR = Color.DKGRAY;
    private static final int SWIPE_MIN_DP = 48;

    private final TextView[] dayCells = new TextView[DAYS_IN_WEEK];
    private final int touchSlop;
    private final float swipeMinDistance;
    private DateTime firstDayOfWeek;
    private DateTime selectedDate;
    private OnDateClickListener dateClickListener;
    private OnWeekChangeListener weekChangeListener;
    private float downX;
    private float downY;

    public WeekCalendar(Context context) {
        this(context, null);
    }

    public WeekCalendar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekCalendar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        swipeMinDistance = SWIPE_MIN_DP * getResources().getDisplayMetrics().density;
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < DAYS_IN_WEEK; i++) {
            final int dayIndex = i;
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, padding, 0, padding);
            cell.setClickable(true);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDayClicked(dayIndex);
                }
            });
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            dayCells[i] = cell;
        }
        setStartDate(new DateTime());
    }

    public void setStartDate(DateTime startDate) {
        selectedDate = startDate.withTimeAtStartOfDay();
        firstDayOfWeek = weekStart(selectedDate);
        render();
    }

    public void setOnDateClickListener(OnDateClickListener listener) {
        this.dateClickListener = listener;
    }

    public void setOnWeekChangeListener(OnWeekChangeListener listener) {
        this.weekChangeListener = listener;
    }

    private static DateTime weekStart(DateTime day) {
        // Joda numbers Monday 1 to Sunday 7; the week shown starts on Sunday.
        int daysSinceSunday = day.getDayOfWeek() % DateTimeConstants.SUNDAY;
        return day.withTimeAtStartOfDay().minusDays(daysSinceSunday);
    }

    private void onDayClicked(int dayIndex) {
        selectedDate = firstDayOfWeek.plusDays(dayIndex);
        render();
        if (dateClickListener != null) {
            dateClickListener.onDateClick(selectedDate);
        }
    }

    private void moveWeek(boolean forward) {
        firstDayOfWeek = firstDayOfWeek.plusWeeks(forward ? 1 : -1);
        selectedDate = selectedDate.plusWeeks(forward ? 1 : -1);
        render();
        if (weekChangeListener != null) {
            weekChangeListener.onWeekChange(firstDayOfWeek, forward);
        }
        if (dateClickListener != null) {
            dateClickListener.onDateClick(selectedDate);
        }
    }

    private void render() {
        DateTime today = new DateTime().withTimeAtStartOfDay();
        for (int i = 0; i < DAYS_IN_WEEK; i++) {
            DateTime day = firstDayOfWeek.plusDays(i);
            TextView cell = dayCells[i];
            cell.setText(day.dayOfWeek().getAsShortText(Locale.getDefault()) + "\n" + day.getDayOfMonth());
            cell.setContentDescription(day.toString("yyyy-MM-dd"));
            cell.setTypeface(null, day.isEqual(today) ? Typeface.BOLD : Typeface.NORMAL);
            if (day.isEqual(selectedDate)) {
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(SELECTED_COLOR);
                cell.setBackground(circle);
                cell.setTextColor(Color.WHITE);
                cell.setSelected(true);
            } else {
                cell.setBackground(null);
                cell.setTextColor(Color.BLACK);
                cell.setSelected(false);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - downX);
                return dx > touchSlop && dx > Math.abs(event.getY() - downY);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                if (Math.abs(dx) >= swipeMinDistance && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    moveWeek(dx < 0);
                }
                return true;
            default:
                return true;
        }
    }
}
