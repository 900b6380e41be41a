package com.talnenia.musically.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;

public class SuggestUserView extends LinearLayout
{
    @BindView(R.id.suggest_user_name)
    TextView mSuggestUserName;
    @BindView(R.id.suggest_profile_button)
    TextView mProfileButton;
    @BindView(R.id.ignore_user)
    TextView mIgnoreUserButton;
    @BindView(R.id.view_more)
    TextView mViewMore;

    public SuggestUserView(Context context)
    {
        super(context);
        init();
    }

    public SuggestUserView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public SuggestUserView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so the four bound TextViews are set before any caller can
     * reach them.
     */
    private void init()
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.suggest_user_view, this);
        // Binding has to follow inflation, because the bound ids only exist once suggest_user_view
        // has been added as children.
        ButterKnife.bind(this);
    }
}
