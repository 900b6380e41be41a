/*
 * Custom LinearLayout that inflates the contacts row of the Discover People screen into itself and
 * exposes its avatar views and friend-count text through ButterKnife-bound fields for callers in
 * the package to fill.
 */
package com.talnenia.musically.friends.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;

/**
 * Discover People以通讯录寻找好友
 *
 */

public class DiscoverPeopleContactsLayout extends LinearLayout {

    @BindView(R.id.user_icon)
    UserCycleImgView userIcon;
    @BindView(R.id.tv_friends_count)
    TextView tvFriendsCount;

    @BindView(R.id.user_icon_1)
    UserCycleImgView userIcon1;
    @BindView(R.id.user_icon_2)
    UserCycleImgView userIcon2;
    @BindView(R.id.user_icon_3)
    UserCycleImgView UserIcon3;

    public DiscoverPeopleContactsLayout(Context context) {
        super(context);
        setupView();
    }

    public DiscoverPeopleContactsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupView();
    }

    /**
     * Inflates with this as root, so the row's children are attached to this layout; binding must
     * come after inflation because the generated binder looks up each id and fails if it is
     * missing.
     */
    private void setupView() {
        LayoutInflater inflater =
            (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_discover_people_contacts_item, this);
        ButterKnife.bind(this);
    }
}
