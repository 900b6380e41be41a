/*
 * Starts a social sign-in. authorize stores the caller's callback in a static field and opens
 * SocialActivity for the chosen channel. That activity then asks the enum to build the matching
 * platform with the stored callback.
 */
package com.talnenia.social;

import android.app.Activity;

import com.talnenia.social.common.SocialActivity;

import app.media.AccountKitCallback;
import app.media.AccountKitPlatform;
import app.media.FacebookPlatform;
import app.media.SocialPlatform;
import app.media.TwitterPlatform;

public class Social {
    public enum SOCIAL_TYPE{
        facebook, facebook_account_kit, twitter;

        /**
         * Reads the static callback at call time, so it must run after authorize sets it and
         * before clearCallback clears it.
         */
        public SocialPlatform createPlatform(Activity activity)
        {
            SocialPlatform platform = null;
            switch (this)
            {
                case facebook:
                    platform = new FacebookPlatform(activity, callback);
                    break;
                case twitter:
                    platform = new TwitterPlatform(activity, callback);
                    break;
                case facebook_account_kit:
                    platform = new AccountKitPlatform(activity, callback);
                    break;
            }
            return platform;
        }
    }

    private static AccountKitCallback callback;

    /**
     * A second call made before the activity builds its platform replaces the first callback.
     */
    public static void authorize(SOCIAL_TYPE type, Activity activity, AccountKitCallback callback){
        Social.callback = callback;
        SocialActivity.launch(activity, type);
    }

    public static void clearCallback(){
        Social.callback = null;
    }
}
