/*
 * Binds EmailRegisterActivity's four views, its continue click and three string resources, after
 * the base title-bar binding has bound its own part. unbind clears the view fields and the click
 * listener, then calls the base unbind last.
 */
package com.talnenia.musically.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity_ViewBinding;

public class EmailRegisterActivity_ViewBinding extends BaseTitlebarFragmentActivity_ViewBinding {
    private EmailRegisterActivity target;

    private View viewBtnContinue;

    public EmailRegisterActivity_ViewBinding(final EmailRegisterActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.tvTipTitle = Utils.findRequiredViewAsType(source, R.id.tip, "field 'tvTipTitle'", TextView.class);
        target.tvTipDesc = Utils.findRequiredViewAsType(source, R.id.tip_text_view, "field 'tvTipDesc'", TextView.class);
        target.etEmailAddress = Utils.findRequiredViewAsType(source, R.id.email, "field 'etEmailAddress'", EditText.class);
        // btn_continue is found once as a plain View and then cast to TextView for the field. The
        // same view object gets the click listener, so the field and the listener always refer to
        // one view.
        view = Utils.findRequiredView(source, R.id.btn_continue, "field 'btnContinue' and method 'continueBtnClick'");
        target.btnContinue = Utils.castView(view, R.id.btn_continue, "field 'btnContinue'", TextView.class);
        viewBtnContinue = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.continueBtnClick();
            }
        });

        // The string fields come from resources, not from views, so unbind leaves them set.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.fillEmailTip = res.getString(R.string.fill_email_tip);
        target.fillEmailTipContent = res.getString(R.string.fill_email_tip_content);
        target.fillEmailHint = res.getString(R.string.email_address_cap);
    }

    @Override
    public void unbind() {
        EmailRegisterActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTipTitle = null;
        target.tvTipDesc = null;
        target.etEmailAddress = null;
        target.btnContinue = null;

        viewBtnContinue.setOnClickListener(null);
        viewBtnContinue = null;

        // The base class is unbound only after this class's own fields and listener are cleared.
        super.unbind();
    }
}
