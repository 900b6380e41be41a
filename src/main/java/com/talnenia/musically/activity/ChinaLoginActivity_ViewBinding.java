/*
 * Connects a ChinaLoginActivity to the views of its inflated layout. The constructor looks up each
 * layout id under the given root view and stores the result in the matching activity field. unbind
 * later sets those fields back to null. The two calls are meant to happen in that order, once
 * each.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.customview.video.BaseFillParentTextureView;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

public class ChinaLoginActivity_ViewBinding implements Unbinder {

   private ChinaLoginActivity target;


   /**
    * Each lookup throws an exception naming the field if the id is missing from the view tree. The
    * typed lookups also cast to the given class, so a wrong view type fails here rather than at
    * first use.
    */
   public ChinaLoginActivity_ViewBinding(ChinaLoginActivity target, View view) {
      this.target = target;
      target.mVideoview = Utils.findRequiredViewAsType(view, R.id.videoview, "field 'mVideoview'", BaseFillParentTextureView.class);
      target.phoneView = Utils.findRequiredView(view, R.id.login_phone, "field 'phoneView'");
      target.qqView = Utils.findRequiredView(view, R.id.login_qq, "field 'qqView'");
      target.weChatView = Utils.findRequiredView(view, R.id.login_wechat, "field 'weChatView'");
      target.weiboView = Utils.findRequiredView(view, R.id.login_weibo, "field 'weiboView'");
      target.userNameLoginView = Utils.findRequiredView(view, R.id.username_login_view, "field 'userNameLoginView'");
      target.mTermOfUsePrivacyPolicy = Utils.findRequiredViewAsType(view, R.id.term_of_use_privacy_policy, "field 'mTermOfUsePrivacyPolicy'", TextView.class);
      target.mLoadingView = Utils.findRequiredViewAsType(view, R.id.loadingview, "field 'mLoadingView'", MuseCommonLoadingView.class);
   }

   @Override
   public void unbind() {
      ChinaLoginActivity target = this.target;
      // A second unbind finds target already null and throws, so the bindings can be cleared only
      // once.
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.mVideoview = null;
         target.phoneView = null;
         target.qqView = null;
         target.weChatView = null;
         target.weiboView = null;
         target.userNameLoginView = null;
         target.mTermOfUsePrivacyPolicy = null;
         target.mLoadingView = null;
      }
   }
}
