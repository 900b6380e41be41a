/*
 * Loads a channel and its first page of casts in parallel, merges them into a Channel, then
 * fetches comments for the channel's current cast before navigating to it. Two cold observables
 * wrap the ChannelApi callbacks and are zipped into one, and nothing is requested until
 * loadChannel subscribes. Once comments arrive or fail, openChannel opens the screen and finishes
 * a fixed set of stacked activities by id.
 */
package app.media;

import android.content.Context;

import com.talnenia.lively.service.dto.CastCommentDTO;
import com.talnenia.lively.service.dto.CastsResult;
import com.talnenia.lively.service.dto.ChannelDTO;
import com.talnenia.lively.service.storage.domain.Cast;
import com.talnenia.lively.service.storage.domain.Channel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;

public class ChannelLoader {
    private ChannelApi repository;
    private Observable<ChannelDTO> channelObservable;
    private Observable<CastsResult> castsObservable;
    private Observable<Channel> combinedObservable;
    private Context context;
    private long channelId;
    private int sourceType;

    /**
     * The observables are built once. The anonymous callbacks capture the constructor's channelId
     * and sourceType arguments, so requests use those values even though the fields are assigned
     * last. Each subscription to an Observable.create source runs its OnSubscribe again, so every
     * loadChannel call issues fresh requests.
     */
    public ChannelLoader(Context context, long channelId, int sourceType) {
        repository = new ChannelApi();
        channelObservable = Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                subscribeChannel((Subscriber) o);
            }

            public void subscribeChannel(Subscriber<? super ChannelDTO> subscriber) {
                repository.getChannel(channelId, sourceType, new ApiCallback<ChannelDTO>() {
                    @Override
                    public void onSuccess(ChannelDTO data) {
                        // A null payload becomes an error. That makes the zip fail as a whole, and
                        // combine is never called.
                        if (data != null) {
                            // Call the Subscriber to emit the result
                            subscriber.onNext(data);
                        } else {
                            subscriber.onError(new NullPointerException());
                        }
                    }

                    @Override
                    public void onError(ApiError error) {
                        super.onError(error);
                        // Only the error message is passed on; the subscriber never receives the
                        // ApiError itself.
                        subscriber.onError(new Exception(error.getMessage()));
                    }
                });
            }
        });
        castsObservable = Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                subscribeCasts((Subscriber) o);
            }

            public void subscribeCasts(Subscriber<? super CastsResult> subscriber) {
                repository.getCasts(channelId, 0L, new ApiCallback<CastsResult>() {
                    @Override
                    public void onSuccess(CastsResult castsResult) {
                        if (castsResult != null) {
                            // Call the Subscriber to emit the result
                            subscriber.onNext(castsResult);
                        } else {
                            subscriber.onError(new NullPointerException());
                        }
                    }

                    @Override
                    public void onError(ApiError error) {
                        super.onError(error);
                        subscriber.onError(new Exception(error.getMessage()));
                    }
                });
            }
        });

        // zip pairs the first item from each source, so the combined Channel is emitted only after
        // both requests have succeeded. An error from either one ends the stream without calling
        // combine.
        combinedObservable = Observable.zip(channelObservable, castsObservable, new Func2() {
            @Override
            public Object call(Object o, Object o2) {
                return combine((ChannelDTO) o, (CastsResult) o2);
            }

            public Channel combine(ChannelDTO channelDTO, CastsResult castResults) {
                MusLogger.debugCaller("zip operator: combine data");
                return Channel.from(channelDTO, castResults);
            }
        });

        this.context = context;
        this.channelId = channelId;
        this.sourceType = sourceType;
    }

    public void loadChannel() {
        // A negative id is ignored and no request is made. Otherwise handleChannel runs on the
        // main thread.
        if (channelId >= 0) {
            combinedObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber() {
                @Override
                public void onNext(Object o) {
                    handleChannel((Channel) o);
                }

                public void handleChannel(Channel channel) {
                    // An empty channel stops here: no comments are loaded and no screen is opened.
                    // This check also protects the index lookup in loadComments.
                    if (!channel.isEmpty()) {
                        MusLogger.debugCaller("all data emitted, onNext: ");
                        loadComments(channel);
                    }
                }
            });
        }
    }

    /**
     * Requires a non-empty cast list with getCurrentIndex inside it. On success, null or empty
     * comments are stored as an empty list, so the cast is marked loaded either way. On failure
     * the comments and the loaded flag stay untouched, but the channel still opens.
     */
    private void loadComments(Channel channel) {
        // update castComments of current cast
        final Cast cast = channel.getCasts().get(channel.getCurrentIndex());
        repository.getCommentsOfCast(cast.getId(), 0L, new ApiCallback<List<CastCommentDTO>>() {
            @Override
            public void onSuccess(List<CastCommentDTO> comments) {
                if (CollectionUtils.isNotEmpty(comments)) {
                    cast.setComments(comments);
                } else {
                    cast.setComments(new ArrayList<CastCommentDTO>());
                }
                cast.setCommentsLoaded(true);
                openChannel(context, channel);
            }

            @Override
            public void onError(ApiError error) {
                super.onError(error);
                openChannel(context, channel);
            }
        });
    }

    private void openChannel(Context context, Channel channel) {
        // With sourceType 2 no screen is opened, but the activity cleanup below still runs.
        // Otherwise the owner check chooses between the own-channel screen and the regular channel
        // screen.
        if (sourceType != 2) {
            if (channel.isMine()) {
                Navigator.openMyChannel(context, channel, null);
            } else {
                Navigator.openChannel(context, channel, null);
            }
        }

        // Each listed id is finished through ActivityStack after navigation has been started.
        ActivityStack.getInstance().finishById(1025);
        ActivityStack.getInstance().finishById(1027);
        ActivityStack.getInstance().finishById(1026);
        ActivityStack.getInstance().finishById(512);
    }
}
