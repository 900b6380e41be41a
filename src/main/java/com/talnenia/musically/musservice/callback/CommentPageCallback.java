package com.talnenia.musically.musservice.callback;

import com.talnenia.musically.musservice.ServiceHub;
import com.talnenia.musically.musservice.domain.Comment;
import com.talnenia.musically.musservice.service.BusinessDataType;
import com.talnenia.musically.network.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import net.torberen.mus.dto.CommentDTO;
import net.torberen.mus.dto.PageDTO;
import net.torberen.mus.dto.ResponseDTO;

/**
 * Stores a page of a musical's comments and hands the page on as local comment ids. The ids are
 * cached under the match key, the first page replacing the cached list and later pages appended
 * to it, so a comment list opened for that key shows them at once.
 */
public class CommentPageCallback implements ResultCallback<ResponseDTO<PageDTO<CommentDTO>>> {
    private final long matchKey;
    private final ResultCallback<ResponseDTO<PageDTO<Long>>> callback;

    public CommentPageCallback(long matchKey, ResultCallback<ResponseDTO<PageDTO<Long>>> callback) {
        this.matchKey = matchKey;
        this.callback = callback;
    }

    @Override
    public void onResult(ResponseDTO<PageDTO<CommentDTO>> response) {
        PageDTO<CommentDTO> page = response.getResult();
        PageDTO<Long> ids = null;
        if (response.isSuccess() && page != null) {
            List<Comment> comments = new ArrayList<Comment>();
            for (CommentDTO commentDTO : page.getContent()) {
                Comment comment = Comment.fromDTO(commentDTO);
                if (comment != null) {
                    comments.add(comment);
                }
            }
            ServiceHub.getPageService().saveComments(comments);
            List<Long> commentIds = new ArrayList<Long>();
            for (Comment comment : comments) {
                commentIds.add(comment.getId());
            }
            List<Long> cachedIds = new ArrayList<Long>();
            if (!page.isFirstPage()) {
                cachedIds.addAll(ServiceHub.getPageService().getCachedTopIds(matchKey));
            }
            cachedIds.addAll(commentIds);
            ServiceHub.getCommentService().saveOrUpdate(BusinessDataType.MUSICAL_COMMENTS,
                    String.valueOf(matchKey), cachedIds);
            ids = new PageDTO<Long>(commentIds, page.getNumber(), page.getSize(), page.getTotalPages(),
                    page.getTotal());
        }
        callback.onResult(new ResponseDTO<PageDTO<Long>>(response.isSuccess(), response.getErrorMsg(), ids));
    }
}
