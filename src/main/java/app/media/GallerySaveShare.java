/*
 * Saves a musical's exported video into the device's camera folder and reports the outcome through
 * monitoring events. It runs the full ShareBase file path, including the remote track lookup, and
 * replaces shareFile so the export ends in a local copy rather than a share intent. A start time
 * recorded when the body is built lets the success path log how long the save took. For some
 * device brands a second copy is made, and every copy made is handed to the media scanner.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SSystemEvent;
import com.talnenia.musically.musuikit.share.ShareType;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

public class GallerySaveShare extends ShareBase {
    /**
     * Set when dispatchShare asks for the body, before export starts, so the logged duration
     * covers both export and copy.
     */
    private long startTime;

    public GallerySaveShare(Activity activity, Handler handler, ShareType shareType) {
        super(activity, handler, shareType);
    }

    @Override
    protected String getShareBody(Context context, Musical musical, Track track) {
        startTime = System.currentTimeMillis();
        return super.getShareBody(context,musical,track);
    }

    @Override
    protected boolean isFileShare() {
        return true;
    }

    @Override
    protected boolean requiresTrackLookup() {
        return true;
    }

    /**
     * Banned musicals can still be saved, because canShare skips the banned dialog for this
     * target.
     */
    @Override
    protected boolean isBlocked(Musical musical) {
        return false;
    }

    /**
     * Keeps the base cleanup and its what 3 message, then logs a failed-save monitor event
     * carrying the exception message.
     */
    @Override
    public void onError(VideoTranscoder transcoder, Exception e) {
        super.onError(transcoder, e);
        new SSystemEvent("SYS_MONITOR", "MEDIA_PROGRESS_MONITOR")
                .putData("media_progress_type", "saveToGallery")
                .putData("is_success", EventFlags.FAILURE)
                .putData("error", e.getMessage()).send();
    }

    @Override
    protected void shareFile(Handler handler, Musical musical, File exportFile) {
        File dcim = new File(MediaFiles.getCameraDirPath());
        if (!dcim.exists()) {
            dcim.mkdirs();
        }
        // The brand-specific copy is made first and may be null; the main copy below runs either
        // way.
        String cameraCopyPath = copyToCameraFolder(exportFile.getAbsolutePath());
        // A random UUID name keeps earlier saves of the same video from being overwritten.
        String destName = MediaFiles.getCameraDirPath() + File.separator + UUID.randomUUID() + ".mp4";
        String[] filePaths;
        // Only non-empty paths go to the media scanner: one path, or two when a brand copy was
        // made.
        if (TextUtils.isEmpty(cameraCopyPath)) {
            filePaths = new String[]{destName};
        } else {
            filePaths = new String[]{destName, cameraCopyPath};
        }
        File destFile = new File(destName);
        // On failure the method stops after logging, so there are no success events, no scan and
        // no toast.
        try {
            FileUtils.copyFile(exportFile, destFile);
        } catch (IOException e) {
            Log.e("GallerySaveShare", "Copy to camera folder failed", e);
            new SSystemEvent("SYS_MONITOR", "MEDIA_PROGRESS_MONITOR")
                    .putData("media_progress_type", "saveToGallery")
                    .putData("is_success", EventFlags.FAILURE)
                    .putData("error", e.getMessage()).send();
            return;
        }
        new SSystemEvent("SYS_MONITOR", "MEDIA_PROGRESS_MONITOR")
                .putData("media_progress_type", "saveToGallery")
                .putData("is_success", EventFlags.SUCCESS).send();
        new SSystemEvent("SYS_RESPONSE", "SAVE_TO_GALLERY_DURATION")
                .putData("duration", System.currentTimeMillis() - startTime)
                .send();
        // The broadcast asks for the main copy to be indexed; scanFile below is also given both
        // paths.
        MusicallyApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(new File(destName))));
        final Activity activity = activityRef.get();
        // Without a live activity the copy stays on disk, but the toast and scanFile are skipped.
        if (activity == null) return;
        ShareHelper.getInstance().showToast(activity, activity.getString(com.talnenia.lively.R.string
                .save_gallery_successfully));
        MediaScannerConnection.scanFile(activity.getApplicationContext(),
                filePaths, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
    }

    /**
     * Returns the absolute path of an extra copy for the listed brands, or null when the source is
     * missing, the copy fails, or the brand matches no case. For example, brand "Meizu" lowercases
     * to "meizu" and the file is copied into DCIM/Video under a UUID name.
     */
    private String copyToCameraFolder(String srcPath) {
        String filepath = null;
        File exportFolder;
        File srcFile = new File(srcPath);
        if (!srcFile.exists()) {
            return filepath;
        }

        switch (Build.BRAND.toLowerCase()) {
            case "meizu":
                exportFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Video");
                if (!exportFolder.exists()) {
                    exportFolder.mkdirs();
                }
                File destFileMeizu = new File(exportFolder, UUID.randomUUID() + ".mp4");
                try {
                    FileUtils.copyFile(srcFile, destFileMeizu);
                } catch (IOException e) {
                    e.printStackTrace();
                    return filepath;
                }
                return destFileMeizu.getAbsolutePath();
            case "vivo":
                // The folder is named by the literal string, sits at the root of external storage,
                // and is created if absent.
                exportFolder = new File(Environment.getExternalStorageDirectory(), "相机");
                if (!exportFolder.exists()) {
                    exportFolder.mkdirs();
                }
                File destFileVivo = new File(exportFolder, UUID.randomUUID() + ".mp4");
                try {
                    FileUtils.copyFile(srcFile, destFileVivo);
                } catch (IOException e) {
                    e.printStackTrace();
                    return filepath;
                }
                return destFileVivo.getAbsolutePath();
        }

        return filepath;
    }
}
