package app.media;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.directly.gallery.dragview.DragDraweeView;

import java.io.File;

/**
 * Finds the local copy of a chat message's media file and loads the media from it, or from its
 * remote URL when there is no valid local copy. A local copy is the file recorded for the
 * message's conversation, uuid and display type, and it counts only if it exists and, when an
 * md5 is given, has that md5.
 */
public class ChatMediaCache {

    /**
     * The valid local copy, or null.
     */
    public static File getCachedFile(String conversationId, String uuid, String displayType, String md5) {
        File file = ChatSessionManager.getInstance().getLocalFile(conversationId, uuid, displayType);
        if (file == null || !file.exists()) {
            return null;
        }
        if (!TextUtils.isEmpty(md5) && !md5.equals(MediaFiles.getFileMd5Base64(file))) {
            return null;
        }
        return file;
    }

    public static File getCacheFile(String remoteUrl, String conversationId, String uuid, String displayType, String md5) {
        return getCachedFile(conversationId, uuid, displayType, md5);
    }

    /**
     * The local copy's file Uri, or else the remote URL's.
     */
    public static Uri getCacheUrl(String remoteUrl, String conversationId, String uuid, String displayType, String md5) {
        File file = getCachedFile(conversationId, uuid, displayType, md5);
        return file != null ? Uri.fromFile(file) : Uri.parse(remoteUrl);
    }

    public static Uri getFileUri(String remoteUrl, String conversationId, String uuid, String displayType, String md5) {
        return getCacheUrl(remoteUrl, conversationId, uuid, displayType, md5);
    }

    /**
     * True when the image pipeline holds the Uri in memory or on disk.
     */
    public static boolean isCached(Uri uri) {
        return Fresco.getImagePipeline().isInBitmapMemoryCache(uri)
                || Fresco.getImagePipeline().isInDiskCacheSync(uri);
    }

    /**
     * The file behind a loaded Uri: the file itself for a file Uri, else the image pipeline's
     * disk cache entry for it.
     */
    public static File getFileFromUri(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        return FrescoImageHelper.getCacheFile(uri);
    }

    /**
     * Loads the media into the view and returns the Uri it was loaded from.
     */
    public static Uri loadMedia(DragDraweeView view, String remoteUrl, String conversationId, String uuid,
                                String displayType, String md5, ControllerListener listener) {
        Uri uri = getCacheUrl(remoteUrl, conversationId, uuid, displayType, md5);
        view.loadImage(uri, null, listener);
        return uri;
    }

    public static Uri loadThumbnail(SimpleDraweeView view, String remoteUrl, String conversationId, String uuid,
                                    String displayType, String md5, ControllerListener listener) {
        Uri uri = getCacheUrl(remoteUrl, conversationId, uuid, displayType, md5);
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setControllerListener(listener)
                .setOldController(view.getController())
                .build();
        view.setController(controller);
        return uri;
    }
}
