/*
 * Fills the two bound view fields of PostMusicalShareView from the inflated hierarchy and nulls
 * them again on unbind. The constructor fails through findRequiredViewAsType if either id is
 * missing or has the wrong type. unbind works only once: after the first call target is null, so a
 * second call throws IllegalStateException.
 */
package com.talnenia.musically.preview.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;

public class PostMusicalShareView_ViewBinding implements Unbinder {
  private PostMusicalShareView target;

  public PostMusicalShareView_ViewBinding(PostMusicalShareView target, View source) {
    this.target = target;

    target.mShareRecyclerView = Utils.findRequiredViewAsType(source, R.id.share_recycle_view, "field 'mShareRecyclerView'", RecyclerView.class);
    target.mFrameImgView = Utils.findRequiredViewAsType(source, R.id.post_musical_frame, "field 'mFrameImgView'", SimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    PostMusicalShareView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShareRecyclerView = null;
    target.mFrameImgView = null;
  }
}
