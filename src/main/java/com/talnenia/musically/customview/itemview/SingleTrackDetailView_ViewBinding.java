/*
 * Looks up SingleTrackDetailView's child views by id in a given root and assigns them to its
 * fields. It also wires the detail button's click to showTrackDetail, and unbind reverses all of
 * it. Each lookup fails if the id is absent, and the detail button is additionally checked to be
 * an ImageView.
 */
package com.talnenia.musically.customview.itemview;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.uikit.fonttext.FontableTextView;

public class SingleTrackDetailView_ViewBinding implements Unbinder {
  private SingleTrackDetailView target;

  /**
   * Kept so unbind can still remove the click listener after the target's field for the same view
   * has been nulled.
   */
  private View detailView;

  public SingleTrackDetailView_ViewBinding(final SingleTrackDetailView target, View source) {
    this.target = target;

    target.fimgTrackDetailFrame = Utils.findRequiredViewAsType(source, R.id.fimg_track_detail_frame, "field 'fimgTrackDetailFrame'", SimpleDraweeView.class);
    target.iconPlay = Utils.findRequiredViewAsType(source, R.id.icon_play, "field 'iconPlay'", ImageView.class);
    target.txTrackDetailName = Utils.findRequiredViewAsType(source, R.id.tx_track_detail_name, "field 'txTrackDetailName'", FontableTextView.class);
    target.txTrackDetailSinger = Utils.findRequiredViewAsType(source, R.id.tx_track_detail_singer, "field 'txTrackDetailSinger'", FontableTextView.class);
    target.loadingview = Utils.findRequiredViewAsType(source, R.id.loadingview, "field 'loadingview'", ProgressBar.class);
    // The detail button is found once as a plain View and then cast, so one lookup serves both the
    // field and the click listener.
    View view = Utils.findRequiredView(source, R.id.tv_track_detail, "field 'mTrackDetailView' and method 'showTrackDetail'");
    target.mTrackDetailView = Utils.castView(view, R.id.tv_track_detail, "field 'mTrackDetailView'", ImageView.class);
    detailView = view;
    // DebouncingOnClickListener filters out rapid repeated clicks, so a quick double tap does not
    // call showTrackDetail twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showTrackDetail();
      }
    });
    target.mTrackCover = Utils.findRequiredViewAsType(source, R.id.track_cover, "field 'mTrackCover'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    SingleTrackDetailView target = this.target;
    // A second unbind would otherwise reach detailView.setOnClickListener on a null reference;
    // this guard throws a clear error first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fimgTrackDetailFrame = null;
    target.iconPlay = null;
    target.txTrackDetailName = null;
    target.txTrackDetailSinger = null;
    target.loadingview = null;
    target.mTrackDetailView = null;
    target.mTrackCover = null;

    // Listener removal uses the saved reference, because the target's field for this view has
    // already been cleared above.
    detailView.setOnClickListener(null);
    detailView = null;
  }
}
