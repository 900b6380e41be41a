/*
 * Implements NavigateService hooks: opening the main, splash and profile screens, resolving
 * navigation URLs, and turning push messages into notifications. A push enters at
 * handleGcmMessageReceived, which filters by sender. It then passes to the Bundle form of
 * applyNotification, which broadcasts to the main activity and, unless the message is silent,
 * records a statistic event. That path ends in the six-argument applyNotification, which hands off
 * to NotificationHelper; the five-argument overload reaches the same place with no payload.
 */
package com.talnenia.musically;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talnenia.musically.activity.MainShowActivity;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SSystemEvent;
import com.talnenia.musically.network.navigate.BaseNavigateResult;

import app.media.DiscoverNavigator;
import app.media.NavigateService;
import app.media.NotificationHelper;
import app.media.StringUtils3;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicallyPluginProfile implements NavigateService {
    /**
     * Values of the push bundle's mode entry; a bundle without a mode is treated as MODE_NORMAL.
     */
    private static final String MODE_NORMAL = "0";
    private static final String MODE_SILENT = "1";

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity. params travel
     * as a JSON string, and tagScheme is added only when not blank.
     */
    public void showMainPage(Context context, boolean fromMessage, String tagScheme,
            JSONObject params) {
        Intent intent = new Intent(context, MainShowActivity.class);
        intent.putExtra("from_message", fromMessage);
        if (params != null) {
            intent.putExtra("key_push_params", params.toString());
        }
        if (StringUtils3.isNotBlank(tagScheme)) {
            intent.putExtra("tag_scheme", tagScheme);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void showSplashPage(Context context) {
        app.media.AppNavigator.openSplashWithFlags(context, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public void handleGcmMessageReceived(Context context, String senderId, Bundle data) {
        // Only the sender id that MusicallyApplication installs with setGcmSenderId is handled;
        // messages from any other sender are dropped.
        if ("YOUR_GCM_SENDER_ID".equals(senderId)) {
            applyNotification(context, data);
        }
    }

    private void applyNotification(Context context, final Bundle bundle) {
        // Proceeds when the alert is empty or chat is enabled. A message that has an alert while
        // chat is off produces nothing at all.
        if (TextUtils.isEmpty(bundle.getString("alert"))
                || app.media.ServiceRegistry.getMusicService().isChatEnable()) {
            try {
                // The broadcast carries the message fragment key under the main activity action.
                // Any exception is printed, so the notification step still runs.
                Intent intent = new Intent();
                intent.putExtra("INTENT_KEY_BASEFRAGMENT", "bdkey_messagefragment");
                intent.setAction("action_mainactivity_broadcast");
                context.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A mode of MODE_SILENT stops here: the broadcast has gone out, but no event is sent
            // and nothing is shown.
            if (!MODE_SILENT.equals(bundle.getString("mode", MODE_NORMAL))) {
                // Bundle values that are null leave their key out of the payload, because
                // JSONObject.put removes the mapping for a null value.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("alert", bundle.getString("message"));
                    jsonObject.put("url", bundle.getString("url"));
                    jsonObject.put("notifyId", bundle.get("notifyId"));
                    jsonObject.put("notify_type", bundle.get("notify_type"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                new SSystemEvent("SYS_RESPONSE", "PUSH_NOTIFICATION_RECEIVED").putData("notifyId",
                        bundle.get("notifyId")).putData("category_type", bundle.get("notify_type")).send();

                // The title is always the app name resource, and the body comes from the message
                // entry rather than alert.
                applyNotification(context, context.getString(R.string.musically),
                        bundle.getString("message"), bundle.getString("url"), bundle.getString("thumbnail"),
                        jsonObject);
            }
        }
    }

    public void applyNotification(Context context, String title, String alert, String url,
            String thumbnail, JSONObject payload) {
        NotificationHelper.loadImageAndNotify(context, title, alert, url, thumbnail, payload);
    }

    public void applyNotification(Context context, String title, String alert, String url,
            String thumbnail) {
        // Delegates with a null payload, so NotificationHelper receives no JSON extras.
        applyNotification(context, title, alert, url, thumbnail, null);
    }

    @Override
    public void showUserProfile(Context context, long userId) {
        app.media.AppNavigator.openProfile(context, userId);
    }

    @Override
    public BaseNavigateResult getNavigateResult(String url) {
        return DiscoverNavigator.findNavigateResult(url);
    }

    @Override
    public BaseNavigateResult getUnLoginNavigateResult(String url) {
        return app.media.NavigateManager.findNavigate(url);
    }

}
