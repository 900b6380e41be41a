/*
 * Chooses which video quality to play and where to find it. A singleton reads download-speed
 * thresholds from the server config once. updateQualityRatio turns a measured transfer rate into
 * the shared static qualityLevel, and getQualityLevel lets a stored setting of 1, 2 or 3 override
 * that measurement. getPlayUrl maps the level to one of a Musical's URLs, and getLocalUri maps
 * that URL to a file under the storage root, returning null when the file is absent.
 */
package com.talnenia.musically.musservice.support;

import android.net.Uri;
import android.text.TextUtils;

import com.talnenia.musically.common.prefs.AppSettings;
import com.talnenia.musically.common.utils.StringHelper;
import com.talnenia.musically.common.utils.UriUtils;
import com.talnenia.musically.musservice.domain.Musical;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

import app.media.ServerConfigCache;
import app.media.StorageDirs;

public class PlaybackQuality {

    private static final int DEFAULT_HIGH_THRESHOLD = 400;
    private static final int DEFAULT_LOW_THRESHOLD = 200;

    /**
     * Shared by all callers and written only by selectQuality; getQualityLevel returns it only
     * when the stored setting is outside 1 to 3.
     */
    public static int qualityLevel = 1; // default to be 1
    private static PlaybackQuality instance = new PlaybackQuality();
    private int highThreshold = DEFAULT_HIGH_THRESHOLD;
    private int lowThreshold = DEFAULT_LOW_THRESHOLD;

    private PlaybackQuality() {
        highThreshold = ServerConfigCache.getHighQuaMusDownloadSpeed(DEFAULT_HIGH_THRESHOLD);
        lowThreshold = ServerConfigCache.getLowQuaMusDownloadSpeed(DEFAULT_LOW_THRESHOLD);
    }

    public static PlaybackQuality getInstance() {
        return instance;
    }

    /**
     * Integer division gives bytes per millisecond. For example, 900000 bytes over 1500 ms gives
     * 600, which is above the default high threshold of 400 and selects level 1. A zero byte count
     * or zero duration skips the update, avoiding division by zero and keeping the previous level.
     */
    public void updateQualityRatio(long totalBytes, long totalMillis) {
        if(totalBytes != 0 && totalMillis != 0) {
            int ratio = (int) (totalBytes / totalMillis);
            selectQuality(ratio);
        }
    }

    public static int getQualityLevel() {
        int level = 0;
        switch (getNetworkType()) {
            case 1:
                level = 1;
                break;
            case 2:
                level = 2;
                break;
            case 3:
                level = 3;
                break;
            default:
                level = qualityLevel;
        }
        return level;
    }

    /**
     * A higher rate gives a lower, better level number. With the default thresholds, 450 gives 1,
     * 150 gives 3, and any rate from 200 to 400 inclusive gives 2.
     */
    public int selectQuality(int ratio) {
        if (ratio > highThreshold) {
            qualityLevel = 1;
        } else if (ratio < lowThreshold) {
            qualityLevel = 3;
        } else {
            qualityLevel = 2;
        }
        return qualityLevel;
    }

    public static String getPlayUrl(Musical musical) {
        String url = null;
        if (musical != null) {
            // Level 1 takes the main movie URL. Levels 2 and 3 still prefer the main URL when
            // Musical.hasResolvableUri accepts it, then fall back step by step to lower-quality
            // URLs.
            switch (getQualityLevel()) {
                case 1:
                    url = musical.getMovieURL();
                    break;
                case 2:
                    if (Musical.hasResolvableUri(musical.getMovieURL())) {
                        return musical.getMovieURL();
                    }
                    url = musical.getMiddleQualityVideoUri();
                    break;
                case 3:
                    if (Musical.hasResolvableUri(musical.getMovieURL())) {
                        return musical.getMovieURL();
                    }
                    if (Musical.hasResolvableUri(musical.getMiddleQualityVideoUri())) {
                        return musical.getMiddleQualityVideoUri();
                    }
                    url = musical.getLowQualityVideoUri();
                    break;
            }
            // Covers a missing lower-quality URL and any level outside 1 to 3, so a non-null
            // Musical falls back to its main URL.
            if (StringHelper.isBlank(url)) {
                url = musical.getMovieURL();
            }
        }
        return url;
    }

    public static Uri getLocalUri(Musical musical) {
        Uri uri = null;
        if (musical != null) {
            String url = getPlayUrl(musical);
            if (!TextUtils.isEmpty(url)) {
                uri = Uri.parse(url);
                // A file URI is returned as parsed. Any other scheme, including none, is mapped to
                // a cached file name under the storage root, and the result is null when that file
                // is not there.
                if (!StringUtils.equals(uri.getScheme(), "file")) {
                    String fileName = UriUtils.fileNameFor(uri);
                    File file = new File(StorageDirs.getStorageRoot(), fileName);
                    if (file.exists()) {
                        uri = Uri.fromFile(file);
                    } else {
                        uri = null;
                    }
                }
            }
        }
        return uri;
    }

    public static int getNetworkType() {
        return AppSettings.getInstance().getCdnSpeedType();
    }

    /**
     * Writes the same setting that getNetworkType reads: values 1 to 3 pin the quality, and any
     * other value hands control back to the measured level.
     */
    public static void setQualityPreference(int type) {
        AppSettings.getInstance().setCdnSpeedType(type);
    }
}
