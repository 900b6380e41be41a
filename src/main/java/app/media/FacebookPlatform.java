package app.media;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * Facebook login; succeeds with the Facebook access token.
 */
public class FacebookPlatform extends SocialPlatform {
    private final CallbackManager callbackManager = CallbackManager.Factory.create();

    public FacebookPlatform(Activity activity, AccountKitCallback callback) {
        super(activity, callback);
    }

    @Override
    public void start() {
        notifyStart();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                notifySuccess(loginResult.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
                notifyError(new Exception("facebook login cancelled"));
            }

            @Override
            public void onError(FacebookException error) {
                notifyError(error);
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
