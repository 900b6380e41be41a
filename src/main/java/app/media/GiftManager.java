/*
 * Keeps one shared catalog of live gifts, pairing server product entries with animation resources
 * that are either bundled as assets or downloaded as zip archives. refresh() starts a background
 * thread that rebuilds a name-keyed map from bundled and stored resources, fetches the product
 * list, then asks the server for gift packages. Each package that matches a product either reuses
 * a current local resource or is downloaded, unzipped and saved. Ready gifts build up in a shared
 * list, and listeners are called on the main looper whenever it grows. The requests use
 * executeSync from the refresh thread, in the order merge, product list, package check.
 */
package app.media;

import android.os.Handler;
import android.os.Looper;

import com.talnenia.lively.service.cloundapi.NewServerApi;
import com.talnenia.lively.service.dto.GiftPackageDTO;
import com.talnenia.lively.service.dto.ProductDTO;
import com.talnenia.lively.service.storage.domain.LiveGift;
import com.talnenia.lively.service.storage.domain.LiveGiftRes;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.reflect.TypeToken;

import net.torberen.mus.dto.ResponseDTO;

public class GiftManager {

    /**
     * Set once in the static initializer, when the class loads, and returned by getInstance.
     */
    private static GiftManager instance;

    /**
     * Maps each gift name to the newest local resource. mergeLocalResources clears and refills it
     * on each refresh, and insertion order puts bundled entries first.
     */
    private Map<String, LiveGiftRes> resources;
    /**
     * Replaced as a whole by fetchGiftList; checkGiftUpdates finds entries by their position in
     * this list.
     */
    private List<ProductDTO> products;
    /**
     * Cleared at the start of each package check, then appended as resources become ready;
     * getGifts hands out this same list.
     */
    private List<LiveGift> gifts;
    /**
     * Iterated on the main thread by notifyListeners; a listener is held only until removeListener
     * is called.
     */
    private List<GiftListener> listeners = new ArrayList<>();
    private Handler handler;

    /**
     * Bundled resources, all at version "1.0" with asset paths, so a server package with a higher
     * version leads to a download.
     */
    private static List<LiveGiftRes> builtinGifts = new CopyOnWriteArrayList<>();

    public static GiftManager getInstance() {
        return instance;
    }

    /**
     * If gifts are already loaded, only this listener gets an immediate posted delivery, even when
     * it was registered before; the contains check keeps it from being added twice.
     */
    public void addListener(GiftListener listener) {
        if (CollectionUtils.isNotEmpty(gifts)) {
            notifyListener(listener);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(GiftListener listener) {
        listeners.remove(listener);
    }

    static {
        instance = new GiftManager();
        builtinGifts.add(new LiveGiftRes("panda", "asset:///gift/panda", "1.0"));
        builtinGifts.add(new LiveGiftRes("bob_hub", "asset:///gift/bob_hub", "1.0"));
        builtinGifts.add(new LiveGiftRes("lovebang", "asset:///gift/lovebang", "1.0"));
        builtinGifts.add(new LiveGiftRes("mouster", "asset:///gift/mouster", "1.0"));
        builtinGifts.add(new LiveGiftRes("rainbowpuke", "asset:///gift/rainbowpuke", "1.0"));
        builtinGifts.add(new LiveGiftRes("imveryrich", "asset:///gift/imveryrich", "1.0"));
        builtinGifts.add(new LiveGiftRes("naenae", "asset:///gift/naenae", "1.0"));
        builtinGifts.add(new LiveGiftRes("dabgod", "asset:///gift/dabgod", "1.0"));
    }

    public GiftManager() {
        resources = new LinkedHashMap<>();
        products = new CopyOnWriteArrayList<>();
        gifts = new CopyOnWriteArrayList<>();
        // Main-looper handler so that listener callbacks run on the UI thread, whichever thread
        // added the gifts.
        handler = new Handler(Looper.getMainLooper());
    }

    public void refresh() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mergeLocalResources();
                fetchGiftList();
            }
        }).start();
    }

    // Keeps the newest version of each gift resource; older duplicates are deleted from storage.
    private void mergeLocalResources() {
        // Cleared first so that resources no longer in storage do not carry over from an earlier
        // refresh.
        resources.clear();
        List<LiveGiftRes> deferReset = new ArrayList<>();
        List<LiveGiftRes> localRes = LiveGiftResDao.getInstance().listAll();
        // Bundled entries go first, so with equal versions the bundled one is seen first and kept,
        // and neither branch below queues a deletion.
        localRes.addAll(0, builtinGifts);
        for (LiveGiftRes gr : localRes) {
            LiveGiftRes exist = resources.get(gr.getName());
            if (exist != null) {
                // Example: the map holds "panda" at 1.0 and storage has 1.2, so the compare is
                // below zero, 1.2 takes the slot and the 1.0 entry is queued; a later 1.1 entry
                // compares above zero against 1.2 and is queued itself.
                if (StringUtils2.compareVersions(exist.getVersion(), gr.getVersion()) < 0) {
                    deferReset.add(exist);
                    resources.put(gr.getName(), gr);
                } else if (StringUtils2.compareVersions(exist.getVersion(), gr.getVersion()) > 0) {
                    deferReset.add(gr);
                }
            } else {
                resources.put(gr.getName(), gr);
            }
        }
        // The queued entries are deleted in one call after the loop, so the iteration over
        // localRes is not disturbed.
        if (CollectionUtils.isNotEmpty(deferReset)) {
            MusLogger.errorCaller("refreshGiftsRes: delete old list");
            LiveGiftResDao.getInstance().deleteAll(deferReset);
        }
    }

    private void checkGiftUpdates() {
        Type $type = new TypeToken<ResponseDTO<List<GiftPackageDTO>>>() {
        }.getType();
        ApiClient.getInstance().createRequest(NewServerApi.CHECK_GIFT_RESOURCE_BY_SERVER, $type, new RequestCallback<ResponseDTO<List<GiftPackageDTO>>>() {
            @Override
            public void onSuccess(ResponseDTO<List<GiftPackageDTO>> responseDTO) {
                // With no products nothing can be matched, so it returns before clearing, and the
                // earlier gift list stays as it was.
                if (CollectionUtils.isEmpty(products)) {
                    return;
                }
                List<GiftPackageDTO> dtoList = responseDTO.getResult();
                // An empty package list likewise leaves the previous gifts in place.
                if (CollectionUtils.isEmpty(dtoList)) {
                    return;
                }
                gifts.clear();
                // Maps a package name to its index in products; if two products share a package
                // name, the later index wins.
                Map<String, Integer> indexMap = new HashMap<>();
                int total = products.size();
                for (int i = 0; i < total; i++) {
                    indexMap.put(products.get(i).getPackageName(), i);
                }
                for (GiftPackageDTO giftPackageDTO : dtoList) {
                    MusLogger.debugCaller("checkUpdate: gift dto=%s", giftPackageDTO);
                    LiveGiftRes giftRes = LiveGiftRes.fromDto(giftPackageDTO);
                    // A package with no matching product is only logged and never becomes a gift.
                    Integer productIndex = indexMap.get(giftPackageDTO.getPackageName());
                    boolean upgrade = false;
                    if (productIndex != null) {
                        // The resource is looked up by the name built from the package, while the
                        // product was matched by package name.
                        LiveGiftRes exist = resources.get(giftRes.getName());
                        // A local resource is usable when it is not older and is either bundled or present on disk.
                        if (exist == null || StringUtils2.compareVersions(exist.getVersion(), giftRes.getVersion()) < 0 ||
                                !exist.getPath().startsWith("asset") &&
                                        !FileHelper.exists(exist.getPath())) {
                            upgrade = true;
                        } else {
                            MusLogger.debugCaller("checkUpdate: gift name=%s, local.version=%s, dto.version=%s",
                                    exist.getName(), exist.getVersion(), giftRes.getVersion());
                        }
                        ProductDTO product = products.get(productIndex);
                        // A gift that needs a download is added only later, when downloadGift
                        // succeeds; otherwise it is added now with the local resource.
                        if (upgrade) {
                            MusLogger.debugCaller("checkUpdate: gift=%s, url=%s", giftPackageDTO.getPackageName(), giftPackageDTO.getPackageUrl());
                            downloadGift(product, giftRes);
                        } else {
                            LiveGift gift = LiveGift.fromProduct(product);
                            gift.res = exist;
                            gifts.add(gift);
                        }
                    }
                    MusLogger.debugCaller("checkUpdate: needUpdate=%s gift=%s, url=%s", upgrade, giftRes.getName(), giftRes.getUrl());
                }
                // Notifies only if some gifts are ready now; each finished download sends its own
                // notification.
                if (CollectionUtils.isNotEmpty(gifts)) {
                    notifyListeners();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // On failure the error is only printed, and gifts and products keep their earlier
                // contents.
                throwable.printStackTrace();
            }
        }).executeSync();
    }

    private void downloadGift(final ProductDTO product, final LiveGiftRes res) {
        // A blank URL means the gift is left out of this refresh.
        if (StringUtils2.isBlank(res.getUrl())) {
            return;
        }

        File tmp = FileHelper.getDirectory(EnvironmentConfig.getContext(), "tmp");
        final File giftDir = FileHelper.getDirectory(EnvironmentConfig.getContext(), "gift");
        if (tmp == null || giftDir == null) {
            return;
        }
        // A random UUID file name keeps separate downloads in the shared tmp directory from
        // overwriting each other.
        final String tmpFilePath = tmp.getAbsolutePath() + File.separator + UUID.randomUUID() + ".zip";
        final String unzipRoot = giftDir.getAbsolutePath();
        new FileDownloadRequest(0, res.getUrl(), tmpFilePath, new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (StringUtils2.isBlank(result)) {
                    return;
                }
                // The layout is gift/<version>/<name>, for example .../gift/1.2/panda, so each
                // version unpacks into its own directory.
                final String unzipPath = unzipRoot + File.separator + res.getVersion() + File.separator + res.getName();
                // Version and name come from the server, so the canonical check stops ".."
                // segments from placing the unzip outside the gift directory; in that case the
                // downloaded zip is deleted.
                if (!isInsideDirectory(giftDir, new File(unzipPath))) {
                    MusLogger.errorCaller("downloadGift: invalid unzip path=%s", unzipPath);
                    FileHelper.deleteFile(new File(result));
                    return;
                }
                // A blank result from unzip counts as failure in the branch below.
                String unzipDir = FileHelper.unzip(result, unzipPath);
                MusLogger.errorCaller("downloadGift: unzip dir=%s, exist=%s", unzipDir, FileHelper.exists(unzipDir));
                MusLogger.errorCaller("downloadGift: unzip unzipPath=%s, exist=%s", unzipDir, FileHelper.exists(unzipPath));
                if (StringUtils2.isNotBlank(unzipDir)) {
                    MusLogger.errorCaller("downloadGift: unzip success");
                    // The stored path is unzipPath, not the value unzip returned.
                    res.setPath(unzipPath);
                    FileHelper.deleteFile(new File(result));
                    // Saving it lets the next mergeLocalResources find this resource and skip the
                    // download.
                    LiveGiftResDao.getInstance().save(res);
                    LiveGift gift = LiveGift.fromProduct(product);
                    gift.res = res;
                    gifts.add(gift);
                    // Fires once per finished download, so listeners may be called several times
                    // in one refresh.
                    notifyListeners();
                } else {
                    MusLogger.errorCaller("downloadGift: unzip failed");
                }
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }
        }).executeSync();
    }

    /**
     * Canonical paths resolve "." and ".." before the prefix test. Adding the separator rejects a
     * sibling such as "/x/gift2" for base "/x/gift", and a target equal to the base is also
     * rejected. An IOException counts as outside.
     */
    private static boolean isInsideDirectory(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void fetchGiftList() {
        Type $type = new TypeToken<ResponseDTO<List<ProductDTO>>>() {
        }.getType();
        ApiClient.getInstance().createRequest(NewServerApi.GET_GIFT_LIST_BY_SERVER.getMethod(), NewServerApi.GET_GIFT_LIST_BY_SERVER.getPath(),
                $type, new RequestCallback<ResponseDTO<List<ProductDTO>>>() {
                    @Override
                    public void onSuccess(ResponseDTO<List<ProductDTO>> responseDTO) {
                        // A null response, a missing result or a non-success response stops the
                        // chain, and no package check runs.
                        if (responseDTO == null || responseDTO.getResult() == null || !responseDTO.isSuccess()) {
                            return;
                        }

                        // Assigned before checkGiftUpdates runs in the same callback, so the check
                        // always sees this new list.
                        products = responseDTO.getResult();
                        checkGiftUpdates();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }).executeSync();
    }

    public List<LiveGift> getGifts() {
        MusLogger.debugCaller("getGifts: size=%d", CollectionUtils.sizeOf(gifts));
        // Returns the shared list itself, not a snapshot.
        return gifts;
    }

    public interface GiftListener {
        void onGiftsLoaded(List<LiveGift> list);
    }

    /**
     * Each listener gets the list as it is when the posted runnable runs, not when the post was
     * made.
     */
    private void notifyListeners() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (GiftListener listener : listeners) {
                    listener.onGiftsLoaded(getGifts());
                }

            }
        });
    }

    private void notifyListener(final GiftListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A null listener is ignored.
                if (listener != null) {
                    listener.onGiftsLoaded(getGifts());
                }
            }
        });
    }
}
