/*
 * Builds a live-stream share link from a live id plus a per-channel source tag and hands it to one
 * target: the Facebook share dialog, the Messenger dialog, a tweet composer, the clipboard, an SMS
 * app or the system share chooser. Every link uses the same format string with Locale.US, so only
 * the source value differs between channels. The methods are static and keep no state; each needs
 * a live Activity to show dialogs, start intents or reach system services.
 */
package app.media;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.talnenia.lively.R;

import java.net.URL;
import java.util.Locale;

/**
 * live share helper class
 */

public class LiveShare {

    /**
     * share live to facebook
     */
    public static void shareToFacebook(Activity activity, long liveId, CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        // For liveId 42 the path ends in /live/42 and the source value is facebook; Locale.US
        // keeps formatting independent of the device language.
        String shareUri = String.format(Locale.US, "https://live.share.example/live/%s?p=a&source=%s", String.valueOf(liveId), "facebook");
        ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(shareUri)).build();
        ShareDialog shareDialog = new ShareDialog(activity);
        // The registered callback only fires if the activity forwards its activity results to the
        // same CallbackManager.
        shareDialog.registerCallback(callbackManager, callback, 16);
        shareDialog.show(content);
    }

    /**
     * share live to messenger
     */
    public static void shareToMessenger(Activity activity, long liveId) {
        String shareUri = String.format(Locale.US, "https://live.share.example/live/%s?p=a&source=%s", String.valueOf(liveId), "messenger");
        ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(shareUri)).build();
        MessageDialog.show(activity, content);
    }

    /**
     * share live to twitter
     */
    public static void shareToTwitter(Activity activity, long liveId, String content) {
        String shareUri = String.format(Locale.US, "https://live.share.example/live/%s?p=a&source=%s", String.valueOf(liveId), "twitter");
        // Throwable is caught because building the URL or the composer intent can fail; the
        // failure is only printed and nothing is shown.
        try {
            Intent intent = new TweetComposer.Builder(activity).text(content).url(new URL(shareUri)).createIntent();
            // The composer's result returns to this activity's onActivityResult under request code
            // 0x20.
            activity.startActivityForResult(intent, 0x20);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * copy live link
     */
    public static void copyLink(Activity activity, long liveId) {
        String shareUri = String.format(Locale.US, "https://live.share.example/live/%s?p=a&source=%s", String.valueOf(liveId), "copylink");
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("lively link", shareUri);
        // Replaces whatever was on the primary clip with the plain-text link.
        cm.setPrimaryClip(clipData);
    }


    public static void shareLiveBySms(Activity activity, long liveId, String desc) {
        StringBuilder sb = new StringBuilder();
        // A null desc is appended as the text null, since StringBuilder.append does that.
        sb.append(desc);
        sb.append(" ");
        sb.append(String.format(Locale.US, "https://live.share.example/live/%s?p=a&source=%s", String.valueOf(liveId), "sms"));
        // An empty number opens the SMS app with no recipient filled in.
        startSmsIntent(activity, "", sb.toString());
    }

    public static void sendSms(Activity activity, String number, String body) {
        startSmsIntent(activity, number, body);
    }

    private static void startSmsIntent(Activity activity, String number, String body) {
        Uri uri = Uri.parse("smsto:" + number);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra("sms_body", body);
        PackageManager packageManager = activity.getPackageManager();
        // Resolving first avoids ActivityNotFoundException when no app handles smsto; in that case
        // only a debug line is logged.
        ComponentName component = intent.resolveActivity(packageManager);
        if (component == null) {
            MusLogger.debugCaller("startSMSInternal: no sms app installed in the phone");
        } else {
            try {
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.select)));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


    public static void shareViaOther(Activity activity, long liveId) {
        String shareUri = String.format(Locale.US, "https://live.share.example/live/%s?p=a&source=%s", String.valueOf(liveId), "other");
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareUri);
        try {
            activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.select)));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
