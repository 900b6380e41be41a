/*
 * Pairs a comment with whether it is the user's own; DanmakuManager uses that flag to choose the
 * show time and a value set on each danmaku.
 */
package app.media;

import com.talnenia.lively.service.dto.CastCommentDTO;

public class CommentItem {
    private CastCommentDTO comment;
    private boolean self;

    public CommentItem(CastCommentDTO comment, boolean self) {
        this.comment = comment;
        this.self = self;
    }

    public CastCommentDTO getComment() {
        return comment;
    }

    public boolean isSelf() {
        return self;
    }
}
