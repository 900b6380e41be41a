/*
 * Shows queued gifts as views inside a full-size FrameLayout added to the play root. showGift
 * fills the first empty slot and posts a start event. When a gift view reports release,
 * onSlotReleased removes the view, frees the slot and tells the GiftQueueListener, so the queue
 * can start the next gift. activeCount tracks the filled slots for hasFreeSlot and isIdle.
 */
package app.media;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talnenia.gift.view.BigGiftView;
import com.talnenia.gift.view.LittleGiftView;

public class GiftDisplayManager implements GiftSlotListener{
    private static int smallGiftWidth=0;
    private static int smallGiftHeight=0;
    /**
     * There is one slot, so at most one gift view is on screen at a time.
     */
    private GiftSlot[] slots=new GiftSlot[1];
    private Context context;
    private ViewGroup container;
    private volatile int activeCount=0;
    private GiftQueueListener listener;
    private boolean isAlternateLayout;

    public GiftDisplayManager(Context context,ViewGroup playRoot,GiftQueueListener listener){
        this.context=context;
        this.container=new FrameLayout(context);
        this.listener=listener;

        playRoot.addView(container,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        // These fields are static, so the most recently constructed manager sets them for all
        // managers. Example: a second getScreenSize value of 1000 and 50 dp at 150 px give a width
        // of 450, and the height is that width minus 60 dp in pixels.
        smallGiftWidth=(int)(ScreenUtils.getScreenSize(context)[1]*0.6)-ScreenUtils.dpToPx(50);
        smallGiftHeight=smallGiftWidth-ScreenUtils.dpToPx(60);
    }

    @Override
    public void onSlotReleased(GiftSlot slot){
        // The end event is posted before the slot search, so it goes out even when no slot holds
        // this view.
        GreenrobotEventBus.getInstance().post(new GiftEndEvent(slot.gift.gift));
        for(int i=0;i<slots.length;i++){
            // Slots are matched by view identity, not by gift.
            if(slots[i]!=null&&slots[i].view==slot.view){
                container.removeView(slot.view);
                slots[i]=null;
                activeCount--;
                listener.onGiftFinished(slot.gift);
                break;
            }
        }
    }

    public synchronized void showGift(GiftQueue.QueuedGift gift){
        // The start event is posted even when every slot is taken and nothing gets shown.
        GreenrobotEventBus.getInstance().post(new GiftStartEvent(gift.gift));
        for(int i=0;i<slots.length;i++){
            if(slots[i]!=null){
                continue;
            }
            GiftSlot slot=new GiftSlot();
            slot.gift=gift;

            View giftView=createGiftView(gift,slot);
            if(giftView!=null){
                slots[i]=slot;
                container.addView(giftView);
                slot.view=giftView;
                activeCount++;
            }
            // Only the first empty slot is tried; if no view is created, that slot stays empty.
            break;
        }

    }

    private View createGiftView(GiftQueue.QueuedGift gift,GiftSlot slot){
        // Type 3 gets a BigGiftView, and every other type gets a LittleGiftView with start
        // positions.
        if(gift.gift.type==3){
            BigGiftView bigGiftView=new BigGiftView(context);
            bigGiftView.setListener(this);
            bigGiftView.bind(slot);
            return bigGiftView;
        }
        int marginTop;
        LittleGiftView giftView=new LittleGiftView(context);
        giftView.bind(slot);
        giftView.setListener(this);
        if(isAlternateLayout){
            marginTop=ScreenUtils.dpToPx(90);
            giftView.setPositions(marginTop+ScreenUtils.dpToPx(60),marginTop);
        }else{
            giftView.setPositions(smallGiftWidth,smallGiftHeight);
        }
        return giftView;
    }

    public synchronized boolean hasFreeSlot(){
        return activeCount<slots.length;
    }

    public synchronized boolean isIdle(){
        return activeCount==0;
    }

    public static class GiftSlot{
        public View view;
        public GiftQueue.QueuedGift gift;
    }
}
