/*
 * Keeps one shared store of picked media, keyed by a PickRequest's uuid, and sends picker results
 * back to the request that asked for them. A start method registers the request and opens the
 * picker. The EventBus subscription made in the constructor then matches each PhotoChooseEvent to
 * a request by uuid and hands it the media. After that it drops the request and its staged media.
 * Three weakly held lists can also be parked and read back later, cleaned of missing files.
 */
package com.talnenia.chatsdk.chat.common.pick.session;

import android.app.Activity;

import com.talnenia.chatsdk.chat.common.pick.preview.MediaOpener;
import com.talnenia.directly.gallery.pick.event.PhotoChooseEvent;
import com.talnenia.directly.gallery.pick.model.MediaInfo;
import com.talnenia.chatsdk.chat.common.pick.photochoose.PhotoChooseScenario;
import com.talnenia.chatsdk.chat.common.subscriber.BaseSubscriber;
import com.talnenia.musically.common.rx.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Save the results of chosen medias during the picking process temporarily.
 */
public class PickManager {
    /**
     * getMedia returns these same list objects, so a caller that edits one edits this state.
     */
    private Map<String, List<MediaInfo>> mediaByKey;
    /**
     * An entry leaves this list only through removeByUuid, which also runs when its result
     * arrives.
     */
    private List<PickRequest> callbacks;
    /**
     * Only weak references are kept, so a list survives only while other code holds it. Once it is
     * collected, its getter returns null.
     */
    private WeakReference<List<MediaInfo>> firstMediaRef;
    private WeakReference<List<MediaInfo>> secondMediaRef;
    private WeakReference<List<MediaInfo>> thirdMediaRef;

    private PickManager() {
        mediaByKey = new HashMap<>();
        callbacks = new ArrayList<>();
        firstMediaRef = new WeakReference<>(null);
        secondMediaRef = new WeakReference<>(null);
        thirdMediaRef = new WeakReference<>(null);

        EventBus.getInstance().ofType(PhotoChooseEvent.class).subscribe(new BaseSubscriber() {
            @Override
            public void onNext(Object o) {
                handleChoose((PhotoChooseEvent) o);
            }

            public void handleChoose(PhotoChooseEvent event) {
                // iterate over a copy, since removeByUuid modifies the list
                for (final PickRequest callback : new ArrayList<>(callbacks)) {
                    // An event is delivered only when its uuid matches, whichToWhich is 2 and
                    // intentType is 3. Any other event leaves the request waiting.
                    if (StringUtils.equals(callback.uuid, event.uuidIdentifier)
                            && event.whichToWhich == 2
                            && event.intentType == 3) {
                        callback.onMediaSelected(event.mediaInfos);
                        removeByUuid(event.uuidIdentifier);
                    }
                }
            }
        });
    }

    /**
     * Moves a repeated entry to the end. With [a, b] stored, putting a again gives [b, a], because
     * the equal entry is removed before the add.
     */
    public void putMedia(String uuid, MediaInfo mediaInfo) {
        List<MediaInfo> medias = mediaByKey.get(uuid);
        if (medias == null) {
            medias = new ArrayList<>();
            medias.add(mediaInfo);
            mediaByKey.put(uuid, medias);
        } else {
            if (medias.contains(mediaInfo)) {
                medias.remove(mediaInfo);
            }
            medias.add(mediaInfo);
        }
    }

    /**
     * Does nothing when the uuid has no list.
     */
    public void removeMedia(String uuid, MediaInfo mediaInfo) {
        List<MediaInfo> medias = mediaByKey.get(uuid);
        if (medias != null) {
            medias.remove(mediaInfo);
        }
    }

    /**
     * Drops the staged media and every waiting request with this uuid, so the store and the
     * request list lose it together.
     */
    public void removeByUuid(String uuid) {
        mediaByKey.remove(uuid);

        Iterator<PickRequest> iterator = callbacks.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().uuid.equals(uuid)) {
                iterator.remove();
            }
        }
    }

    /**
     * An unknown uuid gets a new empty list that is not stored, so adding to it stages nothing.
     */
    public List<MediaInfo> getMedia(String uuid) {
        List<MediaInfo> medias = mediaByKey.get(uuid);
        if (medias == null) {
            medias = new ArrayList<>();
        }
        return medias;
    }

    public static PickManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The request is registered before the picker opens, so the result event can find it by uuid.
     */
    public void startMixPick(Activity activity, PickRequest request, int count) {
        callbacks.add(request);
        MediaOpener.open(activity,
                PhotoChooseScenario.Criterion
                        .create(count, request.uuid));
    }

    /**
     * Same as startMixPick, but the criterion is built from the uuid alone, with no count.
     */
    public void startChangeIcon(Activity activity, PickRequest request) {
        callbacks.add(request);
        MediaOpener.open(activity,
                PhotoChooseScenario.Criterion
                        .create(request.uuid));
    }

    public void setFirstMediaRef(List<MediaInfo> medias) {
        firstMediaRef = new WeakReference<>(medias);
    }

    public void setSecondMediaRef(List<MediaInfo> medias) {
        secondMediaRef = new WeakReference<>(medias);
    }

    public void setThirdMediaRef(List<MediaInfo> medias) {
        thirdMediaRef = new WeakReference<>(medias);
    }

    /**
     * Edits the held list in place and returns that same list. Every entry is marked unselected,
     * and entries whose path no longer exists on disk are removed. The getters for the second and
     * third lists do the same.
     */
    public List<MediaInfo> getFirstMediaRef() {
        List<MediaInfo> medias = firstMediaRef.get();
        if (medias != null) {
            Iterator<MediaInfo> iterator = medias.iterator();
            while (iterator.hasNext()) {
                MediaInfo mediaInfo = iterator.next();
                mediaInfo.setSelected(false);
                if (!new File(mediaInfo.path).exists()) {
                    iterator.remove();
                }
            }
            return medias;
        } else {
            return null;
        }
    }

    /**
     * Resets all three to empty references and leaves the lists themselves untouched.
     */
    public void clearMediaRefs() {
        firstMediaRef = new WeakReference<>(null);
        secondMediaRef = new WeakReference<>(null);
        thirdMediaRef = new WeakReference<>(null);
    }

    public List<MediaInfo> getSecondMediaRef() {
        List<MediaInfo> medias = secondMediaRef.get();
        if (medias != null) {
            Iterator<MediaInfo> iterator = medias.iterator();
            while (iterator.hasNext()) {
                MediaInfo mediaInfo = iterator.next();
                mediaInfo.setSelected(false);
                if (!new File(mediaInfo.path).exists()) {
                    iterator.remove();
                }
            }
            return medias;
        } else {
            return null;
        }
    }

    public List<MediaInfo> getThirdMediaRef() {
        List<MediaInfo> medias = thirdMediaRef.get();
        if (medias != null) {
            Iterator<MediaInfo> iterator = medias.iterator();
            while (iterator.hasNext()) {
                MediaInfo mediaInfo = iterator.next();
                mediaInfo.setSelected(false);
                if (!new File(mediaInfo.path).exists()) {
                    iterator.remove();
                }
            }
            return medias;
        } else {
            return null;
        }
    }

    /**
     * The instance is created when this holder class is first initialised, which happens on the
     * first getInstance call. The EventBus subscription starts at that point too.
     */
    public static class InstanceHolder {
        public static PickManager instance = new PickManager();
    }
}
