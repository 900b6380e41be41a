package com.talnenia.musically.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.talnenia.musically.musuikit.search.SearchHeadView;

/**
 * The app's search box: a SearchHeadView, whose getSearchView() gives the text field.
 */
public class MusSearchView extends SearchHeadView {

    public MusSearchView(Context context) {
        super(context);
    }

    public MusSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
