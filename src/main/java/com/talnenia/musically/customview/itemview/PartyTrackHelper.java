/*
 * Starts a party-recording flow for one musical and hands the user off to camera recording.
 * checkBlockAndLoad checks the block status for userId and stops if it is set. Otherwise
 * loadMusical gets the musical, from the feed cache when that copy already has a party flag, or
 * else from the server. playMusical then picks a path: record without sound, or take the musical's
 * audio file (local, or downloaded first), convert it to m4a, find the matching Track and record
 * with it. LoadingCallback receives show, progress and hide events, so setCallback must be called
 * before any of these methods. The party may be rebuilt from the musical when none was given, and
 * shareTrack reads currentMusical later to do that.
 */
package com.talnenia.musically.customview.itemview;

import android.content.Context;
import android.net.Uri;

import com.talnenia.musically.R;
import app.media.SimpleSubscriber;
import app.media.StorageDirs;
import com.talnenia.musically.common.utils.StringHelper;
import com.talnenia.musically.musmedia.video.AudioConverter;
import com.talnenia.musically.musservice.ServiceLocator;
import app.media.VideoFileRequester;
import com.talnenia.musically.musservice.api.MusicalRequests;
import com.talnenia.musically.musservice.api.TrackApi;
import com.talnenia.musically.musservice.api.UserApi;
import app.media.DownloadResult;
import app.media.DownloadRequest;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.support.PlaybackQuality;
import com.talnenia.musically.musuikit.NetworkToast;
import com.talnenia.musically.musuikit.alert.AlertDialogHelper;
import com.talnenia.musically.musuikit.dialog.MusDialogs;
import com.talnenia.musically.network.callback.ErrorCallback;
import com.talnenia.musically.network.callback.ResultCallback;
import com.talnenia.musically.network.retrofitmodel.response.PartyBean;
import com.talnenia.musically.utils.ActivityLauncher;
import app.media.MusicalFactory;

import java.io.File;
import java.util.UUID;

import net.torberen.mus.dto.ResponseDTO;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PartyTrackHelper {

    private Context context;
    private Long musicalId;
    private Long userId;
    private PartyBean party;
    /**
     * Set by playMusical and read later by shareTrack, after the asynchronous conversion, to build
     * party info when party is still null.
     */
    private Musical currentMusical;

    /**
     * Dereferenced without a null check on every path, so it must be set before checkBlockAndLoad
     * or playMusical runs.
     */
    private LoadingCallback callback;

    public PartyTrackHelper(Context context, Long musicalId, Long userId, PartyBean party) {
        this.context = context;
        setParams(musicalId, userId, party);
    }

    /**
     * Lets one instance be pointed at another musical; currentMusical is left as it was.
     */
    public void setParams(Long musicalId, Long userId, PartyBean party) {
        this.musicalId = musicalId;
        this.userId = userId;
        this.party = party;
    }

    /**
     * Does nothing, and shows no loading, when either id is null. Every failure branch hides
     * loading, but on success loading stays shown and loadMusical takes over.
     */
    public void checkBlockAndLoad() {
        if (userId != null && musicalId != null) {
            callback.showLoading();
            UserApi.getBlockedBy(userId, new ResultCallback<ResponseDTO<Boolean>>() {
                @Override
                public void onResult(ResponseDTO<Boolean> responseDTO) {
                    if (responseDTO.isSuccess()) {
                        // A null result counts as not blocked.
                        boolean isBlocked = responseDTO.getResult() == null ? false : responseDTO.getResult();
                        if (isBlocked) {
                            callback.hideLoading();
                            NetworkToast.showToast(context, context.getString(R.string.blocked_by_user));
                            return;
                        } else {
                            loadMusical();
                        }
                    } else {
                        callback.hideLoading();
                        AlertDialogHelper helper = new AlertDialogHelper();
                        helper.showMessage(context, responseDTO.getErrorMsg());
                    }
                }
            }, new ErrorCallback() {
                @Override
                public void onRequestError(Exception e) {
                    callback.hideLoading();
                }
            });
        }
    }

    private void loadMusical() {
        // Use the cached musical if it already carries party info, else fetch it
        Musical musical = ServiceLocator.getFeedService().findByMusicalId(musicalId);
        // A cached musical whose party flag is null is fetched again, because playMusical needs
        // that flag to choose its branch.
        if (musical == null || musical.getPartyFixTrack() == null) {
            callback.showLoading();
            MusicalRequests.loadMusical(String.valueOf(musicalId), new ResultCallback<ResponseDTO<Musical>>() {
                @Override
                public void onResult(ResponseDTO<Musical> responseDTO) {
                    if (!responseDTO.isSuccess()) {
                        callback.hideLoading();
                        AlertDialogHelper helper = new AlertDialogHelper();
                        helper.showMessage(context, responseDTO.getErrorMsg());
                    } else {
                        // A successful response with an empty body only hides loading and launches
                        // nothing.
                        if (responseDTO.getResult() != null) {
                            playMusical(responseDTO.getResult());
                        } else {
                            callback.hideLoading();
                        }
                    }
                }
            }, new ErrorCallback() {
                @Override
                public void onRequestError(Exception e) {
                    callback.hideLoading();
                }
            });
        } else {
            playMusical(musical);
        }
    }

    /**
     * Branches on the three-state partyFixTrack: null just ends loading, false launches recording
     * without sound, and true gets the audio file first. The musical is saved through the feed
     * service in every case, and it is stored in currentMusical for shareTrack.
     */
    public void playMusical(final Musical musical) {
        currentMusical = musical;
        ServiceLocator.getFeedService().save(musical);
        if (musical.getPartyFixTrack() == null) {
            callback.hideLoading();
        } else if (!musical.getPartyFixTrack()) {
            // A party passed in by the caller wins; one is only built from the musical when none
            // was given.
            if (party == null) {
                fillPartyFromMusical(musical);
            }
            shareMusical();
            callback.hideLoading();
        } else {
            // Shown again because this method is public and can be entered without
            // checkBlockAndLoad.
            callback.showLoading();
            // local file
            Uri localUri = PlaybackQuality.getLocalUri(musical);
            // When a local copy exists, the download is skipped and that file is converted
            // directly.
            if (localUri != null) {
                downloadAndPlay(new File(localUri.getPath()), musical);
            } else {
                // download from server
                VideoFileRequester.enqueueAll(musical, null, null, new DownloadRequest.Listener() {
                            @Override
                            public void onProgress(DownloadRequest task, long totalBytes, long loadedBytes) {
                                callback.updateProgress(totalBytes, loadedBytes);
                            }

                            @Override
                            public void onComplete(DownloadResult result) {
                                // With a request of kind 2 and an existing file, the audio is
                                // converted. Any other result ends loading without a message.
                                if (result.request.isTrackKind()
                                        && result.file != null && result.file.exists()) {
                                    downloadAndPlay(result.file, musical);
                                } else {
                                    callback.hideLoading();
                                }
                            }

                            @Override
                            public void onStart(DownloadRequest task) {

                            }
                        });
            }
        }
    }

    /**
     * Converts inputFile into a new temp .m4a whose name comes from a random UUID, so separate
     * runs never share a file. It then looks for the Track in the follow service's local store,
     * and if it is not there, asks TrackApi and saves the result locally. The work runs on the io
     * scheduler, and results come back on the main thread.
     */
    private void downloadAndPlay(final File inputFile, final Musical musical) {
        final File downloadFile = new File(StorageDirs.getTempDir(), UUID.randomUUID() + ".m4a");
        Observable.create(new Observable.OnSubscribe<Track>() {
            @Override
            public void call(final Subscriber<? super Track> subscriber) {
                try {
                    AudioConverter.convert(inputFile, downloadFile);
                    // The lookup is keyed by the foreign track id together with the track source.
                    Track track = ServiceLocator.getFollowService().findByForeignTrackId(musical.getForeignTrackId(), musical.getTrackSource());
                    // loaded in local
                    if (track == null) {
                        // load from server
                        boolean sourceAvail = !StringHelper.isBlank(musical.getForeignTrackId())
                                && !StringHelper.isBlank(musical.getTrackSource());
                        if (sourceAvail) {
                            TrackApi.findTrack(musical.getForeignTrackId(), musical.getTrackSource(), new ResultCallback<ResponseDTO<Track>>() {
                                @Override
                                public void onResult(ResponseDTO<Track> responseDTO) {
                                    if (responseDTO.isSuccess() && responseDTO.getResult() != null) {
                                        ServiceLocator.getFollowService().saveTrack(responseDTO.getResult());
                                        subscriber.onNext(responseDTO.getResult());
                                    } else {
                                        // Every failure becomes an error with no message, so the
                                        // subscriber shows the same song-load error dialog
                                        // whatever the cause.
                                        subscriber.onError(new Exception(""));
                                    }
                                }
                            }, new ErrorCallback() {
                                @Override
                                public void onRequestError(Exception e) {
                                    subscriber.onError(new Exception(""));
                                }
                            });
                        } else {
                            subscriber.onError(new Exception(""));
                        }
                    } else {
                        subscriber.onNext(track);
                    }
                } catch (Exception e) {
                    // A conversion failure lands here too, so no Track lookup is tried when
                    // conversion throws.
                    e.printStackTrace();
                    subscriber.onError(new Exception(""));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<Track>() {
            @Override
            public void onNext(Track track) {
                // The Track is pointed at the converted temp file rather than the downloaded
                // original, so recording uses the m4a.
                track.setLocalSongURL(downloadFile.getAbsolutePath());
                shareTrack(track);
                callback.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                callback.hideLoading();
                MusDialogs.showLoadSongError(context);
            }
        });

    }

    /**
     * Builds a party musical with no sound around a blank Track from the current party, then
     * requests the camera and records.
     */
    private void shareMusical() {
        Track track = new Track();
        Musical musical = MusicalFactory.createPartyWithoutSound(context, track, party);
        ActivityLauncher.requestCameraAndRecord(context, musical, track);
    }

    /**
     * Runs after the Track is resolved; currentMusical is the musical passed to the playMusical
     * call that started this chain.
     */
    private void shareTrack(Track track) {
        if (party == null) {
            fillPartyFromMusical(currentMusical);
        }
        Musical musical = MusicalFactory.createPartyWithSound(track, party);
        ActivityLauncher.requestCameraAndRecord(context, musical, track);
    }

    /**
     * The party's musicalId is taken from the musical's official party musical id, not its own id,
     * and the user fields come from its author. A null musical leaves party unchanged, still null.
     */
    private void fillPartyFromMusical(Musical musical) {
        if (musical != null) {
            party = new PartyBean();
            party.setPartyTitle(musical.getPartyTitle());
            party.setPartyIcon(musical.getPartyIcon());
            party.setPartyId(musical.getPartyId());
            party.setMusicalId(musical.getPartyOfficialMusicalId());
            party.setUserName(musical.getAuthHandle());
            party.setUserId(musical.getAuthId());
        }
    }

    public void setCallback(LoadingCallback callback) {
        this.callback = callback;
    }

    /**
     * showLoading can arrive several times before a single hideLoading, since checkBlockAndLoad,
     * loadMusical and playMusical each call it on the same path.
     */
    public interface LoadingCallback {
        void showLoading();

        /**
         * Byte counts from the download listener, total first and loaded second.
         */
        void updateProgress(long totalBytes, long downloadedBytes);

        void hideLoading();
    }

}
