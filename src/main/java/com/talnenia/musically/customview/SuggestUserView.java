/*
 * Inflates a suggested-user card into this LinearLayout and fills it from a Musical. Each
 * constructor runs init, which has to inflate before it binds so that the annotated TextViews
 * resolve to children of the inflated layout. setUser then sets the handle text and wires the
 * profile and ignore buttons to the given musical.
 */
package com.talnenia.musically.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.customview.video.MusicallyVideoDiv;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.utils.ActivityLauncher;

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
     * Inflating with this as root attaches the layout's children straight to the card.
     * ButterKnife.bind finds the annotated ids only after that step, so the two calls cannot swap
     * order.
     */
    private void init()
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.suggest_user_view, this);
        ButterKnife.bind(this);
    }

    /**
     * Shows the author of a recommended musical as a suggested user: the profile button opens the
     * author's profile, and ignoring the user tells the listener to drop the musical.
     */
    public void setUser(final Musical musical, final MusicallyVideoDiv.OnMusicalStatusListener listener)
    {
        // The author handle is put into the at_handle_name format string. Each call replaces both
        // click listeners, so one view can be rebound to another musical.
        mSuggestUserName.setText(getContext().getString(R.string.at_handle_name, musical.getAuthHandle()));
        mProfileButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ActivityLauncher.openUserProfile(getContext(), musical.getAuthId());
            }
        });
        mIgnoreUserButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With a null listener the ignore button does nothing instead of throwing.
                if (listener != null)
                {
                    listener.onMusicalUpdated(musical);
                }
            }
        });
    }
}
