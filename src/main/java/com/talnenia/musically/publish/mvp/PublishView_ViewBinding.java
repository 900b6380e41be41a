/*
 * Fills all twenty-four @BindView fields of a PublishView from one root view and clears them again
 * on unbind. Fields declared as plain View use the untyped lookup, while the rest are checked
 * against their declared class. A missing id or a wrong class throws during construction. When
 * bound through ButterKnife.bind(target, activity), as PublishActivity does, source is the
 * activity's decor view, so each id must exist in the layout set by setContentView.
 */
package com.talnenia.musically.publish.mvp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.uikit.loadingview.circleloading.MusFullScreenLoadingView;

public class PublishView_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the binding as cleared.
   */
  private PublishView target;

  /**
   * Lookups run in this order, and the first failure aborts the constructor, leaving the fields
   * before it already set on the target.
   */
  public PublishView_ViewBinding(PublishView target, View source) {
    this.target = target;

    target.mCaptionEditText = Utils.findRequiredViewAsType(source, R.id.caption_edit_text, "field 'mCaptionEditText'", EditText.class);
    target.mImageCover = Utils.findRequiredViewAsType(source, R.id.img_add_cover, "field 'mImageCover'", SimpleDraweeView.class);
    // The untyped lookup is used because this field is declared as a plain View.
    target.mChooseCategory = Utils.findRequiredView(source, R.id.choose_category, "field 'mChooseCategory'");
    target.mCategorySelect = Utils.findRequiredView(source, R.id.category_select, "field 'mCategorySelect'");
    target.mFrameShowView = Utils.findRequiredViewAsType(source, R.id.frame_show_view, "field 'mFrameShowView'", ImageView.class);
    target.mUnSelectCategory = Utils.findRequiredViewAsType(source, R.id.unselect_category, "field 'mUnSelectCategory'", ImageView.class);
    target.mCategoryIcon = Utils.findRequiredViewAsType(source, R.id.category_icon, "field 'mCategoryIcon'", SimpleDraweeView.class);
    target.mCategoryBg = Utils.findRequiredView(source, R.id.category_bg, "field 'mCategoryBg'");
    target.mCategoryName = Utils.findRequiredViewAsType(source, R.id.category_name, "field 'mCategoryName'", TextView.class);
    // close_icon also appears in UserProfileFragment's binding; each binding resolves it only
    // within its own root view.
    target.mCloseBtn = Utils.findRequiredViewAsType(source, R.id.close_icon, "field 'mCloseBtn'", ImageView.class);
    target.mCheckWeibo = Utils.findRequiredViewAsType(source, R.id.check_weibo, "field 'mCheckWeibo'", CheckBox.class);
    target.mCheckFB = Utils.findRequiredViewAsType(source, R.id.check_fb, "field 'mCheckFB'", CheckBox.class);
    target.mCheckTwitter = Utils.findRequiredViewAsType(source, R.id.check_twitter, "field 'mCheckTwitter'", CheckBox.class);
    target.mCheckIns = Utils.findRequiredViewAsType(source, R.id.check_ins, "field 'mCheckIns'", CheckBox.class);
    target.mSavePrivate = Utils.findRequiredView(source, R.id.save_private, "field 'mSavePrivate'");
    target.mPost = Utils.findRequiredView(source, R.id.post, "field 'mPost'");
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loadingview, "field 'mLoadingView'", MusFullScreenLoadingView.class);
    target.mCategoryContainer = Utils.findRequiredViewAsType(source, R.id.publish_category_container, "field 'mCategoryContainer'", ViewGroup.class);
    target.mPublishShareToDiv = Utils.findRequiredView(source, R.id.publish_share_to_div, "field 'mPublishShareToDiv'");
    target.mWeiboContaienr = Utils.findRequiredView(source, R.id.check_weibo_container, "field 'mWeiboContaienr'");
    target.mTwitterContaienr = Utils.findRequiredView(source, R.id.check_twitter_container, "field 'mTwitterContaienr'");
    target.mFacebookContaienr = Utils.findRequiredView(source, R.id.check_facebook_container, "field 'mFacebookContaienr'");
    target.mInsContaienr = Utils.findRequiredView(source, R.id.check_ins_container, "field 'mInsContaienr'");
    target.mPostText = Utils.findRequiredViewAsType(source, R.id.post_text, "field 'mPostText'", TextView.class);
  }

  @Override
  public void unbind() {
    // Clearing this.target first makes a second unbind throw at the null check.
    PublishView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All twenty-four fields are nulled, matching the constructor, so PublishView keeps no view
    // references after unbind. Its listeners and getters must not run afterwards.
    target.mCaptionEditText = null;
    target.mImageCover = null;
    target.mChooseCategory = null;
    target.mCategorySelect = null;
    target.mFrameShowView = null;
    target.mUnSelectCategory = null;
    target.mCategoryIcon = null;
    target.mCategoryBg = null;
    target.mCategoryName = null;
    target.mCloseBtn = null;
    target.mCheckWeibo = null;
    target.mCheckFB = null;
    target.mCheckTwitter = null;
    target.mCheckIns = null;
    target.mSavePrivate = null;
    target.mPost = null;
    target.mLoadingView = null;
    target.mCategoryContainer = null;
    target.mPublishShareToDiv = null;
    target.mWeiboContaienr = null;
    target.mTwitterContaienr = null;
    target.mFacebookContaienr = null;
    target.mInsContaienr = null;
    target.mPostText = null;
  }
}
