/*
 * Fills the view fields of a LinearFramesDetailView from the inflated layout and clears them again
 * on unbind. Each field is looked up by id with a type check, and a missing id or a view of
 * another class fails at once with the field name in the message. unbind works once; a second call
 * finds target cleared and throws.
 */
package com.talnenia.musically.customview.itemview;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class LinearFramesDetailView_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; its null state marks bindings that are already
   * cleared.
   */
  private LinearFramesDetailView target;

  public LinearFramesDetailView_ViewBinding(LinearFramesDetailView target, View source) {
    this.target = target;

    // The frames are fetched as PicFrameDetailsView, so the layout must declare that class for
    // these ids or the lookup fails.
    target.fimgOne = Utils.findRequiredViewAsType(source, R.id.fimg_one, "field 'fimgOne'", PicFrameDetailsView.class);
    target.fimgTwo = Utils.findRequiredViewAsType(source, R.id.fimg_two, "field 'fimgTwo'", PicFrameDetailsView.class);
    target.fimgThree = Utils.findRequiredViewAsType(source, R.id.fimg_three, "field 'fimgThree'", PicFrameDetailsView.class);
    target.firstChampion = Utils.findRequiredViewAsType(source, R.id.first_champion, "field 'firstChampion'", AvenirTextView.class);
    target.secondChampion = Utils.findRequiredViewAsType(source, R.id.second_champion, "field 'secondChampion'", AvenirTextView.class);
    target.thirdChampion = Utils.findRequiredViewAsType(source, R.id.third_champion, "field 'thirdChampion'", AvenirTextView.class);
    target.tagOne = Utils.findRequiredViewAsType(source, R.id.tag_one, "field 'tagOne'", TextView.class);
    target.tagTwo = Utils.findRequiredViewAsType(source, R.id.tag_two, "field 'tagTwo'", TextView.class);
    target.tagThree = Utils.findRequiredViewAsType(source, R.id.tag_three, "field 'tagThree'", TextView.class);
    target.mLayoutFirst = Utils.findRequiredViewAsType(source, R.id.layout_first, "field 'mLayoutFirst'", RelativeLayout.class);
    target.mLayoutSecond = Utils.findRequiredViewAsType(source, R.id.layout_second, "field 'mLayoutSecond'", RelativeLayout.class);
    target.mLayoutThird = Utils.findRequiredViewAsType(source, R.id.layout_third, "field 'mLayoutThird'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    LinearFramesDetailView target = this.target;
    // Guards against a double unbind, which would otherwise null the fields of a view no longer
    // tracked here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fimgOne = null;
    target.fimgTwo = null;
    target.fimgThree = null;
    target.firstChampion = null;
    target.secondChampion = null;
    target.thirdChampion = null;
    target.tagOne = null;
    target.tagTwo = null;
    target.tagThree = null;
    target.mLayoutFirst = null;
    target.mLayoutSecond = null;
    target.mLayoutThird = null;
  }
}
