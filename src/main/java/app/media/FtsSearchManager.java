/*
 * Collects full-text-index events from the event bus into a shared pending list and, once no event
 * has arrived for 150 ms, applies the whole batch to the user data store in one call; it also runs
 * prefix message searches and deletes index entries. subscribe must run before any events are
 * gathered, and unsubscribe stops gathering so that subscribe can start again. The pending list is
 * locked on itself because events are added on the posting thread while the flush runs on the
 * thread that debounce emits on.
 */
package app.media;

import com.talnenia.directly.core.event.FTSSearchResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * FtsSearchManager will handle fts search
 */
class FtsSearchManager {
    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialization makes that happen once, even across threads.
     */
    static class InstanceHolder {
        private static FtsSearchManager instance = new FtsSearchManager();
    }

    public static FtsSearchManager getInstance() {
        return InstanceHolder.instance;
    }

    private FtsSearchManager() {
        this.pendingEvents = new ArrayList<>();
    }

    private CompositeSubscription subscriptions;
    private List<FtsEvent> pendingEvents;

    void subscribe() {
        subscriptions = new CompositeSubscription();
        subscriptions.add(EventBus.getInstance()
                .toObservable(FtsEvent.class)
                .map(new Func1<FtsEvent, FtsEvent>() {
       @Override
       public FtsEvent call(FtsEvent ftsEvent) {
           // Every event is stored here, before debounce, because debounce passes on only the last
           // event of a burst. Events at 0, 50 and 100 ms give one onNext at 250 ms, and the flush
           // then applies all three.
           synchronized (pendingEvents) {
               pendingEvents.add(ftsEvent);
           }
           return ftsEvent;
       }
   })
                .debounce(150L, TimeUnit.MILLISECONDS)
                .subscribe(new SimpleSubscriber<FtsEvent>() {
       @Override
       public void onNext(FtsEvent ftsEvent) {
           super.onNext(ftsEvent);
           // The event passed in is already in the pending list, so the flush applies it along
           // with the rest.
           flushPendingEvents();
       }
   }));
    }

    /**
     * All gathered events are taken from the list and applied in one call, so none is applied
     * twice, and one posted meanwhile waits for the next call instead of breaking this one.
     */
    private void flushPendingEvents() {
        List<FtsEvent> events;
        synchronized (pendingEvents) {
            events = new ArrayList<>(pendingEvents);
            pendingEvents.clear();
        }
        // The store is called outside the lock, so threads posting events are not blocked while it
        // writes.
        ChatSessionManager.getInstance().getUserDataStore().applyFtsTasks(events);
    }

    void unsubscribe() {
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    /**
     * Runs a prefix full-text search on an io thread and delivers the results on the main thread.
     */
    Observable<List<FTSSearchResult>> search(final String query) {
        return Observable.just(query)
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, List<FTSSearchResult>>() {
                    @Override
                    public List<FTSSearchResult> call(String str) {
                        // The parameter str carries the same value as the captured query. The
                        // appended star turns "hel" into "hel*".
                        return ChatSessionManager.getInstance()
                                .getUserDataStore()
                                .searchMessages(query + "*");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    void deleteSearchEntry(String fullName) {
        ChatSessionManager.getInstance()
                .getUserDataStore()
                .deleteFtsByConversation(fullName);
    }

    void clearSearchEntry(String query) {
        ChatSessionManager.getInstance()
                .getUserDataStore()
                .deleteFtsByMessage(query);
    }
}
