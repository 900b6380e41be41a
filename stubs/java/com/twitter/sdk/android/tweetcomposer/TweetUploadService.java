// Stand-in for Twitter Kit's TweetUploadService: there is no Twitter API to post to, so the request is dropped and logged.
package com.twitter.sdk.android.tweetcomposer;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

public class TweetUploadService extends IntentService {
    public TweetUploadService() {
        super("TweetUploadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.w("TweetUploadService", "tweet not posted: Twitter API not available");
    }
}
