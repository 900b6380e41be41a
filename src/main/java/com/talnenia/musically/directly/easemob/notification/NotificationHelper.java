/*
 * Gives new-message alerts by vibration and the default notification sound, and cancels the
 * status-bar notification. init must run first, because it stores the context and fetches the
 * notification, audio and vibrator services the other methods use. Both alert entry points skip
 * messages the chat SDK marks silent. They also skip anything within two seconds of the last
 * alert, which is tracked in lastVibrateTime and updated by both vibrate and playRingtone. The
 * ringtone is created once and reused across calls.
 */
package com.talnenia.musically.directly.easemob.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import java.util.HashSet;
import java.util.Locale;

/**
 * 新消息通知 helper：有新消息时震动、响铃提醒。
 */
public class NotificationHelper {
    /**
     * Both tip arrays keep the same order: text, picture, voice, location, video, file, then a
     * summary where %1 is the contact count and %2 the message count. init picks one array from
     * the default locale's language.
     */
    protected static final String[] englishTips = { "sent a message", "sent a picture", "sent a voice",
            "sent location message", "sent a video", "sent a file", "%1 contacts sent %2 messages" };

    protected static final String[] chineseTips = { "发来一条消息", "发来一张图片", "发来一段语音",
            "发来位置信息", "发来一个视频", "发来一个文件", "%1个联系人发来%2条消息" };

    protected static int NOTIFICATION_ID = 341;

    protected static int SECONDARY_NOTIFICATION_ID = 365;

    protected Context context;
    protected String packageName;   // native package name

    protected String tips[];
    protected NotifyListener listener;
    protected AudioManager audioManager;
    protected Vibrator vibrator;

    protected NotificationManager notificationManager = null;

    protected long lastVibrateTime;

    protected HashSet<String> notifiedSenders = new HashSet<String>();
    protected int notifiedCount = 0;

    Ringtone ringtone = null;

    /**
     * 初始化
     *
     * @param context
     */
    public NotificationHelper init(Context context) {
        this.context = context;

        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        packageName = this.context.getApplicationInfo().packageName;
        // 为了兼容不同的语言
        if (Locale.getDefault().getLanguage().equals("zh"))
            tips = chineseTips;
        else
            tips = englishTips;

        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);

        return this;
    }

    /**
     * 重置状态，清空通知栏的消息通知，内存中的消息通知
     */
    public void reset() {
        clearState();
        cancelNotification();
    }

    /**
     * 重置状态
     */
    void clearState() {
        notifiedCount = 0;
        notifiedSenders.clear();
    }

    /**
     * 消除通知栏的消息通知
     */
    void cancelNotification() {
        // The manager is null until init runs, so calling reset before init does nothing instead
        // of throwing.
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

    /**
     * 震动
     *
     * @param message
     */
    public void vibrateForMessage(EMMessage message) {
        // Unlike notifyForMessage, this path ignores the ringer mode, so it vibrates even when the
        // phone is set to silent.
        if (isSilentMessage(message)) {
            return;
        }

        if (isVibrateCooldown()) {
            return;
        }

        vibrate();
    }

    /**
     * 手机系统设置为震动模式或铃声模式的提示
     *
     * @param message
     */
    public void notifyForMessage(EMMessage message) {
        if (isSilentMessage(message)) {
            return;
        }

        if (isVibrateCooldown()) {
            return;
        }

        // A silent ringer mode suppresses both vibration and sound. Any exception from the system
        // services is printed and swallowed, so the caller's notification flow continues.
        try {
            if (isRingerSilent()) {
                return;
            }

            vibrate();
            playRingtone();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isVibrateCooldown() {
        // 2 seconds before next time vibrate
        return System.currentTimeMillis() - lastVibrateTime < 2000;
    }

    private boolean isRingerSilent() {
        return audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
    }

    private boolean isSilentMessage(EMMessage message) {
        // A null message counts as not silent, so the alert goes ahead.
        return message != null && EMChatManager.getInstance().isSlientMessage(message);
    }

    private void vibrate() {
        // The pattern alternates off and on times in milliseconds: wait 0, buzz 180, pause 80,
        // buzz 120. A repeat index of -1 plays it once.
        long[] pattern = new long[]{0, 180, 80, 120};
        vibrator.vibrate(pattern, -1);
        lastVibrateTime = System.currentTimeMillis();
    }

    private void playRingtone() {
        // The ringtone is created on first use and cached. If the system returns none, the method
        // returns before touching lastVibrateTime and tries again on the next call.
        if (ringtone == null) {
            Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            ringtone = RingtoneManager.getRingtone(context, notificationUri);
            if (ringtone == null) {
                return;
            }
        }

        // A sound that is already playing is not restarted, but the cooldown timestamp below is
        // still refreshed.
        if (!ringtone.isPlaying()) {
            String vendor = Build.MANUFACTURER;
            ringtone.play();

            // On Samsung devices, stop the ringtone after 3 seconds
            if (vendor != null && vendor.toLowerCase(Locale.US).contains("samsung")) {
                // The delayed stop runs on a plain background thread so the caller is not blocked,
                // and it checks isPlaying first in case the sound already ended.
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(3000);
                            if (ringtone.isPlaying()) {
                                ringtone.stop();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        }

        // The sound also counts as an alert for the two-second cooldown.
        lastVibrateTime = System.currentTimeMillis();
    }

    public interface NotifyListener {

    }

    public void setListener(NotifyListener listener) {
        this.listener = listener;
    }
}
