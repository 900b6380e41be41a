/*
 * Custom LinearLayout for the suggested-user card of Discover People: it inflates its own layout,
 * binds the avatar, handle, description, follow icon and a recycler view, and configures that
 * recycler as a horizontal strip fed by a DiscoverPeopleSuggestedImgAdapter that the layout
 * creates and keeps privately.
 */
package com.talnenia.musically.friends.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.friends.adapter.DiscoverPeopleSuggestedImgAdapter;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;
import com.talnenia.musically.musuikit.layoutmanager.WrapContentLinearLayoutManager;

import app.media.FirstItemOffsetDecoration;
import app.media.ScreenUtils;

/**
 * Discover People: 推荐好友
 *
 */

public class DiscoverPeopleSuggestedLayout extends LinearLayout {

    @BindView(R.id.user_icon)
    UserCycleImgView userIcon;
    @BindView(R.id.user_handle)
    TextView tvUserHandle;
    @BindView(R.id.user_desc)
    TextView tvUserDesc;
    @BindView(R.id.y_follow_btn)
    ImageView ivFollow;
    @BindView(R.id.suggest_people_recycler_view)
    RecyclerView recyclerView;

    /**
     * Owned by this layout and set once in setupView.
     */
    private DiscoverPeopleSuggestedImgAdapter imgAdapter;

    public DiscoverPeopleSuggestedLayout(Context context) {
        super(context);
        setupView();
    }

    public DiscoverPeopleSuggestedLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupView();
    }

    private void setupView() {
        LayoutInflater inflater =
            (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_discover_people_suggested, this);
        ButterKnife.bind(this);

        // Must follow ButterKnife.bind, because recyclerView is null until binding.
        this.imgAdapter = new DiscoverPeopleSuggestedImgAdapter(getContext());
        WrapContentLinearLayoutManager layoutManager =
            new WrapContentLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // Spacing is 1.4% of the stored screen width, truncated to int: a 1080-pixel width gives
        // 15.12, so 15 pixels.
        int border = (int) (ScreenUtils.getStoredScreenWidth() * 0.014);
        // The same border is passed as both of the last two offsets; the first two are zero.
        recyclerView.addItemDecoration(new FirstItemOffsetDecoration(0, 0, border, border));
        recyclerView.setAdapter(imgAdapter);
    }
}
