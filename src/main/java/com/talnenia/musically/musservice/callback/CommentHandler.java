package com.talnenia.musically.musservice.callback;

import com.talnenia.musically.musservice.ServiceHub;
import com.talnenia.musically.musservice.domain.Comment;
import com.talnenia.musically.network.callback.ResultCallback;

import net.torberen.mus.dto.CommentDTO;
import net.torberen.mus.dto.ResponseDTO;

/**
 * Turns the answer to a posted comment into a stored Comment and hands it on. Where the server
 * names no author, the author of the comment as it was posted is kept.
 */
public class CommentHandler implements ResultCallback<ResponseDTO<CommentDTO>> {
    private final Comment comment;
    private final ResultCallback<ResponseDTO<Comment>> callback;

    public CommentHandler(Comment comment, ResultCallback<ResponseDTO<Comment>> callback) {
        this.comment = comment;
        this.callback = callback;
    }

    @Override
    public void onResult(ResponseDTO<CommentDTO> response) {
        Comment posted = null;
        if (response.isSuccess() && response.getResult() != null) {
            posted = Comment.fromDTO(response.getResult());
            if (posted.getCommentBy() == null) {
                posted.setCommentBy(comment.getCommentBy());
                posted.setCommentByHandle(comment.getCommentByHandle());
                posted.setAuthAvatar(comment.getAuthAvatar());
            }
            ServiceHub.getPageService().saveComment(posted);
        }
        callback.onResult(new ResponseDTO<Comment>(response.isSuccess(), response.getErrorMsg(), posted));
    }
}
