/*
 * Passive view for an active group call. It inflates the call layout and sets up a two-column
 * staggered grid for the participants. It passes lifecycle events, bottom-bar clicks and grid
 * touches to the presenter. The presenter drives the screen back through the GroupCallView
 * methods: it shows or hides the bottom bar, sets the call message, sets the grid adapter and
 * closes the screen. The presenter must be set through setPresenter before the view is created,
 * because onViewCreated and each later hook call it without a null check.
 */
package com.talnenia.directly.wrapper.videocall.groupcall.call;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnenia.directly.common.base.BaseFragment;
import com.talnenia.directly.wrapper.R;

import android.support.v4.app.FragmentManager;
import app.media.GroupCallContract;

public class GroupCallFragment extends BaseFragment
    implements View.OnClickListener, View.OnTouchListener, GroupCallContract.GroupCallView {

  private GroupCallContract.GroupCallPresenter presenter;

  private RecyclerView mRecyclerView;

  private View          bottomBar;
  private ImageView     switchCameraButton;
  private ImageView     hangUpButton;
  private ImageView     addMemberButton;
  private TextView      callMsgView;

  @Override public void setPresenter(GroupCallContract.GroupCallPresenter presenter) {
    this.presenter = presenter;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.chat_im_fragment_group_video_call, container, false);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Views must exist before bindListeners and start, since the presenter may call back into
    // showBottomBar, setAdapter or setCallMessage at once.
    initViews(view);
    this.presenter.bindListeners();
    this.presenter.start();
  }

  @Override public void onResume() {
    super.onResume();
    this.presenter.resumeSession();
  }

  @Override public void onPause() {
    super.onPause();
    this.presenter.toggleMute();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    this.presenter.stop();
  }

  private void initViews(View view) {
    mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
    bottomBar = view.findViewById(R.id.prl_bottom_bar);
    switchCameraButton = (ImageView) view.findViewById(R.id.iv_switch_camera);
    hangUpButton = (ImageView) view.findViewById(R.id.iv_hang_up);
    addMemberButton = (ImageView) view.findViewById(R.id.iv_add_member);
    callMsgView = (TextView) view.findViewById(R.id.atv_call_msg);

    // layout
    StaggeredGridLayoutManager gridLayoutManager =
        new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    // With a vertical orientation, reverse layout fills from the bottom. For example, with three
    // tiles, tiles one and two share the bottom row and tile three sits above them.
    gridLayoutManager.setReverseLayout(true);
    mRecyclerView.setLayoutManager(gridLayoutManager);

    // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
    // re-measuring itself when items change.
    mRecyclerView.setHasFixedSize(true);
    // Every touch on the grid is routed to onTouch below.
    mRecyclerView.setOnTouchListener(this);

    // bottom bar
    switchCameraButton.setOnClickListener(this);
    hangUpButton.setOnClickListener(this);
    addMemberButton.setOnClickListener(this);
  }

  /**
   * Buttons are matched by identity against the fields set in initViews, and clicks from any other
   * view are ignored.
   */
  @Override public void onClick(View v) {
    if (v == switchCameraButton) {
      presenter.pauseSession();
    } else if (v == hangUpButton) {
      presenter.hangUp();
    } else if (v == addMemberButton) {
      presenter.addMember(getActivity());
    }
  }

  @Override public void showBottomBar() {
    bottomBar.setVisibility(View.VISIBLE);
    // Raises the bar above the grid in drawing order, so tiles don't cover it.
    bottomBar.bringToFront();
  }

  @Override public void hideBottomBar() {
    // INVISIBLE keeps the bar's space in the layout, unlike GONE.
    bottomBar.setVisibility(View.INVISIBLE);
  }

  @Override public void closeView() {
    getActivity().finish();
  }

  @Override public void setCallMessage(String message) {
    // Null and "" both count as empty. They hide the label with GONE, which also frees its space.
    if (TextUtils.isEmpty(message)) {
      callMsgView.setVisibility(View.GONE);
    } else {
      callMsgView.setText(message);
      callMsgView.setVisibility(View.VISIBLE);
    }
  }

  @Override public void setAdapter(RecyclerView.Adapter adapter) {
    mRecyclerView.setAdapter(adapter);
  }

  @Override public FragmentManager getHostFragmentManager() {
    // Returns the manager this fragment was added to, so the presenter can show its own fragments
    // or dialogs on the same host.
    return getFragmentManager();
  }

  @Override public boolean onTouch(View v, MotionEvent event) {
    presenter.onTouch(event);
    // Returning true consumes the event, so RecyclerView's own onTouchEvent never runs for it.
    return true;
  }
}
