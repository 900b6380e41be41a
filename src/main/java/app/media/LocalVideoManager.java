/*
 * Reads the current user's private musical and musical ids through the filter DAO, and cleans up
 * local media. It deletes unreferenced .mp4 and .m4a files and the musicals the DAO lists as
 * disabled, doing neither while a post is in progress.
 */
package app.media;

import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.postmusical.PostMusicalManager;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class LocalVideoManager {
    private static final String tag = LocalVideoManager.class.getSimpleName();

    private List<Long> cachedIds = new LinkedList<>();

    public Musical getCurrentMusical() {
        Long userId = AppGlobals.getCurrentUserId();
        // With no signed-in user there is nothing to look up, so null is returned.
        if (userId == null) {
            return null;
        }

        return DaoFactory.getFilterDao().findPrivateMusical(userId);
    }

    public List<Long> getMusicalIds(boolean removeCached) {
       return DaoFactory.getFilterDao().findAuthMusicalIds(removeCached);
    }

    /** delete redundant local video files. **/
    public void deleteUnusedVideos() {
        //do NOT delete during post.
        List<String> usedIds = DaoFactory.getFilterDao().findLocalFileNames();
        // An empty name list would make every file look unused, so the cleanup stops instead; a
        // running post also stops it.
        if (PostMusicalManager.isPosting()
                || CollectionUtils.isEmpty((Collection) usedIds)) {
            return;
        }

        String[] dirMedia = StorageDirs.getMediaDir().list();
        if (dirMedia != null && dirMedia.length > 0) {
            for (String filename : dirMedia) {
                if (filename == null || (!filename.endsWith(".mp4") && !filename.endsWith(".m4a")))
                    continue;

                // Keeps the text before the first dot, so abc.mp4 and abc.v2.m4a are both checked
                // against the name abc.
                String musicId = filename.split("\\.")[0];
                if (!usedIds.contains(musicId)) {
                    MusLogger.infoCaller(tag, new Object[]{"delete non used local video: " + filename});
                    MediaFiles.deleteFile(filename);
                }
            }
        }
    }

    public void deleteAllMusicals() {
        if (PostMusicalManager.isPosting()) {
            return;
        }

        // Deletes only what findDisabledMusicals returns.
        List<Musical> musicals = DaoFactory.getFilterDao().findDisabledMusicals();
        for (Musical musical : musicals) {
            DaoFactory.getFilterDao().deleteMusical(musical);
        }
    }
}
