/*
 * Sends app events out to a list of tracking plugins. The eagerly built singleton's constructor
 * registers one tracker, and each hook method loops over that list. Each hook forwards its
 * context, plus a string or int where it takes one, to a single tracker method. The hook names do
 * not match the tracker methods they call, so the body of each hook, not its name, tells what gets
 * recorded. Plugins run in list order on the caller's thread, and an exception from one stops the
 * loop for the plugins after it.
 */
package com.talnenia.musically.common.statistics;

import android.content.Context;

import com.talnenia.musically.common.tracking.TrackerBase;
import com.talnenia.musically.common.tracking.UmengTracker;

import java.util.ArrayList;
import java.util.List;

public class AppHooks {

    /**
     * Built when the class loads, so getInstance needs no locking and never returns null.
     */
    private static AppHooks instance = new AppHooks();

    /**
     * Filled only in the private constructor and never changed afterwards, so every hook iterates
     * the same fixed list.
     */
    private List<TrackerBase> plugins = new ArrayList<>();

    private AppHooks() {
        plugins.add(new UmengTracker());
    }

    public static AppHooks getInstance() {
        return instance;
    }
    
    /**
     * The only hook that reaches the tracker's init method.
     */
    public void onCreate(Context context) {
        for (TrackerBase plugin : plugins) {
            plugin.init(context);
        }
    }
    
    /**
     * Calls the tracker's onResume, while onResume below calls onPause. Choose a hook by the
     * tracker method it reaches, not by its own name.
     */
    public void onStart(Context context) {
        for (TrackerBase plugin : plugins) {
            plugin.onResume(context);
        }
    }
    
    public void onResume(Context context) {
        for (TrackerBase plugin : plugins) {
            plugin.onPause(context);
        }
    }
    
    /**
     * onPause, onStop, onDestroy and onLowMemory reach trackChangeVideo, trackSavePrivate,
     * trackShootWithNothing and trackShootWithTrack respectively, not lifecycle methods.
     */
    public void onPause(Context context) {
        for (TrackerBase plugin : plugins) {
            plugin.trackChangeVideo(context);
        }
    }
    
    public void onStop(Context context) {
        for (TrackerBase plugin : plugins) {
            plugin.trackSavePrivate(context);
        }
    }
    
    public void onDestroy(Context context) {
        for (TrackerBase plugin : plugins) {
            plugin.trackShootWithNothing(context);
        }
    }
    
    public void onLowMemory(Context context) {
        for (TrackerBase plugin : plugins) {
            plugin.trackShootWithTrack(context);
        }
    }
    
    public void onNewIntent(Context context) {
        for (TrackerBase plugin : plugins) {
            plugin.trackMessageJump(context);
        }
    }
    
    /**
     * The message string passes through unchanged as the tracker's second argument. The same holds
     * for every hook here that takes a String.
     */
    public void onEvent(Context context, String message) {
        for (TrackerBase plugin : plugins) {
            plugin.trackYoutubeSong(context,message);
        }
    }
    
    /**
     * onBackground and onForeground reach the sign-up choice and sign-up success trackers, not any
     * foreground or background state.
     */
    public void onBackground(Context context) {
        for (TrackerBase plugin : plugins) {
            plugin.trackChooseFbSignUp(context);
        }
    }
    
    public void onForeground(Context context) {
        for (TrackerBase plugin : plugins) {
            plugin.trackFbSignUpSuccess(context);
        }
    }
    
    public void onTerminate(Context context) {
        for (TrackerBase plugin : plugins) {
            plugin.trackSendAction(context);
        }
    }
    
    public void onSaveState(Context context) {
        for (TrackerBase plugin : plugins) {
            plugin.trackViewVideo(context);
        }
    }
    
    public void onTrack(Context context, String message) {
        for (TrackerBase plugin : plugins) {
            plugin.trackSearch(context,message);
        }
    }
    
    public void onLog(Context context, String message) {
        for (TrackerBase plugin : plugins) {
            plugin.trackShoot(context,message);
        }
    }
    
    public void onError(Context context, String message) {
        for (TrackerBase plugin : plugins) {
            plugin.trackFromLibrary(context,message);
        }
    }
    
    public void onRestore(Context context) {
        for (TrackerBase plugin : plugins) {
            plugin.trackCheckProfile(context);
        }
    }
    
    public void onWarn(Context context, String message) {
        for (TrackerBase plugin : plugins) {
            plugin.trackSharePlatform(context,message);
        }
    }
    
    public void onLogin(Context context) {
        for (TrackerBase plugin : plugins) {
            plugin.trackSearchSound(context);
        }
    }
    
    public void onLogout(Context context) {
        for (TrackerBase plugin : plugins) {
            plugin.trackChooseTwSignUp(context);
        }
    }
    
    public void onNetworkChanged(Context context) {
        for (TrackerBase plugin : plugins) {
            plugin.trackTwSignUpSuccess(context);
        }
    }
    
    public void onUserChanged(Context context) {
        for (TrackerBase plugin : plugins) {
            plugin.trackProfileDirectly(context);
        }
    }
    
    public void onAppInit(Context context) {
        for (TrackerBase plugin : plugins) {
            plugin.trackCreateConversation(context);
        }
    }
    
    public void onMessage(Context context, String message) {
        for (TrackerBase plugin : plugins) {
            plugin.trackHometab(context,message);
        }
    }
    
    public void onNotify(Context context, String message) {
        for (TrackerBase plugin : plugins) {
            plugin.trackDirectLogin(context,message);
        }
    }
    
    public void onAction(Context context, String action) {
        for (TrackerBase plugin : plugins) {
            plugin.trackLikeAction(context,action);
        }
    }
    
    public void onAppExit(Context context) {
        for (TrackerBase plugin : plugins) {
            plugin.trackChooseSoundCat(context);
        }
    }
    
    public void onShare(Context context, String message) {
        for (TrackerBase plugin : plugins) {
            plugin.trackThumbnailClick(context,message);
        }
    }
    
    public void onOpen(Context context, String message) {
        for (TrackerBase plugin : plugins) {
            plugin.trackYoutubeView(context,message);
        }
    }
    
    /**
     * Starts main page timing. onForegroundChanged calls the matching endMainPageDuration.
     */
    public void onBackgroundChanged(Context context) {
        for (TrackerBase plugin : plugins) {
            plugin.startMainPageDuration(context);
        }
    }
    
    public void onForegroundChanged(Context context) {
        for (TrackerBase plugin : plugins) {
            plugin.endMainPageDuration(context);
        }
    }
    
    /**
     * Starts search page timing. onActivityStopped calls the matching end method.
     */
    public void onActivityStarted(Context context) {
        for (TrackerBase plugin : plugins) {
            plugin.startSearchPageDuration(context);
        }
    }
    
    public void onActivityStopped(Context context) {
        for (TrackerBase plugin : plugins) {
            plugin.endSearchPageDuration(context);
        }
    }
    
    /**
     * Starts message page timing. onFragmentDetached calls the matching end method.
     */
    public void onFragmentAttached(Context context) {
        for (TrackerBase plugin : plugins) {
            plugin.startMessagePageDuration(context);
        }
    }
    
    public void onFragmentDetached(Context context) {
        for (TrackerBase plugin : plugins) {
            plugin.endMessagePageDuration(context);
        }
    }
    
    /**
     * Starts user page timing. onPageHidden calls the matching end method.
     */
    public void onPageShown(Context context) {
        for (TrackerBase plugin : plugins) {
            plugin.startUserPageDuration(context);
        }
    }
    
    public void onPageHidden(Context context) {
        for (TrackerBase plugin : plugins) {
            plugin.endUserPageDuration(context);
        }
    }
    
    /**
     * size is forwarded as a photo count. For example, onRequestResult(ctx, 3) calls
     * trackSlidePhotoNum(ctx, 3) on each tracker.
     */
    public void onRequestResult(Context context, int size) {
        for (TrackerBase plugin : plugins) {
            plugin.trackSlidePhotoNum(context,size);
        }
    }
    
    public void onSettingsChanged(Context context) {
        for (TrackerBase plugin : plugins) {
            plugin.trackServerTimeInvalid(context);
        }
    }
    
    public void onAccountChanged(Context context) {
        for (TrackerBase plugin : plugins) {
            plugin.trackLiveMoment(context);
        }
    }
    
    public void onScreenOn(Context context) {
        for (TrackerBase plugin : plugins) {
            plugin.trackPostVideo(context);
        }
    }
    
}
