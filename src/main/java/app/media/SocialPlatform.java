package app.media;

import android.app.Activity;
import android.content.Intent;

/**
 * One login channel run inside SocialActivity: start opens the provider's login, and the result
 * comes back through onActivityResult and is passed on to the callback.
 */
public abstract class SocialPlatform {
    protected final Activity activity;
    protected final AccountKitCallback callback;

    public SocialPlatform(Activity activity, AccountKitCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public abstract void start();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    protected void notifyStart() {
        if (callback != null) {
            callback.onStart();
        }
    }

    protected void notifySuccess(String token) {
        if (callback != null) {
            callback.onSuccess(new AccountKitResult(token));
        }
    }

    protected void notifyError(Throwable throwable) {
        if (callback != null) {
            callback.onError(throwable);
        }
    }
}
