/*
 * Wraps the live-room server calls: each public method formats an endpoint URL with Locale.US from
 * a ServerApi or NewServerApi entry, builds a typed NetworkRequest through RequestFactory,
 * optionally adds a body or query parameter, and executes it. Responses come back through
 * anonymous ResponseCallbacks that turn transport errors into ResponseError and unwrap ResponseDTO
 * results for the caller's ServiceCallback. joinLive is the chained path: the join response
 * becomes a Live, anchor data and relation are saved to the local DAOs, then startPlayback
 * resolves a play URL through StreamApi before the caller hears back. leaveLive, sendLike and
 * postShare pass no callback and report nothing.
 */
package com.talnenia.lively.service.live;

import com.fasterxml.jackson.core.type.TypeReference;
import com.talnenia.lively.common.util.DebugLog;
import com.talnenia.lively.common.util.ParamUtils;
import app.media.StringUtils;
import com.talnenia.lively.common.preference.UserPreferences;
import com.talnenia.lively.network.callback.ResponseCallback;
import com.talnenia.lively.network.request.NetworkRequest;
import com.talnenia.lively.service.error.CallbackAdapter;
import com.talnenia.lively.service.error.ResponseError;
import com.talnenia.lively.service.error.ServiceCallback;
import com.talnenia.lively.service.cloundapi.NewServerApi;
import com.talnenia.lively.service.cloundapi.RequestFactory;
import com.talnenia.lively.service.cloundapi.ServerApi;
import com.talnenia.lively.service.dto.BoardGiftsDTO;
import com.talnenia.lively.service.dto.BoardHeartsDTO;
import com.talnenia.lively.service.dto.GraphDTO;
import com.talnenia.lively.service.dto.LiveDTO;
import com.talnenia.lively.service.storage.dao.LiveUserDao;
import com.talnenia.lively.service.storage.dao.LiveUserRelationDao;
import com.talnenia.lively.service.storage.domain.Live;
import com.talnenia.lively.service.storage.domain.LiveUserRelation;
import app.media.StreamFetchCallback;
import app.media.StreamApi;

import java.util.List;
import java.util.Locale;

import net.torberen.mus.dto.ResponseDTO;
import streamly.zhiliaoapp.com.streamly.api.Stream;

public class LiveService {
    /**
     * Simple class name, used as the log tag in joinLive and startPlayback.
     */
    private static final String TAG = LiveService.class.getSimpleName();

    /**
     * 选择拉流地址
     * 优先级  flv > rtmp
     *
     * @param liveUrl 拉流地址集合
     */
    private String pickPlayUrl(Stream liveUrl) {
        // FLV is tried first; HLS, though present on Stream and logged by startPlayback, is never
        // chosen here.
        String url = liveUrl.getFlvUrl();

        // Falls back to RTMP only when the FLV URL is empty, e.g. an empty flv with a non-empty
        // rtmp yields the RTMP URL; if both are empty the RTMP value is returned as is, so the
        // result can itself be empty.
        if (!StringUtils.isNotEmpty(url)) {
            url = liveUrl.getRtmpUrl();
        }

        return url;
    }

    /**
     * 离开直播间
     *
     * @param liveId 直播id
     */
    public void leaveLive(long liveId) {
        // The LEAVE_LIVE template takes the live id as its only format argument; Locale.US keeps
        // %d output in ASCII digits whatever the device locale.
        String url = String.format(Locale.US, ServerApi.LEAVE_LIVE.url(), liveId);

        // No callback is passed and the Boolean result is never read, so the caller cannot learn
        // whether leaving succeeded.
        RequestFactory.getInstance()
                .newRequest(ServerApi.LEAVE_LIVE.method(), url, new TypeReference<ResponseDTO<Boolean>>() {
                }, null).execute();
    }

    /**
     * 发送点赞
     */
    public void sendLike(long targetId, int targetType, long count) {
        String url = String.format(Locale.US, ServerApi.SEND_LIKE.url(), targetId);

        // Logs the request before it is sent; no response is ever logged because no callback is
        // attached.
        DebugLog.log("targetType=%d, targetId=%d, send like count=%d, ", targetType, targetId, count);

        NetworkRequest<ResponseDTO<Long>> request =
                RequestFactory.getInstance().newRequest(ServerApi.SEND_LIKE.method(), url, new TypeReference<ResponseDTO<Long>>() {
                }, null);

        // The target id goes into the URL, while count and targetType travel in the body under the
        // keys count and type.
        request.setBody(ParamUtils.toMap("count", count, "type", targetType));

        request.execute();
    }

    public void reportAbuse(long liveId, int channel, ServiceCallback<Boolean> callback) {
        // The live id is appended directly to REPORT_ABUSE's default URL instead of being
        // substituted into a template.
        String url = String.format(Locale.US, NewServerApi.REPORT_ABUSE.getDefaultUrl() + liveId);
        // CallbackAdapter bridges the network response to the caller's ServiceCallback<Boolean>,
        // unlike the hand-written ResponseCallbacks elsewhere in this class.
        NetworkRequest<ResponseDTO<Boolean>> request = RequestFactory.getInstance()
                .newRequest(
                        NewServerApi.REPORT_ABUSE.method(), url, new TypeReference<ResponseDTO<Boolean>>() {
                        }, new CallbackAdapter<>(callback));

        // The channel argument is sent in the body as the field type.
        request.setBody(ParamUtils.toMap("type", channel));
        request.execute();
    }

    /**
     * 获取直播间贡献榜
     */
    public void fetchBoardHearts(long liveId, long boardId,
                                 final ServiceCallback<List<BoardHeartsDTO>> callback) {
        // BOARD_HEARTS takes two format arguments in order: live id, then board id.
        String url = String.format(
                Locale.US, ServerApi.BOARD_HEARTS.url(), liveId,
                boardId);

        NetworkRequest<ResponseDTO<List<BoardHeartsDTO>>> request =
                RequestFactory.getInstance().newRequest(
                        ServerApi.BOARD_HEARTS.method(), url,
                        new TypeReference<ResponseDTO<List<BoardHeartsDTO>>>() {
                        },
                        new ResponseCallback<ResponseDTO<List<BoardHeartsDTO>>>() {
                            @Override
                            public void onFailure(Throwable error) {
                                // Transport errors become a ResponseError with empty title and
                                // code and only the exception message, the same shape as the other
                                // onFailure handlers in this class.
                                callback.onFailure(new ResponseError("", "", error.getMessage()));
                            }

                            @Override
                            public void onSuccess(ResponseDTO<List<BoardHeartsDTO>> dto) {
                                // The result is forwarded without the isSuccess check that
                                // joinLive and fetchLive make, so whatever getResult holds,
                                // including null, reaches onSuccess.
                                callback.onSuccess(dto.getResult());
                            }
                        });

        request.execute();
    }

    /**
     * 发表聊天
     *
     * @param text 聊天字符串
     */
    public void sendText(long liveId, final long targetUserId, String text) {
        // Internal callback: sendText gives its caller no result, failures are only printed, and a
        // delivered response is inspected solely for the error code below.
        ResponseCallback<ResponseDTO<Long>> callback = new ResponseCallback<ResponseDTO<Long>>() {
            @Override
            public void onFailure(Throwable error) {
                error.printStackTrace();
            }

            @Override
            public void onSuccess(ResponseDTO<Long> response) {
                // A delivered response carrying error code "10086" marks the current user's
                // relation to targetUserId as blocked in local storage.
                if ("10086".equals(response.getErrorCode())) {
                    //标记会话被block
                    long currentUserId = UserPreferences.getInstance().getCurrentUserId();
                    // The relation is looked up by the pair (current user, target user), updated
                    // in memory and written back with save.
                    LiveUserRelation relation = LiveUserRelationDao.getInstance().findRelation(currentUserId, targetUserId);
                    relation.setBlocked(true);
                    LiveUserRelationDao.getInstance().save(relation);
                }
            }
        };
        String url = String.format(Locale.US, ServerApi.SEND_TEXT.url(), liveId);

        NetworkRequest<ResponseDTO<Long>> request =
                RequestFactory.getInstance().newRequest(ServerApi.SEND_TEXT.method(), url, new TypeReference<ResponseDTO<Long>>() {
                }, callback);

        // The message goes in the body as a string map under the key text.
        request.setBody(ParamUtils.toStringMap("text", text));
        request.execute();
    }

    /**
     * 加入房间
     *
     * @param callback 回调接口
     */
    public void joinLive(final long liveId, final ServiceCallback<Live> callback) {
        // Despite its name this is the response handler; the caller's callback fires only at the
        // end of its chain, either from startPlayback on success or directly on any failure.
        final ResponseCallback<ResponseDTO<LiveDTO>> request = new ResponseCallback<ResponseDTO<LiveDTO>>() {
            @Override
            public void onFailure(Throwable error) {
                callback.onFailure(new ResponseError("", "", error.getMessage()));
            }

            @Override
            public void onSuccess(ResponseDTO<LiveDTO> response) {
                DebugLog.logWithTag(TAG, "joinLive onResponse, response=%s", response);

                // Both the success flag and a non-null result are required; otherwise the server's
                // title, code and message are passed to the caller unchanged.
                if (response.isSuccess() && response.getResult() != null) {
                    LiveDTO liveDTO = response.getResult();

                    Live live = Live.fromDTO(liveDTO);

                    //存储主播信息,如果是自己就不存储了
                    if (live.getAnchor() != null && live.getAnchorId() != UserPreferences.getInstance().getCurrentUserId()) {
                        LiveUserDao.getInstance().save(live.getAnchor());

                        // The graph is read from the raw LiveDTO's user, not from the converted
                        // Live; a null graph skips only the relation save, and the anchor is still
                        // stored.
                        GraphDTO graph = liveDTO.getUser().getGraph();
                        if (graph != null) {
                            LiveUserRelation relation = LiveUserRelation.fromDTO(graph);
                            LiveUserRelationDao.getInstance().save(relation);
                        }
                    }

                    // Only a live whose play stream passes isPlayStreamValid goes on to URL
                    // resolution; otherwise the caller gets code -10000 and no Live.
                    if (live.isPlayStreamValid()) {
                        // Success is reported later by startPlayback once the play URL is set, so
                        // onSuccess receives a Live with playUrl filled in.
                        startPlayback(live, callback);
                    } else {
                        callback.onFailure(new ResponseError("", "-10000", "play stream is invalid"));
                    }
                } else {
                    callback.onFailure(new ResponseError(response.getErrorTitle(), response.getErrorCode(), response.getErrorMsg()));
                }
            }
        };
        NetworkRequest<ResponseDTO<LiveDTO>> apiRequest =
                RequestFactory.getInstance().newRequest(
                        NewServerApi.JOIN_LIVE.method(), NewServerApi.JOIN_LIVE.getDefaultUrl(liveId),
                        new TypeReference<ResponseDTO<LiveDTO>>() {
                        }, request);

        apiRequest.execute();
    }

    /**
     * 获取直播间,视频信息
     *
     * @param liveId   直播间id
     * @param callback 回调接口
     */
    public void fetchLive(long liveId, final ServiceCallback<Live> callback) {
        ResponseCallback<ResponseDTO<LiveDTO>> request = new ResponseCallback<ResponseDTO<LiveDTO>>() {
            @Override
            public void onFailure(Throwable error) {
                callback.onFailure(new ResponseError("", "", error.getMessage()));
            }

            @Override
            public void onSuccess(ResponseDTO<LiveDTO> response) {
                // Same success checks as joinLive, but the converted Live is returned as is:
                // nothing is saved and no play URL is resolved.
                if (response.isSuccess() && response.getResult() != null) {
                    Live live = Live.fromDTO(response.getResult());


                    DebugLog.log("fetchLive: live=%s", live.toString());
                    callback.onSuccess(live);
                } else {
                    callback.onFailure(new ResponseError(response.getErrorTitle(), response.getErrorCode(), response.getErrorMsg()));
                }
            }
        };

        // The FETCH_LIVE template takes the live id as its only argument.
        String url = String.format(Locale.US, ServerApi.FETCH_LIVE.url(), liveId);

        RequestFactory.getInstance().newRequest(ServerApi.FETCH_LIVE.method(), url, new TypeReference<ResponseDTO<LiveDTO>>() {
        }, request).execute();
    }

    /**
     * 分享
     *
     * @param mediaId    媒体id
     * @param socialType 分享类型
     */
    public void postShare(long mediaId, String socialType) {
        // The social type is used twice: as the second URL format argument after the media id, and
        // again as the social query parameter below.
        String url = String.format(Locale.US, ServerApi.POST_SHARE.url(), mediaId, socialType);

        NetworkRequest<ResponseDTO<String>> request =
                RequestFactory.getInstance().newRequest(
                        ServerApi.POST_SHARE.method(), url, new TypeReference<ResponseDTO<String>>() {
                        }, null);

        request.setParams(ParamUtils.toStringMap("social", socialType));

        // No callback is attached, so the String result is discarded.
        request.execute();
    }

    /**
     * Asks StreamApi for the stream URLs using the stream's provider, stream id and key. It
     * then writes the chosen URL into the same Live object and returns it. Expects
     * live.getStream() to be set; joinLive calls this only after isPlayStreamValid().
     */
    public void startPlayback(final Live live, final ServiceCallback<Live> callback) {
        // Provider, stream id and key are all read from the same Stream object held by live.
        StreamApi.getInstance().fetchStream(live.getStream().getProvider(),
                live.getStream().getStreamId(), live.getStream().getStreamKey(),
                new StreamFetchCallback<Stream>() {
                    @Override
                    public void onResult(Stream response) {
                        // All three URLs are logged for diagnosis, but pickPlayUrl can choose only
                        // FLV or RTMP.
                        DebugLog.logWithTag(TAG, "播放地址 flv:%s", response.getFlvUrl());
                        DebugLog.logWithTag(TAG, "播放地址 rtmp:%s", response.getRtmpUrl());
                        DebugLog.logWithTag(TAG, "播放地址 hls:%s", response.getHlsUrl());
                        //1、选择拉流地址
                        live.setPlayUrl(pickPlayUrl(response));

                        // The Live passed in is mutated and handed back, so any other holder of
                        // that same object also sees the new play URL.
                        callback.onSuccess(live);
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Stream lookup failures use the same empty-title, empty-code
                        // ResponseError shape as network failures, so callers cannot tell the two
                        // apart by code.
                        callback.onFailure(new ResponseError("", "", error.getMessage()));
                    }
                });
    }

    /**
     * 获取直播间礼物榜
     */
    public void fetchBoardGifts(long liveId, long boardId,
                                final ServiceCallback<List<BoardGiftsDTO>> callback) {
        // BOARD_GIFTS takes the live id, then the board id.
        String url = String.format(
                Locale.US, ServerApi.BOARD_GIFTS.url(), liveId,
                boardId);

        NetworkRequest<ResponseDTO<List<BoardGiftsDTO>>> request =
                RequestFactory.getInstance().newRequest(
                        ServerApi.BOARD_GIFTS.method(), url,
                        new TypeReference<ResponseDTO<List<BoardGiftsDTO>>>() {
                        },
                        new ResponseCallback<ResponseDTO<List<BoardGiftsDTO>>>() {
                            @Override
                            public void onFailure(Throwable error) {
                                callback.onFailure(new ResponseError("", "", error.getMessage()));
                            }

                            @Override
                            public void onSuccess(ResponseDTO<List<BoardGiftsDTO>> dto) {
                                // As with the hearts board, getResult is forwarded without
                                // checking isSuccess.
                                callback.onSuccess(dto.getResult());
                            }
                        });

        request.execute();
    }

    /**
     * 获取直播间礼物榜(type=rec)
     */
    public void fetchRecBoardGifts(long liveId, long boardId,
                                   final ServiceCallback<List<BoardGiftsDTO>> callback) {
        // Same URL and response handling as fetchBoardGifts; the only difference is the extra
        // query parameter added below.
        String url = String.format(
                Locale.US, ServerApi.BOARD_GIFTS.url(), liveId,
                boardId);

        NetworkRequest<ResponseDTO<List<BoardGiftsDTO>>> request =
                RequestFactory.getInstance().newRequest(
                        ServerApi.BOARD_GIFTS.method(), url,
                        new TypeReference<ResponseDTO<List<BoardGiftsDTO>>>() {
                        },
                        new ResponseCallback<ResponseDTO<List<BoardGiftsDTO>>>() {
                            @Override
                            public void onFailure(Throwable error) {
                                callback.onFailure(new ResponseError("", "", error.getMessage()));
                            }

                            @Override
                            public void onSuccess(ResponseDTO<List<BoardGiftsDTO>> dto) {
                                callback.onSuccess(dto.getResult());
                            }
                        });

        // type=rec is attached after the request is built and before execute, so it goes out with
        // this request only.
        request.addParam("type", "rec");
        request.execute();
    }

    public void fetchLiveContributors(long liveId, final ServiceCallback<List<String>> callback) {
        // LIVE_CONTRIBUTOR takes the live id; the response is a plain list of strings.
        String url = String.format(Locale.US, ServerApi.LIVE_CONTRIBUTOR.url(), liveId);

        RequestFactory.getInstance().newRequest(ServerApi.LIVE_CONTRIBUTOR.method(), url,
                new TypeReference<ResponseDTO<List<String>>>() {
                }, new ResponseCallback<ResponseDTO<List<String>>>() {
                    @Override
                    public void onFailure(Throwable error) {
                        callback.onFailure(new ResponseError("", "", error.getMessage()));
                    }

                    @Override
                    public void onSuccess(ResponseDTO<List<String>> response) {
                        // getResult is forwarded without an isSuccess check, so a null list can
                        // reach onSuccess.
                        callback.onSuccess(response.getResult());
                    }
                }).execute();
    }
}
