/*
 * Fetches track tags, search results and tag pages from the server and turns them into Track
 * objects; also manages track audio files in the track cache directory. Each fetch subscribes on
 * the CPU pool, delivers on the main thread, and returns its Subscription so the caller can cancel
 * it. A download writes to a temp file named from the item id and the URL's extension.
 * GiphyFileDownloader.inFlightKeys marks the item from the subscriber's start until its final
 * status or error. hasDownloadedFile and findDownloadedFile look up files by item id and ignore
 * ".temp" names.
 */
package app.media;

import okhttp3.OkHttpClient;

import android.text.TextUtils;

import com.talnenia.directly.core.model.track.SearchTrackModel;
import com.talnenia.directly.core.model.track.Track;
import com.talnenia.directly.core.model.track.TrackModel;
import com.talnenia.directly.core.model.track.TrackTagModel;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

class TrackManager {

    private static TrackManager instance;

    static TrackManager getInstance() {
        if (instance == null) {
            instance = new TrackManager();
        }
        return instance;
    }

    private TrackManager() {
    }

    Subscription getTrackTags(String playListId,
                              SimpleSubscriber<DiscoverPageBean<TrackTagModel>> simpleSubscriber) {
        Subscription subscription = ChatSessionManager.getInstance().getEventBus()
                .fetchTrackTags(playListId)
                .subscribeOn(Schedulers.from(ThreadPools.cpuPool()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(simpleSubscriber);
        return subscription;
    }

    Subscription searchTracks(String query, int offset,
                              SimpleSubscriber<List<Track>> simpleSubscriber) {
        Subscription subscription = ChatSessionManager.getInstance().getEventBus()
                .searchTracks(query, offset)
                .subscribeOn(Schedulers.from(ThreadPools.cpuPool()))
                .map(new Func1<List<SearchTrackModel>, List<Track>>() {
                    @Override
                    public List<Track> call(List<SearchTrackModel> searchTrackModels) {
                        return toTracks(searchTrackModels);
                    }

                    public List<Track> toTracks(List<SearchTrackModel> searchTrackModels) {
                        List<Track> tracks = new ArrayList<Track>();
                        // A null or empty search result gives an empty list, not an error.
                        if (searchTrackModels != null && searchTrackModels.size() > 0) {
                            for (SearchTrackModel searchTrackModel : searchTrackModels) {
                                Track track = new Track();
                                track.setSource(searchTrackModel.getSource());
                                track.setArtistName(searchTrackModel.getArtistName());
                                track.setForeignId(searchTrackModel.getForeignId());
                                track.setPreviewUri(searchTrackModel.getPreviewUri());
                                track.setThumbnailUri(searchTrackModel.getThumbnailUri());
                                track.setTrackId(searchTrackModel.getTrackId());
                                track.setTrackName(searchTrackModel.getTrackName());
                                tracks.add(track);
                            }
                        }
                        return tracks;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(simpleSubscriber);
        return subscription;
    }

    Subscription fetchTrackPage(String key, long current,
                                SimpleSubscriber<DiscoverPageBean<Track>> simpleSubscriber) {
        Subscription subscription = ChatSessionManager.getInstance().getEventBus()
                .fetchTracksByTag(key, current)
                .subscribeOn(Schedulers.from(ThreadPools.cpuPool()))
                .map(new Func1<DiscoverPageBean<TrackModel>, DiscoverPageBean<Track>>() {
                    @Override
                    public DiscoverPageBean<Track> call(DiscoverPageBean<TrackModel> trackModelPageBean) {
                        return toTrackPage(trackModelPageBean);
                    }

                    public DiscoverPageBean<Track> toTrackPage(DiscoverPageBean<TrackModel> trackModelPageBean) {
                        List<Track> tracks = new ArrayList<Track>();
                        // Only the list is converted. Paging fields are copied unchanged, so an
                        // empty page keeps its hasNext, next and previous values.
                        if (CollectionUtils.isNotEmpty(trackModelPageBean.getList())) {
                            for (TrackModel model : trackModelPageBean.getList()) {
                                Track track = new Track();
                                track.setSource(model.getSource());
                                track.setArtistName(model.getArtistName());
                                track.setForeignId(model.getForeignId());
                                track.setPreviewUri(model.getPreviewUri());
                                track.setThumbnailUri(model.getThumbnailUri());
                                track.setTrackId(model.getTrackId());
                                track.setTrackName(model.getTrackName());
                                tracks.add(track);
                            }
                        }
                        DiscoverPageBean<Track> trackPage = new DiscoverPageBean<Track>();
                        trackPage.setExtra(trackModelPageBean.getExtra());
                        trackPage.setCurrent(trackModelPageBean.getCurrent());
                        trackPage.setHasNext(trackModelPageBean.isHasNext());
                        trackPage.setNext(trackModelPageBean.getNext());
                        trackPage.setPrevious(trackModelPageBean.getPrevious());
                        trackPage.setList(tracks);
                        return trackPage;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(simpleSubscriber);
        return subscription;
    }


    // check if local file exist
    boolean hasDownloadedFile(String itemId) {
        File cacheDir = ChatCacheManager.getTrackDir();
        // A missing or empty cache directory gives false without scanning.
        if (MediaFiles.fileExists(cacheDir) && cacheDir.listFiles().length > 0) {
            for (File file : cacheDir.listFiles()) {
                // Matches the item id alone or followed by a dot. For id "42", "42.mp3" counts and
                // "420.mp3" does not; "42.mp3.temp" is an unfinished download and does not count
                // either.
                if (file.isFile() && (file.getName().equals(itemId) || file.getName().startsWith(itemId + "."))) {
                    if (!file.getName().endsWith(".temp")) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }


    void downloadTrackFile(final String itemId, final String url) {
        final File result = buildTempFile(itemId, url);
        // buildTempFile returns null for a null URL. Either that or an empty URL sends control to
        // the else branch, and no download starts.
        if (!TextUtils.isEmpty(url) && result != null) {
            GiphyFileDownloader.getInstance().download(itemId, url, result)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber<Integer>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // The id is marked in flight as soon as the subscription starts,
                            // before any status arrives.
                            GiphyFileDownloader.getInstance().inFlightKeys.add(itemId);
                        }

                        @Override
                        public void onNext(Integer status) {
                            super.onNext(status);
                            // -1 表示下载仍在进行
                            if (status != -1) {
                                GiphyFileDownloader.getInstance().inFlightKeys.remove(itemId);
                                switch (status) {
                                    case 0:
                                        ChatSessionManager.getInstance().notifyFriendAdded(itemId);
                                        break;
                                    case 1:
                                        ChatSessionManager.getInstance().notifyFriendRemoved(itemId);
                                        break;
                                    case 2:
                                        ChatSessionManager.getInstance().notifyFriendBlocked(itemId);
                                        break;
                                    case 3:
                                        ChatSessionManager.getInstance().notifyFriendUnblocked(itemId);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // An error clears the mark and sends the same notification as status
                            // 2.
                            GiphyFileDownloader.getInstance().inFlightKeys.remove(itemId);
                            ChatSessionManager.getInstance().notifyFriendBlocked(itemId);
                        }
                    });
        } else {
            // An empty URL, or a temp file that could not be built, sends the same notification as
            // status 3 without starting any download.
            ChatSessionManager.getInstance().notifyFriendUnblocked(itemId);
        }
    }

    File findDownloadedFile(String itemId) {
        File cacheDir = ChatCacheManager.getTrackDir();
        if (MediaFiles.fileExists(cacheDir) && cacheDir.listFiles().length > 0) {
            // Null is returned when the directory is missing or empty, or when no file has a
            // matching name.
            for (File file : cacheDir.listFiles()) {
                // As in hasDownloadedFile, a ".temp" file doesn't match here. With several matches,
                // the one returned depends on listFiles order, which File does not guarantee.
                if (file.isFile() && (file.getName().equals(itemId) || file.getName().startsWith(itemId + ".")) && !file.getName().endsWith(".temp")) {
                    return file;
                }
            }
        }
        return null;
    }

    private File buildTempFile(String itemId, String downloadUrl) {
        File tempFile = null;
        try {
            // Example: item 42 with a URL ending in /a/song.mp3?x=1 is cut at ? and keeps .mp3,
            // giving 42.mp3.temp. A URL ending in /a.b/song has its last dot before the last slash
            // and gives 42.temp.
            String path = downloadUrl.split("[?#]", 2)[0];
            String extension = path.lastIndexOf(".") > path.lastIndexOf("/") ? path.substring(path.lastIndexOf(".")) : "";
            tempFile = new File(ChatCacheManager.getTrackDir(), itemId + extension + ".temp"); // 临时文件路径
        } catch (Exception e) {
        }
        return tempFile;
    }

    /**
     * Builds a new client with OkHttp's builder defaults on every call; nothing is shared or
     * cached here.
     */
    static OkHttpClient createTrustAllClient() {
        // use the platform's default certificate and hostname verification
        return new OkHttpClient.Builder()
                .build();
    }
}
