/*
 * Connects `SignUpActivity`'s annotated fields to its layout views and string resources, and sends
 * create-button clicks to `createAccount`. The constructor does all lookups once, and `unbind`
 * clears them.
 */
package com.talnenia.musically.activity;

import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.customview.titlebar.SimpleTitleLayout;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirEditText;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

public class SignUpActivity_ViewBinding implements Unbinder {
  private SignUpActivity target;

  private View createAccountButton;

  public SignUpActivity_ViewBinding(final SignUpActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the field, if the view is missing or has the wrong type.
    target.txMailAddress = Utils.findRequiredViewAsType(source, R.id.tx_mail_address, "field 'txMailAddress'", AvenirEditText.class);
    target.txPassword = Utils.findRequiredViewAsType(source, R.id.tx_password, "field 'txPassword'", AvenirEditText.class);
    target.mNameEditText = Utils.findRequiredViewAsType(source, R.id.tx_nickname, "field 'mNameEditText'", AvenirEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_create_account, "field 'btnCreateAccount' and method 'createAccount'");
    target.btnCreateAccount = Utils.castView(view, R.id.btn_create_account, "field 'btnCreateAccount'", AvenirTextView.class);
    // Kept so `unbind` can detach the click listener later.
    createAccountButton = view;
    // The debouncing listener drops rapid repeat clicks, and clicks made by `performClick` from
    // the wizard pass through it too.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.createAccount();
      }
    });
    target.titleDiv = Utils.findRequiredViewAsType(source, R.id.titleDiv, "field 'titleDiv'", SimpleTitleLayout.class);
    target.loadingview = Utils.findRequiredViewAsType(source, R.id.loadingview, "field 'loadingview'", MuseCommonLoadingView.class);
    target.txTip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'txTip'", AvenirTextView.class);

    // Strings are resolved once at bind time, so they do not follow a later configuration change.
    Resources res = source.getContext().getResources();
    target.mCreateAccount = res.getString(R.string.create_account);
    target.mSignUp = res.getString(R.string.sign_up);
    target.mContinue = res.getString(R.string.mus_continue);
  }

  @Override
  public void unbind() {
    SignUpActivity target = this.target;
    // A second call throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txMailAddress = null;
    target.txPassword = null;
    target.mNameEditText = null;
    target.btnCreateAccount = null;
    target.titleDiv = null;
    target.loadingview = null;
    target.txTip = null;

    // Removes the listener, so the button no longer calls into the activity.
    createAccountButton.setOnClickListener(null);
    createAccountButton = null;
  }
}
