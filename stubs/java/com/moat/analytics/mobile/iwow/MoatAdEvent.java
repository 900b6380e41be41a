// Stand-in for Moat's MoatAdEvent: an event type at a playback position (and volume).
package com.moat.analytics.mobile.iwow;

public class MoatAdEvent {
    public final MoatAdEventType eventType;
    public final Integer adPlayhead;
    public final Double adVolume;

    public MoatAdEvent(MoatAdEventType eventType, Integer adPlayhead) {
        this(eventType, adPlayhead, null);
    }

    public MoatAdEvent(MoatAdEventType eventType, Integer adPlayhead, Double adVolume) {
        this.eventType = eventType;
        this.adPlayhead = adPlayhead;
        this.adVolume = adVolume;
    }
}
