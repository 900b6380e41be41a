/*
 * Chooses which video URL to play, using a quality tier: 1 for high, 2 for middle, 3 for low.
 * classifyQuality turns a download speed into a tier and stores it in the static currentQuality
 * field. getPlayUrl instead reads the tier saved in preferences, so the two are linked only when a
 * caller stores the tier. Lower tiers still prefer a higher-quality URL when one resolves. A blank
 * choice falls back to the main movie URL.
 */
package app.media;

import android.net.Uri;
import android.text.TextUtils;

import com.talnenia.musically.musservice.domain.Musical;

import java.io.File;

public class NetworkQuality {

    /**
     * Set by classifyQuality, and also readable directly by other code.
     */
    public static int currentQuality = 1;

    /**
     * Both thresholds are read once, at class load, with defaults of 400 and 200.
     */
    private static final int highThreshold = ServerConfigCache.getHighQuaMusDownloadSpeed(400);
    private static final int lowThreshold = ServerConfigCache.getLowQuaMusDownloadSpeed(200);
    private static NetworkQuality INSTANCE = new NetworkQuality();

    public static NetworkQuality getInstance() {
        return INSTANCE;
    }

    /**
     * A zero size or duration returns early, which avoids division by zero. Speed is integer
     * division: 900000 over 1500 gives 600, which is above the default 400, so the tier becomes 1.
     */
    public static void updateQualityFromRatio(long fileSize, long duration) {
        if (fileSize == 0 || duration == 0) {
            return;
        }
        long speed = fileSize / duration;
        classifyQuality((int) speed);
    }

    public static int getPlaybackQuality() {
        // Any stored value other than 2 or 3, including unknown values, maps to tier 1.
        int internalQuality = 1;
        switch (getStoredQuality()) {
            case 2:
                internalQuality = 2;
                break;
            case 3:
                internalQuality = 3;
                break;
            default:
                break;
        }
        return internalQuality;
    }

    public static int classifyQuality(int downloadSpeed) {
        // Both comparisons are strict, so a speed exactly equal to either threshold falls into
        // tier 2. With the defaults, 400 and 200 both give the middle tier.
        if (downloadSpeed > highThreshold) {//high bandwidth, return to high quality
            currentQuality = 1;
        } else if (downloadSpeed < lowThreshold) {//low bandwidth, return to low quality
            currentQuality = 3;
        } else {
            currentQuality = 2;
        }

        return currentQuality;
    }

    public static String getPlayUrl(Musical musical) {
        String playUrl = null;
        if (musical != null) {
            switch (getPlaybackQuality()) {
                case 1:
                    playUrl = musical.getMovieUrl();
                    break;
                case 2:
                    // This early return skips the blank check below.
                    if (Musical.hasResolvableUri(musical.getMovieUrl())) {
                        return musical.getMovieUrl();
                    }
                    playUrl = musical.getMiddleQualityVideoUri();
                    break;
                case 3:
                    if (Musical.hasResolvableUri(musical.getMovieUrl())) {
                        return musical.getMovieUrl();
                    }
                    if (Musical.hasResolvableUri(musical.getMiddleQualityVideoUri())) {
                        return musical.getMiddleQualityVideoUri();
                    }
                    playUrl = musical.getLowQualityVideoUri();
                    break;
                default:
                    break;
            }

            // Catches a blank middle or low URL. For example, tier 3 with no low-quality URL plays
            // the movie URL.
            if (StringUtils.isBlank(playUrl)) {
                playUrl = musical.getMovieUrl();
            }
        }
        return playUrl;
    }

    /**
     * A file URI is returned as is. Otherwise a cached copy is looked up in the download folder by
     * its unique file name, and the result is null if that file is absent.
     */
    public static Uri getLocalUri(Musical musical) {
        Uri uri = null;
        if (musical != null) {
            String url = getPlayUrl(musical);
            if (!TextUtils.isEmpty(url)) {
                Uri tempUri = Uri.parse(url);
                if (StringUtils3.equals((CharSequence) tempUri.getScheme(), (CharSequence) "file")) {
                    uri = tempUri;
                } else {
                    String fileName = UriUtils.uniqueFileName(tempUri);
                    File file = new File(StorageDirs.getDownloadDir(), fileName);
                    if (file.exists()) {
                        uri = Uri.fromFile(file);
                    }
                }
            }
        }
        return uri;
    }

    /**
     * Tries the URLs from highest to lowest quality and returns null when none resolves. mus must
     * not be null.
     */
    public static Uri getFallbackUri(Musical mus) {
        Uri uri = Musical.resolveUri(mus.getMovieUrl());
        if (null == uri) {
            uri = Musical.resolveUri(mus.getMiddleQualityVideoUri());
        }

        if (null == uri) {
            uri = Musical.resolveUri(mus.getLowQualityVideoUri());
        }
        return uri;
    }

    /**
     * The tier is stored as the CDN speed type preference. setStoredQuality writes that same
     * value.
     */
    public static int getStoredQuality() {
        return AppPrefs.getInstance().getCdnSpeedType();
    }

    public static void setStoredQuality(int value) {
        AppPrefs.getInstance().setCdnSpeedType(value);
    }
}
