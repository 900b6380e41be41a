/*
 * Process-wide registry that links media pick requests to their results. Each pick method stores a
 * MediaCallback under the callback's uuid and launches the picker. Results arrive over the
 * EventBus as PhotoChooseEvent or MediaSelection and go to the callback with the matching uuid;
 * that uuid's callback and selection list are then dropped, so each registration fires at most
 * once. It also keeps ordered selection lists per uuid and exposes MediaLoader's latest-media
 * stream.
 */
package app.media;

import android.app.Activity;
import android.content.Context;

import com.talnenia.directly.gallery.pick.event.PhotoChooseEvent;
import com.talnenia.directly.gallery.pick.model.MediaInfo;
import com.talnenia.directly.gallery.pick.photochoose.PhotoChooseScenario;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class MediaChooser {

    /**
     * Selected media per request key, in selection order; addSelection creates each list on first
     * use.
     */
    private Map<String, List<MediaInfo>> selectionMap;
    private Map<String, MediaCallback> callbackMap;

    private MediaChooser() {
        selectionMap = new HashMap<>();
        callbackMap = new HashMap<>();

        EventBus.getInstance().observe(PhotoChooseEvent.class).subscribe(new SimpleSubscriber<PhotoChooseEvent>() {
            @Override
            public void onNext(PhotoChooseEvent event) {
                super.onNext(event);

                MediaCallback callback = callbackMap.get(event.uuidIdentifier);
                if (callback != null) {
                    // Only this combination of routing codes is delivered; other PhotoChooseEvents
                    // for a known uuid leave the callback registered.
                    if (event.whichToWhich == 2 &&
                            event.intentType == 3) {
                        callback.onMediaSelected(event.mediaInfos);
                        clearSelection(event.uuidIdentifier);
                    }
                }
            }
        });

        EventBus.getInstance().observe(MediaSelection.class).subscribe(new SimpleSubscriber<MediaSelection>() {
            @Override
            public void onNext(MediaSelection selection) {
                super.onNext(selection);

                MediaCallback callback = callbackMap.get(selection.getUuid());
                if (callback != null) {
                    callback.onMediaSelected(selection.getMediaList());
                    clearSelection(selection.getUuid());
                }
            }
        });
    }

    public void addSelection(String uuidIdentifier, MediaInfo mediaInfo) {
        List<MediaInfo> selections = selectionMap.get(uuidIdentifier);
        if (selections == null) {
            selections = new ArrayList<>();
            selections.add(mediaInfo);

            selectionMap.put(uuidIdentifier, selections);
        }
        else {
            // Re-adding moves an item to the end: with [a, b], adding a gives [b, a]. Matching
            // uses MediaInfo.equals.
            if (selections.contains(mediaInfo)) {
                selections.remove(mediaInfo);
            }
            selections.add(mediaInfo);
        }
    }

    public void removeSelection(String uuidIdentifier, MediaInfo mediaInfo) {
        List<MediaInfo> selections = selectionMap.get(uuidIdentifier);
        if (selections != null) {
            selections.remove(mediaInfo);
        }
    }

    public void clearSelection(String uuidIdentifier) {
        selectionMap.remove(uuidIdentifier);
        callbackMap.remove(uuidIdentifier);
    }

    public List<MediaInfo> getSelection(String uuidIdentifier) {
        List<MediaInfo> selection = selectionMap.get(uuidIdentifier);
        // The empty fallback is not stored, so adding to it does not create a selection.
        return selection != null ? selection : new ArrayList<MediaInfo>();
    }

    /**
     * The holder class defers creation, and with it the constructor's EventBus subscriptions,
     * until the first getInstance call.
     */
    static class SingletonHolder {
        private static MediaChooser INSTANCE = new MediaChooser();
    }

    public static MediaChooser getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void clearAll() {
        MediaLoader.getInstance().clearCache();
    }

    public void pickMediaLimited(Activity activity, MediaCallback callback, int limit) {
        // Registering before launching puts the callback in the map before the picker's result
        // event can arrive.
        callbackMap.put(callback.uuid, callback);

        PhotoChooseRouter.launch(activity,
                PhotoChooseScenario.Criterion.create(limit, callback.uuid),
                false);
    }

    public void pickMedia(Activity activity, MediaCallback callback) {
        callbackMap.put(callback.uuid, callback);

        PhotoChooseRouter.launch(activity,
                PhotoChooseScenario.Criterion.create(callback.uuid),
                false);
    }

    public void pickVideo(Activity activity, MediaCallback callback) {
        callbackMap.put(callback.uuid, callback);

        PhotoChooseRouter.launch(activity,
                PhotoChooseScenario.Criterion.create(callback.uuid),
                true);
    }

    public void openCamera(Activity activity, MediaCallback callback) {
        callbackMap.put(callback.uuid, callback);

        PhotoChooseRouter.launchCamera(activity, callback.uuid);
    }

    /**
     * Delegates to MediaLoader; the selection state kept here plays no part.
     */
    public Observable<MediaInfo> observeResults(Context context) {
        return MediaLoader.getInstance().loadLatestMedia(context);
    }
}
