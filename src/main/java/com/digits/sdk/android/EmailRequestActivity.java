/*
 * Supplies an EmailRequestFragment built from the shared Digits fragment config as this plain
 * activity's content.
 */
package com.digits.sdk.android;

public class EmailRequestActivity extends ContentActivity {
    @Override
    ContentFragment createContentFragment() {
        return new EmailRequestFragment(Digits.getInstance().getFragmentConfig());
    }
}
