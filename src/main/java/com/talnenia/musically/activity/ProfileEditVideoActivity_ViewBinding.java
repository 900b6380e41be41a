/*
 * Binds ProfileEditVideoActivity's video player and frame strip from the inflated layout after the
 * base binding runs, failing if either id is missing or has the wrong type. unbind nulls both
 * fields and then defers to the base binding.
 */
package com.talnenia.musically.activity;

import android.view.View;

import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity_ViewBinding;
import com.talnenia.musically.customview.VideoFrameView;
import com.talnenia.musically.customview.video.MusVideoView;

public class ProfileEditVideoActivity_ViewBinding extends BaseTitlebarFragmentActivity_ViewBinding {
  private ProfileEditVideoActivity target;

  public ProfileEditVideoActivity_ViewBinding(ProfileEditVideoActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_play, "field 'mVideoView'", MusVideoView.class);
    target.mVideoFrameView = Utils.findRequiredViewAsType(source, R.id.profile_edit_video_frames, "field 'mVideoFrameView'", VideoFrameView.class);
  }

  @Override
  public void unbind() {
    ProfileEditVideoActivity target = this.target;
    // A second unbind throws instead of clearing an already released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoView = null;
    target.mVideoFrameView = null;

    super.unbind();
  }
}
