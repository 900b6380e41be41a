/*
 * Sends a musical's server requests, with each endpoint looked up by name through
 * DiscoverNavigator: like and unlike, create, upload notification, share event and delete.
 * Creation runs as one Rx chain. createMusical builds a MusicalCreationDTO from the local video,
 * frame and track data and posts it. fillMusicalFromDto then merges the server reply into the same
 * Musical, the reply is passed to an uploader for progress, and notifyMusicalUploaded confirms the
 * upload. On a TRUE confirmation, cacheMusicalFiles moves the local media into caches keyed by the
 * remote URLs. fillMusicalFromDto and cacheMusicalFiles share the static previewUrls map keyed by
 * musical id. Most failures come back as MusResponse items with success false, not as Rx errors.
 */
package app.media;

import android.net.Uri;
import android.util.Log;

import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.error.CommonErrorAction;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torberen.mus.dto.AlbumDTO;
import net.torberen.mus.dto.ArtistDTO;
import net.torberen.mus.dto.CloudUploadParam;
import net.torberen.mus.dto.MusicInfoDto;
import net.torberen.mus.dto.MusicalCreationDTO;
import net.torberen.mus.dto.MusicalDTO;
import net.torberen.mus.dto.SongDTO;
import net.torberen.mus.dto.TrackDTO;
import net.torberen.mus.dto.musical.MusicalSourceDTO;
import net.torberen.mus.dto.question.QuestionDTO;

import org.apache.commons.io.FileUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * All members are static, so no instance of this class is needed and the two static fields are the
 * only state shared between calls.
 */
public class MusicalRemoteRepository {
    /**
     * Shared by all calls. It is cleared at the start of createMusical.
     */
    private static String previewUrl;

    /**
     * Server preview URL per musical id, set in fillMusicalFromDto and taken in cacheMusicalFiles.
     */
    private static final Map<Object, String> previewUrls = Collections.synchronizedMap(new HashMap<Object, String>());



    /**
     * Chooses like or unlike from musical.isLiked(). On each emitted item it saves the musical
     * through the filter DAO, whatever the Boolean value is. A null musical or id gives a single
     * null item instead of a request. Only the like branch moves to the main thread and passes
     * errors to CommonErrorAction; the unlike branch emits on the thread its request runs on.
     */
    public static Observable<Boolean> syncMusicalLike(final Musical musical, String traceId) {
        if (musical == null || musical.getMusicalId() == null) {
            return Observable.just(null);
        } else {
            Observable result;
            if (musical.isLiked()) {
                result = likeMusicalOnServer(String.valueOf(musical.getMusicalId()), traceId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean success) {
                                DaoFactory.getFilterDao().save(musical);
                            }
                        }).doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                new CommonErrorAction(AppGlobals.getContext()).handleError(throwable);
                            }
                        });
            } else {
                result = unlikeMusical(String.valueOf(musical.getMusicalId()))
                        .doOnNext(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean success) {
                                DaoFactory.getFilterDao().save(musical);
                            }
                        });
            }
            return result;
        }
    }

    /**
     * A blank id or an invalid "musical_like" lookup gives a single null item. Otherwise the
     * request subscribes on a new thread and booleanMapper reduces the MusResponse to a Boolean.
     * The last argument is always an empty string.
     */
    public static Observable<Boolean> likeMusicalOnServer(String musicalId, String traceId) {
        BaseNavigateResult navig = DiscoverNavigator.findNavigateResult("musical_like");

        if (StringUtils2.isBlank(musicalId) || BaseNavigateResult.isInvalid(navig)) return Observable.just(null);
        return RetrofitApiClient.getInstance().createService(APIService.class, navig.getBaseUrl())
                .likeMusical(navig.getPath(), musicalId, traceId, "")
                .subscribeOn(Schedulers.newThread())
                .flatMap(ResponseMapper.<Boolean>booleanMapper());
    }

    /**
     * Same shape as likeMusicalOnServer, using the "musical_unlike" endpoint and no trace id.
     */
    public static Observable<Boolean> unlikeMusical(String musicalId) {
        BaseNavigateResult navig = DiscoverNavigator.findNavigateResult("musical_unlike");

        if (StringUtils2.isBlank(musicalId) || BaseNavigateResult.isInvalid(navig)) return Observable.just(null);
        return RetrofitApiClient.getInstance().createService(APIService.class, navig.getBaseUrl())
                .unlikeMusical(navig.getPath(), musicalId)
                .subscribeOn(Schedulers.newThread())
                .flatMap(ResponseMapper.<Boolean>booleanMapper());
    }


    /**
     * Emits one MusResponse<Boolean>. Failed preconditions come back as already-completed results:
     * "-100" for a missing endpoint, musical or track, and "-101" when buildCreationDto throws.
     * Otherwise the steps run in order on the io scheduler: create request, merge into the
     * musical, progress report, upload notification.
     */
    public static Observable<MusResponse<Boolean>> createMusical(final Musical musical, final Track track, final PercentProgressListener listener) {
        // Reset on every call, including calls that return early below.
        previewUrl="";
        // Handed on to notifyMusicalUploaded once the create step succeeds.
        final long tsStart = System.currentTimeMillis();
        Observable result;
        final BaseNavigateResult navig = DiscoverNavigator.findNavigateResult("create_musical");
        if (BaseNavigateResult.isInvalid(navig) || musical == null || track == null) {
            MusResponse<Boolean> empty = new MusResponse<>();
            empty.setSuccess(false);
            empty.setErrorCode("-100");
            // The first failing check sets the message, in the order endpoint, musical, track; for
            // example a null musical with an invalid endpoint gives "empty_create_musical_url".
            if (BaseNavigateResult.isInvalid(navig)) {
                empty.setErrorMsg("empty_create_musical_url");
            } else if (musical == null) {
                empty.setErrorMsg("create_musical_null");
            } else if (track == null) {
                empty.setErrorMsg("create_track_null");
            }
            result = Observable.just(empty);
        } else {
            MusicalCreationDTO dto;
            try {
                dto = buildCreationDto(musical, track);
            } catch (Exception ex) {
                MusResponse<Boolean> error = new MusResponse<>();
                error.setSuccess(false);
                error.setErrorCode("-101");
                error.setErrorMsg("ex:" + ThrowableCauses.getStackTraceString(ex));
                // Returns straight away with the full stack trace in the message, so the exception
                // never reaches the subscriber as an error.
                return Observable.just(error);
            }
            // A null remix source is sent as an empty string and a null trackChanged as "false";
            // Boolean.TRUE is sent as "true".
            String remixFrom = musical.getRemixFrom() == null ? "" : String.valueOf(musical.getRemixFrom());
            String isCutTrack = track.getTrackChanged() == null ? "false" : String.valueOf(track.getTrackChanged());
            result = RetrofitApiClient.getInstance().createService(APIService.class, navig.getBaseUrl())
                    .createMusical(navig.getPath(), remixFrom, isCutTrack, dto)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Func1<MusResponse<MusicalCreationDTO>, Observable<MusResponse<Musical>>>() {
                        @Override
                        public Observable<MusResponse<Musical>> call(MusResponse<MusicalCreationDTO> musicalDTO) {
                            // On success the caller's musical is changed in place and becomes the
                            // result. On failure the full endpoint URL is written onto the post
                            // error.
                            MusResponse<Musical> musicalResult = MusResponse.copyBasic(musicalDTO);
                            if (musicalDTO.isSuccess()) {
                                musicalResult.setResult(fillMusicalFromDto(musicalDTO.getResult(), musical));
                            } else {
                                musicalResult.getPostMusicalErr().setUrl(navig.getBaseUrl() + navig.getPath());
                            }
                            return Observable.just(musicalResult);
                        }
                    })
                    .doOnNext(new Action1<MusResponse<Musical>>() {
                        @Override
                        public void call(MusResponse<Musical> musMusicalResponse) {
                            // Runs for failed create responses as well as successful ones.
                            reportCreateProgress(musMusicalResponse, listener);
                        }
                    })
                    .flatMap(new Func1<MusResponse<Musical>, Observable<MusResponse<Boolean>>>() {
                        @Override
                        public Observable<MusResponse<Boolean>> call(MusResponse<Musical> result) {
                            Observable<MusResponse<Boolean>> next;
                            if (result.isSuccess()) {
                                next = notifyMusicalUploaded(result.getResult(), track, tsStart);
                            } else {
                                MusResponse<Boolean> error = new MusResponse<>();
                                error.setSuccess(false);
                                error.setErrorCode(result.getErrorCode());
                                error.setErrorMsg(result.getErrorMsg());
                                next = Observable.just(error);
                            }
                            return next;
                        }
                    });
        }

        return result;
    }

    /**
     * Hands the create response to a new VideoUploader. Only onProgress reaches the listener, as a
     * percentage, and onResult does nothing. A null listener just drops the progress.
     */
    private static void reportCreateProgress(MusResponse<Musical> result, final PercentProgressListener listener) {
        VideoUploader rt = new VideoUploader(new UploadCallback<MusResponse<Musical>>() {
            @Override
            public void onResult(MusResponse<Musical> rs) {
            }

            @Override
            public void onProgress(int current, int total, double percentage) {
                if (listener != null) {
                    listener.onProgress(percentage);
                }
            }
        });
        rt.handleResponse(result);

    }

    /**
     * Confirms the finished upload through "uploaded_musical_with_ext" and uses the same "-100"
     * convention as createMusical for a missing endpoint or musical. The shared exif holder is
     * stamped with the id and cover position before the request, and its exif object is sent as
     * the body.
     */
    public static Observable<MusResponse<Boolean>> notifyMusicalUploaded(final Musical musical, final Track track, long millseconds) {
        Observable result;
        final BaseNavigateResult navig = DiscoverNavigator.findNavigateResult("uploaded_musical_with_ext");
        if (BaseNavigateResult.isInvalid(navig) || musical == null) {
            MusResponse<Boolean> empty = new MusResponse<>();
            empty.setSuccess(false);
            empty.setErrorCode("-100");
            if (BaseNavigateResult.isInvalid(navig)) {
                empty.setErrorMsg("empty_notify_musical_url");
            } else if (musical == null) {
                empty.setErrorMsg("notify_musical_null");
            }
            result = Observable.just(empty);
        } else {
            MusicalExifHolder.getInstance().setMusicalId(musical.getMusicalId());
            // Cover start time times 1000, truncated to long; 2.5 becomes 2500.
            MusicalExifHolder.getInstance().getExif().setCoverPosition(Float.valueOf(musical.getCoverStartTime() * 1000).longValue());
            result = RetrofitApiClient.getInstance().createService(APIService.class, navig.getBaseUrl())
                    .notifyMusicalUploaded(navig.getPath(), musical.getMusicalId(), MusicalExifHolder.getInstance().getExif())
                    .doOnNext(new Action1<MusResponse<Boolean>>() {
                        @Override
                        public void call(MusResponse<Boolean> musicalUploadResult) {
                            if (Boolean.TRUE.equals(musicalUploadResult.getResult())) {
                                cacheMusicalFiles(musical, track);
                            }
                        }
                    }).doOnNext(new Action1<MusResponse<Boolean>>() {
                        @Override
                        public void call(MusResponse<Boolean> musicalUploadResult) {
                            if (!Boolean.TRUE.equals(musicalUploadResult.getResult())) {
                                musicalUploadResult.setErrorMsg(musicalUploadResult.getErrorMsg() + "notifyMusicalUpload");
                                musicalUploadResult.getPostMusicalErr().setUrl(navig.getBaseUrl() + navig.getPath());
                            }
                        }
                    });
        }
        return result;
    }

    /**
     * Checks that the local video and first-frame files exist, then copies the musical and track
     * fields into the DTO. It adds upload tickets holding a base64 MD5 and byte length for the
     * video, the cover and an optional WebP preview. It throws on a missing file or an unhashable
     * video, and also writes the thumbnail dimensions back into the musical.
     */
    public static MusicalCreationDTO buildCreationDto(Musical musical, Track track) {
        if (StringUtils3.isBlank(musical.getMovieUrl()))
            throw new IllegalArgumentException("musical doesn't have video in property:localMovieURL.");
        // Only the parsed URI path is used, so a file URI and a plain absolute path both resolve
        // to the same local file.
        File localMovieFile = new File(Uri.parse(musical.getMovieUrl()).getPath());
        if (!localMovieFile.exists())
            throw new IllegalArgumentException("musical localMovieURL:" + localMovieFile.getAbsolutePath() + " doesn't exists.");

        if (StringUtils3.isBlank(musical.getFirstFrameUrl()))
            throw new IllegalArgumentException("musical doesn't have video in property:localFrameURL.");
        File localFrameFile = new File(Uri.parse(musical.getFirstFrameUrl()).getPath());
        if (!localFrameFile.exists())
            throw new IllegalArgumentException("musical localFrameURL:" + localFrameFile.getAbsolutePath() + " doesn't exists.");

        MusicalCreationDTO dto = new MusicalCreationDTO();

        MusicInfoDto musicInfo = new MusicInfoDto();
        musicInfo.setArtistName(track.getArtistName());
        musicInfo.setCollectionName(track.getAlbumTitle());
        musicInfo.setTrackName(track.getSongTitle());
        // The MD5 is sent only for local copies, but the license lookup always uses getMediaMD5.
        musicInfo.setMd5(track.isLocalCopy() ? track.getMediaMD5() : null);
        musicInfo.setAmRequest(DaoFactory.getLutDao().getLicenseField(track.getMediaMD5()));
        dto.setMusicInfo(musicInfo);

        MusicalDTO musicalDTO = new MusicalDTO();
        // The version name gets an "an" prefix; version 1.2 becomes "an1.2".
        musicalDTO.setAppVersion("an"  + AppHostConfig.getVersionName());
        musicalDTO.setBid(musical.getMusicalBid());
        musicalDTO.setAppliedFilter(musical.getVideoFilters());
        musicalDTO.setDuetFromUserId(musical.getDuetFromUserId());
        musicalDTO.setDuetFromMusicalId(musical.getDuetFromMusicalId());
        musicalDTO.setDuet(musical.isDuet());
        musicalDTO.setMusicalType(musical.getMusicalType());
        musicalDTO.setLatitude(musical.getLatitude());
        musicalDTO.setLongitude(musical.getLongitude());
        TrackDTO trackDTO = new TrackDTO();
        // A null track id is sent as 0.
        trackDTO.setTrackId(musical.getTrackId() == null ? 0 : musical.getTrackId());
        trackDTO.setForeignId(musical.getForeignTrackId());
        trackDTO.setSource(musical.getTrackSource());
        trackDTO.setAuthor(new ArtistDTO());
        trackDTO.getAuthor().setForeignId(track.getForeignArtistId());
        trackDTO.getAuthor().setSource(track.getTrackSource());
        trackDTO.getAuthor().setName(track.getArtistName());
        trackDTO.setSong(new SongDTO());
        trackDTO.getSong().setSource(track.getTrackSource());
        trackDTO.getSong().setForeignId(track.getForeignSongId());
        trackDTO.getSong().setTitle(track.getSongTitle());
        trackDTO.setBuyLink(track.getSongBuyURL());
        trackDTO.setPreviewUri(track.getSongURL());
        trackDTO.setAlbum(new AlbumDTO());
        trackDTO.getAlbum().setForeignId(track.getForeignAlbumId());
        trackDTO.getAlbum().setTitle(track.getAlbumTitle());
        trackDTO.getAlbum().setSource(track.getTrackSource());
        trackDTO.getAlbum().setThumbnailUri(track.getAlbumCoverURL());
        trackDTO.setLicensor(track.getLicensor());
        trackDTO.setLicensorId(track.getLicensorId());
        trackDTO.setLabelId(track.getLabelId());
        trackDTO.setLabel(track.getLabel());
        trackDTO.setExplicit(track.getExplicit());
        musicalDTO.setTrack(trackDTO);

        QuestionDTO questionDTO = new QuestionDTO();
        questionDTO.setCommentId(musical.getQuestionCommentId());
        questionDTO.setContent(musical.getQuestionContent());
        questionDTO.setFromId(musical.getQuestionFromId());
        questionDTO.setToId(musical.getQuestionToId());
        questionDTO.setFromUserHandle(musical.getQuestionFromUserHandle());
        questionDTO.setToUserHandle(musical.getQuestionToUserHandle());
        questionDTO.setToUserIcon(musical.getQuestionToUserIcon());

        questionDTO.setQuestionId(musical.getQuestionId());
        questionDTO.setStatus(musical.getQuestionStatus());

        musicalDTO.setQuestion(questionDTO);

        musicalDTO.setCaption(musical.getCaption());
        musicalDTO.setClientCreateTime(musical.getCreateDate());

        // A blank size becomes 0. Non-numeric text throws NumberFormatException, which
        // createMusical reports as "-101".
        musicalDTO.setHeight(StringUtils3.isBlank(musical.getHeight()) ? 0 : Integer.parseInt(musical.getHeight()));
        musicalDTO.setWidth(StringUtils3.isBlank(musical.getWidth()) ? 0 : Integer.parseInt(musical.getWidth()));

        musicalDTO.setVideoSource((short) musical.getVideoSource());
        musicalDTO.setRemixFrom(musical.getRemixFrom());
        // A null start time becomes 0; any other value is truncated with intValue.
        musicalDTO.setStartTime(musical.getTrackStartTime() == null ? 0L : musical.getTrackStartTime().intValue());

        MusicalSourceDTO businessSource = new MusicalSourceDTO();
        businessSource.setAnswerInspiredBy(musical.getQuestionAnswerInspiredBy());
        businessSource.setSourceType(musical.getQuestionSourceType());
        musicalDTO.setBusinessSource(businessSource);

        musicalDTO.setOrientation(musical.getOrientation());
        dto.setMusical(musicalDTO);

        CloudUploadParam param = new CloudUploadParam();
        String videoMd5 = MediaFiles.getFileMd5Base64(localMovieFile);
        // The video hash is required. The cover hash is optional: if it is blank, the cover ticket
        // is left out and no exception is thrown.
        if (StringUtils3.isBlank(videoMd5))
            throw new RuntimeException("Can't md5 for video file:" + localMovieFile.getAbsolutePath());
        param.setMd5(videoMd5);
        param.setLength(localMovieFile.length());
        dto.setVideoTicket(param);

        param = new CloudUploadParam();
        String coverMd5 = MediaFiles.getFileMd5Base64(localFrameFile);
        if (!StringUtils3.isBlank(coverMd5)) {
            param.setMd5(coverMd5);
            param.setLength(localFrameFile.length());
            dto.setVideoCoverTicket(param);
        }


        // Index 0 is read as width and 1 as height. Both are stored in the DTO and in the musical
        // itself.
        int[] dimensions = BitmapUtils.getImageDimensions(localFrameFile.getAbsolutePath());
        musicalDTO.setThumbnailOriginalWidth(dimensions[0]);
        musicalDTO.setThumbnailOriginalHeight(dimensions[1]);

        musical.setThumbnailOriginalWidth(dimensions[0]);
        musical.setThumbnailOriginalHeight(dimensions[1]);

        // The preview ticket is added only when a WebP URL is set and its file hashes; otherwise
        // it is left out without error.
        if (!StringUtils3.isBlank(musical.getWebPFrameUrl())) {
            File localWebPFile = new File(Uri.parse(musical.getWebPFrameUrl()).getPath());
            String webpMd5Base64 = MediaFiles.getFileMd5Base64(localWebPFile);
            if (!StringUtils3.isBlank(webpMd5Base64)) {
                CloudUploadParam webpParam = new CloudUploadParam();
                webpParam.setMd5(webpMd5Base64);
                webpParam.setLength(localWebPFile.length());
                dto.setVideoPreviewTicket(webpParam);
            }
        }

        return dto;
    }

    /**
     * Runs after a TRUE upload confirmation. For the video, the cover and the WebP preview, it
     * builds the remote URL as endpoint + "/" + resourcePath, moves or copies the local file into
     * a cache for that URL, and then points the musical at that URL. An IOException in one step is
     * logged, leaves that URL local, and does not stop the later steps. Finally it marks the
     * musical uploaded and saves both the musical and the track.
     */
    public static void cacheMusicalFiles(Musical musical, Track track) {
        String qiniuMovieUrl = musical.getVideoTicket().getEndpoint() + "/" + musical.getVideoTicket().getResourcePath();
        File videoCacheRoot = StorageDirs.getVideoCacheDir();
        // The cache file name is derived from the remote URL, not from the local file name.
        File videoFile = new File(videoCacheRoot, UriUtils.uniqueFileName(Uri.parse(qiniuMovieUrl)));
        try {
            // This is a move, not a copy, so the local path stored before this call no longer
            // holds the file.
            FileUtils.moveFile(new File(Uri.parse(musical.getMovieUrl()).getPath()), videoFile);
            musical.setMovieUrl(qiniuMovieUrl);
        } catch (IOException e) {
            Log.e("musically", "Copy videoUri:" + qiniuMovieUrl + " from file : " + musical.getMovieUrl() + ", to video download cache dir error.", e);
        }

        String qiniuCoverUrl = musical.getVideoCoverTicket().getEndpoint() + "/" + musical.getVideoCoverTicket().getResourcePath();
        try {
            // getLocalFrameUrl is used as a plain path here, while the video path above comes from
            // parsing getMovieUrl as a URI.
            File coverTempFile = new File(musical.getLocalFrameUrl());
            FrescoImageHelper.copyFileToCache(coverTempFile, Uri.parse(qiniuCoverUrl));
            FileUtils.deleteQuietly(coverTempFile);//delete cached temp file.
            musical.setFirstFrameUrl(qiniuCoverUrl);
        } catch (IOException e) {
            Log.e("musically", "Copy coverUri:" + qiniuCoverUrl + " from file : " + musical.getLocalFrameUrl() + ", to fresco cache dir error.", e);
        }

        // Taken out before the ticket check, so the map entry is cleared even when there is no
        // WebP ticket.
        String serverPreviewUrl = previewUrls.remove(musical.getMusicalId());
        if (musical.getWebpCoverTicket() != null) {
            String qiniuWebPUrl = musical.getWebpCoverTicket().getEndpoint() + "/" + musical.getWebpCoverTicket().getResourcePath();
            try {
                File coverTempFile = new File(musical.getLocalWebPFrameUrl());
                FrescoImageHelper.copyFileToCache(coverTempFile, Uri.parse(qiniuWebPUrl));
                FileUtils.deleteQuietly(coverTempFile);//delete cached temp file.

                //优先用服务器返回的视频预览图
                musical.setWebPFrameUrl(!StringUtils2.isBlank(serverPreviewUrl)? serverPreviewUrl:qiniuWebPUrl);
            } catch (IOException e) {
                Log.e("musically", "Copy WebPUri:" + qiniuWebPUrl + " from file : " + musical.getLocalWebPFrameUrl() + ", to fresco cache dir error.", e);
            }
        }

        // Status 2 with uploading false replaces the status 0 with uploading true set by
        // fillMusicalFromDto.
        musical.setStatus(2);
        musical.setUploading(false);
        musical.setMusicalSource("MLServer");
        // Copies the server track id that fillMusicalFromDto put on the musical.
        track.setTrackId(musical.getTrackId());
        DaoFactory.getFilterDao().save(musical);
        DaoFactory.getEffectDao().save(track);
    }

    /**
     * Subscribes at once and ignores the result; both overrides only call through to
     * SimpleSubscriber. Nothing is sent when the endpoint lookup is invalid.
     */
    public static void notifyShareSuccess(long musicalId) {
        BaseNavigateResult navig = DiscoverNavigator.findNavigateResult("event_musical_shared");
        if (!BaseNavigateResult.isInvalid(navig)) {
            RetrofitApiClient.getInstance().createService(APIService.class, navig.getBaseUrl())
                    .notifyShareMusicalSuccess(navig.getPath(), musicalId)
                    .subscribe(new SimpleSubscriber<MusResponse>() {
                        @Override
                        public void onNext(MusResponse musResponse) {
                            super.onNext(musResponse);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);

                        }
                    });
        }
    }

    /**
     * A local-only musical is deleted from the database with no request, a LongHolder with its
     * local row id is posted on the event bus, and a success response is returned. Otherwise the
     * server delete response is returned and the local database is left alone here. An invalid
     * endpoint gives success false with no error code.
     */
    public static Observable<MusResponse<Boolean>> deleteMusical(Musical musical) {
        Observable result;
        if (musical.isLocalOnly()) {
            DaoFactory.getFilterDao().deleteMusical(musical);
            AppEventBus.getInstance().post(new LongHolder(musical.getId()));
            MusResponse<Boolean> localResult = new MusResponse<>();
            localResult.setSuccess(true);
            result = Observable.just(localResult);
        } else {
            BaseNavigateResult navig = DiscoverNavigator.getDeleteMusicalResult();
            if (BaseNavigateResult.isInvalid(navig)) {
                MusResponse<Boolean> errorResult = new MusResponse<>();
                errorResult.setSuccess(false);
                result = Observable.just(errorResult);
            } else {
                result = RetrofitApiClient.getInstance().createService(APIService.class, navig.getBaseUrl())
                        .deleteMusical(navig.getPath(), musical.getMusicalId());
            }
        }
        return result;

    }

    /**
     * Copies the server-issued upload tickets, ids and bid into the given musical and returns that
     * same instance. The author fields come from the current user only when the author bid is
     * null. At the end it sets uploading to true and status to 0, and stores the server preview
     * URL in previewUrls for cacheMusicalFiles.
     */
    public static Musical fillMusicalFromDto(MusicalCreationDTO dto, Musical musical) {
        MusicalDTO dtoMusical = dto.getMusical();
        musical.setTrackCoverTicket(dto.getTrackCoverTicket());
        musical.setTrackPreviewTicket(dto.getTrackPreviewTicket());
        musical.setVideoTicket(dto.getVideoTicket());
        musical.setVideoCoverTicket(dto.getVideoCoverTicket());
        musical.setWebpCoverTicket(dto.getVideoPreviewTicket());
        if (musical.getAuthBid()==null){
            User user=DaoFactory.getResourceDao().getCurrentUser();
            musical.setAuthId(user.getUserId());
            musical.setAuthBid(user.getUserBid());
            musical.setAuthAvatar(user.getIconURL());

        }
        String brptForeignTrackId = musical.getForeignTrackId();
        String lastForeignTrackId = dtoMusical.getTrack().getForeignId();
        // If the server changed the foreign track id, every stored musical with the old id is
        // rewritten. For example, local "abc" and server "xyz" makes every musical saved with
        // "abc" become "xyz". The lookup runs before this musical's own id is updated below.
        if (!StringUtils2.isEqual(brptForeignTrackId, lastForeignTrackId)) {
            List<Musical> musicals = DaoFactory.getFilterDao().findByForeignTrackId(brptForeignTrackId);
            if (CollectionUtils.isNotEmpty(musicals)) {
                for (Musical m : musicals) {
                    m.setForeignTrackId(lastForeignTrackId);
                    DaoFactory.getFilterDao().save(m);
                }
            }
        }
        //将服务器生成的 foreignId 和 trackId 回传
        musical.setTrackId(Long.valueOf(dtoMusical.getTrack().getTrackId()));
        musical.setForeignTrackId(dtoMusical.getTrack().getForeignId());
        musical.setMusicalBid(dtoMusical.getBid());
        musical.setMusicalId(dtoMusical.getMusicalId());
        musical.setUploading(true);
        musical.setStatus(0);
        // Keyed by the newly assigned server id. The entry stays until cacheMusicalFiles runs for
        // that id.
        previewUrls.put(musical.getMusicalId(), dtoMusical.getPreviewUrl());
        return musical;
    }

}
