// Stand-in for the Digits SDK's LoginCodeFragment (login code screen).
package com.digits.sdk.android;

import android.os.Bundle;

public class LoginCodeFragment extends ContentFragment {
    public LoginCodeFragment() {
    }

    public LoginCodeFragment(Bundle config) {
        super(config);
    }
}
