/*
 * A list row that shows a country name and a selection mark. Each constructor inflates the row
 * layout into this view and binds its children. setItem stores the Country and at once refreshes
 * the name and the mark from it.
 */
package com.talnenia.musically.customview.itemview;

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

import app.media.Country;
import app.media.ViewStates;

public class LocalItemView extends RelativeLayout {

    @BindView(R.id.tv_language)
    TextView mCountryName;
    @BindView(R.id.ic_language_selected)
    ImageView mIcCountryChoosen;

    @BindView(R.id.view_separator)
    View mViewSeparator;

    /**
     * The last Country passed to setItem; updateView reads it, so it must be non-null before
     * updateView runs.
     */
    Country item;

    public LocalItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_language_item, this);
        ButterKnife.bind(this);
    }

    public LocalItemView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_language_item, this);
        ButterKnife.bind(this);
    }


    public void setItem(Country country) {
        this.item = country;
        updateView();
    }

    /**
     * Copies the name into the text view and sets the mark's view state to 1 when the country is
     * selected, otherwise to 3, as ViewStates defines them.
     */
    private void updateView() {

        mCountryName.setText(item.getName());
        if(item.isSelected()){
            ViewStates.setViewState(mIcCountryChoosen,1);
        }else{
            ViewStates.setViewState(mIcCountryChoosen,3);
        }


    }




}
