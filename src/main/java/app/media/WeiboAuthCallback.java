/*
 * Receives WeiboBinder progress: a start notice, success with the platform result map, unbind
 * success, or an error message.
 */
package app.media;

import java.util.HashMap;

public interface WeiboAuthCallback {
    void onAuthStart();

    void onAuthSuccess(HashMap<String, Object> hashMap);

    void onUnbindSuccess();

    void onAuthError(String msg);

}
