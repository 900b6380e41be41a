/*
 * Central launcher for the app's screens: each method builds an explicit Intent, attaches the
 * extras the target screen needs, and starts it from the given Context. Some calls also finish the
 * caller after a short delay or apply a slide-in transition. One call tries the app's own URI
 * scheme and falls back to store pages when nothing handles it. Methods that cast the Context to
 * Activity need an Activity as the caller.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;

import com.talnenia.lively.R;
import com.talnenia.lively.category.view.LiveCategoryActivity;
import com.talnenia.lively.channel.view.CastViewersActivity;
import com.talnenia.lively.channel.view.ChannelActivity;
import com.talnenia.lively.channel.view.LiveCommentSettingActivity;
import com.talnenia.lively.channel.view.MyChannelActivity;
import com.talnenia.lively.coins.view.BuyCoinsActivity;
import com.talnenia.lively.coins.view.BuyCoinsInLiveActivity;
import com.talnenia.lively.coins.view.BuyCoinsInSettingActivity;
import com.talnenia.lively.leaderboard.view.TopContributorsWithFollowActivity;
import com.talnenia.lively.room.audience.view.AudienceActivity;
import com.talnenia.lively.service.storage.domain.Channel;
import com.talnenia.lively.service.storage.domain.Live;

public class Navigator {

    public static void openAudienceRoom(final Context context, final Live live, final boolean finishCurrent) {
        // A null live is ignored: nothing starts and the current screen stays open.
        if (live != null) {
            final Intent intent = new Intent(context, AudienceActivity.class);
            intent.putExtra("live_room", live);
            context.startActivity(intent);
            if (finishCurrent) {
                finishActivity(context);
            }
        }
    }

    /**
     * Finishing is posted 150 ms after the start call instead of happening at once, and
     * non-Activity contexts are left alone. new Handler() binds to the calling thread's Looper, so
     * this must run on a Looper thread such as the main thread.
     */
    private static void finishActivity(final Context context) {
        if (context instanceof Activity) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((Activity) context).finish();
                }
            }, 150L);
        }
    }

    public static void showUserProfileFromTop(final long userId, final int source) {
        // The profile opens over whatever Activity is on top of ActivityStack, not over a context
        // the caller supplies.
        final Activity top = ActivityStack.getInstance().top();
        ServiceRegistry.getNavigateService().showUserProfile(top, userId);
        // A source of 0 skips the LiveRoomEvents report.
        if (source != 0) {
            LiveRoomEvents.reportProfileClick(userId, source);
        }
    }

    // Opens the app via its scheme, falling back to its store page
    public static void openApp(final Context context) {
        final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("lively://"));
        // Catching Throwable also covers ActivityNotFoundException, which is thrown when no app
        // handles the scheme.
        try {
            context.startActivity(intent);
        }
        catch (Throwable t) {
            openMarketPage(context, "com.talnenia.lively");
        }
    }

    /**
     * Tries the store app's market: URI first, then the store's web page; if both fail, the error
     * is only printed.
     */
    private static void openMarketPage(final Context context, final String packageName) {
        try {
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
        }
        catch (Throwable t) {
            try {
                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
            }
            catch (Throwable t2) {
                t2.printStackTrace();
            }
        }
    }
    public static void openChannel(final Context context, final Channel channel, final Bundle bundle) {
        final Intent intent = new Intent(context, ChannelActivity.class);
        intent.putExtra("channel", channel);
        // With an options bundle, the start goes through ActivityCompat so the transition options
        // apply; without one it is a plain start.
        if (bundle != null)  {
            ActivityCompat.startActivity(context, intent, bundle);
            return;
        }
        context.startActivity(intent);
    }

    public static void openMyChannel(final Context context, final Channel channel, final Bundle bundle) {
        final Intent intent = new Intent(context, MyChannelActivity.class);
        intent.putExtra("channel", channel);
        if (bundle != null)  {
            ActivityCompat.startActivity(context, intent, bundle);
            return;
        }
        context.startActivity(intent);
    }

    public static void openCommentSettings(final Context context) {
        context.startActivity(new Intent(context, LiveCommentSettingActivity.class));
    }

    public static void openCastViewers(final Context context, final long castId, final String iconUrl, final long loopNum) {
        final Intent intent = new Intent(context, CastViewersActivity.class);
        intent.putExtra("castId", castId);
        intent.putExtra("iconUrl", iconUrl);
        intent.putExtra("loop_num", loopNum);
        // The Context must be an Activity, because the next line casts it to apply the
        // slide-in-from-bottom enter animation with no exit animation.
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.live_slide_in_from_bottom_fast, 0);
    }

    public static void openTopContributors(final Context context, final long anchorId) {
        final Intent intent = new Intent(context, TopContributorsWithFollowActivity.class);
        intent.putExtra("live_contributor_key", anchorId);
        context.startActivity(intent);
    }

    public static void openCategory(final Context context, final String url) {
        final Intent intent = new Intent(context, LiveCategoryActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void openBuyCoins(final Context context) {
        context.startActivity(new Intent(context, BuyCoinsActivity.class));
    }

    public static void openBuyCoinsInLive(final Context context) {
        // As with cast viewers, the Context must be an Activity for the animation cast that
        // follows.
        context.startActivity(new Intent(context, BuyCoinsInLiveActivity.class));
        ((Activity)context).overridePendingTransition(R.anim.live_slide_in_from_bottom_fast, 0);
    }

    public static void openBuyCoinsInSettings(final Context context) {
        context.startActivity(new Intent(context, BuyCoinsInSettingActivity.class));
    }

}
