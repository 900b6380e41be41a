/*
 * Hosts one social sign-in flow. launch passes the chosen channel as a serializable extra, and
 * onCreate reads it back and builds the platform. The platform's activity result is passed on
 * before the activity closes itself. The platform lives in an instance field that startChannel
 * sets and onActivityResult uses.
 */
package com.talnenia.social.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talnenia.social.Social;

import app.media.SocialPlatform;

public class SocialActivity extends Activity {
    public static void launch(Activity activity, Social.SOCIAL_TYPE channel){
        Intent intent = new Intent(activity, SocialActivity.class);
        intent.putExtra("EXTRA_CHANNEL", channel);
        activity.startActivity(intent);
    }

    private SocialPlatform platform;
    private Social.SOCIAL_TYPE channel;
    private boolean restarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If the extra is not a channel, the cast throws and the activity closes without
            // starting any flow.
            this.channel = (Social.SOCIAL_TYPE) getIntent().getSerializableExtra("EXTRA_CHANNEL");
        } catch (Exception e) {
            finish();
            return;
        }
        startChannel();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        restarted = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (restarted) {
            restarted = false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    public void startChannel() {
        platform = channel.createPlatform(this);
        // The platform already holds the callback it was built with, so the static reference is
        // dropped at once.
        Social.clearCallback();
        if (platform != null)
            platform.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (platform != null)
            platform.onActivityResult(requestCode, resultCode, data);
        // Closes after the first result, whatever its request code or outcome.
        finish();
    }
}
