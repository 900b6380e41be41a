package app.media;

import com.talnenia.musically.musservice.domain.MusicDetectResult;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.domain.TrackLicense;
import com.talnenia.musically.network.request.MusicInfo;
import com.talnenia.musically.network.retrofitmodel.api.APIServiceV2;

import net.torberen.mus.dto.MusicDetectResultDTO;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Licence checks of local audio. A check's result reaches the callback given to detect; the
 * licence status stored for an audio md5 tells whether that audio may be used.
 */
public class FfmpegRunner {

    private static DetectCallback detectCallback;

    /**
     * Replaces the callback that receives the next check's result.
     */
    public static synchronized void detect(DetectCallback callback) {
        detectCallback = callback;
    }

    /**
     * Starts the check of a local track's audio, whose md5 the track carries. A stored status
     * that has not expired is answered at once. Otherwise the md5 and the track's names go to the
     * server's detect API; its answer is stored for that md5 and handed on with the matched
     * track, if any. A failed request is answered as unknown (3).
     */
    public static void prepare(Track track) {
        final String md5 = track.getMediaMD5();
        final TrackLicense stored = StringUtils2.isBlank(md5) ? null : DaoFactory.getLutDao().findByMd5(md5);
        if (stored != null && stored.getCurrentLicenseStatus() != MusicDetectResult.RESULT_FAILED) {
            deliver(new MusicDetectResult(stored.getCurrentLicenseStatus()));
            return;
        }
        final MusicInfo musicInfo = new MusicInfo();
        musicInfo.setMd5(md5);
        musicInfo.setTrackName(track.getSongTitle());
        musicInfo.setArtistName(track.getArtistName());
        musicInfo.setCollectionName(track.getAlbumTitle());
        musicInfo.setAmRequest(DaoFactory.getLutDao().getLicenseField(md5));
        NavigatorClient.getInstance().createService(APIServiceV2.class).identifyTrack(musicInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<MusicDetectResultDTO>() {
                    @Override
                    public void onNext(MusicDetectResultDTO dto) {
                        super.onNext(dto);
                        if (dto != null && !StringUtils2.isBlank(md5)) {
                            TrackLicense license = stored != null ? stored : new TrackLicense();
                            license.applyDetectResult(musicInfo, dto);
                        }
                        MusicDetectResult result = MusicDetectResult.fromDTO(dto);
                        if (dto != null && dto.getTrack() != null) {
                            result.setConvertTrack(Track.fromTrackDto(dto.getTrack()));
                        }
                        deliver(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        deliver(new MusicDetectResult(MusicDetectResult.RESULT_FAILED));
                    }
                });
    }

    private static synchronized void deliver(MusicDetectResult result) {
        if (detectCallback != null) {
            detectCallback.onDetected(result);
        }
    }

    /**
     * The stored licence status of the audio with this md5: 1 usable, 2 not usable, 3 unknown. 3
     * is returned for a blank md5 or one without a stored check. When checkExpiry is true, a
     * status past its expiry time also counts as unknown.
     */
    public static int getBadMd5Type(String md5, boolean checkExpiry) {
        TrackLicense license = DaoFactory.getLutDao().findByMd5(md5);
        if (license == null) {
            return MusicDetectResult.RESULT_FAILED;
        }
        return checkExpiry ? license.getCurrentLicenseStatus() : license.getLicenseStatus();
    }

    /**
     * Drops the callback, so a screen that is closing gets no further results.
     */
    public static synchronized void release() {
        detectCallback = null;
    }

    public interface DetectCallback {
        void onDetected(MusicDetectResult musicDetect);
    }
}
