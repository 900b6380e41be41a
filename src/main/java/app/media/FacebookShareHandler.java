/*
 * Runs a Facebook login that asks for the publish_actions permission and reports the outcome as a
 * share result. authorize registers this object with LoginManager through the CallbackManager made
 * in the constructor, then starts the login. The host activity must pass its results to
 * handleActivityResult so the CallbackManager can route them back to onSuccess, onCancel or
 * onError. Each outcome goes to the listener under SHARE_TYPE_FACEBOOK_SILENT, whatever ShareType
 * was passed in, and actual sharing goes to ShareDispatcher.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musuikit.share.ShareType;

import java.util.Arrays;

public class FacebookShareHandler implements FacebookCallback<LoginResult>, ShareHandler {

    private ShareListener listener;

    /**
     * Created once per handler. It must be the same object that is registered in authorize and fed
     * in handleActivityResult, or login results never reach this callback.
     */
    private CallbackManager callbackManager;

    public FacebookShareHandler() {
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    public boolean isAuthorized(ShareType shareType) {
        // True only when a token and a profile both exist and the token holds publish_actions. A
        // login without that permission still counts as unauthorized.
        return AccessToken.getCurrentAccessToken() != null
                && Profile.getCurrentProfile() != null
                && AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions");
    }

    @Override
    public void authorize(ShareType shareType, Activity activity) {
        LoginManager.getInstance().registerCallback(callbackManager, this);
        LoginManager.getInstance().logInWithPublishPermissions(activity, Arrays.asList("publish_actions"));
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void share(Context context, ShareType shareType, Musical musical) {
        ShareDispatcher.share(context, shareType, musical);
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        onLoginSucceeded(loginResult);
    }

    public void onLoginSucceeded(LoginResult loginResult) {
        // Success is reported whatever permissions the login actually granted; only isAuthorized
        // checks for publish_actions.
        if (listener != null) {
            listener.onShareSucceeded(ShareType.SHARE_TYPE_FACEBOOK_SILENT);
        }
    }

    @Override
    public void onCancel() {
        if (listener != null) {
            listener.onShareFailed(ShareType.SHARE_TYPE_FACEBOOK_SILENT);
        }
    }

    @Override
    public void onError(FacebookException error) {
        if (listener != null) {
            listener.onShareFailed(ShareType.SHARE_TYPE_FACEBOOK_SILENT);
        }
    }
}
