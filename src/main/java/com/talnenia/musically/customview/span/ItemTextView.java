/*
 * Lets each compound drawable of a text view take a fixed pixel width and height from XML
 * attributes instead of its intrinsic size. The constructor reads up to eight sizes, then
 * re-applies the drawables already set. Every later setCompoundDrawables call passes through
 * applyCompoundBounds, which sets bounds before handing the drawables to the superclass.
 */
package com.talnenia.musically.customview.span;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class ItemTextView extends AvenirTextView {

    /**
     * Each size stays -1 unless its attribute is given; -1 means the drawable's intrinsic size is
     * used for that side and axis.
     */
    private int leftHeight = -1;
    private int leftWidth = -1;
    private int rightHeight = -1;
    private int rightWidth = -1;
    private int topHeight = -1;
    private int topWidth = -1;
    private int bottomHeight = -1;
    private int bottomWidth = -1;

    public ItemTextView(Context context) {
        super(context);
    }

    public ItemTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ItemTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemTextView, defStyleAttr, 0);
        if (null != typedArray) {
            int N = typedArray.getIndexCount();
            for (int i = 0; i < N; ++i) {
                int attr = typedArray.getIndex(i);
                // indices into R.styleable.ItemTextView
                switch (attr) {
                    case 0:
                        // Indices 4 to 7 fall to the default case and are not read here.
                        leftHeight = typedArray.getDimensionPixelSize(attr, -1);
                        break;
                    case 1:
                        leftWidth = typedArray.getDimensionPixelSize(attr, -1);
                        break;
                    case 2:
                        rightHeight = typedArray.getDimensionPixelSize(attr, -1);
                        break;
                    case 3:
                        rightWidth = typedArray.getDimensionPixelSize(attr, -1);
                        break;
                    case 8:
                        topHeight = typedArray.getDimensionPixelSize(attr, -1);
                        break;
                    case 9:
                        topWidth = typedArray.getDimensionPixelSize(attr, -1);
                        break;
                    case 10:
                        bottomHeight = typedArray.getDimensionPixelSize(attr, -1);
                        break;
                    case 11:
                        bottomWidth = typedArray.getDimensionPixelSize(attr, -1);
                        break;
                    default:
                        break;
                }
            }

            // Passing the drawables already set back through the override gives them bounds from
            // the sizes just read.
            Drawable[] drawables = getCompoundDrawables();
            setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);

            typedArray.recycle();
        }
    }

    public void applyCompoundBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        setDrawableBounds(left, leftWidth, leftHeight);
        setDrawableBounds(top, topWidth, topHeight);
        setDrawableBounds(right, rightWidth, rightHeight);
        setDrawableBounds(bottom, bottomWidth, bottomHeight);
    }

    /**
     * Width and height are resolved separately: a 48 by 32 px drawable with width 24 and height -1
     * gets bounds (0, 0, 24, 32).
     */
    private void setDrawableBounds(Drawable drawable, int width, int height) {
        // Null drawables are skipped, so any side may be left empty.
        if (null != drawable) {
            drawable.setBounds(0, 0, -1 == width ? drawable.getIntrinsicWidth() : width,
                    -1 == height ? drawable.getIntrinsicHeight() : height);
        }
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // The platform expects drawables to have bounds before setCompoundDrawables, so they are
        // sized first.
        applyCompoundBounds(left, top, right, bottom);
        super.setCompoundDrawables(left, top, right, bottom);
    }
}
