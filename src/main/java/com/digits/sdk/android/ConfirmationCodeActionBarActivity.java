/*
 * Supplies an AccountFragment, built from the shared Digits fragment config, as this action-bar
 * activity's content.
 */
package com.digits.sdk.android;

public class ConfirmationCodeActionBarActivity extends ContentActionBarActivity {
    @Override
    ContentFragment createContentFragment() {
        return new AccountFragment(Digits.getInstance().getFragmentConfig());
    }
}
