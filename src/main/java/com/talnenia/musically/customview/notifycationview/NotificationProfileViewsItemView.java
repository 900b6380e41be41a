/*
 * Shows one profile viewer as a row with a circular avatar, a handle and a follower count. init
 * inflates the layout into this view and binds its fields, and bindUser fills them from a User.
 */
package com.talnenia.musically.customview.notifycationview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;
import com.talnenia.musically.uikit.fonttext.FontableTextView;
import com.zhy.android.percent.support.PercentRelativeLayout;

import app.media.FrescoImageHelper;
import app.media.StringUtils2;

public class NotificationProfileViewsItemView extends PercentRelativeLayout {
    @BindView(R.id.viewer_avatar)
    UserCycleImgView ivAvatar;
    @BindView(R.id.tv_viewer_name)
    FontableTextView tvName;
    @BindView(R.id.tv_fans_num)
    FontableTextView tvCount;

    public NotificationProfileViewsItemView(Context context) {
        super(context);
        init();
    }

    public NotificationProfileViewsItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_item_profile_viewers, this);
        ButterKnife.bind(this);
    }

    public void bindUser(User user) {
        // The avatar loads into the inner drawee view, sized by the wrapper's layout params.
        FrescoImageHelper.loadImageSized(user.getIconURL(), ivAvatar.getSimpleDraweeView(), ivAvatar
                .getLayoutParams());
        tvName.setText(user.getHandle());
        Long fansNum = user.getFansNum();
        // A missing follower count is shown as zero rather than skipped.
        if (fansNum == null) {
            fansNum = 0L;
        }
        // Made visible on every bind, whatever the layout's initial visibility.
        tvCount.setVisibility(View.VISIBLE);
        // The text is the abbreviated count, then a space, then the localised fans label.
        tvCount.setText(StringUtils2.abbreviate(fansNum) + " " + StringUtils2.getString(R.string.fans));
    }
}
