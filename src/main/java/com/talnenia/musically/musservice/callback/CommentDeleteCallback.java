package com.talnenia.musically.musservice.callback;

import com.talnenia.musically.musservice.ServiceHub;
import com.talnenia.musically.musservice.domain.Comment;
import com.talnenia.musically.network.callback.ResultCallback;

import net.torberen.mus.dto.ResponseDTO;

/**
 * Removes the stored copy of a comment once the server has deleted it, then hands the answer on.
 */
public class CommentDeleteCallback implements ResultCallback<ResponseDTO<Boolean>> {
    private final Comment comment;
    private final ResultCallback<ResponseDTO<Boolean>> callback;

    public CommentDeleteCallback(Comment comment, ResultCallback<ResponseDTO<Boolean>> callback) {
        this.comment = comment;
        this.callback = callback;
    }

    @Override
    public void onResult(ResponseDTO<Boolean> response) {
        if (response.isSuccess()) {
            ServiceHub.getPageService().deleteComment(comment.getId());
        }
        callback.onResult(response);
    }
}
