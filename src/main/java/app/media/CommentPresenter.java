/*
 * Drives a comment list for one musical: bindMusical loads page 0, refreshComments fetches the
 * next page, and results reach the CommentView on the main thread. Paging state lives in
 * navigateResult, whose path is replaced with each page's next URL, and in pageIndex, ended and a
 * loading flag that lets only one page request run at a time. Between pause and resume a finished
 * page is held in pendingResponse and delivered on resume. Posting and reporting comments change
 * the musical's stored comment count, and the like, pin and best-fan actions send requests and
 * update saved Comment state when they succeed.
 */
package app.media;

import android.app.Activity;

import com.talnenia.lively.R;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import java.util.List;

import net.torberen.mus.dto.CommentDTO;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class CommentPresenter
{

    /**
     * Most methods use it without a null check, so the constructor must get a non-null view.
     */
    private CommentViewContract.CommentView view;

    /**
     * Comment page endpoint: cleared and re-resolved for page 0, after which its path is moved on
     * to each next page's URL, so the request for page n reuses what page n-1 wrote.
     */
    private BaseNavigateResult navigateResult;

    /**
     * Set by bindMusical; sendComment, loadPage and updateCommentCount read it, so bindMusical
     * must run first.
     */
    private Musical musical;

    /**
     * A page that arrived while paused, kept with its page number in pendingPosition until resume
     * delivers it.
     */
    private MusResponse<DiscoverPageBean<CommentDTO>> pendingResponse;

    private int pendingPosition;

    /**
     * Index of the next page to request, one past the last page shown, e.g. 1 after page 0.
     */
    private int pageIndex = 0;

    /**
     * Set once a page reports no next one, whose path then stays the last page's: refreshComments
     * asks for nothing more until page 0 is loaded again.
     */
    private boolean ended = false;

    /**
     * While true, loaded pages are held back instead of being shown.
     */
    private boolean paused = false;

    /**
     * True from the start of a page request until its page is shown, its error arrives, or resume
     * delivers a held page; loadPage does nothing while it is set.
     */
    private boolean loading = false;

    public CommentPresenter(CommentViewContract.CommentView view)
    {
        this.view = view;
    }

    /**
     * Binds the musical and loads the first page of its comments
     */
    public void bindMusical(Musical musical)
    {
        this.musical = musical;
        // onLoadingStart fires before the request; if a page is already loading, loadPage's guard
        // drops this page 0 request.
        view.onLoadingStart();
        loadPage(0);
    }

    public void refreshComments()
    {
        if (ended)
        {
            return;
        }
        // Asks for the page after the last one shown.
        loadPage(pageIndex);
    }


    public void onCommentClick(Comment comment)
    {
        view.updateComment(comment);
    }

    public void likeComment(Comment comment)
    {
        // The endpoint is resolved first, and an invalid result sends no request.
        BaseNavigateResult baseNavigateResult = DiscoverNavigator.unfeatureCommentResult();
        if (BaseNavigateResult.isInvalid(baseNavigateResult))
        {
            return;
        }
        // The subscriber receives raw Objects, so onNext casts each one to the response type and
        // hands it to onResponse, which passes it on to the base subscriber's handling.
        DiscoverApi.unfeatureComment(baseNavigateResult.getBaseUrl(), baseNavigateResult.getPath(), comment.getCommentId()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber()
        {

            @Override
            public void onNext(Object o) {
                onResponse((MusResponse<Boolean>) o);
            }

            @Override
            public void onError(Throwable t)
            {
                super.onError(t);
            }

            public void onResponse(MusResponse<Boolean> response)
            {
                super.onNext(response);
            }
        });
    }

    public void unlikeComment(Comment comment)
    {
        // Same endpoint check and cast-and-forward subscriber as likeComment.
        BaseNavigateResult baseNavigateResult = DiscoverNavigator.featureCommentResult();
        if (BaseNavigateResult.isInvalid(baseNavigateResult))
        {
            return;
        }
        DiscoverApi.featureComment(baseNavigateResult.getBaseUrl(), baseNavigateResult.getPath(), comment.getCommentId()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber()
        {
            @Override
            public void onNext(Object o) {
                onResponse((MusResponse<Boolean>) o);
            }

            @Override
            public void onError(Throwable t)
            {
                super.onError(t);
            }

            public void onResponse(MusResponse<Boolean> response)
            {
                super.onNext(response);
            }
        });
    }

    public void toggleCommentPin(Comment comment, boolean isPinned)
    {
        // true goes to pinComment and false to unpinComment; each one changes the saved comment
        // only when its request reports success.
        if (isPinned)
        {
            pinComment(comment);
        }
        else
        {
            unpinComment(comment);
        }
    }

    public void toggleCommentLike(Comment comment, boolean isLiked)
    {
        // Liking calls DiscoverApi.likeComment directly, while cancelling resolves an endpoint
        // first and sends nothing if that endpoint is invalid.
        if (isLiked)
        {
            likeCommentById(comment.getCommentId());
        }
        else
        {
            cancelCommentLike(comment.getCommentId());
        }
    }

    public void onReplyClick(Comment comment)
    {
        view.removeComment(comment);
    }

    public void reportComment(Comment comment)
    {
        // A null comment sends nothing.
        if (comment != null)
        {
            BaseNavigateResult baseNavigateResult = DiscoverNavigator.deleteCommentResult();
            if (BaseNavigateResult.isInvalid(baseNavigateResult))
            {
                return;
            }
            // The request carries the current user id together with the comment id.
            Observable<MusResponse<Boolean>> observable = DiscoverApi.deleteComment(baseNavigateResult.getBaseUrl(), baseNavigateResult.getPath(),
                    AppGlobals.getCurrentUserId(), comment.getCommentId()).observeOn(AndroidSchedulers.mainThread());

            observable.subscribe(new MusCommonSubscriber(view.getActivity())
            {
                @Override
                public void onNext(Object o) {
                    onResponse((MusResponse<Boolean>) o);
                }

                public void onResponse(MusResponse<Boolean> response)
                {
                    super.onNext(response);
                    // Runs after the base handling and lowers the musical's comment count by one.
                    updateCommentCount(false);
                }
            });
        }
    }

    public void makeBestFan(final Comment comment, boolean isCommentByComplimented)
    {

        // The request targets the comment's author, not the comment.
        Observable<Boolean> observable = SocialRelations.addBff(comment.getCommentBy()).observeOn(AndroidSchedulers.mainThread());

        observable.subscribe(new MusCommonSubscriber(view.getActivity())
        {
            @Override
            public void onNext(Object o) {
                onResult((Boolean) o);
            }

            @Override
            public void onError(Throwable t)
            {
                super.onError(t);
            }

            public void onResult(Boolean success)
            {
                super.onNext(success);

                // Only on success is the comment marked and saved; either way a toast reports the
                // outcome.
                if (success)
                {
                    comment.setCommentByComplimented(true);
                    DaoFactory.getAssetDao().save(comment);
                    NetworkToastHelper.showToast(AppGlobals.getContext(), StringUtils2.getString(R.string.make_best_fan_success));
                }
                else
                {
                    NetworkToastHelper.showToast(AppGlobals.getContext(), StringUtils2.getString(R.string.make_best_fan_failed));
                }
            }
        });
    }


    public void resume()
    {
        // Cleared first, so a page that arrives after this point is shown directly.
        paused = false;
        if (pendingResponse != null)
        {
            // loading stayed true while the page was held; clearing it before delivery lets the
            // next refreshComments load.
            loading = false;
            onPageLoaded(pendingResponse, pendingPosition);
            // Cleared after delivery, so a later resume cannot show the same page twice.
            pendingResponse = null;
        }
    }

    public void pause()
    {
        paused = true;
    }

    public void sendComment(String commentText, Comment comment, int type)
    {

        CommentDTO commentDTO = new CommentDTO();
        commentDTO.setCommentText(commentText);
        // The target key is the bound musical's id as a string, so bindMusical must already have
        // run.
        commentDTO.setTargetKey(String.valueOf(musical.getMusicalId()));
        if (comment != null)
        {
            // A non-null comment turns this into a reply to that comment's id.
            commentDTO.setReplyTo(comment.getCommentId());
        }
        commentDTO.setCommentType(type);
        postComment(commentDTO);
    }


    private void postComment(CommentDTO commentDTO)
    {
        BaseNavigateResult baseNavigateResult = DiscoverNavigator.createCommentResult();
        if (BaseNavigateResult.isInvalid(baseNavigateResult))
        {
            return;
        }
        // A null view gives the subscriber a null activity instead of failing here.
        Activity activity = view != null ? view.getActivity() : null;
        Observable<MusResponse<CommentDTO>> observable = DiscoverApi.createComment(baseNavigateResult.getBaseUrl(), baseNavigateResult.getPath(), AppGlobals.getCurrentUserId(), commentDTO).observeOn(AndroidSchedulers.mainThread());

        observable.subscribe(new MusCommonSubscriber(activity)
        {
            @Override
            public void onNext(Object o) {
                onResponse((MusResponse<CommentDTO>) o);
            }

            @Override
            public void onError(Throwable t)
            {
                super.onError(t);
            }

            public void onResponse(MusResponse<CommentDTO> response)
            {
                super.onNext(response);
                // Runs only after the base subscriber has handled the response.
                onCommentPosted(response);
            }
        });

    }

    private void onCommentPosted(MusResponse<CommentDTO> response)
    {
        // A failed response is shown as an error, even when its message is empty.
        if (!response.isSuccess())
        {
            view.showError(response.getErrorMsg());
        }
        else
        {
            // The count is raised, and its MusicalUpdateEvent posted, before addComment shows the
            // new row.
            updateCommentCount(true);

            CoinsManager.getInstance().onCommentSent(AppGlobals.getContext());

            Comment comment = Comment.fromDto(response.getResult());
            User user = DaoFactory.getResourceDao().getCurrentUser();
            // With no stored current user, the comment keeps only the author fields that fromDto
            // set.
            if (user != null)
            {
                comment.setAuthAvatar(user.getIconURL());
                comment.setCommentByHandle(user.getHandle());
                comment.setCommentBy(user.getUserId());
            }
            view.addComment(comment);
        }
    }

    private void updateCommentCount(boolean increase)
    {
        // Clamped at zero: 5 becomes 6 or 4, while 0 decreased gives max(0, -1) = 0. The new value
        // is saved and then posted in a MusicalUpdateEvent.
        long newCommentCount = Math.max(0L, increase ? musical.getCommentsNum() + 1L : musical.getCommentsNum() - 1L);
        musical.setCommentsNum(newCommentCount);
        DaoFactory.getFilterDao().save(musical);
        AppEventBus.getInstance().post(new MusicalUpdateEvent(musical));
    }

    private void loadPage(final int page)
    {
        // A second request while one is running or held is dropped, not queued.
        if (loading)
        {
            return;
        }
        loading = true;
        // Page 0 starts over from a freshly resolved endpoint, discarding the path that earlier
        // pages moved forward.
        if (page == 0)
        {
            navigateResult = null;
        }

        if (navigateResult == null)
        {
            navigateResult = DiscoverNavigator.findCommentResult();
        }
        if (BaseNavigateResult.isInvalid(navigateResult))
        {
            // Cleared so a later call can try again; no view callback runs on this path.
            loading = false;
            return;
        }

        // The page number is not sent; which page comes back depends only on navigateResult's
        // current path.
        Observable<MusResponse<DiscoverPageBean<CommentDTO>>> observable = DiscoverApi.loadComments(navigateResult.getBaseUrl(), navigateResult.getPath(),
                AppGlobals.getCurrentUserId(), musical.getMusicalId()).observeOn(AndroidSchedulers.mainThread());

        observable.subscribe(new MusCommonSubscriber(view.getActivity())
        {
            @Override
            public void onNext(Object o) {
                onResponse((MusResponse<DiscoverPageBean<CommentDTO>>) o);
            }

            @Override
            public void onError(Throwable t)
            {
                super.onError(t);
                // On error the flag is cleared, and the view is told that both the first page and
                // loading are done, even when a later page failed.
                loading = false;
                view.onFirstPageLoaded();
                view.onLoadComplete();
            }

            public void onResponse(MusResponse<DiscoverPageBean<CommentDTO>> response)
            {
                super.onNext(response);
                // While paused, keep the page and deliver it on resume
                if (paused)
                {
                    // loading stays true here, blocking further loads until resume clears it.
                    pendingResponse = response;
                    pendingPosition = page;
                    return;
                }
                loading = false;
                onPageLoaded(response, page);
            }
        });
    }

    private void onPageLoaded(MusResponse<DiscoverPageBean<CommentDTO>> response, int page)
    {
        // A failed response changes no paging state and tells the view nothing; its caller has
        // already cleared loading.
        if (!response.isSuccess())
        {
            return;
        }
        boolean lastPage = false;
        // getResult() is read without a null check, so a successful response must carry a page
        // bean.
        if (!response.getResult().isHasNext())
        {
            lastPage = true;
        }
        else
        {
            lastPage = false;
        }
        if (!lastPage)
        {
            // The next request reads this path, which is how later pages are reached.
            navigateResult.setPath(response.getResult().getNext().getUrl());
        }
        List<Comment> allHomesNow = Comment.fromDtoList(response.getResult().getList());
        // E.g. loading page 2 sets pageIndex to 3.
        pageIndex = page + 1;
        ended = lastPage;
        // Page 0 replaces the list and ends the first-load state; later pages are appended with
        // the lastPage flag.
        if (page == 0)
        {
            view.showFirstPage(allHomesNow, lastPage);
            view.onFirstPageLoaded();
        }
        else
        {
            view.appendComments(allHomesNow, lastPage);
        }
    }


    private void unpinComment(final Comment comment)
    {
        // The unblock request targets the comment's author; on success the blocked flag is cleared
        // and the comment saved.
        Observable<Boolean> observable = SocialRelations.unblock(comment.getCommentBy()).observeOn(AndroidSchedulers.mainThread());

        observable.subscribe(new MusCommonSubscriber(view.getActivity())
        {
            @Override
            public void onNext(Object o)
            {
                onResult((Boolean) o);
            }

            @Override
            public void onError(Throwable t)
            {
                super.onError(t);
            }

            public void onResult(Boolean success)
            {
                super.onNext(success);

                if (success)
                {
                    comment.setCommentByBlocked(false);
                    DaoFactory.getAssetDao().save(comment);
                }
            }
        });
    }

    private void pinComment(final Comment comment)
    {
        // The block request targets the comment's author; on success the blocked flag is set and
        // the comment saved, and errors also print their stack trace.
        Observable<Boolean> observable = SocialRelations.blockUser(comment.getCommentBy()).observeOn(AndroidSchedulers.mainThread());

        observable.subscribe(new MusCommonSubscriber(view.getActivity())
        {
            @Override
            public void onNext(Object o) {
                onResult((Boolean) o);
            }

            @Override
            public void onError(Throwable t)
            {
                super.onError(t);
                t.printStackTrace();
            }

            public void onResult(Boolean success)
            {
                super.onNext(success);
                if (success)
                {
                    comment.setCommentByBlocked(true);
                    DaoFactory.getAssetDao().save(comment);
                }
            }
        });
    }

    private void cancelCommentLike(Long commentId)
    {
        BaseNavigateResult baseNavigateResult = DiscoverNavigator.unlikeCommentResult();
        if (BaseNavigateResult.isInvalid(baseNavigateResult))
        {
            return;
        }
        DiscoverApi.unlikeComment(baseNavigateResult.getBaseUrl(), baseNavigateResult.getPath(), commentId).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber()
        {
            @Override
            public void onNext(Object o) {
                onResponse((MusResponse<Boolean>) o);
            }

            @Override
            public void onError(Throwable t)
            {
                super.onError(t);
            }

            public void onResponse(MusResponse<Boolean> response)
            {
                super.onNext(response);
            }
        });
    }

    private void likeCommentById(Long commentId)
    {
        // No endpoint lookup here, unlike cancelCommentLike.
        Observable<MusResponse<Boolean>> observable = DiscoverApi.likeComment(commentId).observeOn(AndroidSchedulers.mainThread());

        observable.subscribe(new SimpleSubscriber()
        {
            @Override
            public void onNext(Object o) {
                onResponse((MusResponse<Boolean>) o);
            }

            @Override
            public void onError(Throwable t)
            {
                super.onError(t);
            }

            public void onResponse(MusResponse<Boolean> response)
            {
                super.onNext(response);
            }
        });
    }
}
