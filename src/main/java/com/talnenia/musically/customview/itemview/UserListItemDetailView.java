/*
 * Shows one user row: a circular avatar, the nickname, and the handle prefixed with "@". Each
 * constructor inflates the block-list item layout into this view and binds the three fields.
 * bindData then fills them from a User and can be called again on the same view.
 */
package com.talnenia.musically.customview.itemview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;

import app.media.FrescoImageHelper;
import com.talnenia.musically.common.utils.StringHelper;
import app.media.UserDtoMapper;

public class UserListItemDetailView extends RelativeLayout {

    @BindView(R.id.iv_user_icon)
    UserCycleImgView mUserIcon;
    @BindView(R.id.tv_username)
    TextView mUserNameView;
    @BindView(R.id.tv_handlename)
    TextView mHandleName;

    /**
     * Inflate first, then bind; binding needs the ids to be present among this view's children.
     */
    public UserListItemDetailView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_item_manage_block_list, this);
        ButterKnife.bind(this);
    }

    public UserListItemDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_item_manage_block_list, this);
        ButterKnife.bind(this);
    }

    public void bindData(User user) {
        // The check is on the raw icon URL, but the URL loaded is the one built by UserDtoMapper.
        // When the check fails, the icon's previous image is cleared.
        if (StringHelper.isNotEmpty(user.getIconURL())) {
            FrescoImageHelper.loadCircleImageKeepHierarchy(UserDtoMapper.getAvatarUrl(user), mUserIcon.getSimpleDraweeView());
        } else {
            // The cast picks the Uri overload of setImageURI, since a bare null would be ambiguous
            // between the Uri and String versions.
            mUserIcon.getSimpleDraweeView().setImageURI((Uri) null);
        }
        // Set as is, with no fallback to the handle, so a null or empty nickname leaves this line
        // blank.
        mUserNameView.setText(user.getNickName());
        // Handle "abc" shows "@abc"; a null handle becomes "@null" through string concatenation.
        mHandleName.setText("@" + user.getHandle());
    }
}
