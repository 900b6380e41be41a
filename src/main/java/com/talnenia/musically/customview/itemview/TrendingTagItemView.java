/*
 * Inflates the trending-tag layout into this LinearLayout and binds its icon and name views, with
 * both constructors routing through init. No method in this class fills the views, so callers in
 * the package set mTagIcon and mTagName directly.
 */
package com.talnenia.musically.customview.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class TrendingTagItemView extends LinearLayout {

    @BindView(R.id.tag_icon)
    SimpleDraweeView mTagIcon;
    @BindView(R.id.tag_name)
    AvenirTextView mTagName;

    public TrendingTagItemView(Context context) {
        super(context);
        init();
    }

    public TrendingTagItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * getContext() is usable here because super has already stored the context. Inflate has to
     * precede bind, since binding searches the inflated children for ids.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The two-argument inflate with a non-null root attaches the layout to this view.
        inflater.inflate(R.layout.layout_item_trending_tag, this);
        ButterKnife.bind(this);
    }
}
