/*
 * Wraps the callback-based channel listing call in an Rx Observable. Each subscription starts a
 * new request and pushes one ChannelsRequest tagged with the requested type. A failed request
 * pushes ChannelsRequest.empty() instead of an error, so subscribers handle both outcomes in
 * onNext.
 */
package app.media;

import com.talnenia.lively.service.dto.ChannelsDTO;

import rx.Observable;
import rx.Subscriber;

public class ChannelRefresher {

    public static Observable<ChannelsRequest> refreshChannels(final String channelsType, final Long userId) {
        return Observable.create(new Observable.OnSubscribe<ChannelsRequest>(){

            @Override
            public void call(final Subscriber<? super ChannelsRequest> subscriber) {
                new ChannelApi().listChannels(channelsType, userId, new ApiCallback<ChannelsDTO>() {
                    @Override
                    public void onSuccess(final ChannelsDTO channelsDTO) {
                        // The my-channel cast count is logged as 0 when the response has no
                        // my-channel.
                        MusLogger.debug("refresh_channels", "onSuccess: channelsType=%s, mychannel=%d, lives=%d, channels=%d", new Object[] { channelsType, (channelsDTO.getMyChannel() != null) ? channelsDTO.getMyChannel().getCastCount() : 0, CollectionUtils.sizeOf(channelsDTO.getLives()), CollectionUtils.sizeOf(channelsDTO.getChannels()) });
                        subscriber.onNext(new ChannelsRequest(channelsDTO, channelsType));
                    }

                    @Override
                    public void onFailure(final ApiError apiError) {
                        super.onFailure(apiError);
                        MusLogger.debug("refresh_channels", "onFailure: msg=%s", new Object[] { apiError });
                        // Failure is delivered as an empty item rather than through onError, so
                        // the stream does not end with an error.
                        subscriber.onNext(ChannelsRequest.empty());
                    }
                });
            }
        });
    }

}
