// Stand-in for the ad SDK's AdFormat.
package com.elderix.sdk.ui.ad.tracking;

public enum AdFormat {
    IMAGE, VIDEO, WEBVIEW
}
