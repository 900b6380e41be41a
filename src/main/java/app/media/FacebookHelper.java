/*
 * Wraps the Facebook SDK's current access token for login checks and sends asynchronous Graph API
 * GET requests for the user's friends and profile. Every method reads the token again at call
 * time, so results follow whatever login state the SDK holds then. Each request method does
 * nothing at all when there is no token.
 */
package app.media;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

public class FacebookHelper {

    public static boolean isLoggedIn(){
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && !accessToken.isExpired();
    }

    /**
     * Returns null for a missing token and for an expired one, the same test as isLoggedIn, so a
     * non-null id means isLoggedIn() was true at that moment.
     */
    public static String getCurrentUserId(){
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && !accessToken.isExpired() ?
                accessToken.getUserId() : null;
    }

    /**
     * Unlike isLoggedIn, only a null token is rejected, so an expired token is still sent. With no
     * token the callback is never called.
     */
    public static void requestFriends(Bundle params, GraphRequest.Callback callback){
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if(accessToken != null){
            GraphRequest request = new GraphRequest(accessToken, "/v2.6/" + accessToken.getUserId() + "/friends", params, HttpMethod.GET,
                    callback);
            request.executeAsync();
        }
    }

    public static void requestProfile(Bundle params, final GraphCallback callback){
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if(accessToken != null){
            GraphRequest request = new GraphRequest(accessToken, "/v2.6/me", params, HttpMethod.GET, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    try {
                        // Success needs both a null SDK error and an HTTP 200 from the underlying
                        // connection. Any exception thrown here is passed on as its toString text.
                        if (response.getError() == null && response.getConnection().getResponseCode() == 200) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFailure(response.getError().getErrorMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailure(e.toString());
                    }
                }
            });
            request.executeAsync();
        }
    }

    public interface GraphCallback{
        public void onSuccess(GraphResponse response);
        public void onFailure(String error);
    }
}
