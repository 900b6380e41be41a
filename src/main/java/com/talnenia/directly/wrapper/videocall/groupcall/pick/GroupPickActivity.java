/*
 * Incoming group call screen. It lets the window show over the lock screen and turn the screen on.
 * It then builds a GroupPickFragment and an IncomingCallPresenter from the session extra, with no
 * initiative flag, and adds the fragment to fl_content. Unlike the call screen, it leaves the
 * volume stream as is. Back is sent to the presenter.
 */
package com.talnenia.directly.wrapper.videocall.groupcall.pick;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.talnenia.directly.common.base.BaseActivity;
import com.talnenia.directly.core.logicmodel.VideoConversation;
import com.talnenia.directly.wrapper.R;

import app.media.GroupPickContract;
import app.media.IncomingCallPresenter;

public class GroupPickActivity extends BaseActivity {

  private GroupPickContract.GroupPickPresenter presenter;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // 在锁屏状态下显示
    Window window = getWindow();
    window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams
        .FLAG_SHOW_WHEN_LOCKED);

    setContentView(R.layout.chat_im_mvp_base_activity);
    initFragment();
  }

  /**
   * Like the call screen, saves no state, so recreation starts from a fresh fragment instead of
   * restoring the old one.
   */
  @Override protected void onSaveInstanceState(Bundle outState) {
    // set state null
  }

  private void initFragment() {
    VideoConversation data =
        (VideoConversation) getIntent().getSerializableExtra("VIDEO_CALL_SESSION_DATA");
    GroupPickFragment fragment = new GroupPickFragment();
    // The fragment calls its presenter as soon as its view is created, so it must be wired before
    // the commit below runs.
    presenter = new IncomingCallPresenter(fragment, data);

    getSupportFragmentManager().beginTransaction()
        .add(R.id.fl_content, fragment)
        .commit();
  }

  @Override public void onBackPressed() {
    // Back never closes the screen directly; the presenter decides what it means for an incoming
    // call.
    presenter.onBackPressed();
  }
}
