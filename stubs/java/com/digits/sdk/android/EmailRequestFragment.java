// Stand-in for the Digits SDK's EmailRequestFragment (e-mail request screen).
package com.digits.sdk.android;

import android.os.Bundle;

public class EmailRequestFragment extends ContentFragment {
    public EmailRequestFragment() {
    }

    public EmailRequestFragment(Bundle config) {
        super(config);
    }
}
