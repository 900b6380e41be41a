/*
 * Looks up the three tab labels as AvenirTextView and the three underline views as plain View in
 * the source, and stores them in ViewViewpageMenu's fields. unbind nulls all six and detaches the
 * binding from its target.
 */
package com.talnenia.musically.customview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class ViewViewpageMenu_ViewBinding implements Unbinder {

  private ViewViewpageMenu target;

  public ViewViewpageMenu_ViewBinding(ViewViewpageMenu target, View source) {
    this.target = target;

    target.menuPeople = Utils.findRequiredViewAsType(source, R.id.menu_people, "field 'menuPeople'", AvenirTextView.class);
    // The tags label is bound from ment_tags, the same id that ViewViewpageMenu's onClick switch
    // tests, so the layout, this lookup and that switch must all use it.
    target.menuTags = Utils.findRequiredViewAsType(source, R.id.ment_tags, "field 'menuTags'", AvenirTextView.class);
    target.menuSounds = Utils.findRequiredViewAsType(source, R.id.menu_sounds, "field 'menuSounds'", AvenirTextView.class);
    target.lineone = Utils.findRequiredView(source, R.id.lineone, "field 'lineone'");
    target.linetwo = Utils.findRequiredView(source, R.id.linetwo, "field 'linetwo'");
    target.linethree = Utils.findRequiredView(source, R.id.linethree, "field 'linethree'");
  }

  @Override
  public void unbind() {
    ViewViewpageMenu target = this.target;
    // target is nulled before the fields are cleared, so a second call throws instead of touching
    // an already cleared object.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuPeople = null;
    target.menuTags = null;
    target.menuSounds = null;
    target.lineone = null;
    target.linetwo = null;
    target.linethree = null;
  }
}
