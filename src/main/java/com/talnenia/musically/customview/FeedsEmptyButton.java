/*
 * Empty-feed placeholder that inflates a text and a find-friend button and sets the button's width
 * to half the stored screen width. Tapping the button opens the find-or-invite-friends screen.
 * Both constructors run the same inflate, bind, resize and click-binding sequence.
 */
package com.talnenia.musically.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;

import app.media.AppNavigator;
import app.media.ScreenUtils;

public class FeedsEmptyButton extends RelativeLayout implements View.OnClickListener {

    @BindView(R.id.tx_emptyland)
    TextView mTxEmptyland;
    @BindView(R.id.btn_findfriend)
    TextView mBtnFindfriend;

    public FeedsEmptyButton(Context context) {
        super(context);
        initView();
    }

    public FeedsEmptyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_feedsemptybtn, this);
        ButterKnife.bind(this);
        resizeButton();
        bindClick();
    }

    private void resizeButton() {
        // The cast requires the button's parent in the inflated layout to be a RelativeLayout. The
        // width comes from the stored screen width, not this view's size: a stored 1080 gives 540
        // px.
        final LayoutParams layoutParams = (LayoutParams) mBtnFindfriend.getLayoutParams();
        layoutParams.width = (int) (ScreenUtils.getStoredScreenWidth() * 0.50);
        mBtnFindfriend.setLayoutParams(layoutParams);
    }

    private void bindClick() {
        mBtnFindfriend.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the find-friend button is registered, so other ids fall through with no action.
        switch (view.getId()) {
            case R.id.btn_findfriend:
                AppNavigator.openFindOrInviteFriends(getContext());
                break;
        }

    }
}
