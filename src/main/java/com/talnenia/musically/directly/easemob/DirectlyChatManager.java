package com.talnenia.musically.directly.easemob;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMMessage;
import com.talnenia.musically.activity.MainShowActivity;
import com.talnenia.musically.activity.SplashActivity;
import com.talnenia.musically.common.utils.ContextUtils;
import com.talnenia.musically.directly.R;

/**
 * Sets up the Easemob chat SDK for direct messages.
 */
public class DirectlyChatManager {

    /**
     * Initializes the SDK with the application context; DirectlyManager.init calls this once.
     */
    public void init3(Context context) {
        EMChat.getInstance().init(context);
    }

    private static final int MESSAGE_NOTIFICATION_ID = 341;

    /**
     * Posts the status bar notification for a new chat message, as the push path does: a
     * logged-in user opens the message page, anyone else the splash. A sender's newer message
     * replaces its older notification; sound and vibration come from the chat notifier.
     */
    public static void showNotification(EMMessage message, String text, Context context) {
        Intent intent;
        if (ContextUtils.getLoginUserId() != null) {
            intent = new Intent(context, MainShowActivity.class);
            intent.putExtra("from_message", true);
            intent.putExtra("INTENT_KEY_BASEFRAGMENT", "bdkey_messagefragment");
        } else {
            intent = new Intent(context, SplashActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(context.getString(R.string.musically))
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setSmallIcon((Build.VERSION.SDK_INT < 21) ? R.drawable.notifycationicon : R.drawable.notification_icon_silhouette);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(message.getFrom(), MESSAGE_NOTIFICATION_ID, builder.build());
    }
}
