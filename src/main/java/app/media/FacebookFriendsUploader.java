package app.media;

import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads every page of the Facebook friends list on its own thread and uploads the friends to the
 * server under the current Facebook user id, so the friends on musical.ly can be listed after.
 */
public class FacebookFriendsUploader extends Thread {
    private static final String TAG = "FacebookFriendsUploader";

    public FacebookFriendsUploader(String name) {
        super(name);
    }

    @Override
    public void run() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null || accessToken.isExpired()) {
            return;
        }
        JSONArray friends = new JSONArray();
        try {
            GraphRequest request = new GraphRequest(accessToken, "/v2.6/" + accessToken.getUserId() + "/friends", null,
                    HttpMethod.GET);
            while (request != null) {
                GraphResponse response = request.executeAndWait();
                if (response.getError() != null || response.getJSONObject() == null) {
                    break;
                }
                JSONArray page = response.getJSONObject().optJSONArray("data");
                if (page != null) {
                    for (int i = 0; i < page.length(); i++) {
                        JSONObject friend = page.optJSONObject(i);
                        if (friend != null) {
                            friends.put(friend);
                        }
                    }
                }
                request = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
            }
        } catch (Exception e) {
            Log.w(TAG, "reading friends failed", e);
            return;
        }
        UserDiscoverRepository.uploadFacebookFriends(accessToken.getUserId(), friends.toString())
                .subscribe(new SimpleSubscriber<Boolean>());
    }
}
