/*
 * Search header that inflates the find-friends search layout into itself and binds its search
 * field with ButterKnife in each constructor. Callers reach the bound field through
 * getSearchShowview.
 */
package com.talnenia.musically.customview.discover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.search.StyleableSearchView;

public class SearchFindFriendsHeadView extends LinearLayout {
    @BindView(R.id.search_edit)
    StyleableSearchView searchEdit;
    RelativeLayout headShowDiv;

    public SearchFindFriendsHeadView(Context context) {
        super(context);
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_search_findfriends, this);
        // Must come after inflate, because binding looks up R.id.search_edit among the children
        // just inflated into this view.
        ButterKnife.bind(this);
    }

    public SearchFindFriendsHeadView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_search_findfriends, this);
        ButterKnife.bind(this);
    }

    public SearchFindFriendsHeadView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_search_findfriends, this);
        ButterKnife.bind(this);
    }

    /**
     * Returns the bound search field typed as a plain View, so callers need a cast to use
     * StyleableSearchView methods.
     */
    public View getSearchShowview() {
        return searchEdit;
    }

    public View getHeadShowDiv() {
        return headShowDiv;
    }
}
