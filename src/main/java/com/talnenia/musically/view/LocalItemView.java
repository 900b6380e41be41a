/*
 * A list row that inflates the language-item layout into itself, binds its child views by id, and
 * shows one name with the icon in a chosen or not-chosen state. Callers build the row, then fill
 * it through setCountryItem.
 */
package com.talnenia.musically.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import com.joanzapata.iconify.widget.IconTextView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.util.ViewStateUtils;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class LocalItemView extends RelativeLayout {

    @BindView(R.id.tv_language)
    AvenirTextView mCountryName;

    @BindView(R.id.ic_language_selected)
    IconTextView mIcCountryChoosen;

    @BindView(R.id.view_separator)
    View mViewSeparator;

    /**
     * Inflation must come before binding, because binding looks up the children by id and fails
     * when a required one is absent.
     */
    public LocalItemView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_language_item, this);
        ButterKnife.bind(this);
    }

    public LocalItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_language_item, this);
        ButterKnife.bind(this);
    }

    /**
     * Sets the text, then passes state code 1 to ViewStateUtils when chosen and 3 otherwise. The
     * separator view is left untouched.
     */
    public void setCountryItem(String countryName, boolean isChoosen) {
        mCountryName.setText(countryName);
        if (isChoosen) {
            ViewStateUtils.applyState(mIcCountryChoosen, 1);
        } else {
            ViewStateUtils.applyState(mIcCountryChoosen, 3);
        }
    }
}
