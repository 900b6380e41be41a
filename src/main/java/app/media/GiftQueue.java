/*
 * Holds pending gifts in priority order and feeds them to a GiftDisplayManager built on the
 * gift_play_root view. enqueue adds a gift, re-sorts and tries to play; the manager calls
 * onGiftFinished when a slot frees, which tries again. Gift type decides the handling: types 0, 2
 * and 3 are shown while slots are free, and type 1 waits at the head until the display is idle.
 */
package app.media;

import android.content.Context;
import android.view.ViewGroup;

import com.talnenia.livegift.R;
import com.talnenia.lively.service.storage.domain.LiveGift;
import com.talnenia.lively.service.storage.domain.LiveUser;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * 管理礼物队列
 */
public class GiftQueue implements GiftQueueListener{
    private List<QueuedGift> queue=new LinkedList<QueuedGift>();
    GiftDisplayManager displayManager;
    ViewGroup playRoot;

    private static final Comparator<QueuedGift> priorityComparator=new Comparator<QueuedGift>(){
        @Override
        public int compare(QueuedGift lhs,QueuedGift rhs){
            return compareByPriority(lhs,rhs);
        }

        /*
            按照优先级排
            自己放在最前面，其余按价格从高到低排
         */
        public int compareByPriority(QueuedGift lhs,QueuedGift rhs){
            // Returns -1 (lhs first), 0 or 1. When both gifts are on the same side of the current
            // user, the higher price goes first; for example prices 10 and 5 give -1. Otherwise
            // the current user's gift goes first, and the nested rhs check here always yields 1.
            int result=-1;
            long currentUserId=LiveUserManager.getCurrentUserId();
            if((lhs.user.getUserId()!=currentUserId&&rhs.user.getUserId()!=currentUserId)
                    ||(lhs.user.getUserId()==currentUserId&&rhs.user.getUserId()==currentUserId)){
                if(lhs.gift.price<=rhs.gift.price){
                    result=lhs.gift.price==rhs.gift.price?0:1;
                }
            }else if(lhs.user.getUserId()!=currentUserId){
                result=rhs.user.getUserId()==currentUserId?1:0;
            }
            return result;
        }
    };

    public GiftQueue(Context context,ViewGroup root){
        this.playRoot=(ViewGroup)root.findViewById(R.id.gift_play_root);

        this.displayManager=new GiftDisplayManager(context,playRoot,this);
    }

    public void enqueue(LiveUser user,LiveGift gift){
        QueuedGift quedGift=new QueuedGift(user,gift);
        queue.add(quedGift);
        // Collections.sort is stable, so gifts that compare equal keep their arrival order.
        Collections.sort(queue,priorityComparator);
        playNext();
    }

    public void clear(){
        queue.clear();
        // This also removes the manager's container, since it is a child of playRoot.
        playRoot.removeAllViews();
    }

    @Override
    public void onGiftFinished(QueuedGift gift){
        playNext();
    }

    private void playNext(){
        if(queue.size()>0){
            // A type 1 head is never shown: once the display is idle it is dropped and the next
            // gift is considered, and until then nothing behind it plays.
            if(queue.get(0).gift.type==1){
                if(displayManager.isIdle()){
                    queue.remove(0);
                    playNext();
                }
                return;
            }else{
                while(displayManager.hasFreeSlot()&&queue.size()>0){
                    QueuedGift queuedGift=queue.get(0);
                    if(queuedGift.gift.type==0||queuedGift.gift.type==3||queuedGift.gift.type==2){
                        queuedGift=queue.remove(0);
                        displayManager.showGift(queuedGift);
                    }else{
                        // Any other type is dropped, and the loop then stops until the next
                        // enqueue or finished gift.
                        if(queuedGift.gift.type!=1){
                            queue.remove(0);
                        }
                        return;
                    }
                }
            }
        }
    }

    public static class QueuedGift{
        public LiveUser user;
        public LiveGift gift;

        public QueuedGift(LiveUser user,LiveGift gift){
            this.user=user;
            this.gift=gift;
        }


    }
}
