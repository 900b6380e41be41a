/*
 * Placeholder shown for an empty result: each of its three constructors inflates
 * layout_noresult_view into itself, and show and hide only switch its visibility between VISIBLE
 * and GONE.
 */
package com.talnenia.musically.musuikit.loadingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talnenia.musically.musuikit.R;

public class NoResultView extends LinearLayout {

    public NoResultView(Context context){
        super(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the inflated layout becomes a child of this LinearLayout, nested
        // inside it unless the layout's root is a merge tag.
        inflater.inflate(R.layout.layout_noresult_view, this, true);
    }

    public NoResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_noresult_view, this, true);
    }

    public NoResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_noresult_view, this, true);
    }

    public void show(){
        setVisibility(View.VISIBLE);
    }

    public void hide(){
        setVisibility(View.GONE);
    }


}
