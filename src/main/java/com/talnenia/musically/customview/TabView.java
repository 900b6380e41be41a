/*
 * Inflates a tab header layout into this RelativeLayout and shows a name supplied by the caller in
 * its bound TextView.
 */
package com.talnenia.musically.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;

import app.media.StringUtils;

public class TabView extends RelativeLayout
{

    @BindView(R.id.search_findfriend_name)
    TextView mTabName;

    public TabView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Both constructors inflate the same layout before binding, so mTabName is set whichever
        // constructor the framework or a caller uses.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_taghead_feature, this);
        ButterKnife.bind(this);
    }

    public TabView(Context context)
    {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_taghead_feature, this);
        ButterKnife.bind(this);
    }

    public void setTabName(String tname)
    {
        // A blank name leaves the text the view already shows.
        if (!StringUtils.isBlank(tname))
        {
            mTabName.setText(tname);
        }
    }
}
