/*
 * Supplies an AccountFragment built from the shared Digits fragment config as this plain
 * activity's content.
 */
package com.digits.sdk.android;

public class ConfirmationCodeActivity extends ContentActivity {
    @Override
    ContentFragment createContentFragment() {
        return new AccountFragment(Digits.getInstance().getFragmentConfig());
    }
}
