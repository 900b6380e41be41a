/*
 * Sends user and system analytics events after checking that the event key and session id agree
 * with the current chat mode. In chat mode the chat_ prefix is stripped from keys. Overloads
 * without a session id use the mode's id base. Each method takes its event type from EventNames,
 * so click, typed, hold, response and pop-up events differ only in that type and in the optional
 * parameter map.
 */
package app.media;

import com.talnenia.musically.musservice.statistic.musstatistic.event.SSystemEvent;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SUserEvent;

import java.util.Map;

public class UserEventReporter {
    /**
     * In chat mode the session id must be at least 50000 and the key must start with chat_.
     * Otherwise the id must be below 50000 and the key unprefixed. With chat mode on, chat_send at
     * 50010 passes, while send at 50010 or chat_send at 10 is dropped.
     */
    private static boolean matchesMode(String name, int sessionId) {
        return (!AnalyticsManager.chatMode || (sessionId >= 50000 && name.startsWith("chat_"))) &&
            (AnalyticsManager.chatMode || (sessionId < 50000 && !name.startsWith("chat_")));
    }

    private static String stripPrefix(String name) {
        // Removes the prefix only in chat mode, where matchesMode has already required it, so keys
        // reach the event without chat_.
        return AnalyticsManager.chatMode && name.startsWith("chat_") ? name.substring("chat_".length()) : name;
    }

    public static void reportUserEvent(String eventKey) {
        // The base is 50000 in chat mode and 0 otherwise, so for the overloads without a session
        // id the id test always passes and only the key's prefix decides.
        if (matchesMode(eventKey, EventIdBase.getEventIdBase())) {
            new SUserEvent(EventNames.userClick, stripPrefix(eventKey), EventIdBase.getEventIdBase()).send();
        }
    }

    public static void reportUserEvent(String eventKey, Map<String, Object> params) {
        if (matchesMode(eventKey, EventIdBase.getEventIdBase())) {
            SUserEvent event = new SUserEvent(EventNames.userClick, stripPrefix(eventKey), EventIdBase.getEventIdBase());
            event.putAllData(params);
            event.send();
        }
    }

    public static void reportUserEvent(String eventKey, int sessionId) {
        if (matchesMode(eventKey, sessionId)) {
            new SUserEvent(EventNames.userClick, stripPrefix(eventKey), sessionId).send();
        }
    }

    public static void reportUserEvent(String eventKey, int sessionId, Map<String, Object> params) {
        if (matchesMode(eventKey, sessionId)) {
            SUserEvent event = new SUserEvent(EventNames.userClick, stripPrefix(eventKey), sessionId);
            event.putAllData(params);
            event.send();
        }
    }

    public static void reportTypedEvent(String eventKey, int sessionId, Map<String, Object> params) {
        if (matchesMode(eventKey, sessionId)) {
            SUserEvent event = new SUserEvent(EventNames.userTyped, stripPrefix(eventKey), sessionId);
            event.putAllData(params);
            event.send();
        }
    }

    public static void reportHoldEvent(String eventKey, int sessionId, Map<String, Object> params) {
        if (matchesMode(eventKey, sessionId)) {
            SUserEvent event = new SUserEvent(EventNames.userHold, stripPrefix(eventKey), sessionId);
            event.putAllData(params);
            event.send();
        }
    }

    public static void reportSystemEvent(String eventKey) {
        if (matchesMode(eventKey, EventIdBase.getEventIdBase())) {
            new SSystemEvent(EventNames.sysResponse, stripPrefix(eventKey)).send();
        }
    }

    public static void reportSystemEvent(String eventKey, Map<String, Object> params) {
        if (matchesMode(eventKey, EventIdBase.getEventIdBase())) {
            SSystemEvent event = new SSystemEvent(EventNames.sysResponse, stripPrefix(eventKey));
            event.putAllData(params);
            event.send();
        }
    }

    public static void reportPopUpEvent(String eventKey, Map<String, Object> params) {
        if (matchesMode(eventKey, EventIdBase.getEventIdBase())) {
            SSystemEvent event = new SSystemEvent(EventNames.sysPopUp, stripPrefix(eventKey));
            event.putAllData(params);
            event.send();
        }
    }

}
