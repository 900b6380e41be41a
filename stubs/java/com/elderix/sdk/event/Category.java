// Stand-in for the ad SDK's event Category.
package com.elderix.sdk.event;

public enum Category {
    APP, AD, NETWORK, CUSTOM
}
