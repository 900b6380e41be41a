/*
 * Binds the frame RecyclerView and the cut-point handle of a VideoFrameView and clears both on
 * unbind. The handle is looked up as a plain View, so a widget of any type with that id fits.
 */
package com.talnenia.musically.customview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;

public class VideoFrameView_ViewBinding implements Unbinder {
  private VideoFrameView target;

  public VideoFrameView_ViewBinding(VideoFrameView target, View source) {
    this.target = target;

    target.mFrames = Utils.findRequiredViewAsType(source, R.id.frames, "field 'mFrames'", RecyclerView.class);
    target.mCutPoint = Utils.findRequiredView(source, R.id.cut_point, "field 'mCutPoint'");
  }

  @Override public void unbind() {
    VideoFrameView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFrames = null;
    target.mCutPoint = null;
  }
}
