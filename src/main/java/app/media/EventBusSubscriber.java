/*
 * Adds or removes this object as an event bus subscriber.
 */
package app.media;

/**
 * Identical with {@link EventBusListener}
 */
public class EventBusSubscriber{
    public void register(){
        EventBusUtils.register(this);
    }
    public void unregister(){
        EventBusUtils.unregister(this);
    }
}
