/*
 * A badge frame whose icon loads from a URL through Fresco and whose background color can be set
 * from a hex string given without the leading hash.
 */
package com.talnenia.musically.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;

import app.media.FrescoImageHelper;
import app.media.StringUtils2;

/**
 * 角标控件
 *
 */

public class BadgeIcon extends FrameLayout {
    @BindView(R.id.category_icon)
    SimpleDraweeView mCategoryIcon;
    @BindView(R.id.layout_root)
    FrameLayout mLayoutRoot;

    public BadgeIcon(Context context) {
        super(context);
        initView();
    }

    public BadgeIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BadgeIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated views directly, so ButterKnife.bind can
        // find them on the next line.
        inflater.inflate(R.layout.layout_category_icon, this);
        ButterKnife.bind(this);
    }

    public void setImageUrl(String url) {
        // A blank URL skips loading, leaving whatever image is already shown.
        if (StringUtils2.isNotBlank(url)) {
            FrescoImageHelper.loadImage(url, mCategoryIcon);
        }
    }

    /**
     * 必须是不带#号的字符串
     */
    public void setBadgeColor(String colorString) {
        if (StringUtils2.isNotBlank(colorString)) {
            // Expects the root's background to be a GradientDrawable; mutate keeps the color
            // change from reaching other views sharing that drawable's state.
            GradientDrawable gradientDrawable = (GradientDrawable) mLayoutRoot.getBackground().mutate();
            try {
                // E.g. "FF8800" becomes "#FF8800"; an unparsable string throws, the error is
                // printed and the color stays unchanged.
                gradientDrawable.setColor(Color.parseColor("#" + colorString));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
