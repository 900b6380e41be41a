/*
 * Measures how much app cache could be cleared. It adds the sizes of the internal and external
 * cache directories and the sizes of Fresco's main and small image disk caches. Files still in use
 * are left out of the directory sums: the movie and first-frame files of the musical selected by
 * the application's secondary time, and the current user's icon.
 */
package app.media;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.musservice.domain.Musical;

import java.util.HashSet;
import java.util.Set;

public class CacheSizeCalculator{

    public CacheSizeCalculator() {
        super();
    }

    public static long getCacheSize() {
        long videoCacheSize = 0;
        // Holds bare file names, not paths; MediaFiles.getDirectorySizeExcept skips files whose
        // names appear here.
        Set<String> ignoreNames = new HashSet<>();

        Uri movieUri = null;
        Uri firstFrameUri = null;
        Long currentSecondaryTime = MusicallyApplication.getInstance().getSecondaryTime();
        if(currentSecondaryTime != null) {
            Musical secondaryMusical = DaoFactory.getFilterDao().findById(currentSecondaryTime);
            if(secondaryMusical != null) {
                if (StringUtils3.isNotBlank(secondaryMusical.getMovieUrl())) {
                    movieUri = Uri.parse(secondaryMusical.getMovieUrl());
                }
                if (StringUtils3.isNotBlank(secondaryMusical.getFirstFrameUrl())) {
                    firstFrameUri = Uri.parse(secondaryMusical.getFirstFrameUrl());
                }
                String movieUrl = movieUri == null ? null : ("file".equals(movieUri.getScheme()) ? movieUri
                        .getLastPathSegment() : UriUtils.uniqueFileName(movieUri));
                // Remote images live in Fresco's cache, so the name comes from the cache file
                // FrescoImageHelper resolves for the URI.
                String imageUrl = firstFrameUri == null ? null : ("file".equals(firstFrameUri.getScheme()) ? firstFrameUri
                        .getLastPathSegment() : FrescoImageHelper.getCacheFile(firstFrameUri).getName());
                if (movieUrl != null)
                    ignoreNames.add(movieUrl);
                if (imageUrl != null)
                    ignoreNames.add(imageUrl);
            }

        }

        // The current user's icon is parsed as an image URI, and its cached file name is
        // excluded as well.
        String imageUrl = DaoFactory.getResourceDao().getCurrentUser().getIconURL();
        Uri imageUri = imageUrl == null ? null : Uri.parse(imageUrl);
        if (imageUri !=null){
            String imageFileName = "file".equals(imageUri.getScheme()) ? imageUri.getLastPathSegment()
                    : FrescoImageHelper.getCacheFile(imageUri).getName();
            if (imageFileName != null)
                ignoreNames.add(imageFileName);
        }

        // Both directories share the same exclusion set, so a kept file is skipped wherever it
        // sits.
        videoCacheSize += MediaFiles.getDirectorySizeExcept(StorageDirs.getCacheDirectory(), ignoreNames);
        videoCacheSize += MediaFiles.getDirectorySizeExcept(StorageDirs.getExternalCacheDirectory(), ignoreNames);
        //计算 其他缩略图存储大小
        videoCacheSize += Fresco.getImagePipelineFactory().getMainFileCache().getSize()+Fresco.getImagePipelineFactory().getSmallImageFileCache().getSize();

        //防止算出负数
        if(videoCacheSize < 0){
            videoCacheSize = 0;
        }

        return videoCacheSize;
    }

}
