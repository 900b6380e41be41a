package app.media;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Sends the app's user action events and page visits to the analytics agent. Events named by the
 * caller are sent as given; the fixed actions have one event id each, and a caller's label, such
 * as the source page, goes with the event as its label.
 */
public class UmengEventTracker {

    private static final UmengEventTracker instance = new UmengEventTracker();

    public static UmengEventTracker getInstance() {
        return instance;
    }

    private void send(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    private void send(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }

    public void onActivityResumed(Context context) {
        MobclickAgent.onResume(context);
    }

    public void onActivityPaused(Context context) {
        MobclickAgent.onPause(context);
    }

    /**
     * Starts the page named by the context's class.
     */
    public void onPageStart(Context context) {
        MobclickAgent.onPageStart(context.getClass().getSimpleName());
    }

    public void onPageEnd(Context context) {
        MobclickAgent.onPageEnd(context.getClass().getSimpleName());
    }

    public void onPageStart(Context context, String source) {
        send(context, "page_start", source);
    }

    public void onEvent(Context context, String eventId) {
        send(context, eventId);
    }

    public void onEventStart(Context context, String eventId) {
        send(context, eventId);
    }

    public void trackStart(Context context, String source) {
        send(context, "track_start", source);
    }

    public void trackEnd(Context context, String eventId) {
        send(context, eventId);
    }

    public void track(Context context, String eventId) {
        send(context, eventId);
    }

    public void trackEvent(Context context, String eventId) {
        send(context, eventId);
    }

    public void trackSearchEvent(Context context, String label) {
        send(context, "search", label);
    }

    public void trackSource(Context context, String source) {
        send(context, "youtube_song_source", source);
    }

    public void logPageView(Context context, String source) {
        send(context, "page_view", source);
    }

    public void logYoutubeClick(Context context, String position) {
        send(context, "youtube_click", position);
    }

    public void trackSlideShowExport(Context context, int photoCount) {
        send(context, "slideshow_export", String.valueOf(photoCount));
    }

    public void requireLogin(Context context) {
        send(context, "require_login");
    }

    public void trackCheckProfile(Context context) {
        send(context, "check_profile");
    }

    public void recordDirectClick(Context context) {
        send(context, "profile_directly");
    }

    public void onOpenFromMessage(Context context) {
        send(context, "message_jump");
    }

    public void onVideoStart(Context context) {
        send(context, "view_video");
    }

    public void onVideoChange(Context context) {
        send(context, "change_video");
    }

    public void onFacebookLoginStart(Context context) {
        send(context, "choose_fb_signup");
    }

    public void onSocialLoginSuccess(Context context) {
        send(context, "social_signup_success");
    }

    public void trackSignupStart(Context context) {
        send(context, "signup_start");
    }

    public void trackSignupComplete(Context context) {
        send(context, "signup_complete");
    }

    public void trackShootFirst(Context context) {
        send(context, "shoot_first");
    }

    public void trackSaveClick(Context context) {
        send(context, "save_private");
    }

    public void trackPickMusic(Context context) {
        send(context, "pick_music");
    }

    public void trackPickMusicCategoryClick(Context context) {
        send(context, "choose_sound_category");
    }

    public void trackMusicSearchFocus(Context context) {
        send(context, "search_sound");
    }

    public void trackLiveMoment(Context context) {
        send(context, "live_moment");
    }

    public void trackServerTimeInvalid(Context context) {
        send(context, "server_time_invalid");
    }
}
