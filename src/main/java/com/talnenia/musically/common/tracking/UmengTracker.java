package com.talnenia.musically.common.tracking;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Sends the hooks to the analytics agent: each user action goes as one event id, and a caller's
 * message goes with it as the label. Page durations are the agent's page start and end.
 */
public class UmengTracker extends TrackerBase {

    @Override
    public void init(Context context) {
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    @Override
    public void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    @Override
    public void endMainPageDuration(Context context) {
        MobclickAgent.onPageEnd("MainPage");
    }

    @Override
    public void endMessagePageDuration(Context context) {
        MobclickAgent.onPageEnd("MessagePage");
    }

    @Override
    public void endSearchPageDuration(Context context) {
        MobclickAgent.onPageEnd("SearchPage");
    }

    @Override
    public void endUserPageDuration(Context context) {
        MobclickAgent.onPageEnd("UserPage");
    }

    @Override
    public void startMainPageDuration(Context context) {
        MobclickAgent.onPageStart("MainPage");
    }

    @Override
    public void startMessagePageDuration(Context context) {
        MobclickAgent.onPageStart("MessagePage");
    }

    @Override
    public void startSearchPageDuration(Context context) {
        MobclickAgent.onPageStart("SearchPage");
    }

    @Override
    public void startUserPageDuration(Context context) {
        MobclickAgent.onPageStart("UserPage");
    }

    @Override
    public void trackChangeVideo(Context context) {
        MobclickAgent.onEvent(context, "change_video");
    }

    @Override
    public void trackCheckProfile(Context context) {
        MobclickAgent.onEvent(context, "check_profile");
    }

    @Override
    public void trackChooseFbSignUp(Context context) {
        MobclickAgent.onEvent(context, "choose_fb_signup");
    }

    @Override
    public void trackChooseSoundCat(Context context) {
        MobclickAgent.onEvent(context, "choose_sound_category");
    }

    @Override
    public void trackChooseTwSignUp(Context context) {
        MobclickAgent.onEvent(context, "choose_tw_signup");
    }

    @Override
    public void trackCreateConversation(Context context) {
        MobclickAgent.onEvent(context, "create_conversation");
    }

    @Override
    public void trackDirectLogin(Context context, String message) {
        MobclickAgent.onEvent(context, "direct_login", message);
    }

    @Override
    public void trackFbSignUpSuccess(Context context) {
        MobclickAgent.onEvent(context, "fb_signup_success");
    }

    @Override
    public void trackFromLibrary(Context context, String message) {
        MobclickAgent.onEvent(context, "from_library", message);
    }

    @Override
    public void trackHometab(Context context, String message) {
        MobclickAgent.onEvent(context, "hometab", message);
    }

    @Override
    public void trackLikeAction(Context context, String action) {
        MobclickAgent.onEvent(context, "like_action", action);
    }

    @Override
    public void trackLiveMoment(Context context) {
        MobclickAgent.onEvent(context, "live_moment");
    }

    @Override
    public void trackMessageJump(Context context) {
        MobclickAgent.onEvent(context, "message_jump");
    }

    @Override
    public void trackPostVideo(Context context) {
        MobclickAgent.onEvent(context, "post_video");
    }

    @Override
    public void trackProfileDirectly(Context context) {
        MobclickAgent.onEvent(context, "profile_directly");
    }

    @Override
    public void trackSavePrivate(Context context) {
        MobclickAgent.onEvent(context, "save_private");
    }

    @Override
    public void trackSearch(Context context, String message) {
        MobclickAgent.onEvent(context, "search", message);
    }

    @Override
    public void trackSearchSound(Context context) {
        MobclickAgent.onEvent(context, "search_sound");
    }

    @Override
    public void trackSendAction(Context context) {
        MobclickAgent.onEvent(context, "send_action");
    }

    @Override
    public void trackServerTimeInvalid(Context context) {
        MobclickAgent.onEvent(context, "server_time_invalid");
    }

    @Override
    public void trackSharePlatform(Context context, String message) {
        MobclickAgent.onEvent(context, "share_platform", message);
    }

    @Override
    public void trackShoot(Context context, String message) {
        MobclickAgent.onEvent(context, "shoot", message);
    }

    @Override
    public void trackShootWithNothing(Context context) {
        MobclickAgent.onEvent(context, "shoot_with_nothing");
    }

    @Override
    public void trackShootWithTrack(Context context) {
        MobclickAgent.onEvent(context, "shoot_with_track");
    }

    @Override
    public void trackSlidePhotoNum(Context context, int size) {
        MobclickAgent.onEvent(context, "slideshow_export", String.valueOf(size));
    }

    @Override
    public void trackThumbnailClick(Context context, String message) {
        MobclickAgent.onEvent(context, "thumbnail_click", message);
    }

    @Override
    public void trackTwSignUpSuccess(Context context) {
        MobclickAgent.onEvent(context, "tw_signup_success");
    }

    @Override
    public void trackViewVideo(Context context) {
        MobclickAgent.onEvent(context, "view_video");
    }

    @Override
    public void trackYoutubeSong(Context context, String message) {
        MobclickAgent.onEvent(context, "youtube_song_source", message);
    }

    @Override
    public void trackYoutubeView(Context context, String message) {
        MobclickAgent.onEvent(context, "youtube_click", message);
    }
}
