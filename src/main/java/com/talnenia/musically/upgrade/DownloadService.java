/*
 * Downloads an update package from the URL in the start intent into a fixed file under the
 * "version" storage directory, shows its progress in notification 0, and opens the system
 * installer when it finishes. The download runs on a plain background thread, which reports
 * progress and completion through the Handler, so notification updates, installing and the
 * preference reset all run on the main thread. downloadUrl and apkFile are set in onStartCommand
 * before the thread starts, and installApk reads apkFile later. Each download attempt ends in
 * stopSelf, whether it succeeded or failed.
 */
package com.talnenia.musically.upgrade;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.MainShowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.media.AppGlobals;
import app.media.NetworkToastHelper;
import app.media.StorageDirs;
import app.media.UpgradePreferences;

import org.apache.commons.io.IOUtils;

public class DownloadService extends Service {
    //=====版本更新
    private static final int MSG_INIT_PROGRESS = 0;
    /**
     * MSG_INIT_PROGRESS is sent once, after the whole body has been written, and triggers the
     * install. MSG_PROGRESS carries a percentage in arg1.
     */
    private static final int MSG_PROGRESS = 1;
    private String downloadUrl;
    private File apkFile;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    /**
     * Created while the service is being constructed on the main thread, so it is bound to the
     * main looper and the worker thread can hand UI work back through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT_PROGRESS:
                    //首先取消通知栏
                    cancelNotification();
                    // The installer is launched before the stored upgrade preferences are cleared,
                    // and the progress notification is removed first so it does not stay behind.
                    installApk();
                    UpgradePreferences.getInstance().clear();
                    break;
                case MSG_PROGRESS:
                    updateProgress(msg.arg1);
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes from the system restarting the service after its process was killed.
        // With no URL to fetch, this start is stopped and not redelivered.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        downloadUrl = intent.getStringExtra("download_url");
        File dir = StorageDirs.getDir("version");
        // If the storage directory is missing, this request starts neither a notification nor a
        // download.
        if(dir.exists()) {
            showNotification();
            // Every download uses the same file name, so a new download overwrites the previous
            // package.
            apkFile = new File(dir.getAbsolutePath()+ File.separator + "AppMusically.apk");
            new Thread(){
                @Override
                public void run() {
                    downloadApk(downloadUrl,apkFile);

                }
            }.start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void downloadApk(String downloadUrl, File apkFile) {
        InputStream input = null;
        FileOutputStream output = null;
        HttpURLConnection conn = null;
        //下载进度
        int mProgress = 0;
        try {
            URL url = new URL(downloadUrl);
            conn = (HttpURLConnection)url.openConnection();
            // Connecting may take up to 5 s and each read may block up to 30 s before an exception
            // ends the download.
            conn.setConnectTimeout(5*1000);
            conn.setReadTimeout(30*1000);
            long fileLength = conn.getContentLength();
            int resCode = conn.getResponseCode();
            if (resCode == 200) {
                /* 获取InputStream数据 */
                input = conn.getInputStream();
                // append=false truncates any earlier package at the same path before writing.
                output = new FileOutputStream(apkFile,false);
                long downloadLength = 0;
                int length = 0;
                byte[] bytes = new byte[1024*4];
                /* 将资料写入到文件中 */
                while ((length = input.read(bytes)) > 0) {
                    output.write(bytes, 0, length);
                    downloadLength += length;
                    // The first chunk always posts 5%. After that the shown value rises by 5 per
                    // read only while the real percentage exceeds it by more than 5. Example:
                    // fileLength 1,000,000 and 120,000 bytes read gives 12 − 5 = 7 > 5, so
                    // mProgress becomes 10.
                    if (mProgress == 0 || (downloadLength * 100) / fileLength - 5 > mProgress) {
                        mProgress += 5;
                        //通知主线程更新
                        Message msg = handler.obtainMessage();
                        msg.what = MSG_PROGRESS;
                        msg.arg1 = mProgress;
                        handler.sendMessage(msg);
                    }
                }

                //通知主线程更新
                handler.sendEmptyMessage(MSG_INIT_PROGRESS);

            } else {
                NetworkToastHelper.showToast(this, this.getResources().getString(R.string.download_network_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
            apkFile.delete();
            // The notification and the toast are handled on the main thread, after any queued
            // progress update.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cancelNotification();
                    NetworkToastHelper.showToast(DownloadService.this, getResources().getString(R.string.download_network_error));
                }
            });
        } finally {
            // Runs on every path: the connection is disconnected, both streams are closed and the
            // service stops itself.
            IOUtils.close(conn);
            IOUtils.closeQuietly(input);
            IOUtils.closeQuietly(output);
            this.stopSelf();
        }
    }

    /**
     * Hands the downloaded file to an activity that views package archives. FLAG_ACTIVITY_NEW_TASK
     * is required because it is started from a Service context, not an Activity.
     */
    private void installApk() {
        //安装应用
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    /**
     * 显示通知
     */
    private void showNotification() {
        // The notification starts at 0% in a custom RemoteViews layout, and tapping it opens
        // MainShowActivity. Id 0 is the id that updateProgress re-posts and cancelNotification
        // removes.
        String progressText = buildProgressText(0);
        RemoteViews remoteViews = new RemoteViews(AppGlobals.getContext().getPackageName(), R.layout.layout_notification_download_progress);
        remoteViews.setTextViewText(R.id.tv_download_progress, progressText);
        remoteViews.setImageViewResource(R.id.iv_image, R.drawable.notifycationicon);
        PendingIntent pi = PendingIntent.getActivity(this, 0, new Intent(this, MainShowActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder = new NotificationCompat.Builder(AppGlobals.getContext())
                .setContentTitle(progressText)
                .setContent(remoteViews)
                .setAutoCancel(false)
                .setSmallIcon(R.drawable.notifycationicon)
                .setContentIntent(pi);
        // Fetched again through the application context, replacing the manager set in onCreate.
        notificationManager = (NotificationManager) AppGlobals.getContext().getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(0, notificationBuilder.build());
    }

    private void updateProgress(int progress) {
        // Does nothing unless showNotification has already created the builder.
        if (notificationManager != null && notificationBuilder != null) {
            Notification noti = notificationBuilder.build();
            if (noti.contentView == null) {
                return;
            }
            // Values of 100 or more are not posted. Completion is handled by MSG_INIT_PROGRESS,
            // which removes the notification.
            if (progress < 100) {
                noti.contentView.setTextViewText(R.id.tv_download_progress, buildProgressText(progress));
                noti.contentView.setProgressBar(R.id.pb_progress, 100, progress, false);
                notificationManager.notify(0, notificationBuilder.build());
            }
        }
    }

    private void cancelNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(0);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * Formats version_downloading with the percentage and appends a literal percent sign, so 35
     * gives that text with 35 followed by %.
     */
    private String buildProgressText(int progress) {
        return AppGlobals.getContext().getResources().getString(R.string.version_downloading, progress) + "%";
    }
}
