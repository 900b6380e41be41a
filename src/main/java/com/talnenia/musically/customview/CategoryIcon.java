/*
 * Compound view that inflates its layout into itself and binds the root frame and the image view
 * with ButterKnife. setColorAndImage fills the root's gradient background with a hex colour and
 * loads the URL into the image view through FrescoImageHelper. Every constructor runs the same
 * initialisation, so the bound fields are ready before any setter call.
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

public class CategoryIcon extends FrameLayout {

    @BindView(R.id.layout_root)
    FrameLayout mLayoutRoot;
    @BindView(R.id.category_icon)
    SimpleDraweeView mCategoryIcon;

    public CategoryIcon(Context context) {
        super(context);
        initView();
    }

    public CategoryIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CategoryIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the children directly to this frame. It has to
        // happen before bind, which looks the ids up in the inflated hierarchy.
        inflater.inflate(R.layout.layout_category_icon, this);
        ButterKnife.bind(this);
    }

    public void setColorAndImage(String colorStr, String url) {
        // The background must be a GradientDrawable, or the cast throws. mutate() gives this view
        // its own drawable state, so the new colour does not spread to other views that share the
        // same background resource.
        GradientDrawable gradientDrawable = (GradientDrawable) mLayoutRoot.getBackground().mutate();
        // colorStr comes without '#', e.g. "FF8800" or "80FF8800". An invalid value leaves the
        // colour as it was.
        try {
            gradientDrawable.setColor(Color.parseColor("#" + colorStr));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // The image loads whether or not the colour could be parsed.
        FrescoImageHelper.loadImage(url, mCategoryIcon);
    }
}
