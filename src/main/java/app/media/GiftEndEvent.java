/*
 * Event carrying the gift whose view GiftDisplayManager has just released.
 */
package app.media;

import com.talnenia.lively.service.storage.domain.LiveGift;

public class GiftEndEvent{
    private LiveGift gift;
    public GiftEndEvent(LiveGift gift){
        this.gift=gift;
    }
}
