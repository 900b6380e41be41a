/*
 * Fills PartyHeadView's seven annotated view fields when ButterKnife.bind is called on it, looking
 * each one up by id with a type check, and releases them on unbind. The target is kept so that
 * unbind can reach it; after unbind the binding holds nothing.
 */
package com.talnenia.musically.customview.poprecentheadview;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.customview.SegmentButtons;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class PartyHeadView_ViewBinding<T extends PartyHeadView> implements Unbinder {
  protected T target;

  public PartyHeadView_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the id is absent from the inflated layout or its view is not of the given class;
    // the quoted field name goes into the message.
    target.mPartyCreatorAvataView = Utils.findRequiredViewAsType(source, R.id.party_creator_avata_view, "field 'mPartyCreatorAvataView'", SimpleDraweeView.class);
    target.mPartyNameTextView = Utils.findRequiredViewAsType(source, R.id.party_name_text_view, "field 'mPartyNameTextView'", AvenirTextView.class);
    target.mPartyCreator = Utils.findRequiredViewAsType(source, R.id.party_creator, "field 'mPartyCreator'", AvenirTextView.class);
    target.mJoinNowButton = Utils.findRequiredViewAsType(source, R.id.join_now_button, "field 'mJoinNowButton'", AvenirTextView.class);
    target.mInviteFriendsButton = Utils.findRequiredViewAsType(source, R.id.invite_friends_button, "field 'mInviteFriendsButton'", FrameLayout.class);
    target.mSegmentButtons = Utils.findRequiredViewAsType(source, R.id.segment_btns, "field 'mSegmentButtons'", SegmentButtons.class);
    target.mMashUpButton = Utils.findRequiredViewAsType(source, R.id.mash_up_btn, "field 'mMashUpButton'", AvenirTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPartyCreatorAvataView = null;
    target.mPartyNameTextView = null;
    target.mPartyCreator = null;
    target.mJoinNowButton = null;
    target.mInviteFriendsButton = null;
    target.mSegmentButtons = null;
    target.mMashUpButton = null;

    this.target = null;
  }
}
