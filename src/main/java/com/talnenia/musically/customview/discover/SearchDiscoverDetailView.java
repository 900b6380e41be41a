/*
 * Defines a LinearLayout that fills itself from layout_tags_detail and binds a tag text view and a
 * background layout; it holds no further logic, so its content is set by whatever code uses those
 * fields.
 */
package com.talnenia.musically.customview.discover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;

public class SearchDiscoverDetailView extends LinearLayout {

    @BindView(R.id.tx_taglist_tags)
    TextView txTaglistTags;
    @BindView(R.id.linear_tag_bgdiv)
    LinearLayout linearTagBgdiv;

    /**
     * Each constructor inflates into this view itself and then binds, so the fields are set by the
     * time the constructor returns.
     */
    public SearchDiscoverDetailView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_tags_detail, this);
        ButterKnife.bind(this);
    }

    public SearchDiscoverDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_tags_detail, this);
        ButterKnife.bind(this);
    }

}
