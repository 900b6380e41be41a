/*
 * Connects TagDetailsHeadView's annotated fields to views found by id under the given root, and
 * routes clicks on the creator avatar and handle text to showTagCreatorInfo. The constructor
 * throws if a required view is missing or has the wrong type. unbind nulls every field and removes
 * both click listeners.
 */
package com.talnenia.musically.detail.tagdetail.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;

public class TagDetailsHeadView_ViewBinding implements Unbinder {
  private TagDetailsHeadView target;

  /**
   * Both views are kept so unbind can remove the click listeners set on them.
   */
  private View avatarView;

  private View creatorView;

  public TagDetailsHeadView_ViewBinding(final TagDetailsHeadView target, View source) {
    this.target = target;

    View view;
    target.mTagDescView = Utils.findRequiredViewAsType(source, R.id.tx_tagdetails, "field 'mTagDescView'", TextView.class);
    target.mTagDescLayout = Utils.findRequiredViewAsType(source, R.id.tagdetialdiv, "field 'mTagDescLayout'", LinearLayout.class);
    target.mDuetMusicalView = Utils.findRequiredViewAsType(source, R.id.duet_postmusical, "field 'mDuetMusicalView'", TextView.class);
    target.mMakeMusicalView = Utils.findRequiredViewAsType(source, R.id.btn_makevideo, "field 'mMakeMusicalView'", TextView.class);
    target.mStartDuetView = Utils.findRequiredViewAsType(source, R.id.duet_startduet, "field 'mStartDuetView'", TextView.class);
    target.mYoutubeView = Utils.findRequiredViewAsType(source, R.id.btn_youtube, "field 'mYoutubeView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.view_user_avatar, "field 'mUserAvatarView' and method 'showTagCreatorInfo'");
    target.mUserAvatarView = Utils.castView(view, R.id.view_user_avatar, "field 'mUserAvatarView'", UserCycleImgView.class);
    avatarView = view;
    // A debouncing listener ignores rapid repeat clicks, so a double tap opens the profile once;
    // the handle text below is wired the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showTagCreatorInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_duet_creator, "field 'mCreatorTextView' and method 'showTagCreatorInfo'");
    target.mCreatorTextView = Utils.castView(view, R.id.tv_duet_creator, "field 'mCreatorTextView'", TextView.class);
    creatorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showTagCreatorInfo();
      }
    });
    target.mLayoutTagCreator = Utils.findRequiredViewAsType(source, R.id.layout_tag_creator, "field 'mLayoutTagCreator'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TagDetailsHeadView target = this.target;
    // A second unbind throws because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTagDescView = null;
    target.mTagDescLayout = null;
    target.mDuetMusicalView = null;
    target.mMakeMusicalView = null;
    target.mStartDuetView = null;
    target.mYoutubeView = null;
    target.mUserAvatarView = null;
    target.mCreatorTextView = null;
    target.mLayoutTagCreator = null;

    avatarView.setOnClickListener(null);
    avatarView = null;
    creatorView.setOnClickListener(null);
    creatorView = null;
  }
}
