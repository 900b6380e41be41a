/*
 * Displays a group invitation as the view side of a presenter contract. setPresenter must run
 * before onViewCreated, which binds the views and calls start on the presenter. The presenter then
 * fills the screen through showGroupAvatars, setNoticeText, setSwitch and setLoading. The screen
 * has two states: the pending invitation, with notice, expiry, inviter and join button, and a
 * result text. The join button is forwarded to presenter.onExit, and onDestroy calls
 * presenter.onClearHistory.
 */
package com.talnenia.directly.wrapper.grouprequest;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnenia.directly.common.base.BaseFragment;
import com.talnenia.directly.ui.widget.ConversationIcons;
import com.talnenia.directly.ui.widget.DirectlyLoadingView;
import com.talnenia.directly.wrapper.R;

import app.media.ConversationSettingsContract;

public class GroupRequestFragment extends BaseFragment implements View.OnClickListener, ConversationSettingsContract.ConversationSettingsView {

    private ImageView backButton;
    private ConversationIcons groupIcon;
    private TextView groupNameView;
    private TextView memberCountView;
    private TextView inviteByView;
    private TextView resultView;
    private DirectlyLoadingView loadingView;

    private TextView info1View;
    private TextView info2View;

    private View joinGroupLayout;
    private TextView joinButton;

    /**
     * Set through setPresenter; start, onExit and onClearHistory all dereference it.
     */
    private ConversationSettingsContract.ConversationSettingsPresenterApi presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chat_im_fragment_group_request, container, false);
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
        presenter.onClearHistory();
    }

    @Override
    public void setPresenter(ConversationSettingsContract.ConversationSettingsPresenterApi presenter) {
        this.presenter = presenter;
    }

    private void initViews(View rootView) {

        backButton = (ImageView) rootView.findViewById(R.id.iv_back);

        groupIcon = (ConversationIcons) rootView.findViewById(R.id.ci_group_icon);
        groupNameView = (TextView) rootView.findViewById(R.id.atv_group_name);
        memberCountView = (TextView) rootView.findViewById(R.id.atv_member_count);
        inviteByView = (TextView) rootView.findViewById(R.id.atv_invite_by);
        resultView = (TextView) rootView.findViewById(R.id.atv_result);
        loadingView = (DirectlyLoadingView) rootView.findViewById(R.id.lv_loading);

        info1View = (TextView) rootView.findViewById(R.id.atv_info_1);
        info2View = (TextView) rootView.findViewById(R.id.atv_info_2);
        joinGroupLayout = rootView.findViewById(R.id.pll_join_group);
        joinButton = (TextView) rootView.findViewById(R.id.abtn_join);

        backButton.setOnClickListener(this);
        joinButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            getActivity().finish();
        } else if (v == joinButton) {
            presenter.onExit();
        }
    }

    @Override
    public void showGroupAvatars(String[] urlArray, String groupName, int memberCount, String firstName) {

        // With no URLs only the placeholder is shown. Name, member count and inviter are still
        // set.
        if (urlArray == null || urlArray.length == 0) {
            groupIcon.showPlaceholder(true);
        } else {
            // at most three avatars are shown
            groupIcon.setViewSize(urlArray.length <= 3 ? urlArray.length : 3);
            // A single URL loads as one full image instead of the grid.
            if (urlArray.length == 1) {
                groupIcon.loadFullImage(urlArray[0], true);
            } else {
                groupIcon.setUrls(urlArray);
            }
        }

        groupNameView.setText(groupName);

        String num = String.valueOf(memberCount);
        // Only exactly one member uses the singular string; 0 and 2 both use the plural.
        int id = memberCount == 1 ? R.string.chat_im_member_num : R.string.chat_im_member_nums;
        memberCountView.setText(getString(id, num));
        inviteByView.setText(getString(R.string.chat_im_group_request_invite_by, firstName));
    }

    @Override
    public void setSwitch(String text, boolean success) {
        resultView.setText(text);
        resultView.setTextColor(success ? getResources().getColor(R.color.directly_text_special) : getResources().getColor(R.color.directly_color_888));
        resultView.setVisibility(View.VISIBLE);
        inviteByView.setVisibility(View.GONE);
        joinGroupLayout.setVisibility(View.GONE);
    }

    @Override
    public void setNoticeText(String notice, String expireTime) {
        info1View.setText(notice);
        info2View.setText(getString(R.string.chat_im_group_request_join_valid, expireTime));
        joinGroupLayout.setVisibility(View.VISIBLE);
        inviteByView.setVisibility(View.VISIBLE);
        resultView.setVisibility(View.GONE);
    }

    @Override
    public void setLoading(boolean b) {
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
}
