/*
 * Shows gift animations inside one full-size FrameLayout added to the given parent, holding at
 * most one gift at a time because slots has a single entry. showGift builds a view for the gift,
 * adds it and keeps it with the gift in a GiftHolder. The view later calls onGiftViewFinished with
 * that holder, which removes the view, frees the slot and reports the gift to the
 * GiftQueueListener. Both steps hand an event object to the greenrobot EventBus call, and isIdle
 * and hasNoGifts read activeCount.
 */
package com.talnenia.gift.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.talnenia.gift.event.GiftHiddenEvent;
import com.talnenia.gift.event.GiftShownEvent;
import com.talnenia.gift.listener.GiftQueueListener;
import com.talnenia.gift.listener.GiftViewListener;
import com.talnenia.gift.model.GiftItem;
import com.talnenia.lively.common.util.DeviceDimens;
import com.talnenia.lively.common.util.FeatureFlags;

public class GiftViewManager implements GiftViewListener {

    private static int giftWidth = 0;
    private static int giftHeight = 0;

    private Context context;
    private ViewGroup container;
    private GiftQueueListener listener;

    public static class GiftHolder {
        public View view;
        public GiftItem gift;
    }

    /**
     * activeCount always equals the number of non-null slots, since it changes only alongside a
     * slot being filled or cleared. So isIdle and hasNoGifts agree, and both are true only when
     * the slot is empty.
     */
    private GiftHolder[] slots = new GiftHolder[1];
    private volatile int activeCount = 0;


    public GiftViewManager(Context context, ViewGroup parent, GiftQueueListener listener) {
        this.context = context;
        container = new FrameLayout(context);
        this.listener = listener;
        parent.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // With a getScreenSize(context)[1] of 1000 and dpToPx results of 150 and 180, giftWidth is
        // 600 - 150 = 450 and giftHeight is 450 - 180 = 270.
        giftWidth = (int) (FeatureFlags.getScreenSize(context)[1] * 0.6) - DeviceDimens.dpToPx(50);
        giftHeight = giftWidth - DeviceDimens.dpToPx(60);
    }

    @Override
    public void onGiftViewFinished(GiftHolder holder) {
        org.greenrobot.eventbus.c.a().d(new GiftHiddenEvent(holder.gift.giftInfo));
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i].view == holder.view) {
                container.removeView(holder.view);
                slots[i] = null;
                activeCount--;
                listener.onGiftRemoved(holder.gift);
                break;
            }
        }
    }

    public synchronized void showGift(GiftItem gift) {

        // The event is sent before any slot is checked, so it also goes out when the slot is taken
        // and the gift gets no view.
        org.greenrobot.eventbus.c.a().d(new GiftShownEvent(gift.giftInfo));
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {

                GiftHolder holder = new GiftHolder();

                holder.gift = gift;
                View currentView = createGiftView(gift, holder);

                if (currentView != null) {
                    slots[i] = holder;
                    container.addView(currentView);
                    // This is set only after createGiftView returns, so the holder that bindGift
                    // receives still has a null view.
                    holder.view = currentView;
                    activeCount++;
                }

                break;
            }
        }

    }

    private View createGiftView(GiftItem gift, GiftHolder holder) {

        RelativeLayout view;

        // Type 3 gets a BigGiftView with no display area; any other type gets a LittleGiftView
        // sized by the shared giftWidth and giftHeight.
        if (gift.giftInfo.type == 3) {

            BigGiftView giftView = new BigGiftView(context);
            view = giftView;
            giftView.setListener(this);
            giftView.bindGift(holder);

        } else {
            LittleGiftView giftView = new LittleGiftView(context);
            view = giftView;
            giftView.bindGift(holder);
            giftView.setListener(this);
            giftView.setDisplayArea(giftWidth, giftHeight);
        }

        return view;
    }

    public synchronized boolean isIdle() {
        return activeCount < 1;
    }

    public synchronized boolean hasNoGifts() {
        return activeCount == 0;
    }

}
