/*
 * Runs cast and comment requests through ChannelApi and passes results to the view while it is
 * still active. deleteComment and createComment keep a caller-owned list of cached comments in
 * step with the server: a deleted id is removed, and a pending entry with id -1 takes the id the
 * server assigned. Call state events arrive on the main thread and are forwarded to the view.
 */
package app.media;

import com.talnenia.lively.service.dto.CastCommentDTO;
import com.talnenia.lively.service.dto.CastsResult;
import com.talnenia.lively.service.dto.CommentCreationDTO;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CastCommentPresenter extends CompositeEventSubscriber {
    /**
     * Protected so the CastDeletePresenter subclass sends its delete requests through the same
     * instance.
     */
    protected ChannelApi repository = new ChannelApi();
    private ChannelDetailView view;

    public CastCommentPresenter(ChannelDetailView view) {
        this.view = view;
        resetSubscriptions();
    }

    public void loadCasts(long channelId, long castId) {
        // Only success is handled here; failures get ApiCallback's own onError.
        repository.getCasts(channelId, castId, new ApiCallback<CastsResult>() {
            @Override
            public void onSuccess(CastsResult result) {
                if (!view.isActive()) return;
                MusLogger.debugCaller("fetchMoreCasts onSuccess: total cast count=%d, added cast count=%d",
                        result.getCastCount(), result.getCasts().size());
                view.showCasts(result);
            }
        });
    }

    public void loadCastComments(long castId) {
        repository.getCommentsOfCast(castId, 0, new ApiCallback<List<CastCommentDTO>>() {
            @Override
            public void onSuccess(List<CastCommentDTO> result) {
                if (!view.isActive()) return;
                // A null or empty result is shown as a new empty list, so on success showComments
                // gets a list in every case.
                if (CollectionUtils.isNotEmpty(result)) {
                    MusLogger.debugCaller("fetchCastComments onSuccess: castId(%d) has %d comments",
                            castId, result.size());
                    view.showComments(castId, result);
                } else {
                    MusLogger.debugCaller("fetchCastComments onSuccess: castId(%d) has 0 comments",
                            castId);
                    view.showComments(castId, new ArrayList<>());
                }
            }
        });
    }

    public void deleteComment(long commentId, List<CastCommentDTO> commentCaches) {
        repository.deleteCommentOfCast(commentId, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // List.remove matches by equals, so this probe, which carries only the id, finds
                // the cached entry only if CastCommentDTO equality compares ids. The cache changes
                // whenever the call succeeds, whatever Boolean it returns.
                CastCommentDTO c = new CastCommentDTO();
                c.setId(commentId);
                boolean deleteResult = commentCaches.remove(c);
                MusLogger.debugCaller("deleteCastComment success, comment is %s, delete local %s",
                        commentId, deleteResult);
            }
        });
    }

    public void createComment(CommentCreationDTO commentCreation, List<CastCommentDTO> commentCaches) {
        repository.createCommentOfCast(commentCreation, new ApiCallback<CastCommentDTO>() {
            @Override
            public void onSuccess(CastCommentDTO commentDTO) {
                MusLogger.debugCaller("createCastComment onSuccess: result=%s", StringUtils2.toDebugString(commentDTO));
                // Every cached entry still holding id -1 with the same live time and text takes
                // the new id; for example, two pending entries both saying "hi" at live time 5000
                // would both be updated by one reply.
                if (!CollectionUtils.isEmpty(commentCaches)) {
                    for (CastCommentDTO comment : commentCaches) {
                        if (comment.getId() == -1 && comment.getLiveTime() == commentDTO.getLiveTime() &&
                                StringUtils2.isEqual(comment.getCommentText(), commentDTO.getCommentText())) {
                            comment.setId(commentDTO.getId());
                            MusLogger.debugCaller("createCastComment success, comment is %s, commentId is %d",
                                    commentDTO.getCommentText(), commentDTO.getId());
                        }
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCall(CallStateEvent event) {
        switch (event.getState()) {
            case 1:
                view.onCallStarted();
                break;
            case 2:
                view.onCallEnded();
                break;
            default:
                break;
        }
    }
}
