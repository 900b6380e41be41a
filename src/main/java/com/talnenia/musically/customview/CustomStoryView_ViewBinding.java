/*
 * ButterKnife binding for CustomStoryView. The constructor finds the three required child views in
 * source by id and writes them into the target's fields; unbind clears them once.
 * findRequiredViewAsType throws when an id is missing or the view has a different type, naming the
 * field in the message.
 */
package com.talnenia.musically.customview;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

public class CustomStoryView_ViewBinding implements Unbinder {
  private CustomStoryView target;

  public CustomStoryView_ViewBinding(CustomStoryView target, View source) {
    this.target = target;

    target.mPlayProgressBar = Utils.findRequiredViewAsType(source, R.id.play_progress_bar, "field 'mPlayProgressBar'", ProgressBar.class);
    target.mMusLoading = Utils.findRequiredViewAsType(source, R.id.musLoading, "field 'mMusLoading'", MuseCommonLoadingView.class);
    target.mVideoSeekBar = Utils.findRequiredViewAsType(source, R.id.long_video_seekbar, "field 'mVideoSeekBar'", CustomSeekBar.class);
  }

  @Override
  public void unbind() {
    CustomStoryView target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlayProgressBar = null;
    target.mMusLoading = null;
    target.mVideoSeekBar = null;
  }
}
