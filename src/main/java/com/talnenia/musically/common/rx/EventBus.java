/*
 * A process-wide publish/subscribe bus: post pushes any object into one shared RxJava subject, and
 * ofType returns a stream narrowed to a single class, so senders and listeners never reference
 * each other.
 */
package com.talnenia.musically.common.rx;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

@SuppressWarnings("unchecked")
public class EventBus
{
  private static volatile EventBus instance;
  /**
   * Serialized so post can be called from several threads. As a publish subject, it gives
   * subscribers only the events posted after they subscribe.
   */
  private final Subject subject = new SerializedSubject(PublishSubject.create());

  public static EventBus getInstance() {
    if (instance == null) {
      synchronized (EventBus.class) {
        if (instance == null) {
          instance = new EventBus();
        }
      }
    }
    return instance;
  }

  public void post(Object event) {
    this.subject.onNext(event);
  }

  public <T> Observable<T> ofType(final Class<T> clazz)
  {
    return this.subject
            .filter(new Func1<Object,Boolean>() {

              @Override
              public Boolean call(Object o) {
                    // isInstance returns false for null, so a null post never reaches ofType
                    // subscribers. Instances of subclasses of clazz do pass.
                    return clazz.isInstance(o);
                  }
            })
            .cast(clazz);
  }
}
