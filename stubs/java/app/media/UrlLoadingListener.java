// Stand-in for the ad SDK's UrlLoadingListener: the type an app hands to the SDK to take over the loading of an ad's click-through URL; the ad service is not rebuilt, so the SDK calls none of it.
package app.media;

public interface UrlLoadingListener {
}
