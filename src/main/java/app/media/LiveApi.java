/*
 * Wraps the live-stream server calls. Each method builds a request through ApiClient from an
 * endpoint's method and URL, plus a Gson TypeToken for the ResponseDTO envelope, then executes it.
 * Replies reach a RequestCallback that unwraps the result and forwards it, or an ApiError, to the
 * caller's Callback. Joining a live is a chain: the reply is converted to Live, its author and
 * guest are saved locally, and playLive fetches the stream from StreamApi. The play URL is set
 * before the caller hears of success.
 */
package app.media;

import com.talnenia.lively.service.cloundapi.NewServerApi;
import com.talnenia.lively.service.cloundapi.ServerApi;
import com.talnenia.lively.service.dto.BoardGiftsDTO;
import com.talnenia.lively.service.dto.BoardHeartsDTO;
import com.talnenia.lively.service.dto.LiveDTO;
import com.talnenia.lively.service.dto.discover.PageBean;
import com.talnenia.lively.service.storage.domain.Live;
import com.talnenia.lively.service.storage.domain.LiveUserRelation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

import net.torberen.mus.dto.ResponseDTO;

import streamly.zhiliaoapp.com.streamly.api.Stream;

public class LiveApi {
    /**
     * Log tag used by the debug messages in this class.
     */
    private static final String TAG = LiveApi.class.getSimpleName();
    private static boolean loaded = false;


    /**
     * fetch live info by id.
     *
     * @param id       live id
     * @param resultCb callback
     */
    public void fetchLive(long id, final Callback<Live> resultCb) {
        RequestCallback<ResponseDTO<LiveDTO>> callback = new RequestCallback<ResponseDTO<LiveDTO>>() {
            @Override
            public void onSuccess(ResponseDTO<LiveDTO> response) {
                // A success flag with a null result still counts as an error, reported with the
                // server's title, code and message.
                if (response.isSuccess() && response.getResult() != null) {
                    Live live = Live.fromDto(response.getResult());
                    MusLogger.debugCaller("fetchLive: live=%s", live.toString());
                    resultCb.onSuccess(live);
                } else {
                    resultCb.onError(new ApiError(response.getErrorTitle(), response.getErrorCode(), response.getErrorMsg()));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Transport failures carry only the exception message; title and code are empty
                // strings.
                resultCb.onError(new ApiError("", "", throwable.getMessage()));
            }
        };
        // Locale.US makes the id format with ASCII digits whatever the device locale is.
        String url = String.format(Locale.US, ServerApi.FETCH_LIVE.getUrl(), id);
        // The anonymous TypeToken subclass keeps the full generic type ResponseDTO<LiveDTO> at
        // runtime, so the reply can be parsed into it.
        ApiClient.getInstance().createRequest(ServerApi.FETCH_LIVE.getMethod(), url, new TypeToken<ResponseDTO<LiveDTO>>() {
        }.getType(), callback).execute();
    }

    /**
     * join given live.
     *
     * @param liveId         live id
     * @param resultCallback callback when joined live
     */
    public void joinLive(long liveId, final Callback<Live> resultCallback) {
        // Joins with the arrival notice turned on.
        joinLive(liveId, true, resultCallback);
    }

    /**
     * join given live but don't need notify other users the coming of myself.
     *
     * @param liveId         live id
     * @param resultCallback callback when joined live
     */
    public void joinLiveSilently(long liveId, final Callback<Live> resultCallback) {
        // Sends the same join request with the arrival notice turned off.
        joinLive(liveId, false, resultCallback);
    }

    /**
     * join given live.
     *
     * @param liveId         live id
     * @param notifyMyArrive if need notify other users the coming of myself.
     * @param resultCallback callback when joined live
     */
    private void joinLive(long liveId, boolean notifyMyArrive, final Callback<Live> resultCallback) {
        RequestCallback<ResponseDTO<LiveDTO>> callback = new RequestCallback<ResponseDTO<LiveDTO>>() {
            @Override
            public void onSuccess(ResponseDTO<LiveDTO> response) {
                MusLogger.debug(TAG, "joinLive onResponse, response=%s", response);
                if (response.isSuccess() && response.getResult() != null) {
                    Live live = Live.fromDto(response.getResult());
                    // save author and author relation to database, skipping myself.
                    if (live.getAuthor() != null && live.getAuthorId() != UserPrefs.getInstance().getCurrentUserId()) {
                        LiveUserDao.getInstance().save(live.getAuthor());
                        if (live.getAuthor().getRelation() != null) {
                            LiveUserRelationDao.getInstance().save(live.getAuthor().getRelation());
                        }
                    }
                    // save guest and guest relation to database.
                    if (live.hasGuest() && live.getGuest() != null) {
                        LiveUserDao.getInstance().save(live.getGuest());
                        if (live.getGuest().getRelation() != null) {
                            LiveUserRelationDao.getInstance().save(live.getGuest().getRelation());
                        }
                    }

                    // Only a valid stream leads on to playLive. In that case resultCallback fires
                    // from playLive's stream result, so success is reported only after the stream
                    // lookup returns.
                    if (live.isStreamValid()) {
                        playLive(live, resultCallback);
                    } else {
                        // An invalid stream is reported with the fixed code "-10000", an empty
                        // title and a short message.
                        resultCallback.onError(new ApiError("", "-10000", "play stream is invalid"));
                    }
                } else {
                    resultCallback.onError(new ApiError(response.getErrorTitle(), response.getErrorCode(), response.getErrorMsg()));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                resultCallback.onError(new ApiError("", "", throwable.getMessage()));
            }
        };

        JsonRequest jsonRequest = ApiClient.getInstance().createRequest(NewServerApi.JOIN_LIVE.getMethod(), NewServerApi.JOIN_LIVE.buildUrl(liveId), new TypeToken<ResponseDTO<LiveDTO>>() {
        }.getType(), callback);
        // The flag is sent as withArrivedMsg: true when called from joinLive, false when called
        // from joinLiveSilently.
        jsonRequest.addParam("withArrivedMsg", notifyMyArrive);
        jsonRequest.execute();
    }

    /**
     * create stream for playing.
     *
     * @param live         live info
     * @param resultCb callback
     */
    public void playLive(final Live live, final Callback<Live> resultCb) {
        // Provider, stream id and key all come from the Live's stream source. The same Live object
        // is changed in place and then handed to resultCb.
        StreamApi.getInstance().fetchStream(live.getStreamSource().getProvider(), live.getStreamSource().getStreamId(), live.getStreamSource().getStreamKey(), new StreamFetchCallback<Stream>() {
            @Override
            public void onResult(Stream stream) {
                MusLogger.debug(TAG, "播放地址 flv:%s", stream.getFlvUrl());
                MusLogger.debug(TAG, "播放地址 rtmp:%s", stream.getRtmpUrl());
                MusLogger.debug(TAG, "播放地址 hls:%s", stream.getHlsUrl());

                // For example, a stream with a blank flv URL and a non-blank rtmp URL gets its
                // rtmp URL as the play URL.
                live.setPlayUrl(pickPlayUrl(stream));
                resultCb.onSuccess(live);
            }

            @Override
            public void onError(Throwable throwable) {
                resultCb.onError(new ApiError("", "", throwable.getMessage()));
            }
        });
    }

    /**
     * Returns the flv URL unless it is blank, otherwise the rtmp URL as it is.
     */
    private String pickPlayUrl(Stream stream) {
        // prefer the flv URL, fall back to rtmp.
        String url = stream.getFlvUrl();
        if (!StringUtils2.isNotBlank(url)) {
            url = stream.getRtmpUrl();
        }
        return url;
    }

    /**
     * inform server that I'm leaving the given live.
     *
     * @param liveId live id
     */
    public void leaveLive(long liveId) {
        // Sent with a null callback, so the caller gets no result and no error.
        String url = String.format(Locale.US, ServerApi.LEAVE_LIVE.getUrl(), liveId);
        ApiClient.getInstance().createRequest(ServerApi.LEAVE_LIVE.getMethod(), url, new TypeToken<ResponseDTO<Boolean>>() {
        }.getType(), null).execute();
    }


    public void sendText(long liveId, final Long userId, String text) {
        RequestCallback<ResponseDTO<Long>> callback = new RequestCallback<ResponseDTO<Long>>() {
            @Override
            public void onSuccess(ResponseDTO<Long> response) {
                // When a target user id was given and the reply's error code is "10086", the
                // relation from the current user to that user is loaded, marked blocked and saved.
                if (null != userId && "10086".equals(response.getErrorCode())) {
                    LiveUserRelation relation = LiveUserRelationDao.getInstance().findRelation(UserPrefs.getInstance().getCurrentUserId(), userId);
                    relation.setBlocked(true);
                    LiveUserRelationDao.getInstance().save(relation);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Failures are only printed; the caller is not told.
                throwable.printStackTrace();
            }
        };

        String url = String.format(Locale.US, ServerApi.SEND_TEXT.getUrl(), liveId);
        JsonRequest request = ApiClient.getInstance().
                createRequest(ServerApi.SEND_TEXT.getMethod(), url, new TypeToken<ResponseDTO<Long>>() {
                }.getType(), callback);
        // The body holds a single "text" entry; the live id travels in the URL.
        request.setBody(ParamsMap.of(new String[]{"text", text}));
        request.execute();
    }

    public void sendLike(long targetId, int targetType, long count) {
        String url = String.format(Locale.US, ServerApi.SEND_LIKE.getUrl(), targetId);
        // Debug log of the like being sent.
        MusLogger.debugCaller("targetType=%d, targetId=%d, send like count=%d, ", targetType, targetId, count);
        JsonRequest request = ApiClient.getInstance().createRequest(ServerApi.SEND_LIKE.getMethod(), url,
                new TypeToken<ResponseDTO<Long>>() {
                }.getType(), null);
        // The target id goes into the URL; the body carries the like count and the target type. No
        // callback is attached.
        request.setBody(ParamsMap.of("count", count, "type", targetType));
        request.execute();
    }

    public void sharePost(long liveId, String socialType) {
        // socialType fills the URL pattern and is also sent as the "social" post parameter.
        String url = String.format(Locale.US, ServerApi.POST_SHARE.getUrl(), liveId, socialType);
        JsonRequest request = ApiClient.getInstance().createRequest(ServerApi.POST_SHARE.getMethod(), url, new TypeToken<ResponseDTO<String>>() {
        }.getType(), null);
        request.setPostParams(ParamsMap.of(new String[]{"social", socialType}));
        request.execute();
    }

    public void fetchContributors(long liveId, final Callback<List<String>> callback) {
        String url = String.format(Locale.US, ServerApi.LIVE_CONTRIBUTOR.getUrl(), liveId);
        ApiClient.getInstance().createRequest(ServerApi.LIVE_CONTRIBUTOR.getMethod(), url, new TypeToken<ResponseDTO<List<String>>>() {
        }.getType(), new RequestCallback<ResponseDTO<List<String>>>() {

            @Override
            public void onSuccess(ResponseDTO<List<String>> responseDTO) {
                // The envelope's result is forwarded as it is, so the caller receives whatever the
                // reply holds.
                callback.onSuccess(responseDTO.getResult());
            }

            @Override
            public void onError(Throwable throwable) {

            }
        }).execute();
    }

    public void fetchHearts(long liveId, long lastId, final Callback<List<BoardHeartsDTO>> callback) {
        // liveId and lastId together fill the endpoint's URL pattern.
        String url = String.format(Locale.US, ServerApi.BOARD_HEARTS.getUrl(), liveId, lastId);
        ApiClient.getInstance().createRequest(ServerApi.BOARD_HEARTS.getMethod(), url, new TypeToken<ResponseDTO<List<BoardHeartsDTO>>>() {
        }.getType(), new RequestCallback<ResponseDTO<List<BoardHeartsDTO>>>() {
            @Override
            public void onSuccess(ResponseDTO<List<BoardHeartsDTO>> responseDTO) {
                callback.onSuccess(responseDTO.getResult());
            }

            @Override
            public void onError(Throwable throwable) {

            }
        }).execute();
    }

    public void fetchGiftBoard(long liveId, long lastId, final Callback<List<BoardGiftsDTO>> callback) {
        // Uses the same URL pattern as fetchHearts, with the gift board endpoint.
        String url = String.format(Locale.US, ServerApi.BOARD_GIFTS.getUrl(), liveId, lastId);
        ApiClient.getInstance().createRequest(ServerApi.BOARD_GIFTS.getMethod(), url, new TypeToken<ResponseDTO<List<BoardGiftsDTO>>>() {
        }.getType(), new RequestCallback<ResponseDTO<List<BoardGiftsDTO>>>() {
            @Override
            public void onSuccess(ResponseDTO<List<BoardGiftsDTO>> responseDTO) {
                callback.onSuccess(responseDTO.getResult());
            }

            @Override
            public void onError(Throwable throwable) {

            }
        }).execute();
    }

    public void fetchGiftBoardRecord(long liveId, long lastId, final Callback<List<BoardGiftsDTO>> callback) {
        // Same endpoint and URL as fetchGiftBoard; the extra "type" parameter set to "rec" is the
        // only difference in the request.
        String url = String.format(Locale.US, ServerApi.BOARD_GIFTS.getUrl(), liveId, lastId);
        JsonRequest request = ApiClient.getInstance().createRequest(ServerApi.BOARD_GIFTS.getMethod(), url, new TypeToken<ResponseDTO<List<BoardGiftsDTO>>>() {
        }.getType(), new RequestCallback<ResponseDTO<List<BoardGiftsDTO>>>() {
            @Override
            public void onSuccess(ResponseDTO<List<BoardGiftsDTO>> responseDTO) {
                callback.onSuccess(responseDTO.getResult());
            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
        request.addParam("type", "rec");
        request.execute();
    }

    /**
     * fetch a page of live items.
     */
    public void fetchLivePage(String url, long firstLiveId, final Callback<PageBean<LiveDTO>> resultCallback) {
        // firstLiveId is appended to the caller's URL as the liveId query parameter.
        Map<String, Object> params = new HashMap<>();
        params.put("liveId", firstLiveId);

        url = UrlUtils.appendQueryParams(url, params);
        RequestCallback<ResponseDTO<PageBean<LiveDTO>>> callback = new RequestCallback<ResponseDTO<PageBean<LiveDTO>>>() {
            @Override
            public void onSuccess(ResponseDTO<PageBean<LiveDTO>> response) {
                // A success with a null page is passed on as null, unlike fetchLive, which treats
                // that case as an error.
                if (response.isSuccess()) {
                    resultCallback.onSuccess(response.getResult());
                } else {
                    resultCallback.onError(new ApiError(response.getErrorTitle(), response.getErrorCode(), response.getErrorMsg()));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                resultCallback.onError(new ApiError("", "", throwable.getMessage()));
            }
        };
        // The request method is given directly as 0, because the URL comes from the caller rather
        // than from an endpoint constant.
        ApiClient.getInstance().createRequest(0, url, new TypeToken<ResponseDTO<PageBean<LiveDTO>>>() {
        }.getType(), callback).execute();
    }

    /**
     * Null or empty input gives an empty list, never null; the input order is kept.
     */
    public static List<Live> toLives(List<LiveDTO> liveDTOs) {
        List<Live> result = new ArrayList<>();
        if (!CollectionUtils.isEmpty(liveDTOs)) {
            for (LiveDTO liveDTO : liveDTOs) {
                result.add(Live.fromDto(liveDTO));
            }
        }
        return result;
    }

    public void fetchFirstPage(String url, boolean fetchFirst, Callback<PageBean<LiveDTO>> resultCallback) {
        // ApiCallbackAdapter wraps the caller's Callback, so the reply is unwrapped there instead
        // of in a callback written here.
        JsonRequest request = ApiClient.getInstance().createRequest(0, url, new TypeToken<ResponseDTO<PageBean<LiveDTO>>>() {
        }.getType(), new ApiCallbackAdapter(resultCallback));

        // fetchFirst is added as a request parameter.
        request.addParam("fetchFirst", fetchFirst);
        request.execute();
    }

    /**
     * report live.
     */
    public void reportLive(long liveId, String type, int reason, ApiCallback<Boolean> callback) {
        // This createRequest overload takes the endpoint itself rather than its method and a
        // formatted URL.
        JsonRequest request = ApiClient.getInstance().createRequest(NewServerApi.LIVE_RISK_REPORT, new TypeToken<ResponseDTO<Boolean>>() {
        }.getType(), new ApiCallbackAdapter(callback));

        Map<String, Object> map = new HashMap<>();
        map.put("targetId", liveId);
        map.put("type", type);
        map.put("reason", reason);
        // The body carries the live id as targetId, together with the report type and the numeric
        // reason.
        request.setBody(map);

        request.execute();
    }
}
