// Stand-in for the ad SDK's AdViewFactory: builds the creative view of one ad slot and the callback through which the view reports playback and tracking events.
package app.media;

import android.content.Context;

import com.elderix.sdk.model.c_2;
import com.elderix.sdk.model.l;

import java.util.List;

public interface AdViewFactory {

    interface AdEventCallback {
        void onRelease();

        void onPlayback(String state);

        void onClose();

        void onResume();

        void onTrackers(List<String> trackers);

        void onPause();

        void onVideoProgress(int position, int total);

        void onVideoEnd();

        void onVideoStart();

        void onSkip();

        void onComplete();

        void onThirdQuartile();

        void onMidpoint();

        void onFirstQuartile();

        void onViewableImpression(String key);

        void onImpression(String key);

        void onBufferingEnd();

        void onBuffering();

        void onReplay(String key);

        void onUnmute(String key);

        void onMute(String key);

        void onClick(String key);

        void onStop();

        void onStart();
    }

    com.elderix.sdk.ui.view.c.a create(Context context, l adInfo, c_2 slotConfig, AdEventCallback callback);
}
