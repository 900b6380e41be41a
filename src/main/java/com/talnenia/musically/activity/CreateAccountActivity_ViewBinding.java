/*
 * Wires the create-account screen's views into the activity's fields and routes taps on the create
 * button to createAccountBtnClick through a debouncing listener; unbind reverses both and then
 * lets the base binding clear its part.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity_ViewBinding;

public class CreateAccountActivity_ViewBinding extends BaseTitlebarFragmentActivity_ViewBinding {
  private CreateAccountActivity target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View createAccountView;

  public CreateAccountActivity_ViewBinding(final CreateAccountActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup is required, so a layout without one of these ids fails here.
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.tx_nickname, "field 'etUserName'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.tx_password, "field 'etPassword'", EditText.class);
    target.txTip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'txTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_create_account, "method 'createAccountBtnClick'");
    createAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.createAccountBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    CreateAccountActivity target = this.target;
    // A second unbind fails fast because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etUserName = null;
    target.etPassword = null;
    target.txTip = null;

    createAccountView.setOnClickListener(null);
    createAccountView = null;

    super.unbind();
  }
}
