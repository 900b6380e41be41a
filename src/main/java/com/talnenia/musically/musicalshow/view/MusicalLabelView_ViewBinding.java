/*
 * Connects the five child-view fields of MusicalLabelView to views in the inflated layout by id,
 * and clears them again on unbind.
 */
package com.talnenia.musically.musicalshow.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.customview.TransparentTextTextView;

public class MusicalLabelView_ViewBinding implements Unbinder {
    private MusicalLabelView target;

    /**
     * Each lookup throws if its id is missing or has the wrong type, naming the quoted field in
     * the message.
     */
    public MusicalLabelView_ViewBinding(MusicalLabelView target, View source) {
        this.target = target;

        target.mFeaturedView = Utils.findRequiredViewAsType(source, R.id.tx_isfeatured, "field 'mFeaturedView'", TextView.class);
        target.mRecommendView = Utils.findRequiredViewAsType(source, R.id.tx_recommend, "field 'mRecommendView'", TransparentTextTextView.class);
        target.mNewLabel = Utils.findRequiredView(source, R.id.tx_label, "field 'mNewLabel'");
        target.mLabelIcon = Utils.findRequiredViewAsType(source, R.id.label_icon, "field 'mLabelIcon'", SimpleDraweeView.class);
        target.mLabelText = Utils.findRequiredViewAsType(source, R.id.label_text, "field 'mLabelText'", TextView.class);
    }

    @Override
    public void unbind() {
        MusicalLabelView target = this.target;
        // Nulling target makes a second unbind fail here rather than clear the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFeaturedView = null;
        target.mRecommendView = null;
        target.mNewLabel = null;
        target.mLabelIcon = null;
        target.mLabelText = null;
    }
}
