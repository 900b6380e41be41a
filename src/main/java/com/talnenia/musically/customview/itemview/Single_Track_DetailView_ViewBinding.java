/*
 * Connects a Single_Track_DetailView to the views inside a given root. The constructor looks up
 * each required view by id, stores it in the matching field of the target, and routes clicks on
 * the detail view to the target's showTrackDetail. A single unbind call reverses this by clearing
 * every field and the listener.
 */
package com.talnenia.musically.customview.itemview;

import android.view.View;
import com.joanzapata.iconify.widget.IconTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class Single_Track_DetailView_ViewBinding<T extends Single_Track_DetailView> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listener from the same view it was set on.
   */
  private View trackDetailClickView;

  public Single_Track_DetailView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.fimgTrackDetailFrame = Utils.findRequiredViewAsType(source, R.id.fimg_track_detail_frame, "field 'fimgTrackDetailFrame'", SimpleDraweeView.class);
    target.iconPlay = Utils.findRequiredViewAsType(source, R.id.icon_play, "field 'iconPlay'", IconTextView.class);
    target.txTrackDetailName = Utils.findRequiredViewAsType(source, R.id.tx_track_detail_name, "field 'txTrackDetailName'", AvenirTextView.class);
    target.txTrackDetailSinger = Utils.findRequiredViewAsType(source, R.id.tx_track_detail_singer, "field 'txTrackDetailSinger'", AvenirTextView.class);
    target.loadingview = Utils.findRequiredViewAsType(source, R.id.loadingview, "field 'loadingview'", LoadingView.class);
    // One lookup serves as both the field value and the click source, so the listener sits on
    // exactly the view stored in mTrackDetailView.
    view = Utils.findRequiredView(source, R.id.tv_track_detail, "field 'mTrackDetailView' and method 'showTrackDetail'");
    target.mTrackDetailView = Utils.castView(view, R.id.tv_track_detail, "field 'mTrackDetailView'", com.joanzapata.iconify.widget.IconTextView.class);
    trackDetailClickView = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a quick double tap reaches showTrackDetail once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showTrackDetail();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, and a second call is treated as an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fimgTrackDetailFrame = null;
    target.iconPlay = null;
    target.txTrackDetailName = null;
    target.txTrackDetailSinger = null;
    target.loadingview = null;
    target.mTrackDetailView = null;

    trackDetailClickView.setOnClickListener(null);
    trackDetailClickView = null;

    this.target = null;
  }
}
