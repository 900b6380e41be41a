/*
 * Supplies the face resource list and the files behind each entry. The list comes from the server,
 * falling back to the copy saved by FaceFilterCache, and is published in resourceCache;
 * loadResources blocks on lock until a fetch begun by ensureResourcesLoaded has set it. When a
 * list arrives, handleCertResource locates the "face_cert" package and sets certPath, downloading
 * and unzipping it when its license is absent. getResourceForFilter downloads one package through
 * FileDownloadQueue, prepareResourceDir unzips and prunes it, and loadResourceInfo reads its Info
 * plist into the bean.
 */
package app.media;

import com.talnenia.musically.musresources.APIService;
import com.talnenia.musically.musresources.MusResponse;
import com.talnenia.musically.musresources.bean.MusResourcesBean;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Holds the face resource list in a soft reference and hands it to waiters through lock. A null
 * resourceCache means a fetch is pending. A reference to null means no attempt has been made yet,
 * the last attempt found nothing or the list was collected. A live reference holds the list.
 */
public class FaceResourceManager {
    /**
     * Monitor that loadResources waits on; each writer of resourceCache notifies it after storing
     * a non-null reference.
     */
    private static final Object lock = new Object();
    private static SoftReference<List<MusResourcesBean>> resourceCache =
            new SoftReference<List<MusResourcesBean>>(null);
    /**
     * Computed during class initialization, so AppGlobals.getContext() must already return a
     * context when this class is first used.
     */
    public static final String resourceDir =
            AppGlobals.getContext().getFilesDir().getPath() + "/face/Resource/";
    /**
     * Set by handleCertResource or after a cert unzip succeeds; read through getCertPath and
     * certExists.
     */
    private static String certPath = "";

    public static String getCertPath() {
        return certPath;
    }

    /**
     * True when resourceDir is a directory with at least one entry; unpackAssets skips unpacking
     * in that case.
     */
    public static boolean hasResources() {
        File file = new File(resourceDir);
        if (file != null && file.exists() && file.isDirectory()) {
            String[] packs = file.list();
            if (packs != null && packs.length > 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean certExists() {
        File file = new File(getCertPath());
        return file.isFile();
    }

    public static void ensureResourcesLoaded() {
        // A pending fetch (null) and an empty or collected reference both start a new fetch, so
        // calling this twice before a fetch finishes starts two.
        if (resourceCache == null || resourceCache.get() == null) {
            // Nulling first marks the fetch as pending, which makes loadResources wait for it.
            resourceCache = null;
            fetchResourceList();
        }
    }

    public static void unpackAssets() {
        // Runs off the main thread and unpacks the bundled "face" assets only when resourceDir is
        // missing or empty.
        Observable.just(null).subscribeOn(Schedulers.io()).map(new Func1<Object, Object>() {
            @Override
            public Object call(Object o) {
                if (!hasResources()) {
                    ResourceUnpacker.unpack(AppGlobals.getContext(), "face");
                }
                return null;
            }
        }).subscribe(new SimpleSubscriber());
    }

    private static void fetchResourceList() {
        NavigatorClient.getInstance().createService(APIService.class).getFaceFiltersResources()
                .observeOn(Schedulers.io()).subscribe(new SimpleSubscriber<MusResponse<List<MusResourcesBean>>>() {
            @Override
            public void onError(Throwable e) {
                // On network failure the saved list stands in; when that is empty or missing a
                // reference to null is still stored, so waiters leave their loop instead of
                // waiting on.
                List<MusResourcesBean> resources = getCachedResources();
                if (resources != null && resources.size() > 0) {
                    resourceCache = new SoftReference<List<MusResourcesBean>>(resources);
                    handleCertResource(resources);
                } else {
                    resourceCache = new SoftReference<List<MusResourcesBean>>(null);
                }
                // Notified after the cache write so a woken waiter sees the new reference.
                synchronized (lock) {
                    try {
                        lock.notifyAll();
                    } catch (Exception ex) { }
                }
            }

            @Override
            public void onNext(MusResponse<List<MusResourcesBean>> listMusResponse) {
                // A good response is saved to disk first, so a later network failure can fall back
                // to it.
                if (listMusResponse.isSuccess() && listMusResponse.getResult() != null && listMusResponse.getResult().size() > 0) {
                    FaceFilterCache.saveFaceFilterResources(listMusResponse.getResult());
                    resourceCache = new SoftReference<List<MusResourcesBean>>(listMusResponse.getResult());
                    handleCertResource(listMusResponse.getResult());
                } else {
                    resourceCache = new SoftReference<List<MusResourcesBean>>(null);
                }
                synchronized (lock) {
                    try {
                        lock.notifyAll();
                    } catch (Exception ex) { }
                }
            }
        });
    }

    public static void loadResources(ResourceListCallback callback) {
        // A fetch is still pending; wait until it fills the cache
        synchronized (lock) {
            try {
                // Re-checks after each wakeup, since wait can return before the cache is set. If
                // interrupted, the exception is printed and the code proceeds, where a still-null
                // cache is treated like an empty one.
                while (resourceCache == null) {
                    lock.wait();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Empty or collected: the saved list is reloaded on an io thread. In this branch callback
        // is not invoked; the reloaded list only serves later calls.
        if (resourceCache == null || resourceCache.get() == null) {
            resourceCache = null;
            Observable.just(null).subscribeOn(Schedulers.io()).map(new Func1<Object, Object>() {
                @Override
                public Object call(Object o) {
                    List<MusResourcesBean> resources = getCachedResources();
                    if (resources != null && resources.size() > 0) {
                        resourceCache = new SoftReference<List<MusResourcesBean>>(resources);
                    } else {
                        resourceCache = new SoftReference<List<MusResourcesBean>>(null);
                    }
                    // Wakes any caller that arrived while the cache was nulled above.
                    synchronized (lock) {
                        try {
                            lock.notifyAll();
                        } catch (Exception ex) {

                        }
                    }
                    return null;
                }
            }).subscribe(new SimpleSubscriber());
        } else {
            if (callback != null) {
                // Hands over the live list directly; the callback runs on the caller's thread,
                // which for FaceFilterManager is an io thread.
                callback.onLoaded(resourceCache.get());
            }
        }
    }

    /**
     * Only the first entry named "face_cert" is handled; the loop breaks after it.
     */
    private static void handleCertResource(List<MusResourcesBean> resources) {
        int size = resources.size();
        for (int i = 0; i < size; i++) {
            final MusResourcesBean bean = resources.get(i);
            if ("face_cert".equals(bean.getPackageName())) {
                // License missing for this version: download it. Otherwise point certPath at the
                // existing license and announce the bean on EventBus.
                if (!MusResourcesBean.hasCertLicense(bean.getVersion())) {
                    downloadCert(bean);
                } else {
                    certPath = MusResourcesBean.getCertLicensePath(bean.getVersion());
                    EventBus.getInstance().post(bean);
                }
                break;
            }
        }
    }

    private static void downloadCert(final MusResourcesBean bean) {
        FileDownloadQueue.enqueue(new FileDownloadRequest2(0, bean.getPackageUrl(), bean.getZipPath(), new DownloadRequestCallback<String>() {
            @Override
            public boolean isActive() {
                // Always true, so the cert package is requested even if present;
                // getResourceForFilter instead returns false when the files exist.
                return true;
            }

            @Override
            public void onSuccess(String path) {
                // A blank path means nothing to unzip, and the bean is then not posted.
                if (StringUtils3.isBlank(path)) {
                    return;
                }
                Observable.just(path).subscribeOn(Schedulers.io()).map(new Func1<String, Object>() {
                    @Override
                    public Object call(String s) {
                        // certPath changes only when unzip returns a directory, but the bean is
                        // posted on the main thread on completion either way.
                        String dir = ZipUtils.unzip(path, MusResourcesBean.getCertDirectory(bean.getVersion()));
                        if (!StringUtils3.isBlank(dir)) {
                            certPath = MusResourcesBean.getCertLicensePath(bean.getVersion());
                        }
                        return null;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSubscriber<Object>() {
                            @Override
                            public void onCompleted() {
                                EventBus.getInstance().post(bean);
                            }
                        });
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        }), false);
    }

    public static void getResourceForFilter(final MusResourcesBean bean, final ResourceCallback callback) {
        FileDownloadQueue.enqueue(new FileDownloadRequest2(0, bean.getPackageUrl(), bean.getZipPath(), new DownloadRequestCallback<String>() {
            @Override
            public boolean isActive() {
                // Files already in place: report ready and skip the download
                boolean mustDo = !bean.hasResourceFiles();
                if (!mustDo) {
                    if (callback != null) {
                        callback.onReady(bean);
                    }
                }
                return mustDo;
            }

            @Override
            public void onSuccess(String path) {
                // Unzipping and validation happen in prepareResourceDir, which reports the outcome
                // through the same callback.
                prepareResourceDir(bean, callback);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // Download errors reach the caller as onFailure; the exception itself is only
                // printed.
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }), false);
    }

    private static void prepareResourceDir(MusResourcesBean bean, ResourceCallback callback) {
        final String zipPath = bean.getZipPath();
        final String unzipPath = bean.getResourceDirectory();
        Observable.just(bean).subscribeOn(Schedulers.io()).map(new Func1<MusResourcesBean, MusResourcesBean>() {
            @Override
            public MusResourcesBean call(MusResourcesBean musResourcesBean) {
                // Null marks failure: unzip gave no directory or the plist lacked a bundle
                // identifier; onNext turns null into onFailure.
                MusResourcesBean ret = null;
                String dir = ZipUtils.unzip(zipPath, unzipPath);
                if (!StringUtils3.isBlank(dir)) {
                    ret = musResourcesBean;
                    loadResourceInfo(ret);
                    if (StringUtils3.isBlank(ret.getCfBundleIdentifier())) {
                        ret = null;
                    } else {
                        // Keep only the unpacked resource folder
                        String[] files = new File(ret.getPackageDirectory()).list();
                        for (int i = 0; i < files.length; i++) {
                            // Everything in the package directory except the resource folder is
                            // removed: entries x.zip and res, with folder name res, leave only
                            // res.
                            if (!ret.getResourceFolderName().equals(files[i])) {
                                FileUtils.deleteQuietly(new File(ret.getPackageDirectory(), files[i]));
                            }
                        }
                    }
                }
                return ret;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<MusResourcesBean>() {
            @Override
            public void onNext(MusResourcesBean musResourcesBean) {
                super.onNext(musResourcesBean);
                if (musResourcesBean == null) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                } else {
                    if (callback != null) {
                        callback.onReady(musResourcesBean);
                    }
                }
            }
        });
    }

    public static void loadResourceInfo(MusResourcesBean resourcesBean) {
        // A missing plist or a null map leaves the bean unchanged; each key is read independently.
        File file = new File(resourcesBean.getInfoPlistPath());
        if (file.isFile()) {
            HashMap<String, Object> map = PlistParser.readPlist(file);
            if (map != null) {
                // CFBundleIdentifier is taken through toString whatever its type; the two flags
                // below are set only when stored as Boolean values.
                Object obj = map.get("CFBundleIdentifier");
                if (obj != null) {
                    resourcesBean.setCfBundleIdentifier(obj.toString());
                }

                obj = map.get("WithoutFaceDetection");
                if (obj != null && obj instanceof Boolean) {
                    resourcesBean.setWithoutFaceDetection(((Boolean)obj).booleanValue());
                }

                obj = map.get("UseAudioFilter");
                if (obj != null && obj instanceof Boolean) {
                    resourcesBean.setUseAudioFilter(((Boolean)obj).booleanValue());
                }
            }
        }
    }

    public interface ResourceListCallback {
        public void onLoaded(List<MusResourcesBean> list);
    }

    /**
     * Outcome of getResourceForFilter: onReady when files already exist or were unpacked with a
     * bundle identifier, onFailure on download error or failed preparation.
     */
    public interface ResourceCallback {
        public void onReady(MusResourcesBean bean);

        public void onFailure();
    }

    /**
     * Reads the list saved under "facefiltersResources"; callers here treat null as no saved list.
     */
    public static List<MusResourcesBean> getCachedResources() {
        List<MusResourcesBean> list = FileListStore.loadSerializableList("facefiltersResources");
        return list;
    }
}
