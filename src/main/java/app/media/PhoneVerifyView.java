/*
 * View for phone verification that supplies the activity for login.
 */
package app.media;

import android.app.Activity;

public interface PhoneVerifyView extends LiveLoadView {
    void onVerifySuccess();

    Activity getActivity();
}
