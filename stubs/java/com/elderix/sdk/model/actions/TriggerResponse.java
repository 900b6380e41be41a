// Stand-in for the ad SDK's TriggerResponse: the tracking events attached to a trigger.
package com.elderix.sdk.model.actions;

import org.json.JSONArray;

public class TriggerResponse {
    private final JSONArray events;

    public TriggerResponse(JSONArray events) {
        this.events = events;
    }

    public JSONArray getEvents() {
        return events;
    }
}
