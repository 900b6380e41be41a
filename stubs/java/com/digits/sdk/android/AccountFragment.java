// Stand-in for the Digits SDK's AccountFragment (account confirmation screen).
package com.digits.sdk.android;

import android.os.Bundle;

public class AccountFragment extends ContentFragment {
    public AccountFragment() {
    }

    public AccountFragment(Bundle config) {
        super(config);
    }
}
