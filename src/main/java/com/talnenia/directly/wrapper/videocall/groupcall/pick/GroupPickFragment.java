/*
 * Passive view for an incoming group call invitation. Its lifecycle controls the ringtone: ringing
 * starts on resume, stops on pause, and the presenter is released on destroy. Once the views
 * exist, the presenter fills the caller's name and avatar, the member avatars and a status
 * message. Decline and accept taps go back to the presenter, which closes the screen or reports
 * errors through closeView and showError. setPresenter must come before onViewCreated, since every
 * hook calls the presenter without a check.
 */
package com.talnenia.directly.wrapper.videocall.groupcall.pick;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.talnenia.directly.common.base.BaseFragment;
import com.talnenia.directly.ui.widget.AutoResizeDraweeView;
import com.talnenia.directly.ui.widget.MemberIcons;
import com.talnenia.directly.wrapper.R;

import java.util.List;

import app.media.ChatDialogs;
import app.media.GroupPickContract;

public class GroupPickFragment extends BaseFragment
    implements View.OnClickListener, GroupPickContract.GroupPickView {

  private GroupPickContract.GroupPickPresenter presenter;

  private AutoResizeDraweeView blurBackground;
  private AutoResizeDraweeView iconView;
  private TextView             usernameView;
  private TextView             callMsgView;
  private TextView             memberTitleView;
  private MemberIcons          memberIcons;
  private ImageView            declineButton;
  private ImageView            acceptButton;

  @Override public void setPresenter(GroupPickContract.GroupPickPresenter presenter) {
    this.presenter = presenter;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.chat_im_fragment_group_pick, container, false);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initViews(view);
    // Listeners are bound before onShow so the view is ready for callbacks that onShow triggers.
    this.presenter.bindListeners();
    this.presenter.onShow();
  }

  @Override public void onResume() {
    super.onResume();
    // Paired with stopRing in onPause, so ringing only happens while the screen is in the
    // foreground and restarts on each return.
    this.presenter.startRing();
  }

  @Override public void onPause() {
    super.onPause();
    this.presenter.stopRing();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    this.presenter.release();
  }

  private void initViews(View view) {
    blurBackground = (AutoResizeDraweeView) view.findViewById(R.id.ardv_blur_bg);
    iconView = (AutoResizeDraweeView) view.findViewById(R.id.ardv_icon);
    usernameView = (TextView) view.findViewById(R.id.atv_username);
    callMsgView = (TextView) view.findViewById(R.id.atv_call_msg);
    memberTitleView = (TextView) view.findViewById(R.id.atv_member_title);
    memberIcons = (MemberIcons) view.findViewById(R.id.mi_member_icons);
    declineButton = (ImageView) view.findViewById(R.id.iv_decline);
    acceptButton = (ImageView) view.findViewById(R.id.iv_accept);

    blurBackground.setCanAnim(false);
    declineButton.setOnClickListener(this);
    acceptButton.setOnClickListener(this);
  }

  @Override public void onClick(View v) {
    if (v == declineButton) {
      presenter.decline();
    } else if (v == acceptButton) {
      presenter.accept();
    }
  }

  @Override public void showMembers(List<String> urls) {
    // The member row appears only for two or more URLs. Null, an empty list or a single URL (for
    // example, just the caller) hides both the title and the icons.
    if (urls != null && urls.size() > 1) {
      memberIcons.setVisibility(View.VISIBLE);
      memberTitleView.setVisibility(View.VISIBLE);
      memberIcons.setIconList(urls);
    } else {
      memberTitleView.setVisibility(View.GONE);
      memberIcons.setVisibility(View.GONE);
    }
  }

  @Override public void showCallerInfo(String iconUrl, String username) {
    iconView.setImageURI(iconUrl);

    // The same avatar is loaded twice, sharp in the icon and through Fresco's iterative box blur
    // with radius 18 as the full-screen background.
    ImageRequestBuilder request = ImageRequestBuilder
        .newBuilderWithSource(Uri.parse(iconUrl)).setPostprocessor(new IterativeBoxBlurPostProcessor(18));
    blurBackground.loadImage(request, null);

    usernameView.setText(username);
  }

  @Override public void setCallMessage(String message) {
    callMsgView.setText(message);
  }

  @Override public void closeView() {
    // The presenter may call this after the fragment has left its activity, so a null activity is
    // skipped.
    if (getActivity() != null) {
      getActivity().finish();
    }
  }

  @Override public void showError() {
    // Shows the shared error dialog on the host activity. The second argument is null.
    ChatDialogs.showErrorDialog((Activity) getActivity(), null);
  }
}
