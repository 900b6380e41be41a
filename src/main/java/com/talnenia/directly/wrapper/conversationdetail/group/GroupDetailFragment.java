/*
 * View side of the group detail screen. It shows the group name, notice, nickname, icons, toggle
 * states, level and member grid, and hands every click, switch change and IME done action to the
 * presenter. The presenter drives the display back through the GroupDetailView methods. It must be
 * injected through setPresenter before onViewCreated, which looks up all views and then calls
 * presenter.start; onDestroy tells the presenter to release. The name and nickname fields act as
 * tap targets only in standalone config.
 */
package com.talnenia.directly.wrapper.conversationdetail.group;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talnenia.directly.common.base.BaseFragment;
import com.talnenia.directly.ui.widget.ConversationIcons;
import com.talnenia.directly.ui.widget.DirectlyLoadingView;
import com.talnenia.directly.wrapper.R;
import com.talnenia.directly.wrapper.utils.DisScrollGridLayoutManager;

import app.media.ChatSessionManager;
import app.media.ClickGuard;
import app.media.GroupDetailContract;
import app.media.NicknameUtils;
import app.media.UserEventReporter;

public class GroupDetailFragment extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener, GroupDetailContract.GroupDetailView {
    private ImageView backButton;
    private RecyclerView memberList;
    private ConversationIcons groupIcon;
    private EditText nameEdit;
    private SwitchCompat stickyTopSwitch;
    private SwitchCompat muteSwitch;
    private TextView reportView;
    private TextView leaveGroupView;
    private DirectlyLoadingView loadingView;
    private View seeMoreView;
    private ScrollView scrollView;
    private View noticeLayout;
    private TextView noticeContent;
    private TextView noticeNotSet;
    private EditText nicknameEdit;
    private TextView levelView;

    /**
     * Injected through setPresenter and never created here; every callback below assumes it is
     * set.
     */
    private GroupDetailContract.GroupDetailPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.chat_im_fragment_group_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        // start runs only after initViews, because the presenter's callbacks write straight into
        // these views.
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        ClickGuard.hideKeyboard(nameEdit);
    }

    @Override
    public void setPresenter(GroupDetailContract.GroupDetailPresenter presenter) {
        this.presenter = presenter;
    }

    private void initViews(View view) {
        backButton = (ImageView) view.findViewById(R.id.iv_back);
        memberList = (RecyclerView) view.findViewById(R.id.rv_member_list);
        groupIcon = (ConversationIcons) view.findViewById(R.id.ci_group_icon);
        nameEdit = (EditText) view.findViewById(R.id.aet_group_name);
        stickyTopSwitch = (SwitchCompat) view.findViewById(R.id.sc_sticky_top);
        muteSwitch = (SwitchCompat) view.findViewById(R.id.sc_mute);
        reportView = (TextView) view.findViewById(R.id.tv_report);
        leaveGroupView = (TextView) view.findViewById(R.id.atv_leave_group);
        loadingView = (DirectlyLoadingView) view.findViewById(R.id.lv_loading);
        seeMoreView = view.findViewById(R.id.ll_see_more_group);
        scrollView = (ScrollView) view.findViewById(R.id.sv_scroll_group);
        noticeLayout = view.findViewById(R.id.rl_notice_group);
        noticeContent = (TextView) view.findViewById(R.id.tv_notice_content);
        noticeNotSet = (TextView) view.findViewById(R.id.tv_not_set);
        nicknameEdit = (EditText) view.findViewById(R.id.et_nickname);
        levelView = (TextView) view.findViewById(R.id.tv_level);

        // Members are laid out in a five-column grid.
        memberList.setLayoutManager(new DisScrollGridLayoutManager(getActivity(), 5));

        backButton.setOnClickListener(this);
        groupIcon.setOnClickListener(this);
        reportView.setOnClickListener(this);
        leaveGroupView.setOnClickListener(this);
        seeMoreView.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
        // Only in standalone config do taps on the two edit fields reach the onClick branches for
        // search and settings; otherwise those branches never fire.
        if (ChatSessionManager.getInstance().getConfig().isStandalone()) {
            nameEdit.setOnClickListener(this);
            nicknameEdit.setOnClickListener(this);
        }
        stickyTopSwitch.setOnCheckedChangeListener(this);
        muteSwitch.setOnCheckedChangeListener(this);

        // IME done handling is registered in every config, independent of the standalone click
        // routing above.
        nameEdit.setOnEditorActionListener(this);
        nicknameEdit.setOnEditorActionListener(this);
    }

    @Override
    public void showGroupInfo(String name, String notice,
                              String nickname, String[] icons) {
        nameEdit.setText(name);
        // The nickname is shown after NicknameUtils.truncateNickname, so the field may hold a
        // shortened form of the stored value.
        nicknameEdit.setText(NicknameUtils.truncateNickname(nickname));
        // A null or empty notice shows the not-set label and removes the content view. Otherwise
        // the label becomes INVISIBLE (still taking space) and the content view is shown.
        if (TextUtils.isEmpty(notice)) {
            noticeNotSet.setVisibility(View.VISIBLE);
            noticeContent.setVisibility(View.GONE);
        } else {
            noticeNotSet.setVisibility(View.INVISIBLE);
            noticeContent.setVisibility(View.VISIBLE);
            noticeContent.setText(notice);
        }

        // No icons shows the placeholder. Otherwise the cell count is capped at 3 (5 icons give 3,
        // 2 give 2). A single icon loads as a full image, and more icons pass the whole, uncapped
        // array to setUrls.
        if (icons == null || icons.length == 0) {
            groupIcon.showPlaceholder(true);
        } else {
            groupIcon.setViewSize(icons.length > 3 ? 3 : icons.length);
            if (icons.length == 1) {
                groupIcon.loadFullImage(icons[0], true);
            } else {
                groupIcon.setUrls(icons);
            }
        }
    }

    @Override
    public void showToggles(boolean pinned, boolean muted, int userLevel) {
        // The listeners are removed while setting the switches, so programmatic updates do not
        // reach onCheckedChanged and fire analytics events and presenter toggles. They are
        // reattached once the values are in place.
        stickyTopSwitch.setOnCheckedChangeListener(null);
        muteSwitch.setOnCheckedChangeListener(null);
        stickyTopSwitch.setChecked(pinned);
        muteSwitch.setChecked(muted);
        stickyTopSwitch.setOnCheckedChangeListener(this);
        muteSwitch.setOnCheckedChangeListener(this);
        levelView.setText(String.valueOf(userLevel));
    }

    @Override
    public void showLoading(boolean show) {
        if (show) {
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
    public void setAdapter(RecyclerView.Adapter adapter) {
        memberList.setAdapter(adapter);
    }

    @Override
    public void setInviteEnabled(boolean enabled) {
        // The see-more entry is hidden, not just disabled, when inviting is off.
        seeMoreView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Views are matched by identity; one listener serves every clickable view.
     */
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            getActivity().finish();
        } else if (v == groupIcon) {
            // Events here always report page 89, even when the activity reports 50013 in chat
            // mode.
            UserEventReporter.reportUserEvent("CLICK_GROUP_PHOTO", 89);
            presenter.onPhotoClick();
        } else if (v == reportView) {
            presenter.onReportClick();
        } else if (v == leaveGroupView) {
            UserEventReporter.reportUserEvent("LEAVE_GROUP", 89);
            presenter.onLeaveClick();
        } else if (v == seeMoreView) {
            // The current vertical scroll offset of the page is handed to the presenter with the
            // member-list request.
            presenter.onMemberListClick(scrollView.getScrollY());
        } else if (v == noticeLayout) {
            presenter.onNoticeClick();
        } else if (v == nameEdit) {
            presenter.onSearchClick();
        } else if (v == nicknameEdit) {
            presenter.onSettingsClick();
        }
    }


    /**
     * ステータスリスナー
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reached only for user changes, since showToggles detaches this listener. The pin switch
        // reports no event, while the mute switch reports an event named after its new state
        // before notifying the presenter.
        if (buttonView == stickyTopSwitch) {
            presenter.onPinToggle(isChecked);
        } else if (buttonView == muteSwitch) {
            String eventName = isChecked ? "TURN_ON_GROUP_NOTIFICATION" : "TURN_OFF_GROUP_NOTIFICATION";
            UserEventReporter.reportUserEvent(eventName, 89);
            presenter.onMuteToggle(isChecked);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only IME done is consumed, returning true. Other actions return false so the default
        // editor handling proceeds.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (v == nameEdit) {
                // The text goes to the presenter first, then focus is cleared so the field leaves
                // edit mode.
                presenter.onRenameConfirm(nameEdit.getText().toString());
                nameEdit.clearFocus();
            } else if (v == nicknameEdit) {
                presenter.onDescriptionChanged(nicknameEdit.getText().toString());
                nicknameEdit.clearFocus();
            }
            // The keyboard is hidden through nameEdit even when the action came from nicknameEdit.
            ClickGuard.hideKeyboard(nameEdit);
            return true;
        }
        return false;
    }
}
