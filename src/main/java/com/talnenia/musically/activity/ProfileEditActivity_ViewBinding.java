/*
 * Connects ProfileEditActivity to its inflated layout. The constructor first lets the base binding
 * bind its own views. It then looks up each required view under the source view, stores it in the
 * activity's fields (casting where a concrete type is needed), and gives three account text views
 * debounced click listeners that forward to the activity's handlers. unbind reverses this: it
 * clears the activity's view fields, detaches those listeners, and then lets the base binding
 * clear its part.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity_ViewBinding;
import com.talnenia.musically.uikit.fonttext.FontableEditTextView;
import com.talnenia.musically.uikit.fonttext.FontableTextView;

public class ProfileEditActivity_ViewBinding extends BaseTitlebarFragmentActivity_ViewBinding {
  /**
   * Held so unbind can reach the activity's fields; it is set to null on the first unbind, which
   * is how a second call is detected.
   */
  private ProfileEditActivity target;

  /**
   * Kept apart from the activity's field so unbind can still remove the click listener after that
   * field has been nulled; the next two fields serve the same purpose for their views.
   */
  private View instagramView;

  private View youtubeAccountView;

  private View weiboAccountView;

  public ProfileEditActivity_ViewBinding(final ProfileEditActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.fimgSettingUsericon = Utils.findRequiredViewAsType(source, R.id.fimg_setting_usericon, "field 'fimgSettingUsericon'", SimpleDraweeView.class);
    target.txSettingNickname = Utils.findRequiredViewAsType(source, R.id.full_name_edit_text, "field 'txSettingNickname'", FontableEditTextView.class);
    // Fetched as a plain View first because the same view is both a typed field and a click
    // target; the description string names both uses, so a missing id reports each of them.
    view = Utils.findRequiredView(source, R.id.tx_setting_instagramid, "field 'txSettingInstagramid' and method 'clickInstagramView'");
    target.txSettingInstagramid = Utils.castView(view, R.id.tx_setting_instagramid, "field 'txSettingInstagramid'", FontableTextView.class);
    instagramView = view;
    // DebouncingOnClickListener routes clicks through doClick and ignores further clicks until it
    // re-enables itself on the main thread, so a rapid double tap reaches clickInstagramView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickListener) {
        target.clickInstagramView();
      }
    });
    target.settingSign = Utils.findRequiredViewAsType(source, R.id.profile_bio, "field 'settingSign'", FontableEditTextView.class);
    target.touchLineDiv = Utils.findRequiredViewAsType(source, R.id.div_touchline, "field 'touchLineDiv'", ViewGroup.class);
    target.divUserInformation = Utils.findRequiredViewAsType(source, R.id.div_userInformation, "field 'divUserInformation'", LinearLayout.class);
    target.txSettingHandlename = Utils.findRequiredViewAsType(source, R.id.tx_setting_handlename, "field 'txSettingHandlename'", FontableEditTextView.class);
    view = Utils.findRequiredView(source, R.id.youtube_account_text_view, "field 'mYoutubeAccountTextView' and method 'clickYoutubeAccount'");
    target.mYoutubeAccountTextView = Utils.castView(view, R.id.youtube_account_text_view, "field 'mYoutubeAccountTextView'", FontableTextView.class);
    youtubeAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickListener) {
        target.clickYoutubeAccount();
      }
    });
    // Bound without a type check, so any View subclass in the layout is accepted under these two
    // ids.
    target.mYoutubeContainer = Utils.findRequiredView(source, R.id.youtube_container, "field 'mYoutubeContainer'");
    target.mWeiboContainer = Utils.findRequiredView(source, R.id.weibo_container, "field 'mWeiboContainer'");
    view = Utils.findRequiredView(source, R.id.weibo_account_text_view, "field 'mWeiboAccountTextView' and method 'clickWeiboAccount'");
    target.mWeiboAccountTextView = Utils.castView(view, R.id.weibo_account_text_view, "field 'mWeiboAccountTextView'", FontableTextView.class);
    weiboAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickListener) {
        target.clickWeiboAccount();
      }
    });
    target.mAvatarVideo = Utils.findRequiredView(source, R.id.avatar_video, "field 'mAvatarVideo'");
    target.mEditAvatarVideo = Utils.findRequiredView(source, R.id.edit_avatar_video, "field 'mEditAvatarVideo'");
    target.mAvatarVideoDraweeView = Utils.findRequiredViewAsType(source, R.id.profile_avatar_video, "field 'mAvatarVideoDraweeView'", SimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    ProfileEditActivity target = this.target;
    // A second unbind fails fast here instead of nulling fields of an activity that was already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fimgSettingUsericon = null;
    target.txSettingNickname = null;
    target.txSettingInstagramid = null;
    target.settingSign = null;
    target.touchLineDiv = null;
    target.divUserInformation = null;
    target.txSettingHandlename = null;
    target.mYoutubeAccountTextView = null;
    target.mYoutubeContainer = null;
    target.mWeiboContainer = null;
    target.mWeiboAccountTextView = null;
    target.mAvatarVideo = null;
    target.mEditAvatarVideo = null;
    target.mAvatarVideoDraweeView = null;

    // Listeners are detached through the saved views rather than the activity fields, because
    // those fields were nulled just above.
    instagramView.setOnClickListener(null);
    instagramView = null;
    youtubeAccountView.setOnClickListener(null);
    youtubeAccountView = null;
    weiboAccountView.setOnClickListener(null);
    weiboAccountView = null;

    // Base bindings are cleared last, after this subclass has released its own views.
    super.unbind();
  }
}
