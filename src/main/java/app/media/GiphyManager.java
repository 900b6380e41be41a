/*
 * Serves Giphy content to ChatSessionManager. Trending stickers come from a preferences cache or
 * are fetched and then cached, and keyword searches are pushed as loaded or loaded-more results. A
 * keyword package zip is fetched at most weekly, unzipped and loaded into the user data store for
 * the device language and English; searchLocal uses that local keyword table to decide whether a
 * remote search is worth running. Pingback actions are grouped by response id in an in-memory
 * request and posted as JSON. initPingbackData must run before recordAction keeps anything, and
 * sendPingback clears the request, so it must run again before the next batch.
 */
package app.media;

import android.text.TextUtils;

import com.talnenia.directly.core.logicmodel.Giphy;
import com.talnenia.directly.core.model.ServerZipDownloadModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.google.gson.stream.JsonReader;

import com.google.gson.reflect.TypeToken;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

/**
 * Implements Callback so this instance receives the pingback result through onFailure and onResponse.
 */
class GiphyManager implements Callback {
    private static GiphyManager instance;
    /**
     * Holds the latest search so that a newer search, or cancelSearch, can stop its delivery.
     */
    private Subscription searchSubscription;

    static GiphyManager getInstance() {
        if (instance == null) {
            instance = new GiphyManager();
        }

        return instance;
    }

    private GiphyManager() {

    }

    void loadTrending() {

        List<Giphy> cachedGiphies =
                GiphyCachePreferences.getInstance().getGiphyCache();
        // While the cache holds any entries, this method makes no network request, so the cached
        // list is what gets shown.
        if (CollectionUtils.isNotEmpty(cachedGiphies)) {
            ChatSessionManager.getInstance()
                    .notifyGiphyResults(cachedGiphies);
        } else {
            ChatSessionManager.getInstance()
                    .getEventBus()
                    .fetchGiphyTrending()
                    .subscribe(
                            new SimpleSubscriber<List<Giphy>>() {
                                @Override
                                public void onNext(List<Giphy> giphies) {
                                    super.onNext(giphies);

                                    // cache the trending results
                                    GiphyCachePreferences.getInstance().saveGiphyCache(giphies);

                                    ChatSessionManager.getInstance()
                                            .notifyGiphyResults(giphies);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Failures are only passed to the base subscriber; no result
                                    // is pushed to ChatSessionManager.
                                    super.onError(e);
                                }
                            });
        }

    }

    void search(final String keyword, final boolean loadMore) {
        // Cancelling first keeps a slower response for an earlier keyword from being delivered
        // after this one.
        cancelSearch();
        searchSubscription = ChatSessionManager.getInstance()
                .getEventBus()
                .searchGiphyStickers(keyword)
                .map(new Func1<List<Giphy>, List<Giphy>>() {
                    @Override
                    public List<Giphy> call(List<Giphy> giphies) {
                        if (giphies != null) {
                            for(Giphy giphy : giphies) {
                                // A fresh search marks each item as from search and a load-more
                                // marks it false; both tag each item with the keyword used.
                                giphy.setFromSearch(!loadMore);
                                giphy.setSearchBy(keyword);
                            }
                        }
                        return giphies;
                    }
                })
                .subscribe(
                        new SimpleSubscriber<List<Giphy>>() {
                            @Override
                            public void onNext(List<Giphy> giphies) {
                                super.onNext(giphies);
                                // A load-more with a null or empty page notifies nothing, while a
                                // fresh search notifies even then, so the listener always hears
                                // about a new keyword.
                                if (loadMore) {
                                    if (!CollectionUtils.isEmpty(giphies)) {
                                        ChatSessionManager.getInstance()
                                                .notifyGiphyLoadedMore(keyword, giphies, normalizeLanguage(AppGlobals.getLocaleString()));
                                    }
                                } else {
                                    ChatSessionManager.getInstance()
                                            .notifyGiphyLoaded(keyword, giphies, normalizeLanguage(AppGlobals.getLocaleString()));
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        });
    }

    void cancelSearch() {
        if (searchSubscription != null
                && !searchSubscription.isUnsubscribed()) {
            searchSubscription.unsubscribe();
        }
    }

    private void fetchKeywordsPackage() {
        // The server package list is flattened and only entries named giphy_keyword are kept.
        // last() then keeps the final match; if none match, it signals NoSuchElementException to
        // onError and nothing is downloaded.
        ChatSessionManager.getInstance()
                .getEventBus()
                .fetchZipResources()
                .flatMap(new Func1<List<ServerZipDownloadModel>, Observable<ServerZipDownloadModel>>() {
                    @Override
                    public Observable<ServerZipDownloadModel> call(List<ServerZipDownloadModel> downloadModels) {
                        // Each server package becomes its own emission so it can be filtered by
                        // name.
                        return Observable.from(downloadModels);
                    }
                })
                .filter(
                        new Func1<ServerZipDownloadModel, Boolean>() {
                            @Override
                            public Boolean call(ServerZipDownloadModel downloadModel) {
                                return (downloadModel != null)
                                        && TextUtils.equals(downloadModel.getPackageName(), "giphy_keyword");
                            }
                        })
                .last()
                .subscribe(
                        new SimpleSubscriber<ServerZipDownloadModel>(){
                            @Override
                            public void onNext(ServerZipDownloadModel downloadModel) {
                                super.onNext(downloadModel);
                                AppLogger.info("giphy_manager", "start to download");
                                // The versions compare by number, part by part, so "10" is newer
                                // than "9". The download is skipped only when a defined stored
                                // version is greater than the server's; equal versions download
                                // again.
                                if (!TextUtils.equals(GiphyCachePreferences.getInstance().getKeywordsVersion(), "VERSION_NOT_DEFINED") &&
                                        StringUtils2.compareVersions(GiphyCachePreferences.getInstance().getKeywordsVersion(), downloadModel.getVersion()) > 0) {
                                    AppLogger.info("giphy_manager", "server zip package downgrade, give up operation");
                                } else {
                                    downloadKeywords(downloadModel.getPackageUrl(), downloadModel.getVersion());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        });

    }

    private void downloadKeywords(final String downloadUrl, final String version) {
        // The zip is written to keywordsZipPath. On success it is unpacked into keywordsDir, the
        // keywords are reloaded, and only then is the new version stored, so a failed download
        // keeps the old version and a later check can retry.
        new FileDownloadRequest(0, downloadUrl, keywordsZipPath(), new RequestCallback<String>() {
            @Override
            public void onSuccess(String path) {
                ZipUtils.unzip(path, keywordsDir());
                AppLogger.info("giphy_manager", "start unzip keywords download");
                applyKeywordsVersion(version);
            }

            @Override
            public void onError(Throwable ex) {
                ex.printStackTrace();
            }
        }).execute();
    }

    /**
     * True when the update time is the -1 marker, when more than 604800000 ms (7 × 24 × 3600 ×
     * 1000, one week) have passed since it, or when the keyword table is empty.
     */
    private boolean isDownloadNeeded() {
        return GiphyCachePreferences.getInstance().getKeywordsUpdateTime() == -1L ||
            (new Date().getTime() - GiphyCachePreferences.getInstance().getKeywordsUpdateTime() > 604800000L) ||
                ChatSessionManager.getInstance().getUserDataStore().getGiphyKeywords().size() == 0;
    }

    void checkForUpdates() {
        // only download every week
        if (isDownloadNeeded()) {
            AppLogger.info("giphy_manager", "do request to download");
            fetchKeywordsPackage();
        }
    }

    private void applyKeywordsVersion(String version) {
        // Clears all keywords before reloading, then loads the device language and English. Locale
        // "zh_CN" loads files starting with "zh-CN" and then "en", while "en_US" normalizes to
        // "en", so English loads once.
        ChatSessionManager.getInstance().getUserDataStore().deleteGiphyKeywords();
        if (!TextUtils.equals(normalizeLanguage(AppGlobals.getLocaleString()), "en")) {
            loadKeywordFiles(normalizeLanguage(AppGlobals.getLocaleString()));
        }
        loadKeywordFiles("en");

        // Stored last, after every file has been attempted.
        GiphyCachePreferences.getInstance().saveKeywordsVersion(version);
    }

    /**
     * Same reload as applyKeywordsVersion, but it leaves the stored version unchanged.
     */
    void resetKeywords() {
        ChatSessionManager.getInstance().getUserDataStore().deleteGiphyKeywords();
        if (!TextUtils.equals(normalizeLanguage(AppGlobals.getLocaleString()), "en")) {
            loadKeywordFiles(normalizeLanguage(AppGlobals.getLocaleString()));
        }
        loadKeywordFiles("en");
    }

    private void loadKeywordFiles(final String language) {
        // Reads from keywordsDir/giphy_keyword/langs, which is a giphy_keyword folder inside an
        // unpack folder whose own name also ends in giphy_keyword.
        File fileDir = new File(keywordsLangDir());
        if (fileDir.exists() && fileDir.isDirectory()) {
            File[] files = fileDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    AppLogger.info("giphy_manager", "loadKeywordsIntoDB " + filename);
                    // Matches by prefix, so language "en" accepts "en.json" and any other .json
                    // name starting with "en". Every listed name is logged, whether it matches or
                    // not.
                    return filename.endsWith(".json") && filename.startsWith(language);
                }
            });

            if (files != null && files.length > 0) {
                AppLogger.info("giphy_manager", "db status after deletion " + ChatSessionManager.getInstance().getUserDataStore().getGiphyKeywords());
                for (File file : files) {
                    loadKeywordFile(file, language);
                }
            }
        }
    }

    /**
     * Each file holds a JSON array of strings, saved under the given language. Any exception is
     * logged and only this file is skipped, and the reader is closed either way.
     */
    private void loadKeywordFile(File file, String language) {
        JsonReader reader = null;
        try {
            long time = System.currentTimeMillis();
            reader = new JsonReader(new InputStreamReader(new FileInputStream(file)));
            final List<String> info = (List<String>) GsonProvider.getGson().fromJson(reader, new TypeToken<List<String>>() {
            }.getType());
            AppLogger.info("giphy_manager", "parse time " + (System.currentTimeMillis() - time));
            AppLogger.info("giphy_manager", "info " + info);
            long saveTime = System.currentTimeMillis();
            // A null parse result saves nothing.
            if (info != null) {
                ChatSessionManager.getInstance().getUserDataStore().saveGiphyKeywords(info, language);
                AppLogger.info("giphy_manager", "save time " + (System.currentTimeMillis() - saveTime));
                AppLogger.info("giphy_manager", "db status after save " + ChatSessionManager.getInstance().getUserDataStore().getGiphyKeywords());
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.info("giphy_manager", "exception");
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    void searchLocal(String keyword) {
        // An empty keyword closes the Giphy panel instead of searching.
        if (TextUtils.isEmpty(keyword)) {
            ChatSessionManager.getInstance().onGiphyPanelClosed();
        } else {
            long time = System.currentTimeMillis();
            List result = ChatSessionManager.getInstance().getUserDataStore().searchGiphyKeywords(keyword, normalizeLanguage(AppGlobals.getLocaleString()));
            AppLogger.info("giphy_manager", "search time " + (System.currentTimeMillis() - time));
            AppLogger.info("giphy_manager", "search result " + result);
            // The local keyword table gates the remote search. A match runs search with loadMore
            // true, so items are not marked as from search and an empty remote page notifies
            // nothing; no match closes the panel.
            if (result != null && result.size() > 0) {
                GiphyManager.this.search(keyword, true);
            } else {
                ChatSessionManager.getInstance().onGiphyPanelClosed();
            }
        }
    }

    /**
     * "zh_TW" becomes "zh-TW", keeping the region for Chinese; "en_US" becomes "en"; "fr" is
     * returned unchanged. lang must not be null.
     */
    private static String normalizeLanguage(String lang) {
        if (lang.contains("zh")) {
            return lang.replace("_", "-");
        } else if (lang.contains("_")) {
            return lang.split("_")[0];
        }
        return lang;
    }

    private String keywordsLangDir() {
        return keywordsDir() + File.separator + "giphy_keyword" + File.separator + "langs";
    }

    private String keywordsDir() {
        return ChatCacheManager.getGiphyKeywordsDir().getAbsolutePath() + File.separator + "giphy_keyword";
    }

    private String keywordsZipPath() {
        return ChatCacheManager.getZipDir().getAbsolutePath() + File.separator + "giphy_keywords.zip";
    }

    /**
     * The request and its only body are built by initPingbackData and set to null by sendPingback.
     * responseId is set from outside and names the session that new actions join.
     */
    private PingbackRequest request;
    private PingbackBody body;
    private String responseId;

    /**
     * Actions recorded under one response id; recordAction creates these with type GIF_SEARCH.
     */
    static class PingbackSession {
        String type;
        String responseId;
        List<PingbackAction> actions = new ArrayList<>();

        PingbackSession(String type, String responseId) {
            this.type = type;
            this.responseId = responseId;
        }
    }

    static class PingbackAction {
        String gifId;
        String action;
        Long time;

        PingbackAction(String action, String gifId, Long time) {
            this.action = action;
            this.gifId = gifId;
            this.time = time;
        }
    }

    /**
     * The pingback payload is one request holding a list of bodies, each with user info and
     * sessions; Gson serializes it in sendPingback.
     */
    static class PingbackRequest {
        List<PingbackBody> bodies;

        private PingbackRequest() {}
    }

    static class PingbackBody {
        PingbackInfo info;
        List<PingbackSession> sessions;

        private PingbackBody() {}
    }

    static class PingbackInfo {
        String userId;

        private PingbackInfo() {}
    }

    /**
     * Replaces any earlier request, so actions not yet sent are dropped. The user id is stored as
     * a string.
     */
    void initPingbackData() {
        request = new PingbackRequest();
        request.bodies = new ArrayList<>();
        PingbackBody body = new PingbackBody();
        request.bodies.add(body);
        this.body = body;
        PingbackInfo info = new PingbackInfo();
        info.userId = String.valueOf(UserManager.getInstance().getCurrentUserId());
        body.info = info;
        body.sessions = new ArrayList<>();
    }

    void sendPingback() {
        String body = GsonProvider.getGson().toJson(request);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, body);
        Request request = new Request.Builder().url("http://pingback.giphy.com/pingback?api_key=YOUR_GIPHY_API_KEY").post(requestBody).build();
        Call call = HttpManager.getDefaultClient().newCall(request);
        // enqueue sends asynchronously and reports back to this instance's onFailure or
        // onResponse.
        call.enqueue(this);
        // Cleared at once, so recordAction ignores actions until initPingbackData runs again. The
        // logged body is the local JSON string, not the field.
        this.request = null;
        this.body = null;
        AppLogger.info("giphy_manager", body);
    }

    void recordAction(String actionType, String gifId) {
        AppLogger.info("giphy_manager", "actionType " + actionType + " gifId " + gifId + " responseId " + responseId);
        // Actions are dropped when no response id is set or no request is being built.
        if (!TextUtils.isEmpty(responseId) && body != null) {
            boolean find = false;
            PingbackSession session = null;
            // Linear search for the session of the current response id. Two actions under one id
            // end up in the same session, and a new id starts a new session.
            for (PingbackSession t : body.sessions) {
                if (t != null && TextUtils.equals(t.responseId, responseId)) {
                    session = t;
                    find = true;
                    break;
                }
            }
            if (!find) {
                session = new PingbackSession("GIF_SEARCH", responseId);
                body.sessions.add(session);
            }

            // The time is the current wall-clock time in milliseconds.
            session.actions.add(new PingbackAction(actionType, gifId, new Date().getTime()));
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        AppLogger.info("giphy_manager", "ping back fail");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        AppLogger.info("giphy_manager", "ping back success");
        // Closing the body releases the connection; the response content is not read.
        response.body().close();
    }

    void setResponseId(String responseId) {
        this.responseId = responseId;
    }
}
