package com.talnenia.lively.category.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Category tag of a live card: the category's name on a rounded patch of the category's colour.
 */
public class TagLiveIcon extends TextView {

    private final GradientDrawable background = new GradientDrawable();

    public TagLiveIcon(Context context) {
        this(context, null);
    }

    public TagLiveIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagLiveIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        background.setCornerRadius(2 * density);
        setBackgroundDrawable(background);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        int padding = (int) (4 * density);
        setPadding(padding, 0, padding, 0);
    }

    /**
     * colorStr comes without '#', as categories store it ("FF8800"). An invalid colour keeps the
     * previous one.
     */
    public void setCategory(String colorStr, String name) {
        try {
            background.setColor(Color.parseColor("#" + colorStr));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        setText(name);
    }
}
