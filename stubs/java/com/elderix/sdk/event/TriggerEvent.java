// Stand-in for the ad SDK's TriggerEvent (events that carry tracking triggers).
package com.elderix.sdk.event;

public enum TriggerEvent {
    PROGRESS
}
