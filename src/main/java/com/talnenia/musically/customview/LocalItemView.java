/*
 * Inflates one row of a language list that shows a name with a check icon beside it; ButterKnife
 * fills the three view fields from the inflated layout.
 */
package com.talnenia.musically.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;

import app.media.ViewStates;

public class LocalItemView extends RelativeLayout {

    @BindView(R.id.tv_language)
    TextView mCountryName;
    @BindView(R.id.ic_language_selected)
    ImageView mIcCountryChoosen;
    @BindView(R.id.view_separator)
    View mViewSeparator;

    public LocalItemView(Context context) {
        super(context);

        LayoutInflater inflater =
            (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_language_item, this);
        // Must follow inflate, since binding looks the ids up among the children just added.
        ButterKnife.bind(this);
    }

    public LocalItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater =
            (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_language_item, this);
        ButterKnife.bind(this);
    }

    public void setCountryName(String name, boolean visibility) {
        mCountryName.setText(name);
        // true and false map to the two state codes given to ViewStates for the check icon, so
        // each call updates both the label and the icon.
        if (visibility) {
            ViewStates.setViewState(mIcCountryChoosen, 1);
        } else {
            ViewStates.setViewState(mIcCountryChoosen, 3);
        }
    }
 }
