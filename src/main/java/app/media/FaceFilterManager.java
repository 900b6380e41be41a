/*
 * Keeps the saved list of face filters in step with the server and downloads each filter's
 * resource package. fetchFaceFilters starts asset unpacking and a resource-list fetch in
 * FaceResourceManager, then requests the filter list; on success it pairs filters with resources
 * by package name, deletes package folders no longer listed, queues downloads for required
 * resources and saves the list. loadFaceFilters reads the saved list for display, and
 * prepareResources queues the optional downloads. The static loaded flag is shared by
 * fetchFaceFilters and prepareResources, so once either has set it, prepareResources does nothing.
 */
package app.media;

import android.util.Log;

import com.talnenia.musically.musresources.APIService;
import com.talnenia.musically.musresources.MusResponse;
import com.talnenia.musically.musresources.bean.FaceFilterBean;
import com.talnenia.musically.musresources.bean.MusResourcesBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FaceFilterManager {
    /**
     * Set by a successful filter fetch or by the first prepareResources call; nothing here clears
     * it.
     */
    private static boolean loaded = false;

    public static Observable<ArrayList<FaceFilterBean>> loadFaceFilters() {
        return Observable.create(new Observable.OnSubscribe<ArrayList<FaceFilterBean>>() {
            @Override
            public void call(Subscriber<? super ArrayList<FaceFilterBean>> subscriber) {
                // Emits at most once and never signals completion; when nothing is saved under
                // "facefilters" it emits nothing at all.
                List<FaceFilterBean> list = FileListStore.loadSerializableList("facefilters");
                if (list != null) {
                    boolean changed = false;
                    ArrayList<FaceFilterBean> retList = new ArrayList<FaceFilterBean>();
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        FaceFilterBean bean = list.get(i);
                        // A filter whose files exist but whose bundle identifier is unset gets its
                        // Info plist read, and is returned only if that read yields an identifier.
                        // Every other filter passes through unchanged.
                        if (bean.isResourcesExisting() && !bean.hasBundleIdentifier()) {
                            FaceResourceManager.loadResourceInfo(bean.getFaceFilterResourcesBean());
                            if (bean.hasBundleIdentifier()) {
                                changed = true;
                                retList.add(bean);
                            }
                        } else {
                            retList.add(bean);
                        }
                    }
                    // The full list, including filters left out of retList, is written back so
                    // identifiers read above persist.
                    if (changed) {
                        FaceFilterCache.saveFaceFilters(list);
                    }
                    subscriber.onNext(retList);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static void fetchFaceFilters() {
        FaceResourceManager.unpackAssets();
        FaceResourceManager.ensureResourcesLoaded();
        // Observed on an io thread because onNext ends in FaceResourceManager.loadResources, which
        // can block on a lock until the resource fetch started just above finishes.
        NavigatorClient.getInstance().createService(APIService.class).getFaceFilters()
                .observeOn(Schedulers.io()).subscribe(new SimpleSubscriber<MusResponse<List<FaceFilterBean>>>() {
            @Override
            public void onError(Throwable e) {
                // On network failure the saved resources are applied with no filter list, which
                // only writes them back to the cache.
                List<MusResourcesBean> resources = FaceResourceManager.getCachedResources();
                if (resources != null && resources.size() > 0) {
                    applyResources(null, resources);
                }
            }

            @Override
            public void onNext(MusResponse<List<FaceFilterBean>> response) {
                // A failed or empty response leaves loaded unset and changes nothing.
                if (response.isSuccess() && response.getResult() != null && response.getResult().size() > 0) {
                    FaceFilterManager.loaded = true;
                    fetchResourceList(response.getResult());
                    deleteUnusedFiles(response.getResult());
                }
            }
        });
    }

    private static void deleteUnusedFiles(List<FaceFilterBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        // Set of package names the server still lists; only the keys matter.
        HashMap<String, Boolean> map = new HashMap<String, Boolean>();
        for (int i = 0; i < list.size(); i++) {
            map.put(list.get(i).getPackageName(), true);
        }
        File file = new File(MusResourcesBean.getBaseDirectory());
        if (file != null && file.exists() && file.isDirectory()) {
            String[] packs = file.list();
            if (packs != null) {
                for (int i = 0; i < packs.length; i++) {
                    // Any entry in the base directory not named after a listed package is deleted:
                    // with packages a and b and entries a and c, only c goes.
                    if (map.get(packs[i]) == null) {
                        File tmpFile = new File(MusResourcesBean.getBaseDirectory(), packs[i]);
                        FileUtils.deleteQuietly(tmpFile);
                        Log.d("FaceFilters", "deleteUnusedResources file " + tmpFile);
                    }
                }
            }
        }
    }

    private static void fetchResourceList(final List<FaceFilterBean> list) {
        // Runs once FaceResourceManager hands over a resource list; a null or empty list skips
        // pairing.
        FaceResourceManager.loadResources(new FaceResourceManager.ResourceListCallback() {
            @Override
            public void onLoaded(List<MusResourcesBean> resources) {
                if (resources != null && resources.size() > 0) {
                    applyResources(list, resources);
                }
            }
        });
    }

    private static void applyResources(List<FaceFilterBean> originList, List<MusResourcesBean> resources) {
        // Maps package name to position in originList; with duplicate names the last position
        // wins.
        HashMap<String, Integer> originMap = new HashMap<String, Integer>();
        int originSize = originList == null ? 0 : originList.size();
        for (int i = 0; i < originSize; i++) {
            originMap.put(originList.get(i).getPackageName(), i);
        }
        // Resources are cached before pairing, so they are stored even when originList is null.
        FaceFilterCache.saveFaceFilterResources(resources);

        List<FaceFilterBean> resourcesList = new ArrayList<FaceFilterBean>();
        int size = resources.size();
        for (int i = 0; i < size; i++) {
            MusResourcesBean bean = resources.get(i);
            if (originList != null) {
                // Resources with no matching filter are skipped; a matched filter receives the
                // resource bean and is collected for download.
                Integer idx = originMap.get(bean.getPackageName());
                if (idx == null) {
                    continue;
                }
                originList.get(idx).setFaceFilterResourcesBean(bean);
                resourcesList.add(originList.get(idx));
            }
        }
        // Only the error path in fetchFaceFilters passes null, and it stops here after saving.
        if (originList == null) {
            return;
        }

        downloadMissing(resourcesList);
    }

    public static void prepareResources(final List<FaceFilterBean> list) {
        // Check and set happen before any work, so a second call, or any call after a successful
        // fetch, returns at once.
        if (FaceFilterManager.loaded) {
            return;
        }
        FaceFilterManager.loaded = true;
        // Only optional resources are downloaded here, on an io thread; downloadMissing covers the
        // required ones.
        Observable.from(list).subscribeOn(Schedulers.io()).map(new Func1<FaceFilterBean, String>() {
            @Override
            public String call(FaceFilterBean faceFilterBean) {
                if (faceFilterBean.getFaceFilterResourcesBean().isOptional()) {
                    downloadFilterResource(faceFilterBean);
                }
                return null;
            }
        })
        .subscribe(new SimpleSubscriber<String>() {
            @Override
            public void onCompleted() {
                // Saved once every item has passed through map, so resource beans attached earlier
                // are stored with the filters.
                FaceFilterCache.saveFaceFilters(list);
                super.onCompleted();
            }
        });
    }

    private static void downloadMissing(final List<FaceFilterBean> list) {

        Observable.from(list).subscribeOn(Schedulers.io()).map(new Func1<FaceFilterBean, String>() {
            @Override
            public String call(FaceFilterBean faceFilterBean) {
                // Counterpart of prepareResources: only required, non-optional resources are
                // downloaded here.
                if (!faceFilterBean.getFaceFilterResourcesBean().isOptional()) {
                    downloadFilterResource(faceFilterBean);
                }
                return null;
            }
        })
        .subscribe(new SimpleSubscriber<String>() {
            @Override
            public void onCompleted() {
                FaceFilterCache.saveFaceFilters(list);
                super.onCompleted();
            }
        });

    }

    private static void downloadFilterResource(final FaceFilterBean filter) {
        FaceResourceManager.getResourceForFilter(filter.getFaceFilterResourcesBean(),
                new FaceResourceManager.ResourceCallback() {
                    @Override
                    public void onReady(MusResourcesBean resourcesBean) {
                        // Readiness is announced by posting the filter itself to EventBus;
                        // failures are dropped without notice.
                        EventBus.getInstance().post(filter);
                    }

                    @Override
                    public void onFailure() {

                    }
                });
    }

}
