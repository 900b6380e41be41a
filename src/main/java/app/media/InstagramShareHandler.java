/*
 * Share handler for Instagram with no login step: it always reports itself authorized, ignores
 * authorize, activity results and listeners, and passes sharing straight to ShareDispatcher.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musuikit.share.ShareType;

public class InstagramShareHandler implements ShareHandler {

    @Override
    public boolean isAuthorized(ShareType shareType) {
        // Because this is constant, a check-then-authorize caller never reaches authorize for this
        // type.
        return true;
    }

    @Override
    public void authorize(ShareType shareType, Activity activity) {
        // nothing
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // nothing
    }

    @Override
    public void setListener(ShareListener listener) {
        // nothing
    }

    @Override
    public void share(Context context, ShareType shareType, Musical musical) {
        ShareDispatcher.share(context, shareType, musical);
    }
}
