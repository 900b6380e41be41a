/*
 * Contract for one share platform: check and start authorization, take activity results, report
 * outcomes through ShareListener, and perform the share.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musuikit.share.ShareType;

public interface ShareHandler {
    boolean isAuthorized(ShareType type);
    void authorize(ShareType type, Activity activity);
    void handleActivityResult(int requestCode, int resultCode, Intent data);
    void setListener(ShareListener listener);
    void share(Context context, ShareType shareType, Musical musical);

    /**
     * Gets the outcome for each ShareType; the handlers here also use it to report login results.
     */
    interface ShareListener {
        void onShareSucceeded(ShareType type);
        void onShareFailed(ShareType type);
    }
}
