/*
 * Sends user-click statistics events for a coin drop prompt: its showing up, a click on it, and
 * its grab, close and got-it buttons. Each method builds a parameterless event and sends it at
 * once.
 */
package app.media;

import com.talnenia.lively.stats.event.SUserEvent;

public class CoinDropEvents {

    public static void reportClickCoinDrop() {
        new SUserEvent("lively_USER_CLICK", "click_coindrop").send();
    }

    public static void reportCoinDropShowUp() {
        // Logged under the click category even though it records the prompt showing up.
        new SUserEvent("lively_USER_CLICK", "coindrop_showup").send();
    }

    public static void reportClickCoinDropGrab() {
        new SUserEvent("lively_USER_CLICK", "click_coindrop_grab").send();
    }

    public static void reportClickCoinDropClose() {
        new SUserEvent("lively_USER_CLICK", "click_coindrop_close").send();
    }

    public static void reportClickCoinDropGotIt() {
        new SUserEvent("lively_USER_CLICK", "click_coindrop_got_it").send();
    }

}
