/*
 * Passes EVENT_TRACKING messages to the SDK's event tracker, but only while the SDK reports it is
 * not started. The event properties in "event_props" are parsed as JSON and tracked under
 * "event_type". Any throwable is reported through ErrorReporter on the SDK event bus and does not
 * propagate.
 */
package app.media;

import android.os.Bundle;
import android.os.Message;

import org.json.JSONObject;

import com.elderix.sdk.event.EventDispatcher;
import com.elderix.sdk.event.SdkManager;

public class EventTrackingHandler implements SdkManager.MessageHandler {
    private SdkManager sdk = null;

    public EventTrackingHandler(SdkManager sdk) {
        this.sdk = sdk;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            if(!this.sdk.isStarted()) {
                Bundle data = message.getData();
                // The stored int is used as an index into MessageType.values(), so a value outside
                // that range throws and is reported below.
                EventDispatcher.MessageType type = EventDispatcher.MessageType.values()[data.getInt("type")];

                switch(type) {
                    case EVENT_TRACKING:
                        this.handleEventTracking(data);
                }
            }
        } catch (Throwable t) {
            ErrorReporter.reportException(this.sdk.getEventBus(), t);
        }

    }

    private void handleEventTracking(Bundle data) {
        try {
            String e = data.getString("event_type");
            String p = data.getString("event_props");
            // Properties that do not parse as JSON make this throw, so nothing is tracked and the
            // error is reported instead.
            JSONObject jsonParams = new JSONObject(p);
            this.sdk.getEventTracker().track(e, jsonParams);
        } catch (Throwable t) {
            ErrorReporter.reportException(this.sdk.getEventBus(), t);
        }

    }
}
