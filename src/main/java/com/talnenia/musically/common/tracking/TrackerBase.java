package com.talnenia.musically.common.tracking;

import android.content.Context;

/**
 * One analytics backend behind AppHooks: the app's lifecycle, page-duration and user action
 * hooks, each told with the context it happened in.
 */
public abstract class TrackerBase {

    public abstract void endMainPageDuration(Context context);

    public abstract void endMessagePageDuration(Context context);

    public abstract void endSearchPageDuration(Context context);

    public abstract void endUserPageDuration(Context context);

    public abstract void init(Context context);

    public abstract void onPause(Context context);

    public abstract void onResume(Context context);

    public abstract void startMainPageDuration(Context context);

    public abstract void startMessagePageDuration(Context context);

    public abstract void startSearchPageDuration(Context context);

    public abstract void startUserPageDuration(Context context);

    public abstract void trackChangeVideo(Context context);

    public abstract void trackCheckProfile(Context context);

    public abstract void trackChooseFbSignUp(Context context);

    public abstract void trackChooseSoundCat(Context context);

    public abstract void trackChooseTwSignUp(Context context);

    public abstract void trackCreateConversation(Context context);

    public abstract void trackDirectLogin(Context context, String message);

    public abstract void trackFbSignUpSuccess(Context context);

    public abstract void trackFromLibrary(Context context, String message);

    public abstract void trackHometab(Context context, String message);

    public abstract void trackLikeAction(Context context, String action);

    public abstract void trackLiveMoment(Context context);

    public abstract void trackMessageJump(Context context);

    public abstract void trackPostVideo(Context context);

    public abstract void trackProfileDirectly(Context context);

    public abstract void trackSavePrivate(Context context);

    public abstract void trackSearch(Context context, String message);

    public abstract void trackSearchSound(Context context);

    public abstract void trackSendAction(Context context);

    public abstract void trackServerTimeInvalid(Context context);

    public abstract void trackSharePlatform(Context context, String message);

    public abstract void trackShoot(Context context, String message);

    public abstract void trackShootWithNothing(Context context);

    public abstract void trackShootWithTrack(Context context);

    public abstract void trackSlidePhotoNum(Context context, int size);

    public abstract void trackThumbnailClick(Context context, String message);

    public abstract void trackTwSignUpSuccess(Context context);

    public abstract void trackViewVideo(Context context);

    public abstract void trackYoutubeSong(Context context, String message);

    public abstract void trackYoutubeView(Context context, String message);
}
