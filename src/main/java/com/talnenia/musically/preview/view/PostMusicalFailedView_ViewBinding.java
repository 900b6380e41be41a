package com.talnenia.musically.preview.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.uikit.fonttext.FontableTextView;

/**
 * Fills PostMusicalFailedView's frame image and message fields from the source view by id,
 * checking each one's type, and nulls them again in unbind. unbind is single use because it clears
 * the stored target.
 */
public class PostMusicalFailedView_ViewBinding implements Unbinder {
  private PostMusicalFailedView target;

  public PostMusicalFailedView_ViewBinding(PostMusicalFailedView target, View source) {
    this.target = target;

    target.mFrameImgView = Utils.findRequiredViewAsType(source, R.id.post_musical_frame, "field 'mFrameImgView'", SimpleDraweeView.class);
    target.mMessageView = Utils.findRequiredViewAsType(source, R.id.post_message, "field 'mMessageView'", FontableTextView.class);
  }

  @Override
  public void unbind() {
    PostMusicalFailedView target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFrameImgView = null;
    target.mMessageView = null;
  }
}
