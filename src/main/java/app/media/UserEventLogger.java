/*
 * Each method builds one SUserEvent from a fixed category and action name and sends it; three
 * click actions share one category, the free-coins result uses another.
 */
package app.media;

import com.talnenia.lively.stats.event.SUserEvent;

public class UserEventLogger {


    public static void logFreeCoinsClick() {
        new SUserEvent("lively_USER_CLICK", "click_free_coins").send();
    }


    public static void logWatchAdsClick() {
        new SUserEvent("lively_USER_CLICK", "click_watch_ads").send();
    }


    public static void logWatchNextAdsClick() {
        new SUserEvent("lively_USER_CLICK", "click_watch_next_ads").send();
    }

    public static void logFreeCoinsSuccess() {
        new SUserEvent("lively_SYS_RESPONSE", "get_free_coins_success").send();
    }
}
