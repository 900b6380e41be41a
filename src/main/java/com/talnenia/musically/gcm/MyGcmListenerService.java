/*
 * Turns incoming push messages from one sender into a user notification. onMessageReceived keeps
 * only messages whose sender equals a fixed string and passes their data to
 * sendMessageNotification. That method may drop alert messages, broadcasts an in-app intent, and
 * skips silent messages. It then picks the screen to open from the login state, builds a
 * notification with a custom layout, and posts it from the main thread.
 */
package com.talnenia.musically.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.gms.gcm.GcmListenerService;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.MainShowActivity;
import com.talnenia.musically.activity.SplashActivity;
import com.talnenia.musically.common.utils.ContextUtils;
import com.talnenia.musically.common.utils.Logger;
import app.media.MusicalHelper;

import org.apache.commons.lang3.StringUtils;

public class MyGcmListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Messages from any other sender are ignored without logging.
        if ("YOUR_GCM_SENDER_ID".equals(from)) {
            sendMessageNotification(data);
        }
    }

    private void sendMessageNotification(Bundle data) {
        String alert = data.getString("alert");
        // A message carrying "alert" is dropped when the direct inbox is not enabled.
        if (StringUtils.isNotEmpty(alert) && !MusicalHelper.isDirectInboxEnabled()) {
            Log.d("MyGcmListenerService", "skip Directly GCM Message");
            return;
        }

        // This broadcast goes out before the mode check, so silent messages still trigger it. A
        // failure to send it is only printed and does not stop the notification.
        try {
            Intent intent = new Intent();
            intent.putExtra("INTENT_KEY_BASEFRAGMENT", "bdkey_messagefragment");
            intent.setAction("action_mainactivity_broadcast");
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Long userId = ContextUtils.getLoginUserId();
        String msg = data.getString("message");
        String scheme = data.getString("url");

        // A missing mode counts as "0"; only "1" suppresses the notification.
        String mode = data.getString("mode", "0");

        Logger.debug("applyNotification: msg=%s, url=%s, mode=%s", msg, scheme, mode);

        if ("1".equals(mode)) {
            Logger.debug("applyNotification: silent notification, don't show it");
            return;
        }

        Intent intent;

        // A logged-in user opens MainShowActivity marked as coming from a message, with the url
        // attached only when it is not blank. Without a login the tap opens SplashActivity.
        if (userId != null) {
            intent = new Intent(this, MainShowActivity.class);
            intent.putExtra("from_message", true);
            if (StringUtils.isNotBlank(scheme)) {
                intent.putExtra("tag_scheme", scheme);
            }
        } else {
            intent = new Intent(this, SplashActivity.class);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, and its extras are replaced by the latest message.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        boolean isDebuggable = Log.isLoggable("MyGcmListenerService", Log.DEBUG);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The custom layout shows the icon, app name and message text. Title and text are also set
        // on the builder.
        RemoteViews view = new RemoteViews(getPackageName(), R.layout.notifycation);
        view.setImageViewResource(R.id.image, R.drawable.notifycationicon);
        view.setTextViewText(R.id.title, getString(R.string.musically));
        view.setTextViewText(R.id.text, msg);

        // Before Lollipop the full-colour icon is the small icon; from Lollipop on the silhouette
        // is used.
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(getString(R.string.musically)).setContentText(msg).setContent(view).setAutoCancel(true).setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setSmallIcon((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) ? R.drawable.notifycationicon : R.drawable.notification_icon_silhouette);

        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Posting uses the fixed id 0, so each new notification replaces the one before.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                notificationManager.notify(0, notificationBuilder.build());
            }
        });
    }
}
