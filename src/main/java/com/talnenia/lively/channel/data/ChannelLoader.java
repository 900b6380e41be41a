/*
 * Fetches a channel and its casts together, merges them into a Channel, then loads comments for
 * the cast to be played and opens the channel page. Two Observables wrap LiveApi callbacks, zip
 * combines their results, and load subscribes with delivery on the main thread. openChannelPage
 * runs only once the comment request ends, whether it succeeds or fails.
 */
package com.talnenia.lively.channel.data;

import android.content.Context;

import com.talnenia.lively.common.activity.ActivityStack;
import app.media.SimpleSubscriber;
import com.talnenia.lively.common.util.CollectionUtils;
import com.talnenia.lively.common.util.DebugLog;
import app.media.Navigator;
import com.talnenia.lively.service.dto.CastCommentDTO;
import com.talnenia.lively.service.dto.CastsResult;
import com.talnenia.lively.service.dto.ChannelDTO;
import com.talnenia.lively.service.error.ResponseError;
import com.talnenia.lively.service.error.ServiceCallback;
import com.talnenia.lively.service.live.LiveApi;
import com.talnenia.lively.service.storage.domain.Cast;
import com.talnenia.lively.service.storage.domain.Channel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;

public class ChannelLoader {

	private Context context;

	private long channelId;

	private int sourceType;

	private LiveApi service = new LiveApi();

	/**
	 * The call body runs on each subscription, so channelId and sourceType are read when load
	 * subscribes, after the constructor has set them. A null DTO becomes an error so that zip
	 * never receives null.
	 */
	private Observable<ChannelDTO> channelObservable = Observable.create(new Observable.OnSubscribe<ChannelDTO>() {
		@Override
		public void call(final Subscriber<? super ChannelDTO> subscriber) {
			service.getChannel(channelId, sourceType, new ServiceCallback<ChannelDTO>() {
				@Override
				public void onFailure(ResponseError error) {
					super.onFailure(error);
					subscriber.onError(new Exception(error.getMsg()));
				}

				@Override
				public void onSuccess(ChannelDTO channelDTO) {
					if (channelDTO != null) {
						subscriber.onNext(channelDTO);
					} else {
						subscriber.onError(new NullPointerException());
					}
				}
			});
		}
	});

	private Observable<CastsResult> castsObservable = Observable.create(new Observable.OnSubscribe<CastsResult>() {
		@Override
		public void call(final Subscriber<? super CastsResult> subscriber) {
			// The failure message is wrapped in an Exception, so the error reaches the zip
			// subscriber.
			service.getCastsForChannel(channelId, 0, new ServiceCallback<CastsResult>() {
				@Override
				public void onFailure(ResponseError error) {
					super.onFailure(error);
					subscriber.onError(new Exception(error.getMsg()));
				}

				@Override
				public void onSuccess(CastsResult castDTORs) {
					if (castDTORs != null) {
						subscriber.onNext(castDTORs);
					} else {
						subscriber.onError(new NullPointerException());
					}
				}
			});
		}
	});

	/**
	 * zip emits a Channel only after both sources have emitted; an error from either source ends
	 * the combined stream without producing a Channel.
	 */
	private Observable<Channel> channelWithCasts = Observable.zip(channelObservable, castsObservable,
			new Func2<ChannelDTO, CastsResult, Channel>() {

				@Override
				public Channel call(ChannelDTO channelDTO, CastsResult castsResult) {
					DebugLog.debug("zip operator: combine data");
					return Channel.fromDTO(channelDTO, castsResult);
				}
			});

	public ChannelLoader(Context context, long channelId, int sourceType) {
		this.context = context;
		this.channelId = channelId;
		this.sourceType = sourceType;
	}

	public void load() {
		// A negative id skips loading, so nothing is fetched and no page opens; zero and above go
		// ahead.
		if (channelId >= 0) {
			channelWithCasts.observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<Channel>() {
				@Override
				public void onNext(final Channel channel) {
					// An empty Channel stops the flow here, so neither comments nor navigation
					// happen.
					if (!channel.isEmpty()) {
						DebugLog.debug("all data emitted, onNext: ");
						loadComments(channel);
					}
				}
			});
		}
	}

	private void loadComments(final Channel channel) {

		// The comment update below changes this Cast object, which is taken from the channel's
		// first-page list at its play position.
		final Cast cast = channel.getFirstPageCasts().get(channel.getCastPositionTobePlayed());

		service.getCommentsOfCast(cast.getCastId(), 0, new ServiceCallback<List<CastCommentDTO>>() {
			@Override
			public void onSuccess(List<CastCommentDTO> commentDTOs) {
				// Both null and empty results become an empty list, so a cast marked as loaded
				// always has a non-null comment list.
				if (CollectionUtils.isNotEmpty(commentDTOs)) {

					cast.setComments(commentDTOs);
				} else {
					cast.setComments(new ArrayList<CastCommentDTO>());
				}
				cast.setLoadedComments(true);
				openChannelPage(context, channel);
			}

			@Override
			public void onFailure(ResponseError error) {
				// On failure the page still opens, but the cast is not marked as having loaded
				// comments.
				super.onFailure(error);
				openChannelPage(context, channel);
			}
		});
	}

	private void openChannelPage(Context context, Channel channel) {
		// When sourceType is 2 no page is opened, but the four pages below are finished in every
		// case.
		if (sourceType != 2) {
			if (channel.isMyChannel()) {
				Navigator.openMyChannel(context, channel, null);
			} else {
				Navigator.openChannel(context, channel, null);
			}
		}
		ActivityStack.getInstance().finishByPageId(1025);
		ActivityStack.getInstance().finishByPageId(1027);
		ActivityStack.getInstance().finishByPageId(1026);
		ActivityStack.getInstance().finishByPageId(512);
	}
}
