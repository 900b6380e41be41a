/*
 * Builds a LinearLayout of equal-weight text segments, one of them highlighted. Colors and
 * backgrounds for the two states are read from styled attributes once, at construction.
 * setTwoTexts, setItemsByResource and setItems each discard the existing children and rebuild
 * textViews before adding segments. Clicks reach onClick, which highlights the tapped segment and
 * notifies the two-segment listener, the item listener, or both.
 */
package com.talnenia.musically.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnenia.musically.musuikit.R;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

import java.util.List;

public class SegmentButtons extends LinearLayout implements View.OnClickListener {

    /**
     * Holds the segments added by addSegment. Each setter sizes it before adding segments, because
     * addSegment writes into it by index.
     */
    private TextView[] textViews;

    /**
     * The backgrounds are resource IDs passed to setBackgroundResource; the text colors are
     * resolved color values.
     */
    private int selectedBackground;
    private int unselectedBackground;
    private int selectedTextColor;
    private int unselectedTextColor;

    private OnSegmentClickListener segmentClickListener;
    private OnItemClickListener itemClickListener;

    public SegmentButtons(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public SegmentButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public SegmentButtons(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * Reads indices 1 to 4 of the SegmentButton styleable array. With null attrs, as in the
     * one-argument constructor, every value takes its default: white and black_segment
     * backgrounds, red and white text. The TypedArray is recycled after reading, as Android
     * requires.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SegmentButton);

        selectedBackground = typedArray.getResourceId(1, android.R.color.white);
        unselectedBackground = typedArray.getResourceId(2, com.talnenia.musically.R.color.black_segment);

        selectedTextColor = typedArray.getColor(3, Color.RED);
        unselectedTextColor = typedArray.getColor(4, Color.WHITE);

        typedArray.recycle();
    }

    /**
     * Creates one 14sp, single-line, centered segment with this view as its click listener. It is
     * inserted with width 0 and weight 1, so all segments split the row evenly. index must be
     * below the length of textViews.
     */
    private TextView addSegment(int index, String title) {
        AvenirTextView textView = new AvenirTextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setTypeface(6);
        textView.setText(title);
        textView.setOnClickListener(this);

        LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;

        addView(textView, index, params);
        textViews[index] = textView;

        return textView;
    }

    /**
     * Always yields two segments with the first highlighted. Unlike the other setters, it leaves
     * this view's visibility unchanged.
     */
    public void setTwoTexts(String text1, String text2) {

        textViews = new TextView[2];
        this.removeAllViews();
        this.addSegment(0, text1);
        this.addSegment(1, text2);
        selectSegment(0);

    }

    /**
     * A null or empty argument hides the whole control instead of showing an empty row. Otherwise
     * each resource string becomes a segment, and the first is highlighted.
     */
    public void setItemsByResource(int... resourceIds) {
        this.removeAllViews();
        if (resourceIds != null && resourceIds.length != 0) {
            this.setVisibility(VISIBLE);
            textViews = new TextView[resourceIds.length];
            for (int i = 0; i < resourceIds.length; i++) {
                addSegment(i, getContext().getString(resourceIds[i]));
            }
            selectSegment(0);
        } else {
            this.setVisibility(GONE);
        }
    }

    /**
     * Works like setItemsByResource but takes literal titles. No segment is highlighted afterwards
     * until selectSegment is called.
     */
    public void setItems(List<String> items) {
        this.removeAllViews();
        if (items != null && items.size() != 0) {
            this.setVisibility(VISIBLE);
            int length = items.size();
            textViews = new TextView[length];
            for (int i = 0; i < length; i++) {
                addSegment(i, items.get(i));
            }
        } else {
            this.setVisibility(GONE);
        }
    }

    /**
     * Resets every TextView child to unselected, then highlights the child at position. An
     * out-of-range position makes getChildAt return null, which fails instanceof and leaves every
     * segment unselected. selectByFlag maps true to 0 and false to 1.
     */
    public void selectSegment(final int position) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TextView) {
                TextView textView = (TextView) getChildAt(i);
                textView.setTextColor(unselectedTextColor);
                textView.setBackgroundResource(unselectedBackground);
            }
        }
        if (getChildAt(position) instanceof TextView) {
            TextView textView = (TextView) getChildAt(position);
            textView.setTextColor(selectedTextColor);
            textView.setBackgroundResource(selectedBackground);
        }
    }

    public void selectByFlag(boolean flag) {
        selectSegment(flag ? 0 : 1);
    }

    /**
     * position is the index of the clicked child. The two-segment listener fires only when exactly
     * two children exist, treating index 0 as first and any other as second. The item listener
     * fires for any count. The highlight is applied again after both listeners run, so it ends on
     * the clicked child even if a listener selected another segment.
     */
    @Override
    public void onClick(View v) {
        int count = getChildCount();
        int position = this.indexOfChild(v);
        selectSegment(position);
        if (count == 2 && segmentClickListener != null) {
            if (position == 0) {
                segmentClickListener.onFirstSegmentClick();
            } else {
                segmentClickListener.onSecondSegmentClick();
            }
        }
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position, v);
        }
        selectSegment(this.indexOfChild(v));
    }

    public void setOnSegmentClickListener(OnSegmentClickListener listener) {
        segmentClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * 两段按钮点击事件
     */
    public interface OnSegmentClickListener {
        void onFirstSegmentClick();

        void onSecondSegmentClick();
    }

    /**
     * item按钮点击事件
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

}
