/*
 * Binds the phone login screen's views on top of the base title-bar binding. The constructor first
 * lets the base class bind its own views. It then looks up the eight views this screen declares
 * and writes them into the activity's fields. unbind reverses this: it clears those fields and
 * then hands over to the base class.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity_ViewBinding;

public class ChinaLoginPhoneActivity_ViewBinding extends BaseTitlebarFragmentActivity_ViewBinding {

   private ChinaLoginPhoneActivity target;


   public ChinaLoginPhoneActivity_ViewBinding(ChinaLoginPhoneActivity target, View view) {
      // The base binding runs first, so its views are set before the screen-specific lookups
      // below. A missing id or wrong view type makes a lookup throw with the field's name.
      super(target, view);
      this.target = target;
      target.selectCountryView = Utils.findRequiredView(view, R.id.select_country, "field 'selectCountryView'");
      target.ivCountryImg = Utils.findRequiredViewAsType(view, R.id.country_img, "field 'ivCountryImg'", ImageView.class);
      target.tvCountryCode = Utils.findRequiredViewAsType(view, R.id.area_code, "field 'tvCountryCode'", TextView.class);
      target.etPhoneNum = Utils.findRequiredViewAsType(view, R.id.phone_num, "field 'etPhoneNum'", EditText.class);
      target.sendCodeView = Utils.findRequiredViewAsType(view, R.id.send_code, "field 'sendCodeView'", TextView.class);
      target.etVerifyCode = Utils.findRequiredViewAsType(view, R.id.verify_code, "field 'etVerifyCode'", EditText.class);
      target.btnContinue = Utils.findRequiredViewAsType(view, R.id.btn_continue, "field 'btnContinue'", TextView.class);
      target.mLltPhoneContainer = Utils.findRequiredView(view, R.id.llt_phone_container, "field 'mLltPhoneContainer'");
   }

   @Override
   public void unbind() {
      ChinaLoginPhoneActivity target = this.target;
      // Calling unbind a second time throws here, before the base unbind could run again.
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.selectCountryView = null;
         target.ivCountryImg = null;
         target.tvCountryCode = null;
         target.etPhoneNum = null;
         target.sendCodeView = null;
         target.etVerifyCode = null;
         target.btnContinue = null;
         target.mLltPhoneContainer = null;
         // The base fields are released only after this class has cleared its own, the reverse of
         // the constructor order.
         super.unbind();
      }
   }
}
