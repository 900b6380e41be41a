/*
 * Links an Instagram account to the current user. authorize opens a web view at the OAuth
 * authorize page. Given a token, fetchUser reads the profile on a background thread and posts the
 * username and raw profile JSON to the app's bind endpoint. The callback gets the username when
 * the bind succeeds and null when the profile request or the bind fails. unbindAccount calls the
 * delete endpoint and clears the stored Instagram id on success.
 */
package com.talnenia.musically.instagram;

import android.content.Context;

import app.media.SimpleSubscriber;
import com.talnenia.musically.common.utils.StringHelper;
import com.talnenia.musically.musservice.ServiceLocator;
import app.media.RetrofitManager;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.utils.ActivityLauncher;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class InstagramBinder {

    private Context context;
    private InstagramCallback callback;
    private OkHttpClient client = new OkHttpClient();

    public InstagramBinder(Context context, InstagramCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void authorize() {
        String url = "https://api.instagram.com/oauth/authorize/?client_id=" + "INSTAGRAM_CLIENT_ID" +
                "&redirect_uri=" + "https://www.shortvideo.example/instagram/authorize&response_type=token";
        // Opened for a result under request code 1001; this class does not receive the token
        // itself, and fetchUser takes it as an argument.
        ActivityLauncher.openWebViewForResult(context, url, "INS", 1001);
    }

    public void fetchUser(String token) {
        final String url = "https://api.instagram.com/v1/users/self/?access_token=" + token;
        // The OkHttp call blocks and may not run on Android's main thread, so a plain thread is
        // used; the null callback on failure is made from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    onTokenReceived(url);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onTokenReceived(null);
                }
            }
        }).start();
    }

    /**
     * Runs the profile request: a non-2xx status closes the response and throws, which fetchUser
     * turns into a null callback. A blank body, a missing data field or a blank username ends here
     * with no callback.
     */
    private void onTokenReceived(String url) throws Exception {
        Request request = new Request.Builder()
                .url(url)
                .build();
        Response response = client.newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code: " + response);
        }
        String bodyStr = response.body().string();
        if (StringHelper.isNotBlank(bodyStr)) {
            JSONObject result = new JSONObject(bodyStr);
            // data holds the profile object as a JSON string; it is parsed for the username and
            // also forwarded unchanged to the bind call.
            final String data = result.optString("data");
            if (StringHelper.isNotBlank(data)) {
                result = new JSONObject(data);
                final String username = result.optString("username");
                if (StringHelper.isNotBlank(username)) {
                    bindAccount(username, data);
                }
            }
        }
    }

    private void bindAccount(final String username, String data) throws JSONException {
        RetrofitManager.getInstance().create(APIService.class).bindInstagramAccount(username, data).subscribe(new SimpleSubscriber<MusResponse<Boolean>>() {

            @Override
            public void onNext(MusResponse<Boolean> responseData) {
                handleResponse(responseData);
            }

            public void handleResponse(MusResponse<Boolean> responseData) {
                super.onNext(responseData);
                callback.onTokenReceived(username);
                // On success the caller gets the username first, and only then is the current
                // user's Instagram id set to it.
                ServiceLocator.getMusicalService().getCurrentUser().setInstagramId(username);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed bind reports null, the same value fetchUser reports when the profile
                // request fails.
                callback.onTokenReceived(null);
            }
        });
    }
    public void unbindAccount(){
        RetrofitManager.getInstance().create(APIService.class).deleteInstagramAccount().subscribe(new SimpleSubscriber<MusResponse<Boolean>>() {

            @Override
            public void onNext(MusResponse<Boolean> responseData) {
                handleResponse(responseData);
            }

            public void handleResponse(MusResponse<Boolean> responseData) {
                super.onNext(responseData);
                // Success clears the stored id to an empty string; on error the id is left as it
                // was and no callback is made.
                ServiceLocator.getMusicalService().getCurrentUser().setInstagramId("");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }
}
