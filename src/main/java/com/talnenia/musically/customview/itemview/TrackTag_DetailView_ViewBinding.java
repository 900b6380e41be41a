/*
 * Assigns TrackTag_DetailView's cover image and name fields from ids in a source view, and clears
 * them on unbind. The first unbind drops the target reference, so any later call throws
 * IllegalStateException.
 */
package com.talnenia.musically.customview.itemview;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;

public class TrackTag_DetailView_ViewBinding implements Unbinder {
  private TrackTag_DetailView target;

  public TrackTag_DetailView_ViewBinding(TrackTag_DetailView target, View source) {
    this.target = target;

    // Throws when the id is absent or its view has another type, putting the quoted field name
    // into the message.
    target.fimgTrackTag = Utils.findRequiredViewAsType(source, R.id.fimg_track_tag, "field 'fimgTrackTag'", SimpleDraweeView.class);
    target.txTrackName = Utils.findRequiredViewAsType(source, R.id.tx_track_name, "field 'txTrackName'", TextView.class);
  }

  @Override
  public void unbind() {
    TrackTag_DetailView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fimgTrackTag = null;
    target.txTrackName = null;
  }
}
