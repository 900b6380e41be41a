package app.media;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.network.error.MusNetworkError;
import com.talnenia.musically.network.retrofitmodel.error.ServerResponseException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import retrofit.RetrofitError;

/**
 * Musical display helpers and the server switches that the navigation config stores (see
 * DiscoverApi: each key below is saved there from the server's config).
 */
public class MusicalHelper {

    protected MusicalHelper() {
    }

    // ---- server switches ----

    private static String getConfig(String key) {
        return DaoFactory.getConfigDao().getContent(key, "");
    }

    private static boolean getConfigBoolean(String key, boolean defaultValue) {
        String value = getConfig(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return "true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim());
    }

    private static int getConfigInt(String key, int defaultValue) {
        String value = getConfig(key);
        try {
            return TextUtils.isEmpty(value) ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean isPrivateUploadEnabled() {
        return getConfigBoolean("upload-private-musical", false);
    }

    /**
     * In seconds; 0 when unset, and callers then use their own interval.
     */
    public static int getFeatureTabRefreshInterval() {
        return getConfigInt("ui-feature-tab-refresh-interval", 0);
    }

    public static boolean isMusicalLoopCountShown(boolean defaultValue) {
        return getConfigBoolean("show-musical-loop-count", defaultValue);
    }

    public static boolean isSimilarMusicalEnabled() {
        return getConfigBoolean("ui-similar-musical-enabled", false);
    }

    public static boolean isStreamingVideoPlayEnabled() {
        return getConfigBoolean("enable-streaming-video-play", false);
    }

    public static boolean isFacemaskEnabled(boolean defaultValue) {
        return getConfigBoolean("ui-facemask-enable", defaultValue);
    }

    public static boolean isFindWeiboFriendsEnabled() {
        return getConfigBoolean("enable-find-weibo-friends", false);
    }

    /**
     * How many places after the current video a For You recommendation is inserted.
     */
    public static int getForYouInsertInterval() {
        return getConfigInt("full_foryou_insert_interval", 1);
    }

    /**
     * Following count above which a user counts as settled in (8 unless the server says other).
     */
    public static int getFollowTabFollowingLimit() {
        return getConfigInt("migrated_show_followtab_following_limit", 8);
    }

    public static boolean isPeriodicNetDiagEnabled() {
        return getConfigBoolean("enable_periodic_net_diag", false);
    }

    /**
     * The tab layout as JSON; empty when the server sent none.
     */
    public static String getInfoArchitecture() {
        return getConfig("mus_info_architecture");
    }

    /**
     * Play position in ms after which similar videos are asked for; 0 when unset.
     */
    public static int getUserMayLikeTime() {
        return getConfigInt("user_may_like_time", 0);
    }

    public static boolean isDirectInboxEnabled() {
        return getConfigBoolean("directly-inbox-config", false);
    }

    /**
     * The navigation config's "enable-group-chatting" switch; off when unset.
     */
    public static boolean isGroupChattingEnabled() {
        return getConfigBoolean("enable-group-chatting", false);
    }

    /**
     * Seconds between the chat's checks for new messages ("chatting-poll-interval"); 0, no
     * polling, when unset.
     */
    public static int getChattingPollInterval() {
        return getConfigInt("chatting-poll-interval", 0);
    }

    public static boolean isSingleVideoCallEnabled() {
        return getConfigBoolean("single-video-call", false);
    }

    public static boolean isGroupVideoCallEnabled() {
        return getConfigBoolean("group-video-call", false);
    }

    public static boolean isAgeGateDisabled() {
        return getConfigBoolean("disable-age-gate", false);
    }

    public static String getOnboardingUiType() {
        return getConfig("onboarding-ui-type");
    }

    public static void setOnboardingUiType(String type) {
        DaoFactory.getConfigDao().save(new ConfigItem2("onboarding-ui-type", String.valueOf(type)));
    }

    /**
     * Actions need an account while people browse as guests.
     */
    public static boolean isLoginRequired() {
        return ShareConfig.isGuestModeEnabled();
    }

    /**
     * Puts the server's share domain ("share-url-domain") in place of the link's host, e.g. with
     * "s.example" the link "https://a.example/v/1.html" becomes "https://s.example/v/1.html".
     * A domain with a scheme replaces the scheme too. Unchanged when no domain is set.
     */
    public static String replaceUrlDomain(String url) {
        String domain = getConfig("share-url-domain");
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(domain)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (uri.getAuthority() == null) {
            return url;
        }
        Uri.Builder builder = uri.buildUpon();
        if (domain.contains("://")) {
            Uri domainUri = Uri.parse(domain);
            builder.scheme(domainUri.getScheme()).encodedAuthority(domainUri.getEncodedAuthority());
        } else {
            builder.encodedAuthority(domain);
        }
        return builder.build().toString();
    }

    /**
     * Page values that the statistics know are positive.
     */
    public static boolean isEnabled(int pageValue) {
        return pageValue > 0;
    }

    // ---- musicals ----

    /**
     * A banned musical may not be shared: the banned notice is shown and false returned.
     */
    public static boolean checkNotRestricted(Context context, Musical musical) {
        if (musical != null && musical.isBanned()) {
            ArtistBlacklist.showBannedDialog(context, true);
            return false;
        }
        return true;
    }

    /**
     * Another user's secret musical may not be shared: the private-account notice is shown and
     * false returned. The owner always gets through.
     */
    public static boolean checkNotPrivate(Context context, Musical musical) {
        if (!AppGlobals.isCurrentUser(musical.getAuthId()) && musical.isSecret()) {
            MusDialogs.showPrivateAccountAlert(context);
            return false;
        }
        return true;
    }

    /**
     * Height over width of the video, 0 when either is unknown.
     */
    public static double getAspectRatio(Musical musical) {
        try {
            double width = Double.parseDouble(musical.getWidth());
            double height = Double.parseDouble(musical.getHeight());
            return width > 0 ? height / width : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * The frame image shown for the musical: the local frame of a musical still on the device,
     * else the animated (WebP) frame, else the first frame.
     */
    public static String getDisplayText(Musical musical) {
        if (musical.isLocalOnly() && !TextUtils.isEmpty(musical.getLocalFrameUrl())) {
            return musical.getLocalFrameUrl();
        }
        if (!TextUtils.isEmpty(musical.getWebPFrameUrl())) {
            return musical.getWebPFrameUrl();
        }
        return musical.getFirstFrameUrl();
    }

    /**
     * Same frame as getDisplayText.
     */
    public static String getDisplayCaption(Musical musical) {
        return getDisplayText(musical);
    }

    /**
     * The marquee under the video: the question for a question, else the song (or "Original
     * sound"), three times over so the marquee loops.
     */
    public static String getMusicLabel(Context context, Musical musical) {
        String icon = context.getString(R.string.fa_music);
        String title;
        if (musical.isQuestion()) {
            icon = "";
            title = context.getString(R.string.question_marquee_str, musical.getQuestionContent());
        } else if (TextUtils.isEmpty(musical.getTrackSource()) || TextUtils.isEmpty(musical.getSongTitle())) {
            title = context.getString(R.string.original_sound);
        } else {
            title = musical.getSongTitle();
        }
        StringBuilder sb = new StringBuilder();
        sb.append(icon).append("  ").append(title).append("      ");
        sb.append(icon).append("  ").append(title).append("     ");
        sb.append(icon).append("  ").append(title).append("     ");
        return sb.toString();
    }

    /**
     * Shown after the author's handle: " · Featured" for a featured author, else nothing.
     */
    public static String getMusicalSubtitle(Musical musical) {
        if (musical.isAuthorFeatured()) {
            return " \u00B7 " + AppGlobals.getContext().getString(R.string.featured);
        }
        return "";
    }

    public static List<Long> getMusicalIds(List<Musical> musicals) {
        return Musical.extractIds(musicals);
    }

    /**
     * The ids of the stored musicals, newest first; ids with no stored musical are dropped.
     */
    public static List<Long> sortIdsByDateDesc(List<Long> ids) {
        List<Musical> musicals = new ArrayList<Musical>(Musical.loadByIds(ids));
        Collections.sort(musicals, new Comparator<Musical>() {
            @Override
            public int compare(Musical m1, Musical m2) {
                Date d1 = m1.getCreateDate();
                Date d2 = m2.getCreateDate();
                if (d1 == null) {
                    return d2 == null ? 0 : 1;
                }
                return d2 == null ? -1 : d2.compareTo(d1);
            }
        });
        return Musical.extractIds(musicals);
    }

    /**
     * The server answered that the musical does not exist.
     */
    public static boolean isNotFoundError(Throwable t) {
        // the API client hands the server's answer on as the cause of a RetrofitError
        Throwable e = t instanceof RetrofitError ? t.getCause() : t;
        return e instanceof ServerResponseException
                && MusNetworkError.ERROR_NOT_FOUND.getErrorCode().equals(((ServerResponseException) e).getErrorCode());
    }
}
