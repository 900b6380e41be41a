/*
 * Event carrying the gift GiftDisplayManager is about to show.
 */
package app.media;

import com.talnenia.lively.service.storage.domain.LiveGift;

public class GiftStartEvent{
    private LiveGift gift;

    public GiftStartEvent(LiveGift gift){
        this.gift=gift;
    }
}
