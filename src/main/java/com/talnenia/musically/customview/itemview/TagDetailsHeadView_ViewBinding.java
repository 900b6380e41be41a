/*
 * Connects a TagDetailsHeadView's seven annotated fields to views found by id in the given root,
 * and clears them again on unbind. Every lookup is required, so a layout that lacks one of these
 * ids, or holds a view of another type there, fails in the constructor rather than later. No
 * listeners are set here, because the head view attaches its own click handlers when it refreshes.
 */
package com.talnenia.musically.customview.itemview;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.customview.SegmentButtons;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class TagDetailsHeadView_ViewBinding<T extends TagDetailsHeadView> implements Unbinder {
  protected T target;

  public TagDetailsHeadView_ViewBinding(T target, View source) {
    this.target = target;

    target.mTagDescView = Utils.findRequiredViewAsType(source, R.id.tx_tagdetails, "field 'mTagDescView'", AvenirTextView.class);
    target.mTagDescLayout = Utils.findRequiredViewAsType(source, R.id.tagdetialdiv, "field 'mTagDescLayout'", LinearLayout.class);
    target.mDuetMusicalView = Utils.findRequiredViewAsType(source, R.id.duet_postmusical, "field 'mDuetMusicalView'", AvenirTextView.class);
    target.mMakeMusicalView = Utils.findRequiredViewAsType(source, R.id.btn_makevideo, "field 'mMakeMusicalView'", AvenirTextView.class);
    target.mStartDuetView = Utils.findRequiredViewAsType(source, R.id.duet_startduet, "field 'mStartDuetView'", AvenirTextView.class);
    target.mYoutubeView = Utils.findRequiredViewAsType(source, R.id.btn_youtube, "field 'mYoutubeView'", AvenirTextView.class);
    target.mChooseSegmentButtons = Utils.findRequiredViewAsType(source, R.id.segment_choose_btns, "field 'mChooseSegmentButtons'", SegmentButtons.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, because target is set to null at the end of the
    // first call, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTagDescView = null;
    target.mTagDescLayout = null;
    target.mDuetMusicalView = null;
    target.mMakeMusicalView = null;
    target.mStartDuetView = null;
    target.mYoutubeView = null;
    target.mChooseSegmentButtons = null;

    this.target = null;
  }
}
