/*
 * Hosts the group video call screen. On creation it sets up the window and volume stream, then
 * builds a GroupCallFragment and a VideoCallPresenter from the launching intent's extras and adds
 * the fragment into the fl_content frame. From then on, the presenter handles the call. The back
 * key is passed to the presenter instead of closing the screen.
 */
package com.talnenia.directly.wrapper.videocall.groupcall.call;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.talnenia.directly.common.base.BaseActivity;
import com.talnenia.directly.core.logicmodel.VideoConversation;
import com.talnenia.directly.wrapper.R;

import app.media.GroupCallContract;
import app.media.VideoCallPresenter;

public class GroupCallActivity extends BaseActivity {

  private GroupCallContract.GroupCallPresenter presenter;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // 锁定音频控制音量键为CALL模式的音量
    setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

    // 在锁屏状态下显示
    Window window = getWindow();
    window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams
        .FLAG_SHOW_WHEN_LOCKED);

    setContentView(R.layout.chat_im_mvp_base_activity);
    initFragment();
  }

  /**
   * Skipping super means no fragment or view state goes into outState, so a recreated activity
   * restores nothing, and onCreate adds one fresh fragment.
   */
  @Override protected void onSaveInstanceState(Bundle outState) {
    // set state null
  }

  private void initFragment() {
    Intent intent = getIntent();
    // A missing extra counts as false.
    boolean isInitiative = intent.getBooleanExtra("VIDEO_CALL_IS_INITIATIVE", false);
    VideoConversation data =
        (VideoConversation) intent.getSerializableExtra("VIDEO_CALL_SESSION_DATA");
    GroupCallFragment fragment = new GroupCallFragment();
    // The fragment reads its presenter in onViewCreated and in every lifecycle hook, so
    // setPresenter must have been called on it before the commit below takes effect.
    presenter = new VideoCallPresenter(fragment, data, isInitiative);

    getSupportFragmentManager().beginTransaction()
        .add(R.id.fl_content, fragment)
        .commit();
  }

  @Override public void onBackPressed() {
    // Does not call super, so Back never finishes the activity directly; only the presenter's
    // handling can end the call and close the view.
    presenter.onHangUpRequested();
  }
}
