/*
 * Custom LinearLayout for the third-party social-network row of Discover People: it inflates its
 * own layout into itself and binds an icon and two text views that callers can set.
 */
package com.talnenia.musically.friends.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;

/**
 * Discover People: 第三方社交平台好友
 *
 */

public class DiscoverPeopleThirdSocialLayout extends LinearLayout {

    @BindView(R.id.third_social_icon)
    ImageView thirdSocialIcon;
    @BindView(R.id.social_friends)
    TextView tvSocialFriends;
    @BindView(R.id.find_social_friends_desc)
    TextView tvFindFriendsDesc;

    public DiscoverPeopleThirdSocialLayout(Context context) {
        super(context);
        setupView();
    }

    public DiscoverPeopleThirdSocialLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupView();
    }

    /**
     * Inflating into this before bind matters: the binder finds all three ids in the children just
     * attached and throws on any that is missing.
     */
    private void setupView() {
        LayoutInflater inflater =
            (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_discover_people_third_social, this);
        ButterKnife.bind(this);
    }
}
