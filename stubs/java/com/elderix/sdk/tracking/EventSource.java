// Stand-in for the ad SDK's EventSource: where a tracking event comes from.
package com.elderix.sdk.tracking;

public enum EventSource {
    AD, ADREQ, APP, CUSTOM, NETWORK
}
