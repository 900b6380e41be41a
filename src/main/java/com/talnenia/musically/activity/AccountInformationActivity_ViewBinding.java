/*
 * Butter Knife binding for AccountInformationActivity. After the base class binds its own views,
 * the constructor finds the required layout_private_info view as a LinearLayout and stores it in
 * mLayoutPrivateInfo. unbind clears that field before delegating to the base unbind.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity_ViewBinding;

public class AccountInformationActivity_ViewBinding extends BaseTitlebarFragmentActivity_ViewBinding {
    private AccountInformationActivity target;

    public AccountInformationActivity_ViewBinding(AccountInformationActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mLayoutPrivateInfo = Utils.findRequiredViewAsType(source, R.id.layout_private_info, "field 'mLayoutPrivateInfo'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        AccountInformationActivity target = this.target;
        // A second unbind throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLayoutPrivateInfo = null;

        super.unbind();
    }
}
