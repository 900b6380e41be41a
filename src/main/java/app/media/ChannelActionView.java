/*
 * View contract for channel actions: it shows API errors and is told when a channel is liked,
 * opened or shared.
 */
package app.media;

import com.talnenia.lively.service.storage.domain.Channel;

public interface ChannelActionView extends Validatable {

    void showError(ApiError apiError);

    void onChannelLiked(Channel channel);

    void onChannelOpened(Channel channel);

    void onChannelShared(Channel channel);
}
