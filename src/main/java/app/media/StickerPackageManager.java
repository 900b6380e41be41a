/*
 * Keeps sticker packages in the chat cache in step with the server. register subscribes to the
 * event bus and starts a sync that fetches the sticker list and zip list together, saves the
 * sticker list and downloads each zip that needs it. Each download posts a StickerDownloadEvent
 * whose status goes from 1 to either 2 or 3. The event handler records those events by package
 * name in downloadTasks, which isDownloading reads, and calls notifyLifecycleReady for each
 * status. getPackagesObservable reads the saved sticker list back and pairs each entry with its
 * local package model.
 */
package app.media;

import org.greenrobot.eventbus.Subscribe;
import com.talnenia.directly.core.model.ChatStickerPackageModel;
import com.talnenia.directly.core.model.ServerStickerDownloadModel;
import com.talnenia.directly.core.model.ServerZipDownloadModel;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

class StickerPackageManager {

    private static StickerPackageManager instance;
    /**
     * Keyed by package name. Holds the latest start (1) or failure (3) event and removes the entry
     * on success (2). The stored value is the event object itself, the same one downloadPackage
     * later changes with setStatus.
     */
    private Map<String, StickerDownloadEvent> downloadTasks = new HashMap<>();

    static StickerPackageManager getInstance() {
        if (instance == null) {
            instance = new StickerPackageManager();
        }
        return instance;
    }

    /**
     * Registering before syncing means the subscriber is already on the bus when downloads started
     * by this sync post their events.
     */
    void register() {
        // register self to event bus
        EventBusUtils.register(this);
        // sync sticker packages
        syncStickerPackages();
    }

    void unregister() {
        // unregister self from event bus
        EventBusUtils.unregister(this);
    }

    Observable<List<ChatStickerPackageModel>> getPackagesObservable() {
        // Reads the list saved by matchDownloadModels on an io thread, sets each server model onto
        // the package model found by name, and emits one list on the main thread.
        return Observable.from(GiphyCachePreferences.getInstance().getStickerList())
                .subscribeOn(Schedulers.io())
                .map(new Func1<ServerStickerDownloadModel, ChatStickerPackageModel>() {
                    @Override
                    public ChatStickerPackageModel call(ServerStickerDownloadModel model) {

                        ChatStickerPackageModel packageModel = StickerPackageStore
                                .getPackageByName(model.getPackageName());
                        packageModel.setServerStickerDownloadModel(model);
                        return packageModel;
                    }
                })
                .toList()
                .observeOn(AndroidSchedulers.mainThread());
    }

    // sync sticker packages
    void syncStickerPackages() {

        // zip waits for both server fetches and combines their results. If either fetch fails,
        // onError receives it and no download starts.
        Observable.zip(ChatSessionManager.getInstance().getEventBus().fetchStickers(),
                ChatSessionManager.getInstance().getEventBus().fetchZipResources(),
                new Func2<List<ServerStickerDownloadModel>, List<ServerZipDownloadModel>, List<ServerZipDownloadModel>>() {
                    @Override
                    public List<ServerZipDownloadModel> call(
                            List<ServerStickerDownloadModel> remoteStickerList,
                            List<ServerZipDownloadModel> remoteZipList) {
                        return matchDownloadModels(remoteStickerList, remoteZipList);
                    }
                })
                .subscribe(new SimpleSubscriber<List<ServerZipDownloadModel>>() {
                    @Override
                    public void onNext(List<ServerZipDownloadModel> list) {
                        super.onNext(list);
                        downloadPackages(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private void downloadPackages(List<ServerZipDownloadModel> list) {
        // Each queued zip is started in turn on an io thread. processZip returns null, so the
        // subscriber gets no useful value; progress is reported only through StickerDownloadEvent.
        Observable.from(list)
                .subscribeOn(Schedulers.io())
                .map(new Func1<ServerZipDownloadModel, String>() {
                    @Override
                    public String call(ServerZipDownloadModel zipDownloadModel) {
                        return processZip(zipDownloadModel);
                    }

                    public String processZip(ServerZipDownloadModel zipDownloadModel) {
                        downloadPackage(zipDownloadModel.getPackageName(), zipDownloadModel.getPackageUrl());
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<>());
    }


    private List<ServerZipDownloadModel> matchDownloadModels(
            List<ServerStickerDownloadModel> remoteStickerList,
            List<ServerZipDownloadModel> remoteZipList) {

        List<ServerZipDownloadModel> downloadModels = new LinkedList<>();
        // If either server list is null or empty, nothing is downloaded and the saved sticker list
        // is not overwritten.
        if (CollectionUtils.isEmpty(remoteStickerList) || CollectionUtils.isEmpty(remoteZipList)) {
            return downloadModels;
        }

        // For each sticker only the first zip with the same package name counts. A zip is queued
        // when it is mandatory and the package was never downloaded, or when the local package was
        // downloaded and its CFBundleShortVersionString differs from the zip version. Example:
        // optional zip v2 with local v1 downloaded is queued; optional zip with no local download
        // is skipped; mandatory zip v2 with local v2 is skipped.
        for (ServerStickerDownloadModel stickerDownloadModel : remoteStickerList) {
            for (ServerZipDownloadModel zipDownloadModel : remoteZipList) {
                if (StringUtils2.isEqual(stickerDownloadModel.getPackageName(),
                        zipDownloadModel.getPackageName())) {
                    ChatStickerPackageModel packageModel = StickerPackageStore.getPackageByName(stickerDownloadModel.getPackageName());
                    if (zipDownloadModel.isOptional()
                            || (packageModel != null && packageModel.isHasBeenDownload())) {
                        if ((packageModel != null && packageModel.isHasBeenDownload())
                                && !StringUtils2.isEqual(packageModel.getCFBundleShortVersionString(), zipDownloadModel.getVersion())) {
                            downloadModels.add(zipDownloadModel);
                        }
                    } else {
                        downloadModels.add(zipDownloadModel);
                    }

                    // The zip URL is copied onto the sticker model even when no download is
                    // queued, so the saved list carries it.
                    stickerDownloadModel.setDownloadUrl(zipDownloadModel.getPackageUrl());
                    break;
                }
            }
        }
        GiphyCachePreferences.getInstance().saveStickerList(remoteStickerList);
        return downloadModels;
    }

    static void downloadPackage(final String packageName, String url) {
        // 状态：1 开始，2 成功，3 失败
        final StickerDownloadEvent event = new StickerDownloadEvent(1, packageName, url);

        // The same event object is posted up to twice: first with status 1, then again after
        // setStatus moves it to 2 or 3.
        GreenrobotEventBus.getInstance().post(event);
        String packageZipPath = ChatCacheManager.getZipDir().getAbsolutePath() + "/" + packageName + ".zip";
        final String stickerPath = ChatCacheManager.getStickerDir().getAbsolutePath() + "/" + packageName;

        // Both paths are built from packageName and resolved to canonical form. A name that steps
        // outside either cache directory, for example one containing ../, ends with status 3 and
        // no request is made.
        if (!isWithin(ChatCacheManager.getZipDir(), new File(packageZipPath))
                || !isWithin(ChatCacheManager.getStickerDir(), new File(stickerPath))) {
            event.setStatus(3);
            GreenrobotEventBus.getInstance().post(event);
            return;
        }

        FileDownloadRequest request = new FileDownloadRequest(0, url, packageZipPath, new RequestCallback<String>() {
            @Override
            public void onSuccess(String filePath) {
                // The zip is unpacked into the sticker directory before status 2 is posted, so
                // success is announced only after the files are in place.
                ZipUtils.unzip(filePath, stickerPath);
                event.setStatus(2);
                GreenrobotEventBus.getInstance().post(event);
            }

            @Override
            public void onError(Throwable error) {
                event.setStatus(3);
                GreenrobotEventBus.getInstance().post(event);
                error.printStackTrace();

            }
        });
        request.execute();
    }

    private static boolean isWithin(File baseDir, File target) {
        try {
            String base = baseDir.getCanonicalPath();
            String path = target.getCanonicalPath();
            // The trailing separator makes the prefix test match whole directory names: base
            // /c/stickers accepts /c/stickers/cat but not /c/stickers2/cat. If either path cannot
            // be resolved, the answer is false.
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Subscribe
    public void onEventStickerManager(StickerDownloadEvent event) {

        // handle sticker download event
        switch (event.getStatus()) {
            case 1:
                downloadTasks.put(event.getPackageName(), event);
                ChatSessionManager.getInstance().notifyLifecycleReady();
                break;
            case 2:
                downloadTasks.remove(event.getPackageName());
                ChatSessionManager.getInstance().notifyLifecycleReady();
                break;
            case 3:
                downloadTasks.put(event.getPackageName(), event);
                ChatSessionManager.getInstance().notifyLifecycleReady();
                break;
            default:
                break;
        }
    }

    boolean isDownloading(String packageName) {
        StickerDownloadEvent event = downloadTasks.get(packageName);
        // Returns true only while the last stored event for the name has status 1. After a failure
        // the entry stays with status 3, so this returns false; an unknown name also gives false.
        if (event != null && event.getStatus() == 1) {
            return true;
        }
        return false;
    }

}
