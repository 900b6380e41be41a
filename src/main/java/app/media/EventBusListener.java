/*
 * Registers or unregisters this object on the shared event bus.
 */
package app.media;

public class EventBusListener{
    public void register(){
        EventBusUtils.register(this);
    }
    public void unregister(){
        EventBusUtils.unregister(this);
    }
}
