package com.talnenia.musically.musuikit.datepicker;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Three wheels side by side: year, month and day. Months run 1..12, and the day wheel is kept
 * within the chosen month's length. Each move plays the sound, if one is set, and reports the new
 * date to the listener. The setters return the picker so they can be chained.
 */
public class DatePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {

    private static final int MIN_YEAR = 1900;

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private Sound sound;
    private OnDateChangedListener listener;

    public DatePicker(Context context) {
        super(context);
        init(context);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        yearPicker = addWheel(context);
        monthPicker = addWheel(context);
        dayPicker = addWheel(context);

        Calendar calendar = Calendar.getInstance();
        yearPicker.setMinValue(MIN_YEAR);
        yearPicker.setMaxValue(calendar.get(Calendar.YEAR));
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        dayPicker.setMinValue(1);
        setDate(calendar.getTime());
    }

    private NumberPicker addWheel(Context context) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(this);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public DatePicker setSound(Sound sound) {
        this.sound = sound;
        return this;
    }

    public DatePicker setColor(int color) {
        for (NumberPicker picker : new NumberPicker[]{yearPicker, monthPicker, dayPicker}) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                picker.setTextColor(color);
            }
            EditText input = findInput(picker);
            if (input != null) {
                input.setTextColor(color);
            }
        }
        return this;
    }

    /**
     * size is in pixels.
     */
    public DatePicker setTextSize(float size) {
        for (NumberPicker picker : new NumberPicker[]{yearPicker, monthPicker, dayPicker}) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                picker.setTextSize(size);
            }
            EditText input = findInput(picker);
            if (input != null) {
                input.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
        return this;
    }

    /**
     * A year outside the wheel's range is moved to its nearest end.
     */
    public DatePicker setDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = Math.max(yearPicker.getMinValue(), Math.min(yearPicker.getMaxValue(), calendar.get(Calendar.YEAR)));
        yearPicker.setValue(year);
        monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
        updateDayRange();
        dayPicker.setValue(Math.min(calendar.get(Calendar.DAY_OF_MONTH), dayPicker.getMaxValue()));
        return this;
    }

    public DatePicker setOnDateChangedListener(OnDateChangedListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (picker != dayPicker) {
            updateDayRange();
        }
        if (sound != null) {
            sound.playTick();
        }
        if (listener != null) {
            listener.onDateChanged(this, yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
        }
    }

    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private static EditText findInput(NumberPicker picker) {
        for (int i = 0; i < picker.getChildCount(); i++) {
            View child = picker.getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
        }
        return null;
    }

    public interface OnDateChangedListener {
        /**
         * month runs 1..12.
         */
        void onDateChanged(DatePicker view, int year, int month, int day);
    }
}
