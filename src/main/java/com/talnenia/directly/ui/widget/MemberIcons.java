/*
 * Lays out a row of square image icons, one per URL, styled from XML attributes read once at
 * construction. Each setIconList call discards the current icons and rebuilds the row, applying
 * the same spacing, padding, background and shared rounding to every icon.
 */
package com.talnenia.directly.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.facebook.drawee.generic.RoundingParams;
import com.talnenia.directly.ui.R;

import java.util.List;

import app.media.CollectionUtils;
import app.media.ScreenUtils;

public class MemberIcons extends LinearLayout {
    /**
     * leftMargin is the gap between neighbouring icons; itemBackground holds a drawable resource
     * id or, when itemBackgroundIsColor is set, a colour.
     */
    private int leftMargin, itemPadding, itemSize, itemBackground;
    private boolean itemBackgroundIsColor;
    /**
     * One instance shared by every icon's hierarchy.
     */
    private RoundingParams roundingParams = new RoundingParams();

    public MemberIcons(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.MemberIcons);
        leftMargin = a.getDimensionPixelSize(R.styleable.MemberIcons_mi_left_margin, 0);
        itemPadding = a.getDimensionPixelOffset(R.styleable.MemberIcons_mi_item_padding, 0);
        itemSize = a.getDimensionPixelSize(R.styleable.MemberIcons_mi_item_size, ScreenUtils.dpToPx(40));
        // getResourceId returns -1 both when the attribute is absent and when it is not a
        // reference, so an absent attribute ends up as a transparent colour.
        itemBackground = a.getResourceId(R.styleable.MemberIcons_mi_item_bg, -1);
        if (itemBackground == -1) {
            // Not a resource reference: the attribute holds a color value
            itemBackground = a.getColor(R.styleable.MemberIcons_mi_item_bg, Color.TRANSPARENT);
            itemBackgroundIsColor = true;
        }

        // The circle flag takes precedence over the corner radius; a radius of 0 or less leaves
        // corners square.
        if (a.getBoolean(R.styleable.MemberIcons_mi_item_circle, false)) {
            roundingParams.setRoundAsCircle(true);
        } else {
            int radius = a.getDimensionPixelOffset(R.styleable.MemberIcons_mi_item_radius, 0);
            if (radius > 0) {
                roundingParams.setCornersRadius(radius);
            }
        }

        a.recycle();
    }

    private void addIcon(String url, int index) {
        AutoResizeDraweeView drawee = new AutoResizeDraweeView(getContext());
        drawee.getHierarchy().setRoundingParams(roundingParams);
        drawee.getHierarchy().setPlaceholderImage(R.drawable.directly_ic_header_placeholder);
        drawee.setImageURI(url);
        drawee.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        if (itemBackgroundIsColor) {
            drawee.setBackgroundColor(itemBackground);
        } else {
            drawee.setBackgroundResource(itemBackground);
        }

        LayoutParams lp = new LayoutParams(itemSize, itemSize);
        // The first icon gets no margin, so n icons span n × itemSize + (n − 1) × leftMargin, e.g.
        // three 40 px icons with 8 px gaps take 136 px.
        if (index != 0) {
            lp.leftMargin = leftMargin;
        }
        addView(drawee, lp);
    }

    public void setIconList(List<String> iconList) {
        removeAllViews();
        // A null or empty list leaves the row empty after the removal.
        if (CollectionUtils.isNotEmpty(iconList)) {
            for (int i = 0; i < iconList.size(); i++) {
                addIcon(iconList.get(i), i);
            }
        }
    }
}
