package com.talnenia.lively.service.live;

import com.talnenia.lively.service.dto.CastCommentDTO;
import com.talnenia.lively.service.dto.CastsResult;
import com.talnenia.lively.service.dto.ChannelDTO;
import com.talnenia.lively.service.error.ResponseError;
import com.talnenia.lively.service.error.ServiceCallback;

import java.util.List;

import app.media.ApiError;
import app.media.Callback;
import app.media.ChannelApi;

/**
 * The live service's channel calls: the channel, its casts and a cast's comments, fetched through
 * ChannelApi. Results and errors reach the ServiceCallback.
 */
public class LiveApi {

    private final ChannelApi channelApi = new ChannelApi();

    public void getChannel(long channelId, int sourceType, ServiceCallback<ChannelDTO> callback) {
        channelApi.getChannel(channelId, sourceType, toCallback(callback));
    }

    /**
     * The casts of a channel from the given anchor on (0 for the first page).
     */
    public void getCastsForChannel(long channelId, long anchor, ServiceCallback<CastsResult> callback) {
        channelApi.getCasts(channelId, anchor, toCallback(callback));
    }

    public void getCommentsOfCast(long castId, long maxCommentId, ServiceCallback<List<CastCommentDTO>> callback) {
        channelApi.getCommentsOfCast(castId, maxCommentId, toCallback(callback));
    }

    private static <T> Callback<T> toCallback(final ServiceCallback<T> callback) {
        return new Callback<T>() {
            @Override
            public void onSuccess(T result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(ApiError error) {
                callback.onFailure(new ResponseError(error.getTitle(), error.getCode(), error.getMessage()));
            }
        };
    }
}
