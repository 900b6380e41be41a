/*
 * Loads a channel for a requested action and hands it to one of the view's channel callbacks.
 * loadChannel stores the channel id in the shared SyncTimestamp, shows the loading view, and picks
 * a path: pending requests fetch through getCastsSecondary, an active request with id -1 gets an
 * empty channel, and the rest fetch through getCasts. The fetch paths then load the comments of
 * the channel's current cast and call dispatchChannelAction, which delivers the result only while
 * the stored id still matches, so a later loadChannel makes earlier replies drop out. Each path
 * ends by clearing the stored id if it is still this channel's.
 */
package app.media;

import com.talnenia.liveinterface.R;
import com.talnenia.lively.channel.model.ChannelItem;
import com.talnenia.lively.service.dto.CastCommentDTO;
import com.talnenia.lively.service.dto.CastsResult;
import com.talnenia.lively.service.storage.domain.Cast;
import com.talnenia.lively.service.storage.domain.Channel;

import java.util.ArrayList;
import java.util.List;

public class CastChannelPresenter {
    private ChannelApi repository = new ChannelApi();
    private ChannelActionView view;
    /**
     * Gets onRelease when loading starts and onCancel when it ends, through showLoading and
     * hideLoading.
     */
    private LifecycleCallback loadingView;

    public CastChannelPresenter(ChannelActionView view, LifecycleCallback callback) {
        this.view = view;
        this.loadingView = callback;
    }

    private void loadChannelInfo(ChannelItem request) {
        // An ended channel goes straight to onChannelShared whatever the action. A live one goes
        // on to load comments, or is shown as closed when it has no casts.
        repository.getCastsSecondary(request.getChannel().getChannelId(), 0, new ApiCallback<CastsResult>() {
            @Override
            public void onSuccess(CastsResult result) {
                // A reply that arrives after the view has gone releases the stored id, if it is
                // still this channel's, and shows nothing.
                if (!view.isActive()) {
                    clearChannelIfCurrent(request.getChannel().getChannelId());
                    return;
                }
                Channel channel = Channel.create(request.getChannel(), result);
                if (!channel.hasEnded() && CollectionUtils.isEmpty(channel.getCasts())) {
                    showChannelClosed(request);
                } else if (!channel.hasEnded()) {
                    loadChannelComments(channel, request.getState());
                } else {
                    // The ended case skips the comment fetch, so onChannelShared gets the channel
                    // exactly as built from the casts result.
                    clearChannelIfCurrent(channel.getId());
                    hideLoading();
                    view.onChannelShared(channel);
                }
            }

            @Override
            public void onError(ApiError error) {
                super.onError(error);
                // The id is released before the activity check, so a failed request never leaves
                // its id stored, even when no one sees the error.
                clearChannelIfCurrent(request.getChannel().getChannelId());
                if (!view.isActive()) return;
                hideLoading();
                view.showError(error);
            }
        });
    }

    private void loadChannelCasts(ChannelItem request) {
        repository.getCasts(request.getChannel().getChannelId(), 0, new ApiCallback<CastsResult>() {
            @Override
            public void onSuccess(CastsResult result) {
                if (!view.isActive()) {
                    clearChannelIfCurrent(request.getChannel().getChannelId());
                } else if (request.getState() != 0 &&
                        (CollectionUtils.isEmpty(result.getCasts()) || result.getCastCount() == 0)) {
                    showChannelClosed(request);
                } else {
                    Channel channel = Channel.create(request.getChannel(), result);
                    if (CollectionUtils.isEmpty(channel.getCasts())) {
                        showChannelClosed(request);
                    } else {
                        loadChannelComments(channel, request.getState());
                    }
                }
            }

            @Override
            public void onError(ApiError error) {
                super.onError(error);
                clearChannelIfCurrent(request.getChannel().getChannelId());
                if (!view.isActive()) return;
                hideLoading();
                view.showError(error);
            }
        });
    }

    /**
     * Reports a closed channel through the view's showError, the same path a failed request takes,
     * with title and message from string resources and the code "-1024". It also releases the
     * stored id and hides loading, so nothing more is dispatched for this request.
     */
    protected void showChannelClosed(ChannelItem request) {
        clearChannelIfCurrent(request.getChannel().getChannelId());
        hideLoading();

        String title = AppContext.getContext().getString(R.string.live_channel_closed);
        String content = AppContext.getContext().getString(R.string.live_channel_closed_msg);
        view.showError(new ApiError(title, "-1024", content));
    }

    private void loadChannelComments(Channel channel, int action) {
        // Assumes getCurrentIndex is within the cast list. loadChannelCasts and loadChannelInfo
        // only get here with a non-empty list.
        Cast cast = channel.getCasts().get(channel.getCurrentIndex());
        repository.getCommentsOfCast(cast.getCastId(), 0, new ApiCallback<List<CastCommentDTO>>() {
            @Override
            public void onSuccess(List<CastCommentDTO> result) {
                if (!view.isActive()) {
                    clearChannelIfCurrent(channel.getId());
                    return;
                }
                // A null or empty result still gives the cast a new empty list, so later readers
                // of its comments get a list rather than the raw result.
                if (CollectionUtils.isNotEmpty(result)) {
                    cast.setComments(result);
                } else {
                    cast.setComments(new ArrayList<>());
                }
                hideLoading();
                dispatchChannelAction(channel, action);
            }

            @Override
            public void onError(ApiError error) {
                super.onError(error);
                if (!view.isActive()) {
                    clearChannelIfCurrent(channel.getId());
                    return;
                }
                // A failed comment fetch does not stop the action: the channel is dispatched with
                // the cast's comments left as they were.
                hideLoading();
                dispatchChannelAction(channel, action);
            }
        });
    }

    private void dispatchChannelAction(Channel channel, int action) {
        // Stale replies stop here: if SyncTimestamp no longer holds this channel's id, for example
        // because another loadChannel stored a different one, the action is dropped silently.
        // Every caller has already hidden loading.
        if (channel.getId() != SyncTimestamp.getTimestamp()) return;

        clearChannelIfCurrent(channel.getId());
        // The action is the request state; any value other than 0, 1 or 2 dispatches nothing,
        // though the stored id has already been cleared.
        switch (action) {
            case 0:
                view.onChannelLiked(channel);
                break;
            case 1:
                view.onChannelOpened(channel);
                break;
            case 2:
                view.onChannelShared(channel);
                break;
            default:
                break;
        }
    }

    private void showLoading() {
        // Exceptions from the loading callback are printed and swallowed so they cannot break off
        // the request flow that called this.
        try {
            loadingView.onRelease();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void hideLoading() {
        try {
            loadingView.onCancel();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void loadChannel(ChannelItem request) {
        // Storing the id first marks this request as current; an earlier request for another
        // channel that is still in flight will then fail the check in dispatchChannelAction.
        SyncTimestamp.setTimestamp(request.getChannel().getChannelId());
        showLoading();
        if (request.isPending()) {
            // load channel info
            loadChannelInfo(request);
        } else if (request.isActive() && request.getChannel().getChannelId() == -1L) {
            loadEmptyChannel();
        } else {
            loadChannelCasts(request);
        }
    }

    private void loadEmptyChannel() {
        hideLoading();
        // The empty channel always uses action 0, and reaches onChannelLiked only if its id equals
        // the -1 that loadChannel stored.
        dispatchChannelAction(Channel.createEmpty(), 0);
    }

    /**
     * Clears only on a match, so an older request that finishes late cannot wipe the id of a newer
     * one.
     */
    private void clearChannelIfCurrent(long channelId) {
        if (channelId == SyncTimestamp.getTimestamp()) {
            SyncTimestamp.resetTimestamp();
        }
    }
}
