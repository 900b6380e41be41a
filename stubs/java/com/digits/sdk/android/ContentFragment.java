// Stand-in for the Digits SDK's ContentFragment: a sign-in screen fragment built from the fragment config (it shows nothing here).
package com.digits.sdk.android;

import android.app.Fragment;
import android.os.Bundle;

public class ContentFragment extends Fragment {
    public ContentFragment() {
    }

    public ContentFragment(Bundle config) {
        setArguments(config);
    }
}
