/*
 * Shows a selectable user row: avatar, nickname, an @handle line and a checkbox whose changes are
 * reported to a listener together with the row's User. Field binding also happens inside bind, so
 * bind works whichever constructor built the view. bind also claims row clicks with an empty
 * handler, forces a white background and hides both dividers.
 */
package com.talnenia.musically.customview.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;

import app.media.FrescoImageHelper;
import app.media.TypefaceCache;
import app.media.UserDtoMapper;

public class SocialMusersItemView extends RelativeLayout {

    @BindView(R.id.fimg_findfriend_usericon)
    UserCycleImgView fimgFindfriendUsericon;

    @BindView(R.id.tx_findfriend_username)
    TextView txFindfriendUsername;

    @BindView(R.id.tx_findfriend_handleName)
    TextView txFindfriendHandleName;

    @BindView(R.id.select_checkbox)
    CheckBox mSelectCheckBox;

    @BindView(R.id.short_divider)
    View mShortDivider;

    @BindView(R.id.long_divider)
    View mLongDivider;

    public SocialMusersItemView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Binding here is repeated by each bind call, which also covers the three-argument
        // constructor that skips it.
        inflater.inflate(R.layout.layout_musers_checkbox, this);
        ButterKnife.bind(this);
    }

    public SocialMusersItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_musers_checkbox, this);
    }

    /**
     * The checked-change listener is attached before setChecked, replacing any listener left from
     * a previous user. For example, a reused box still checked from an earlier user and given
     * checked=false reports the new user with false. When the value already matches, no callback
     * fires.
     */
    public void bind(final User user, final OnUserCheckedListener listener, boolean checked) {
        // Rebinding on every call is what makes the three-argument constructor, which does not
        // bind, usable here.
        ButterKnife.bind(this);
        FrescoImageHelper.loadCircleImageKeepHierarchy(
                UserDtoMapper.getAvatarUrl(user),
                fimgFindfriendUsericon.getSimpleDraweeView());
        fimgFindfriendUsericon.setUserFeaturedEnable(user.isFeatured());
        txFindfriendUsername.setTypeface(TypefaceCache.getInstance().getRegularTypeface());
        txFindfriendUsername.setText(user.getNickName());
        txFindfriendHandleName.setText("@" + user.getHandle());
        mSelectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onUserChecked(user, isChecked);
            }
        });
        mSelectCheckBox.setChecked(checked);
        // Setting a listener makes the row clickable, so taps on it are consumed by the row
        // itself, and selection happens only through the checkbox.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // consumes clicks on the row
            }
        });
        setBackgroundColor(getResources().getColor(R.color.color_white));
        mShortDivider.setVisibility(GONE);
        mLongDivider.setVisibility(GONE);
    }

    /**
     * Receives the row's User and the checkbox's new state on each state change, including changes
     * made by bind's own setChecked.
     */
    public interface OnUserCheckedListener {

        void onUserChecked(User user, boolean isChecked);
    }

}
