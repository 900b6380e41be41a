package com.talnenia.musically.directly.easemob;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMMessage;
import com.talnenia.musically.directly.R;

/**
 * Sets up the Easemob chat SDK for direct messages.
 */
public class DirectlyChatManager {

    private static final int MESSAGE_NOTIFICATION_ID = 341;

    /**
     * Initializes the SDK with the application context; DirectlyManager.init calls this once.
     */
    public void initChatSdk(Context context) {
        EMChat.getInstance().init(context);
    }

    /**
     * Posts the status bar notification for a new chat message; a tap opens the app from its
     * launcher screen. A sender's newer message replaces its older notification; sound and
     * vibration come from the chat notifier.
     */
    public static void showNotification(EMMessage message, String text, Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(context.getString(R.string.musically))
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setSmallIcon((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) ? R.drawable.notifycationicon : R.drawable.notification_icon_silhouette);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(message.getFrom(), MESSAGE_NOTIFICATION_ID, builder.build());
    }
}
