/*
 * Supplies a LoginCodeFragment built from the shared Digits fragment config as this action-bar
 * activity's content.
 */
package com.digits.sdk.android;

public class LoginCodeActionBarActivity extends ContentActionBarActivity {

    @Override
    ContentFragment createContentFragment() {
        final LoginCodeFragment fragment = new LoginCodeFragment(Digits.getInstance().getFragmentConfig());
        return fragment;
    }
}
