/*
 * Base for use cases whose subclasses build an Observable from request values; execute subscribes
 * it on the scheduler given at construction and delivers results on the Android main thread.
 */
package app.media;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;

public abstract class UseCase<Q extends UseCase.RequestValues, P extends Object> {
    private final Scheduler scheduler;

    protected UseCase(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    public Observable<P> execute(final Q requestValues) {
        return buildObservable(requestValues)
                .subscribeOn(this.scheduler)
                .observeOn(AndroidSchedulers.mainThread());
    }

    protected abstract Observable<P> buildObservable(Q requestValues);

    public interface RequestValues {}
}
