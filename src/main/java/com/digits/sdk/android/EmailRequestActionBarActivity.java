/*
 * Supplies an EmailRequestFragment built from the shared Digits fragment config as this action-bar
 * activity's content.
 */
package com.digits.sdk.android;

public class EmailRequestActionBarActivity extends ContentActionBarActivity {
    @Override
    ContentFragment createContentFragment() {
        return new EmailRequestFragment(Digits.getInstance().getFragmentConfig());
    }
}
