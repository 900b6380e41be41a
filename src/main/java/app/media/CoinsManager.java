package app.media;

import android.content.Context;

import com.talnenia.lively.service.storage.domain.LiveUser;

import java.math.BigDecimal;

/**
 * Keeps the current user's coin balance and reports the user actions that earn or spend coins.
 * The balance is read from the stored current user; a change is posted as a CoinBalanceEvent.
 * Purchases are only reported here: they are made and verified by PaymentManager.
 */
public class CoinsManager {

    private static final CoinsManager instance = new CoinsManager();

    private Context context;
    private long balance = -1;
    private int followCount;

    public static CoinsManager getInstance() {
        return instance;
    }

    private CoinsManager() {
    }

    public synchronized void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        refreshCoins();
    }

    public synchronized long getBalance() {
        return balance < 0 ? 0 : balance;
    }

    public void refresh() {
        refreshCoins();
    }

    public void refreshCoins(Context context) {
        if (this.context == null && context != null) {
            this.context = context;
        }
        refreshCoins();
    }

    /**
     * Reads the balance of the stored current user and posts it when it differs from the kept one.
     */
    public void refreshCoins() {
        LiveUser user = LiveUserManager.getCurrentUser();
        if (user == null) {
            return;
        }
        BigDecimal coins = user.getBalance();
        long newBalance = coins == null ? 0 : coins.longValue();
        boolean changed;
        synchronized (this) {
            changed = newBalance != balance;
            balance = newBalance;
        }
        if (changed) {
            GreenrobotEventBus.getInstance().post(new CoinBalanceEvent(newBalance));
        }
    }

    /**
     * Clears the per-session counts.
     */
    public synchronized void reset() {
        followCount = 0;
    }

    public void buy(String productId) {
        report("buy_coins");
    }

    public void buyGift() {
        report("buy_gift");
    }

    public void addPostCoins(Context context) {
        report(context, "post_musical");
        refreshCoins(context);
    }

    public void syncContacts(Context context) {
        report(context, "sync_contacts");
    }

    public void onCommentSent(Context context) {
        report(context, "send_comment");
        refreshCoins(context);
    }

    public void onSegmentDeleted() {
        report("delete_segment");
    }

    public void onVideoChosen() {
        report("choose_video");
    }

    public void onSaveToGallery() {
        report("save_to_gallery");
    }

    public void onVideoSaved() {
        report("save_video");
    }

    public void onAppBackground() {
        report("app_background");
    }

    public void preload(Context context) {
        report(context, "preload");
    }

    public void preloadLike(Context context) {
        report(context, "like");
    }

    public void preloadFollow(Context context) {
        synchronized (this) {
            followCount++;
        }
        report(context, "follow");
    }

    /**
     * Reports the follow event once the session's follow count reaches the given count.
     */
    public void preloadFollowAt(Context context, int eventCount) {
        int count;
        synchronized (this) {
            count = ++followCount;
        }
        if (count == eventCount) {
            report(context, "follow_" + eventCount);
        }
    }

    private void report(String eventId) {
        report(context, eventId);
    }

    private void report(Context context, String eventId) {
        Context ctx = context != null ? context : AppGlobals.getContext();
        if (ctx != null) {
            UmengEventTracker.getInstance().trackEvent(ctx, eventId);
        }
    }
}
