/*
 * Shows one conversation partner's name, avatar and level, with sticky-top and mute switches, and
 * routes taps and switch changes to a SingleDetailContract presenter. The presenter is set through
 * setPresenter, started in onViewCreated once the views are wired, and stopped in onDestroy. In
 * between, it pushes data back through setUserInfo, setSettings and setLoading. Avatar, report and
 * add taps go to the presenter, while back finishes the activity directly.
 */
package com.talnenia.directly.wrapper.conversationdetail.single;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnenia.directly.common.base.BaseFragment;
import com.talnenia.directly.ui.widget.AutoResizeDraweeView;
import com.talnenia.directly.ui.widget.DirectlyLoadingView;
import com.talnenia.directly.wrapper.R;

import app.media.SingleDetailContract;

public class SingleDetailFragment
        extends BaseFragment
        implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        SingleDetailContract.SingleDetailView {
    // component
    private TextView nameView;
    private TextView reportView;
    private TextView levelView;
    private AutoResizeDraweeView iconView;
    private ImageView backView;
    private ImageView addView;
    private SwitchCompat stickyTopSwitch;
    private SwitchCompat muteSwitch;
    private DirectlyLoadingView loadingView;
    // presenter
    private SingleDetailContract.SingleDetailPresenterApi presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chat_im_fragment_single_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.stop();
    }

    private void initViews(View view) {
        // get
        this.nameView = (TextView) view.findViewById(R.id.atv_name);
        this.iconView = (AutoResizeDraweeView) view.findViewById(R.id.ardv_icon);
        this.reportView = (TextView) view.findViewById(R.id.tv_report);
        this.addView = (ImageView) view.findViewById(R.id.iv_add);
        this.stickyTopSwitch = (SwitchCompat) view.findViewById(R.id.sc_sticky_top);
        this.muteSwitch = (SwitchCompat) view.findViewById(R.id.sc_mute);
        this.backView = (ImageView) view.findViewById(R.id.iv_back);
        this.loadingView = (DirectlyLoadingView) view.findViewById(R.id.lv_loading);
        this.levelView = (TextView) view.findViewById(R.id.tv_level);
        // set
        iconView.setOnClickListener(this);
        reportView.setOnClickListener(this);
        addView.setOnClickListener(this);
        backView.setOnClickListener(this);
        stickyTopSwitch.setOnCheckedChangeListener(this);
        muteSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void setPresenter(SingleDetailContract.SingleDetailPresenterApi presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setUserInfo(String userName, String userImage) {
        nameView.setText(userName);
        // set icon
        if (iconView.getTag() == null || !userImage.equals(iconView.getTag())) {
            iconView.setImageURI(userImage);
            iconView.setTag(userImage);
        }
    }

    @Override
    public void setSettings(boolean isStickyTop, boolean isMuted, int level) {
        // setChecked calls onCheckedChanged whenever the state actually changes, so the listeners
        // are detached while applying settings and reattached afterwards.
        stickyTopSwitch.setOnCheckedChangeListener(null);
        muteSwitch.setOnCheckedChangeListener(null);
        stickyTopSwitch.setChecked(isStickyTop);
        muteSwitch.setChecked(isMuted);
        stickyTopSwitch.setOnCheckedChangeListener(this);
        muteSwitch.setOnCheckedChangeListener(this);
        // The level is shown as plain decimal text, so 3 appears as "3".
        levelView.setText(String.valueOf(level));
    }

    @Override
    public void setLoading(boolean b) {
        // true shows the loading view and false hides it; nothing else on screen changes.
        if (b) {
            loadingView.show();
        } else {
            loadingView.hide();
        }
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity with the fields set in initViews; avatar, report and add
        // go to the presenter, while back closes the activity without it.
        if (v == iconView) {
            presenter.onOpenChat();
        } else if (v == reportView) {
            presenter.onReport();
        } else if (v == addView) {
            presenter.onCreateGroup();
        } else if (v == backView) {
            getActivity().finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Because setSettings detaches this listener while it applies values, only user toggles
        // reach the presenter here, each with the switch's new state.
        if (buttonView == stickyTopSwitch) {
            presenter.onStickyTopChanged(isChecked);
        } else if (buttonView == muteSwitch) {
            presenter.onMuteChanged(isChecked);
        }
    }
}
