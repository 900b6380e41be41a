/*
 * Gives feedback for incoming chat messages: notifyMessage vibrates and plays the default
 * notification sound, while onNewMessage only vibrates. Both skip messages the chat SDK flags as
 * silent, and both share a two-second cool-down measured from lastVibrateTime, which vibrate and
 * playRingtone each refresh. init must run first, since it fetches the notification, audio and
 * vibrator services and picks the message strings for the locale. reset zeroes the notify count
 * and sender set, then cancels the notification posted under NOTIFICATION_ID.
 */
package com.talnenia.musically.directly.easemob.b;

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
 * vibrates and plays the notification sound when new messages arrive<br/>
 * it can be extended and change the behaviors
 */
public class NotificationHelper {

    /**
     * Both arrays hold seven entries in matching order so init can use either one; the last entry
     * carries the %1 and %2 placeholders.
     */
    protected static final String[] englishMessages = new String[]{"sent a message", "sent a picture", "sent a voice",
            "sent location message", "sent a video", "sent a file", "%1 contacts sent %2 messages"};

    protected static final String[] chineseMessages = new String[]{
            "发来一条消息", "发来一张图片", "发来一段语音", "发来位置信息", "发来一个视频", "发来一个文件", "%1个联系人发来%2条消息"};

    protected static int NOTIFICATION_ID = 341;

    protected static int REMINDER_ID = 365;

    protected Context context;

    protected String packageName;
    protected String[] messages;
    protected long lastVibrateTime;
    protected NotificationListener listener;
    protected NotificationManager notificationManager = null;
    protected HashSet<String> notifiedSenders = new HashSet<String>();
    protected int notifyCount = 0;
    protected AudioManager audioManager;
    protected Vibrator vibrator;

    Ringtone ringtone = null;

    /**
     * 判断是否是静默消息
     */
    private boolean isSilentMessage(EMMessage message) {
        // A null message counts as not silent, so callers go on to give feedback for it.
        return message != null && EMChatManager.getInstance().isSlientMessage(message);
    }

    /**
     * 判断是否处于静音冷却时间
     */
    private boolean isVibrateCoolingDown() {
        // Example: with the last vibration at 10000 ms, a check at 11500 gives 1500 < 2000, so
        // feedback is still blocked; at 12100 the gap is 2100 and feedback is allowed again.
        return System.currentTimeMillis() - lastVibrateTime < 2000;
    }

    /**
     * 判断是否是静音模式
     */
    private boolean isSilentMode() {
        return audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
    }

    /**
     * 震动
     */
    private void vibrate() {
        // Values alternate off and on times in milliseconds: start at once, buzz 180, pause 80,
        // buzz 120; repeat index -1 plays the pattern once.
        long[] pattern = new long[]{0, 180, 80, 120};
        vibrator.vibrate(pattern, -1);
        lastVibrateTime = System.currentTimeMillis();
    }

    /**
     * 播放声音
     */
    private void playRingtone() {
        // The default notification ringtone is looked up once and cached; if the system gives
        // none, the method returns before lastVibrateTime is touched.
        if (ringtone == null) {
            Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            ringtone = RingtoneManager.getRingtone(context, notificationUri);
            if (ringtone == null) {
                return;
            }
        }

        if (!ringtone.isPlaying()) {
            String vendor = Build.MANUFACTURER;

            ringtone.play();
            // on samsung devices, stop the ringtone after 3s if it is still playing
            if (vendor != null && vendor.toLowerCase(Locale.US).contains("samsung")) {
                // After sleeping, the thread reads the shared ringtone field, so it stops whatever
                // ringtone is cached at that moment.
                Thread ctlThread = new Thread() {
                    @Override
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
                };
                ctlThread.start();
            }
        }
        // Sound also refreshes the cool-down, so it counts toward the same two-second window as
        // vibration.
        lastVibrateTime = System.currentTimeMillis();
    }

    public NotificationHelper init(Context context) {
        this.context = context;

        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        packageName = this.context.getApplicationInfo().packageName;

        String lang = Locale.getDefault().getLanguage();
        // Only the bare language code is compared, so every zh region gets the Chinese strings and
        // all other languages fall back to English.
        if (lang.equals("zh")) {
            messages = chineseMessages;
        } else {
            messages = englishMessages;
        }

        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);

        return this;
    }

    public void reset() {
        clearState();
        cancelNotification();
    }

    public void onNewMessage(EMMessage message) {
        // Unlike notifyMessage, this ignores silent ringer mode, plays no sound and catches no
        // exceptions.
        if (isSilentMessage(message))
            return;

        if (!isVibrateCoolingDown()) {
            vibrate();
        }

    }

    public void setListener(NotificationListener listener) {
        this.listener = listener;
    }

    void clearState() {
        notifyCount = 0;
        notifiedSenders.clear();
    }

    /**
     * vibrates and plays the notification sound for a new message<br/>
     */
    public void notifyMessage(EMMessage message) {
        if (isSilentMessage(message))
            return;

        try {
            // Silent ringer mode suppresses both vibration and sound; vibrate runs first, and its
            // new timestamp is not rechecked, so playRingtone still follows.
            if (!isSilentMode() && !isVibrateCoolingDown()) {
                vibrate();
                playRingtone();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void cancelNotification() {
        // Stays null until init runs, so calling reset before init only clears state.
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

    public interface NotificationListener {

    }
}
