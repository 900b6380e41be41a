/*
 * Connects BirthdayFillActivity to its layout. The constructor finds the five views by id and
 * casts each to its declared type. It routes clicks on the birthday text and the continue button
 * to the activity's handlers through debouncing listeners, and it loads the two tip strings from
 * resources. unbind clears those fields and listeners and can run only once.
 */
package com.talnenia.musically.activity;

import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity_ViewBinding;

public class BirthdayFillActivity_ViewBinding extends BaseTitlebarFragmentActivity_ViewBinding {
  private BirthdayFillActivity target;

  /**
   * The two clickable views are kept so unbind can detach their listeners.
   */
  private View birthdayView;
  private View continueView;

  public BirthdayFillActivity_ViewBinding(BirthdayFillActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tvTipTitle = Utils.findRequiredViewAsType(source, R.id.tip, "field 'tvTipTitle'", TextView.class);
    target.tvTipDesc = Utils.findRequiredViewAsType(source, R.id.tip_text_view, "field 'tvTipDesc'", TextView.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'etEmail'", EditText.class);
    // One lookup serves both the field and the click handler; the description text goes into the
    // error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.birthday, "field 'tvBirthday' and method 'onBirthdaySelectClick'");
    target.tvBirthday = Utils.castView(view, R.id.birthday, "field 'tvBirthday'", TextView.class);
    birthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBirthdaySelectClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_continue, "field 'btnContinue' and method 'continueBtnClick'");
    target.btnContinue = Utils.castView(view, R.id.btn_continue, "field 'btnContinue'", TextView.class);
    continueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.continueBtnClick();
      }
    });

    // Strings come from the resources of the source view's context.
    Resources res = source.getContext().getResources();
    target.fillBirthdayTip = res.getString(R.string.fill_birthday_tip);
    target.fillBirthdayTipContent = res.getString(R.string.fill_birthday_tip_content);
  }

  @Override
  public void unbind() {
    BirthdayFillActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTipTitle = null;
    target.tvTipDesc = null;
    target.etEmail = null;
    target.tvBirthday = null;
    target.btnContinue = null;

    // Listeners are removed so these views no longer call into the activity.
    birthdayView.setOnClickListener(null);
    birthdayView = null;
    continueView.setOnClickListener(null);
    continueView = null;

    super.unbind();
  }
}
