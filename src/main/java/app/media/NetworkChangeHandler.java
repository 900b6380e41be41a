/*
 * Reacts to connectivity and download-strategy messages, again only while the SDK is not started.
 * A network change records the new type as the SDK's init status and informs the scheduler. It
 * then starts or resumes, or stops and pauses, the fetcher and tracker, depending on whether
 * NetworkUtils counts that type as connected. A strategy change refreshes the download manager's
 * strategy and then reschedules downloads. Throwables are reported on the SDK event bus.
 */
package app.media;

import android.os.Bundle;
import android.os.Message;

import java.io.IOException;

import com.elderix.sdk.event.EventDispatcher;
import com.elderix.sdk.event.SdkManager;

public class NetworkChangeHandler implements SdkManager.MessageHandler {
    private SdkManager sdk = null;

    public NetworkChangeHandler(SdkManager sdk) {
        this.sdk = sdk;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            if(!this.sdk.isStarted()) {
                Bundle data = message.getData();
                // The int is an index into MessageType.values(), so an out-of-range value throws
                // and is reported below.
                EventDispatcher.MessageType type = EventDispatcher.MessageType.values()[data.getInt("type")];

                switch(type) {
                    case NETWORK_CHANGED:
                        this.handleNetworkChanged(data);
                        break;
                    case DOWNLOAD_STRATEGY_CHANGED:
                        this.handleDownloadStrategyChanged(data);
                }
            }
        } catch (Throwable t) {
            ErrorReporter.reportException(this.sdk.getEventBus(), t);
        }

    }

    private void handleNetworkChanged(Bundle data) {
        int networkType = data.getInt("network_type");
        this.sdk.setInitStatus(networkType);
        this.sdk.getScheduler().onNetworkChanged(networkType);
        boolean enable = NetworkUtils.isConnected(networkType);
        // The background fetcher may be absent, so it is started or stopped only when present.
        if(this.sdk.getBackgroundFetcher() != null) {
            if(enable) {
                this.sdk.getBackgroundFetcher().start();
            } else {
                this.sdk.getBackgroundFetcher().stop();
            }
        }

        if(enable) {
            // The monitor is restarted only if it is already flagged active, while SDK tasks and
            // tracking resume on every connected network type.
            if(this.sdk.isMonitorActive()) {
                this.sdk.startMonitor();
            }

            this.sdk.startSdkTasks();
            this.sdk.resumeTracker();
        } else {
            this.sdk.pauseTracker();
        }

    }

    private void handleDownloadStrategyChanged(Bundle data) throws IOException {
        this.sdk.getDownloadManager().updateStrategy();
        this.sdk.getDownloadManager().scheduleDownloads();
    }
}
